package com.torrovo.nxj.jaslayer;

import com.torrovo.util.CacheBuffer;
import com.torrovo.util.PropertyHelper;
import com.torrovo.util.UClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * JASLayerFactory allows the creation of a JASLayer connection to the JAS server
 * associated with a named control center.
 */

public class JASLayerFactory {
        
    // cache class loaders based on classpath
    private static final HashMap loaderCache = new HashMap(5);   // HashMap<String, UClassLoader>
        
    // nxJ installer classes
    public static final String CLASS_NAME_PROP = "unify.nxj.jaslayer.className";
    public static final String COMPONENT_CLASS_NAME_PROP = "unify.nxj.jaslayer.componentClassName";
    public static final String CLASSPATH_PROP = "unify.nxj.jaslayer.classpath";
    public static final String NXJ_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.nxj.NXJJASLayer";
    public static final String NXJ_COMPONENT_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.nxj.NXJComponentJASLayer";
    public static final String NXJ_SANS_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.nxj.intaller.NXJSansJASLayer";
    public static final String NXJ_SERVLET_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.nxj.NXJServletJASLayer";

    // JBoss installer classes
    public static final String JBOSS_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.jboss.JBossJASLayer";
    public static final String JBOSS_COMPONENT_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.jboss.JBossComponentJASLayer";
    public static final String JBOSS_SANS_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.jboss.JBossSansJASLayer";
    public static final String JBOSS_SERVLET_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.jboss.JBossServletJASLayer";
    public static final String JBOSS_SERVER_DIR = "unify.nxj.jaslayer.jboss.server.dir";
    public static final String JBOSS_DEPLOY_DIR = "unify.nxj.jaslayer.jboss.deploy.dir";

    // WebLogic installer classes
    public static final String WEBLOGIC_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.weblogic.WebLogicJASLayer";
    public static final String WEBLOGIC_COMPONENT_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.weblogic.WebLogicComponentJASLayer";
    public static final String WEBLOGIC_SERVLET_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.weblogic.WebLogicServletJASLayer";
    public static final String WEBLOGIC_DOMAIN_DIR = "unify.nxj.jaslayer.weblogic.domain.dir";
    public static final String WEBLOGIC_ADMIN_HOST = "unify.nxj.jaslayer.weblogic.admin.host";
    public static final String WEBLOGIC_ADMIN_PORT = "unify.nxj.jaslayer.weblogic.admin.port";
    public static final String WEBLOGIC_ADMIN_USE_SSL = "unify.nxj.jaslayer.weblogic.admin.useSSL";

    // WebLogic 7.0 Installer classes
    public static final String WL7_COMPONENT_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.wl7.WL7ComponentJASLayer";
    public static final String WL7_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.wl7.WL7JASLayer";
    public static final String WL7_PRODUCT_DIR = "unify.nxj.jaslayer.wl7.product.dir";
    
    // WebSphere installer classes
    public static final String WEBSPHERE_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.websphere.WebSphereJASLayer";
    public static final String WEBSPHERE_COMPONENT_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.websphere.WebSphereComponentJASLayer";
    public static final String WEBSPHERE_SERVLET_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.websphere.WebSphereServletJASLayer";
    public static final String WEBSPHERE_ADMIN_CONNECTOR_TYPE = "unify.nxj.jaslayer.websphere.admin.connector.type";
    public static final String WEBSPHERE_ADMIN_HOST = "unify.nxj.jaslayer.websphere.admin.host";
    public static final String WEBSPHERE_ADMIN_RMI_PORT = "unify.nxj.jaslayer.websphere.admin.rmi.port";
    public static final String WEBSPHERE_ADMIN_SOAP_PORT = "unify.nxj.jaslayer.websphere.admin.soap.port";
    public static final String WEBSPHERE_APPSERVER_HOME = "unify.nxj.jaslayer.websphere.appserver.home";
    public static final String WEBSPHERE_PROFILE_DIR = "unify.nxj.jaslayer.websphere.profile.dir";
    public static final String WEBSPHERE_VIRTUAL_HOST = "unify.nxj.jaslayer.websphere.virtualHost"; 
    
