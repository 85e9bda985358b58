/*
 * Stand-in for the SWT Designer resource helper (com.swtdesigner): images of a plug-in.
 */
package com.swtdesigner;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;

public class ResourceManager {

    /** The descriptor of an image file inside the plug-in's bundle, or null when there is none. */
    public static ImageDescriptor getPluginImageDescriptor(Plugin plugin, String path) {
        URL url = FileLocator.find(plugin.getBundle(), new Path(path), null);
        return url == null ? null : ImageDescriptor.createFromURL(url);
    }
}
