package ec.gov.sri.dimm.deviva.validacion.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * <p/>
 * Utilidades para acceso a Recursos.
 */
public class ResourceUtils {
    /**
     * The path is relative to the classpath root. The caller owns the returned stream and must
     * close it. A path that is not there throws FileNotFoundException.
     */
    public static InputStream loadStream(String filePath) throws IOException {
        URL url = ResourceUtils.class.getClassLoader()
            .getResource(filePath);        
        if (url == null) {
            throw new FileNotFoundException(filePath);
        }
        return url.openStream();
    }
}