    // Oracle Installer classes
    public static final String ORACLE_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.oracle.OracleJASLayer";
    public static final String ORACLE_JASLAYER_CLASS_OC4J = "com.torrovo.nxj.jaslayer.oracle.OracleJASLayerOC4J";
    public static final String ORACLE_JASLAYER_CLASS_OEM = "com.torrovo.nxj.jaslayer.oracle.OracleJASLayerOEM";
    public static final String ORACLE_COMPONENT_JASLAYER_CLASS_OC4J = "com.torrovo.nxj.jaslayer.oracle.OracleComponentJASLayer";
    public static final String ORACLE_COMPONENT_JASLAYER_CLASS_OEM =  "com.torrovo.nxj.jaslayer.oracle.OracleComponentJASLayerOEM";
    public static final String ORACLE_SERVLET_JASLAYER_CLASS = "com.torrovo.nxj.jaslayer.oracle.OracleServletJASLayer";
    public static final String ORACLE_INSTALL_DIR = "unify.nxj.jaslayer.oracle.install.dir";
    public static final String ORACLE_ADMIN_HOST = "unify.nxj.jaslayer.oracle.admin.host";
    public static final String ORACLE_ADMIN_PORT = "unify.nxj.jaslayer.oracle.admin.port";
            
    /**
     * Not instantiable.
     */
    protected JASLayerFactory() {
        throw new IllegalStateException();
    }
    
    /**
     * Returns an array of the names of the control centers for which a JASLayer
     * connection can be made.  The value of the unify.work system property will
     * be used as the root of the Unify work directory when searching for control
     * center names.
     */
    public static final String[] getAvailableControlCenters() {
        // Requires unify.work; throws rather than falling back to a default directory.
        String unifyWork = System.getProperty("unify.work");
        if (unifyWork == null)
            throw new IllegalStateException("System property unify.work is null");
        return getAvailableControlCenters(unifyWork);
    }

    /**
     * Returns an array of the names of the control centers for which a JASLayer
     * connection can be made
     * @param unifyWork The root directory of a Unify work directory
     */
    public static final String[] getAvailableControlCenters(String unifyWork) {
        File controlCenterDirsDir = new File(unifyWork + File.separator + "controlCenters");
        if (!controlCenterDirsDir.exists() || !controlCenterDirsDir.isDirectory())
            return new String[0];
        
        // listFiles() can return null on an I/O error even after the directory check, and the
        // length read on the next line would then throw.
        File[] dirs = controlCenterDirsDir.listFiles();
        ArrayList availableDirs = new ArrayList(dirs.length);
        for (int i=0; i<dirs.length; i++) {
            File dir = dirs[i];
            File propertiesFile = new File(dir, "connection.properties");
            if (dir.isDirectory() && propertiesFile.exists()) {
                // we have a control center directory, now be sure
                // we can actually create a JASLayer for this control center.
                String dirName = dir.getName();
                JASLayer jaslayer;
                try {
                    // Builds a full layer for each candidate directory, so this listing is as
                    // expensive as connecting to each one. A failure is printed and the directory
                    // skipped rather than ending the whole listing.
                    jaslayer = JASLayerFactory.getJASLayer(dirName);
                } catch (Throwable t) {
                        JASLayerException jasLayerException = new JASLayerException(JASLayerMsg.getMessage(Locale.getDefault(), "ccJaslayerInstantiationFailed", new Object[]{dirName}), t, Locale.getDefault());
                        jasLayerException.printStackTrace();
                        continue;
                }
                // Under the mode checked by enumGlobalBuffer(16), only control centers whose layer
                // reports itself bundled are listed; otherwise every one that instantiated is
                // listed.
                if (!CacheBuffer.enumGlobalBuffer(16) || jaslayer.isBundled())
                    availableDirs.add(dir.getName());
            }
        }
        return (String[])availableDirs.toArray(new String[availableDirs.size()]);
    }
    
    /**
     * Returns an array of the names of the control centers found under the Unify
     * work directory.  The value of the unify.work system property will
     * be used as the root of the Unify work directory when searching for control
     * center names.
     */
    public static final String[] getControlCenterNames() {
        String unifyWork = System.getProperty("unify.work");
        if (unifyWork == null) {
            throw new IllegalStateException("System property unify.work is null");
        }
        return getControlCenterNames(unifyWork);
    }

