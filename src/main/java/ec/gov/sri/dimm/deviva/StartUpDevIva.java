/*
 * On early workbench startup, gives BeanFactory the DevIva application context file name, then
 * adds the four DevIva persistence class names to a new ListHibernateMapping.
 */
package ec.gov.sri.dimm.deviva;

import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.util.ListHibernateMapping;

import org.eclipse.ui.IStartup;

/**
 * <p>
 * Registers the DevIva application context and Hibernate mappings at startup
 * </p>
 */
public class StartUpDevIva implements IStartup {

    @Override
    public void earlyStartup() {
        BeanFactory.setFiles("applicationContext-DevIva.xml");
        ListHibernateMapping lista = new ListHibernateMapping();
        // The classes are named by fully qualified strings, so a moved or renamed entity class
        // must be changed here too.
        lista.add("ec.gov.sri.dimm.deviva.persistencia.Seqdeviva");
        lista.add("ec.gov.sri.dimm.deviva.persistencia.Devivacontribuyente");
        lista.add("ec.gov.sri.dimm.deviva.persistencia.Devivacompras");
        lista.add("ec.gov.sri.dimm.deviva.persistencia.Devivaimportaciones");
    }
}
