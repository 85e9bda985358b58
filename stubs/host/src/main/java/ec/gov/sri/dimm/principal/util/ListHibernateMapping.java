/*
 * Stand-in for the host application (DIMM): the registry of persistent classes that plug-ins hand
 * to the host's Hibernate session factory. Every instance adds to the same registry.
 */
package ec.gov.sri.dimm.principal.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ListHibernateMapping {

    private static final Set<String> CLASES = new LinkedHashSet<String>();

    public void add(String nombreClase) {
        synchronized (CLASES) {
            CLASES.add(nombreClase);
        }
    }

    /** The registered class names, in registration order; read by the host's BeanFactory. */
    public static List<String> getClases() {
        synchronized (CLASES) {
            return new ArrayList<String>(CLASES);
        }
    }
}