    /**
     * Returns an array of the names of the control centers found under the Unify
     * work directory
     * @param unifyWork The root directory of a Unify work directory
     */
    public static final String[] getControlCenterNames(String unifyWork) {
        File controlCenterDirsDir = new File(unifyWork + File.separator + "controlCenters");
        if (!controlCenterDirsDir.exists() || !controlCenterDirsDir.isDirectory()) {
            return new String[0];
        }

        FileInputStream propertiesInputStream = null;
        File[] dirs = controlCenterDirsDir.listFiles();
        ArrayList availableDirs = new ArrayList(dirs.length);
        for (int i=0; i<dirs.length; i++) {
            File dir = dirs[i];
            File propertiesFile = new File(dir, "connection.properties");
            if (dir.isDirectory() && propertiesFile.exists()) {
                // in this mode only JBoss control centers are listed
                if (CacheBuffer.enumGlobalBuffer(16)) {
                    try {
                        propertiesInputStream = new FileInputStream(propertiesFile);
                        Properties properties = new Properties();
                        properties.load(propertiesInputStream);
                        // Compares the raw property value, before any property expansion.
                        if (!JASLayerFactory.JBOSS_JASLAYER_CLASS.equals(properties.getProperty(JASLayerFactory.CLASS_NAME_PROP)))
                            continue;
                    } catch (Exception e) {
                        continue;
                    } finally {
                        if (propertiesInputStream != null) {
                            // Errors on close are ignored so they do not drop an otherwise valid
                            // entry. The stream variable is shared across iterations and is not
                            // reset to null after closing.
                            try {propertiesInputStream.close();} catch (Exception e) {}
                        }
                    }
                }
                availableDirs.add(dir.getName());
            }
        }
        return (String[])availableDirs.toArray(new String[availableDirs.size()]);
    }
    
    /**
     * Returns the class loader associated with the specified class path
     */
    private static final UClassLoader getClassLoader(String classPath) {
        // Returns a cached loader, so every layer built from the same classpath string shares one
        // loader and its loaded classes.
        Object loaderObject = loaderCache.get(classPath);
        if (loaderObject != null)
            return (UClassLoader)loaderObject;
        

        // create a string tokenizer for breaking up classpath into seperate tokens
        // using system property path.separator as a delimiter
        ArrayList jarURLs = new ArrayList();
        // Tokens are split on the platform path separator, ':' on Unix and ';' on Windows, and
        // surrounding whitespace is trimmed. A plain token is added whether or not the file
        // exists.
        StringTokenizer tokens = new StringTokenizer(classPath, File.pathSeparator);
        while (tokens.hasMoreTokens()) {
            String thePath = tokens.nextToken().trim();
                
            // first test for dir path like <aabb>/<xxx>/*
            // then add all the jar VMs in this directory.
            if (thePath.endsWith("/*") || thePath.endsWith("\\*")) {
                String baseDirPath = thePath.substring(0, thePath.length()-2);
                File f = new File(baseDirPath); 
                String[] jarVMs = f.list();
                // list() returns null when the path is not a readable directory, so that token
                // contributes nothing.
                if (jarVMs == null)
                    continue;
                for (int i=0; i<jarVMs.length; i++) {
                    String jarVM = jarVMs[i];
                    if (!jarVM.endsWith(".jar") && !jarVM.endsWith(".zip"))
                        continue;
                    URL url = null;
                    try {
                        url = createFileURL(baseDirPath + File.separator + jarVM);
                    } catch (java.net.MalformedURLException mfue) {
                        // should never happen.
                        continue;
                    }
                    jarURLs.add(url);
                }
                    
            } else {
                try {
                    jarURLs.add(createFileURL(thePath));
                } catch (java.net.MalformedURLException mfue) {
                    continue;   // should never happen.
                }
            }
        }; // end while
        // Stays null when no token yields a URL, for example an empty classpath or only wildcard
        // directories that cannot be listed. A null loader is not cached, and instantiateJASLayer
        // then falls back to Class.forName with this class's own loader.
        UClassLoader loader = null;
        if (jarURLs.size() != 0) {
            loader = new UClassLoader((URL[])jarURLs.toArray(new URL[jarURLs.size()]));
            // Keyed by the exact classpath string, so two strings naming the same jars in a
            // different order or with different spacing get separate loaders. The map is not
            // synchronized.
            loaderCache.put(classPath, loader);
        }
        return loader;
    }

