/*
 * Stand-in for the host application (DIMM): the shared Spring bean factory. The host defines the
 * embedded Derby data source, the Hibernate session factory over the classes registered in
 * ListHibernateMapping and the transaction manager; plug-ins add their own context files with
 * setFiles and look their beans up with getBean.
 *
 * The database folder is the system property dimm.database (default: dimm-db under the user's
 * home). A value such as "memory:test" gives an in-memory database.
 */
package ec.gov.sri.dimm.principal.factory;

import ec.gov.sri.dimm.principal.util.ListHibernateMapping;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class BeanFactory {

    private static final Set<String> FILES = new LinkedHashSet<String>();
    /** The class loaders of the plug-ins that registered files: inside OSGi each bundle has its own. */
    private static final Set<ClassLoader> LOADERS = new LinkedHashSet<ClassLoader>();
    private static GenericApplicationContext context;

    /** Registers context files of the calling plug-in, read from its class path. */
    public static synchronized void setFiles(String... files) {
        ClassLoader caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .getCallerClass().getClassLoader();
        boolean nuevo = LOADERS.add(caller);
        for (String file : files) {
            nuevo |= FILES.add(file);
        }
        if (nuevo && context != null) {
            context.close();
            context = null;
        }
    }

    public static synchronized Object getBean(String nombre) {
        if (context == null) {
            context = crearContexto();
        }
        return context.getBean(nombre);
    }

    private static GenericApplicationContext crearContexto() {
        ClassLoader loader = new PluginClassLoader(new ArrayList<ClassLoader>(LOADERS));
        Thread hilo = Thread.currentThread();
        ClassLoader anterior = hilo.getContextClassLoader();
        // Spring finds its XML schemas through the context class loader.
        hilo.setContextClassLoader(BeanFactory.class.getClassLoader());
        try {
            GenericApplicationContext ctx = new GenericApplicationContext();
            ctx.setClassLoader(loader);

            DriverManagerDataSource dataSource = new DriverManagerDataSource(
                    "jdbc:derby:" + carpetaBaseDatos() + ";create=true");
            dataSource.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
            ctx.getBeanFactory().registerSingleton("dataSource", dataSource);

            RootBeanDefinition sessionFactory = new RootBeanDefinition(AnnotationSessionFactoryBean.class);
            List<Class<?>> clases = new ArrayList<Class<?>>();
            for (String nombre : ListHibernateMapping.getClases()) {
                clases.add(loader.loadClass(nombre));
            }
            Properties hibernate = new Properties();
            hibernate.setProperty("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
            hibernate.setProperty("hibernate.hbm2ddl.auto", "update");
            sessionFactory.getPropertyValues().add("dataSource", dataSource)
                    .add("annotatedClasses", clases.toArray(new Class<?>[0]))
                    .add("hibernateProperties", hibernate);
            ctx.registerBeanDefinition("sessionFactory", sessionFactory);

            RootBeanDefinition transactionManager = new RootBeanDefinition(HibernateTransactionManager.class);
            transactionManager.getPropertyValues().add("sessionFactory", new RuntimeBeanReference("sessionFactory"));
            ctx.registerBeanDefinition("transactionManager", transactionManager);

            XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(ctx);
            reader.setBeanClassLoader(loader);
            for (String file : FILES) {
                reader.loadBeanDefinitions(ctx.getResource("classpath:" + file));
            }
            ctx.refresh();
            return ctx;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Clase persistente no encontrada: " + e.getMessage(), e);
        } finally {
            hilo.setContextClassLoader(anterior);
        }
    }

    private static String carpetaBaseDatos() {
        String carpeta = System.getProperty("dimm.database");
        if (carpeta == null || carpeta.trim().isEmpty()) {
            carpeta = new File(System.getProperty("user.home"), "dimm-db").getAbsolutePath();
        }
        return carpeta;
    }

    /** Finds classes and resources in the host first, then in each registered plug-in. */
    private static final class PluginClassLoader extends ClassLoader {

        private final List<ClassLoader> plugins;

        PluginClassLoader(List<ClassLoader> plugins) {
            super(BeanFactory.class.getClassLoader());
            this.plugins = plugins;
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            for (ClassLoader plugin : plugins) {
                try {
                    return plugin.loadClass(name);
                } catch (ClassNotFoundException e) {
                    // try the next plug-in
                }
            }
            throw new ClassNotFoundException(name);
        }

        @Override
        protected URL findResource(String name) {
            for (ClassLoader plugin : plugins) {
                URL url = plugin.getResource(name);
                if (url != null) {
                    return url;
                }
            }
            return null;
        }

        @Override
        protected Enumeration<URL> findResources(String name) throws IOException {
            List<URL> urls = new ArrayList<URL>();
            for (ClassLoader plugin : plugins) {
                urls.addAll(Collections.list(plugin.getResources(name)));
            }
            return Collections.enumeration(urls);
        }
    }
}
