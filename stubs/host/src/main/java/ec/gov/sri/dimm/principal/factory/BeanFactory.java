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
import java.util.ArrayList;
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
    private static GenericApplicationContext context;

    /**
     * Registers context files of a plug-in. Inside OSGi the host bundle reaches the plug-ins'
     * classes and files through its buddy policy (plug-ins declare Eclipse-RegisterBuddy).
     */
    public static synchronized void setFiles(String... files) {
        boolean nuevo = false;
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
        ClassLoader loader = BeanFactory.class.getClassLoader();
        Thread hilo = Thread.currentThread();
        ClassLoader anterior = hilo.getContextClassLoader();
        // Spring finds its XML schemas through the context class loader.
        hilo.setContextClassLoader(loader);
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
}