    private static URL createFileURL(String fileName) throws MalformedURLException {
        return new File(fileName).toURI().toURL();
    }

 
    private static final String getUnifyWork() {
        String unifyWork = System.getProperty("unify.work");
        if (unifyWork == null) {
            throw new IllegalStateException("System property 'unify.work' is not defined.");
        }
        return unifyWork;
    }
        
    private static final String getUnifyHome() {
        String unifyHome = System.getProperty("unify.home");
        if (unifyHome == null) {
            throw new IllegalStateException("System property 'unify.home' is not defined.");
        }
        return unifyHome;
    }
    
    /**
     * Returns a JASLayer instance that can be used to manage JAS's own internal Unify server
     * components and to perform administrative functions against the application server.
     * @param ccName The name of the sub-directory under the Unify work directory where the JASLayer information resides
     */
    public static final JASLayer getJASLayer(String ccName) throws FileNotFoundException, IOException, JASLayerException {
        if (ccName == null)
            throw new IllegalArgumentException("ccName is null");
       
        // get location of Unify Home & WorkDir from system's properties
        String unifyHome = getUnifyHome();
        String unifyWork = getUnifyWork();
        // Reads the connection properties before building the layer, so a missing file fails with
        // FileNotFoundException.
        return getJASLayer(ccName, unifyHome, unifyWork, getConnectionProperties(ccName, unifyWork), Locale.getDefault());
    }
    
    /**
     * Returns a JASLayer instance that can be used to manage JAS's own internal Unify server
     * components and to perform administrative functions against the application server.
     * @param properties Java properties containing parameters needed to created the JASLayer
     */
    public static final JASLayer getJASLayer(Properties properties) throws JASLayerException {
        // There is no control center name, so error messages report the name as null. unify.home
        // and unify.work must both be set or IllegalStateException is thrown.
        return getJASLayer(null, getUnifyHome(), getUnifyWork(), properties, Locale.getDefault());
    }
    
    /**
     * Returns a JASLayer instance that can be used to manage JAS's own internal Unify server
     * components and to perform administrative functions against the application server.
     * @param ccName The name of the sub-directory under the Unify work directory where
     * other configuration information resides - may be null
     * @param properties Java properties containing parameters needed to created the JASLayer
     */
    public static final JASLayer getJASLayer(String ccName, Properties properties) throws JASLayerException {
        return getJASLayer(ccName, getUnifyHome(), getUnifyWork(), properties, Locale.getDefault());
    }
        
    /**
     * Implementation of public method.  Returns a JASLayer instance that can be used to manage JAS's own internal Unify server
     * components and to perform administrative functions against the application server.
     * @param ccName The name of the sub-directory under the Unify work directory where the JASLayer information resides - may be
     * null when properties are passed in with the properties instance
     * @param unifyHome The Unify Home directory
     * @param unifyWork The Unify work directory
     * @param properties Java properties containing parameters needed to created the JASLayer
     */
    private static final JASLayer getJASLayer(String ccName, String unifyHome, String unifyWork, Properties properties, Locale locale) throws JASLayerException {
        
        // before we use properties, be sure to do any property expansion needed
        properties = PropertyHelper.doPropertyExpansion(properties);
        
        // make sure we have what we need
        String instanceClassName = properties.getProperty(CLASS_NAME_PROP);
        if (instanceClassName == null) {
            String message = JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] {CLASS_NAME_PROP, ccName});
            throw new JASLayerException(message);
        }
        
        // test for special oracle cases
        if (instanceClassName.equals(JASLayerFactory.ORACLE_JASLAYER_CLASS)) {
            instanceClassName = isOracleOEM(properties) ? ORACLE_JASLAYER_CLASS_OEM : ORACLE_JASLAYER_CLASS_OC4J;
        }
        
        // next, obtain the class path and from that create the class loader.  The class loader
        // is cached so we don't recreate it for every operation
        String classPath = properties.getProperty(CLASSPATH_PROP);
        if (classPath == null) {
            String message = JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] {CLASSPATH_PROP, ccName});
            throw new JASLayerException(message);
        }
        // May return null when the classpath produces no URLs.
        UClassLoader classLoader = getClassLoader(classPath);
        return instantiateJASLayer(ccName, unifyHome, unifyWork, properties, locale, instanceClassName, classLoader);
    }
    
    
    /**
     * Returns a ComponentJASLayer instance that can be used only to run/stop Unify server components.
     * @param ccName The name of the sub-directory under the Unify work directory where the JASLayer information resides
     * @param unifyHome The Unify Home directory
     * @param unifyWork The Unify work directory
     */ 
    public static final ComponentJASLayer getComponentJASLayer(String ccName, String unifyHome, String unifyWork, Locale locale) throws FileNotFoundException, IOException, JASLayerException { 
        if (ccName == null) {
            throw new IllegalArgumentException("ccName is null");
        }
        if (unifyHome == null) {
            throw new IllegalArgumentException("unifyHome is null");
        }
        if (unifyWork == null) {
            throw new IllegalArgumentException("unifyWork is null");
        }
        Properties properties = PropertyHelper.doPropertyExpansion(getConnectionProperties(ccName, unifyWork));
        ClassLoader loader = JASLayerFactory.class.getClassLoader();
        // A null loader, meaning the bootstrap loader, would throw NullPointerException here.
        String className = loader.getClass().getName();
        String instanceClassName;
        // The layer type is chosen from the package of the loader that loaded this factory, and
        // not from the connection properties. Only unrecognised loaders fall back to the
        // componentClassName property.
        if (className.startsWith("com.torrovo.")) {
            instanceClassName = NXJ_COMPONENT_JASLAYER_CLASS;
        } else if (className.startsWith("org.jboss.")) {
            instanceClassName = JBOSS_COMPONENT_JASLAYER_CLASS;
        } else if (className.startsWith("weblogic.")) {
            // use the WL7 layer when weblogic.security.WLSPrincipals is available
            try {
                // Loading this class succeeds only on servers that provide it; any failure selects
                // the older WebLogic layer.
                Class.forName("weblogic.security.WLSPrincipals");
                instanceClassName = WL7_COMPONENT_JASLAYER_CLASS;
            } catch (Exception e) {
                instanceClassName = WEBLOGIC_COMPONENT_JASLAYER_CLASS;
            }
        } else if (className.startsWith("com.ibm.")) {
            instanceClassName = WEBSPHERE_COMPONENT_JASLAYER_CLASS;
        } else if (className.startsWith("com.evermind.") || className.startsWith("oracle")) {
            instanceClassName = isOracleOEM(properties) ? ORACLE_COMPONENT_JASLAYER_CLASS_OEM : ORACLE_COMPONENT_JASLAYER_CLASS_OC4J;
        } else {
            instanceClassName = properties.getProperty(COMPONENT_CLASS_NAME_PROP);
            if (instanceClassName == null) {
                String message = JASLayerMsg.getMessage(locale, "jasPropertyNotFound", new Object[] {COMPONENT_CLASS_NAME_PROP, ccName});
                throw new JASLayerException(message);
            }
        }
        // The class is loaded from this factory's own loader. The cast holds because a
        // ComponentJASLayer result is proxied with the ComponentJASLayer interface.
        return (ComponentJASLayer)instantiateJASLayer(ccName, unifyHome, unifyWork, properties, locale, instanceClassName, null);
    }
    
    private static final JASLayer instantiateJASLayer(String ccName, String unifyHome, String unifyWork, Properties properties, Locale locale, String instanceClassName, UClassLoader classLoader) throws JASLayerException {
        JASLayer jaslayer = null;
        try {
            Class jaslayerClass;
            if (classLoader == null)
                jaslayerClass = Class.forName(instanceClassName);
            else
                jaslayerClass = Class.forName(instanceClassName, true, classLoader);
            
            Constructor jaslayerCons =
                jaslayerClass.getConstructor(
                new Class[]{String.class, 
                            String.class,
                            String.class,
                            Properties.class,
                            Locale.class});
            ClassLoader originalClassLoader = null;
            try {
                if (classLoader != null) {
                    originalClassLoader = Thread.currentThread().getContextClassLoader();
                    // Code in the layer's constructor that resolves classes through the thread
                    // context loader sees the configured classpath; the previous loader is put
                    // back in the finally even when construction fails.
                    Thread.currentThread().setContextClassLoader(classLoader);
                }
                // Constructor failures arrive wrapped in InvocationTargetException; the catch
                // below rethrows a JASLayerException unchanged and wraps anything else with the
                // class and control center name.
                jaslayer = (JASLayer)jaslayerCons.newInstance(new Object[]{ccName, unifyHome, unifyWork, properties, locale});
            } finally {
                // Runs inside the finally, while the context class loader is still switched, so
                // per-thread state set up during construction is released before the loader is
                // restored. A constructor that throws leaves jaslayer null and skips this.
                if (jaslayer != null)
                    jaslayer.threadCleanup();
                if (classLoader != null)
                    Thread.currentThread().setContextClassLoader(originalClassLoader);
            }
            JASLayer retJAS;
            // The component check comes first, so a component layer is exposed only through the
            // ComponentJASLayer interface, and its handler gets no class loader.
            if (jaslayer instanceof ComponentJASLayer) {     
                ComponentJASLayerInvocationHandler cbInvoHandler = new ComponentJASLayerInvocationHandler((ComponentJASLayer)jaslayer);
                // Callers receive only the proxy, never the concrete object, so every call passes
                // through the invocation handler.
                retJAS = (JASLayer)Proxy.newProxyInstance(ComponentJASLayer.class.getClassLoader(), new Class[]{ComponentJASLayer.class}, cbInvoHandler);
            } else {
                JASLayerInvocationHandler jasLayerInvoHandler = new JASLayerInvocationHandler(jaslayer, classLoader);
                retJAS = (JASLayer)Proxy.newProxyInstance(JASLayer.class.getClassLoader(), new Class[]{JASLayer.class}, jasLayerInvoHandler);
            }
            return retJAS;
        } catch (java.lang.reflect.InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            if (t instanceof JASLayerException)
                throw (JASLayerException)t;
            String message = JASLayerMsg.getMessage(locale, "jaslayerInstantiationFailed", new Object[]{instanceClassName,ccName});
            throw new JASLayerException(message, t, locale);
        } catch (Exception e) {   // java.lang.ClassNotFoundException, java.lang.NoSuchMethodException, IllegalAccessException, InstantiationException
            String message = JASLayerMsg.getMessage(locale, "jaslayerInstantiationFailed", new Object[]{instanceClassName,ccName});
            throw new JASLayerException(message, e, locale);
        }
    }
    
    private static Properties getConnectionProperties(String ccName, String unifyWork) throws FileNotFoundException, IOException {
        // The file is <unifyWork>/controlCenters/<ccName>/connection.properties, for example
        // /w/controlCenters/cc1/connection.properties. Because ccName is used as a path segment, a
        // name containing separators reaches other directories.
        String propertiesName = unifyWork + File.separator + "controlCenters" + File.separator + ccName + File.separator + "connection.properties";
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(propertiesName);
            properties.load(fileInputStream);
        } finally {
            if (fileInputStream != null)
                fileInputStream.close();
        }
        return properties;
    }
    
    
    /**
     * Returns a ServletJASLayer instance for the servlet container that loaded this class.
     */ 
    public static final ServletJASLayer getServletJASLayer() throws JASLayerException {
        ClassLoader loader = JASLayerFactory.class.getClassLoader();
        // Same package sniffing as getComponentJASLayer, but an Apache loader selects the nxJ
        // servlet layer, and an unknown loader is an error because there is no property fallback.
        String className = loader.getClass().getName();
        String instanceClassName;
        // The product's own servlet host: the bundled server, or an embedded Jetty sharing the
        // application's class loader.
        if (className.startsWith("org.apache.") || className.startsWith("org.eclipse.jetty.")
            || loader == ClassLoader.getSystemClassLoader()) {
            instanceClassName = NXJ_SERVLET_JASLAYER_CLASS;
        } else if (className.startsWith("org.jboss.")) {
            instanceClassName = JBOSS_SERVLET_JASLAYER_CLASS;
        } else if (className.startsWith("weblogic.")) {
            instanceClassName = WEBLOGIC_SERVLET_JASLAYER_CLASS;
        } else if (className.startsWith("com.ibm.")) {
            instanceClassName = WEBSPHERE_SERVLET_JASLAYER_CLASS;
        } else if (className.startsWith("com.evermind.") || className.startsWith("oracle")) {
            instanceClassName = ORACLE_SERVLET_JASLAYER_CLASS;
        } else {
            throw new IllegalStateException("Unknown servlet container class loader: " + className);
        }
        
        ServletJASLayer jas = null;
        try {
            // Needs a public no-argument constructor reachable from this factory's loader. Unlike
            // the other layers, the result is returned without a proxy.
            Class jaslayerClass = Class.forName(instanceClassName);
            Constructor jaslayerCons = jaslayerClass.getConstructor();
            jas = (ServletJASLayer)jaslayerCons.newInstance();
        } catch (java.lang.reflect.InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            if (t instanceof JASLayerException)
                throw (JASLayerException)t;
            String message = JASLayerMsg.getMessage(Locale.getDefault(), "servletJaslayerInstantiationFailed", new Object[]{instanceClassName});
            throw new JASLayerException(message, t, Locale.getDefault());
        } catch (Exception e) {   // java.lang.ClassNotFoundException, java.lang.NoSuchMethodException, IllegalAccessException, InstantiationException       
            String message = JASLayerMsg.getMessage(Locale.getDefault(), "servletJaslayerInstantiationFailed", new Object[]{instanceClassName});
            throw new JASLayerException(message, e, Locale.getDefault());
        }         
        return jas;
    }
    
    /**
     * Returns a SansJASLayer instance created from the given properties.
     */
    public static final SansJASLayer getSansJASLayer(Properties properties) throws JASLayerException {

        // before we use properties, be sure to do any property expansion needed
        properties = PropertyHelper.doPropertyExpansion(properties);
        
        // make sure we have what we need
        String instanceClassName = properties.getProperty("unify.nxj.jaslayer.className");
        if (instanceClassName == null) {
            String message = "Require property not found: unify.nxj.jaslayer.className";
            throw new IllegalStateException(message);
        }

        // next, obtain the class path and from that create the class loader.  The class loader
        // is cached so we don't recreate it for every operation
        String classPath = properties.getProperty("unify.nxj.jaslayer.classpath");
        if (classPath == null) {
            String message = "Require property not found: unify.nxj.jaslayer.classpath";
            throw new IllegalStateException(message);
        }
        UClassLoader classLoader = getClassLoader(classPath);
        
        SansJASLayer jaslayer = null;
        try {
            // If the classpath produces no URLs, classLoader is null here and Class.forName falls
            // back to the bootstrap loader.
            Class jaslayerClass = Class.forName(instanceClassName, true, classLoader);
            Constructor jaslayerCons = 
                jaslayerClass.getConstructor(
                new Class[]{String.class, 
                            String.class,
                            Properties.class});
            // Unlike instantiateJASLayer, the context class loader is not switched during this
            // construction.
            jaslayer = (SansJASLayer)jaslayerCons.newInstance(new Object[]{getUnifyHome(), getUnifyWork(), properties});
            SansJASLayerInvocationHandler sansJasLayerInvoHandler = new SansJASLayerInvocationHandler(jaslayer, classLoader);
            return (SansJASLayer)Proxy.newProxyInstance(SansJASLayer.class.getClassLoader(), new Class[]{SansJASLayer.class}, sansJasLayerInvoHandler);
        } catch (java.lang.reflect.InvocationTargetException ite) {
            Throwable t = ite.getTargetException();
            if (t instanceof JASLayerException)
                throw (JASLayerException)t;
            String message = JASLayerMsg.getMessage(Locale.getDefault(), "sansJaslayerInstantiationFailed", new Object[]{instanceClassName});
            throw new JASLayerException(message, t, Locale.getDefault());
        } catch (Exception e) {   // java.lang.ClassNotFoundException, java.lang.NoSuchMethodException, IllegalAccessException, InstantiationException       
            String message = JASLayerMsg.getMessage(Locale.getDefault(), "sansJaslayerInstantiationFailed", new Object[]{instanceClassName});
            throw new JASLayerException(message, e, Locale.getDefault());
        }
    } 
    
    private static final boolean isOracleOEM(Properties properties) {
        boolean isOEM = false;
        String oracleInstallDir = properties.getProperty(ORACLE_INSTALL_DIR);
        if (oracleInstallDir != null ) {
            // OEM is chosen only when a "dcm" subdirectory exists under the install directory. A
            // missing property or missing directory selects OC4J.
            isOEM = new File(oracleInstallDir, "dcm").isDirectory();
        }
        return isOEM;
        
    }
    
}
