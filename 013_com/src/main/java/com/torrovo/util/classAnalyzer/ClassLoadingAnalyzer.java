/*
 * Checks and reports the class loader chain of one application component: its own loader, an
 * optional JSP page loader below it, and the Java system loader. The factory methods are the only
 * way to build an analyzer, and each one validates the loaders, throwing IllegalStateException
 * when one has an unexpected class or is the system loader. emitHtml then writes one table section
 * per loader, from child to parent. The static analyzeClass and locateClass report which loader
 * and code source defined a class and, for java.rmi.Remote types, whether each remote interface
 * resolves to the same Class through the application loader. Loaders are always compared by
 * identity.
 */
package com.torrovo.util.classAnalyzer;

import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class + static methods for analyzing the class loading hierarchy between
 * the web tier and the EJB tier.
 */
public final class ClassLoadingAnalyzer {
    /**
     * Captured once at construction; matchClassLoader and the last emitHtml section compare
     * against this instance.
     */
    private ClassLoader systemCL;
    /**
     * Once the constructor returns, this is never the same instance as systemCL.
     */
    private ClassLoader appCL;
    private String appCLName;
    /**
     * Stays null unless createJspPageAnalyzer built this analyzer; emitHtml skips the JSP section
     * while it is null.
     */
    private ClassLoader jspCL;
    private String jspCLName;
    
    /**
     * Constructor that prevents default constructor from being called.
     */
    private ClassLoadingAnalyzer() {
        // Any call to the no-argument constructor fails, so only the validating constructor can
        // produce an instance.
        throw new IllegalStateException();
    }
    
    /**
     * Private constructor that validates an application class loader.  The
     * parent class loaders are also determined and validated.
     */
    private ClassLoadingAnalyzer(
        ClassLoader appCL,
        String expectedClassLoaderClassName,
        String appCLName)
        throws IllegalStateException
    {
        //
        //  Identify the Java system class loader.
        //
        this.systemCL = ClassLoader.getSystemClassLoader();

        //
        //  Identify the application class loader (and throw exception if 
        //  incorrect).
        //
        this.appCL = appCL;
        this.appCLName = appCLName;
        // Rejects a component loader that is the system loader itself, because the component layer
        // could then not be told apart from the system layer in the report.
        if (this.appCL == this.systemCL) {
            throw new IllegalStateException(
                "Class loading analyzer classes (such as " 
                + "com.torrovo.ewave.apps.classAnalyzer.ClassAnalyzerServlet)"
                + " are being loaded from the Java system class loader ("
                + ClassLoadingAnalyzer.identifyClassLoader(this.systemCL)
                + ") rather than the J2EE application component class loader."
                + "  Is the class analyzer deployed correctly?");
        }
        // The check is a prefix match on the runtime class name, so a loader class whose name only
        // begins with the expected string also passes. A null expected name, as in the EJB case,
        // skips the check.
        String acl = this.appCL.getClass().getName();
        if (expectedClassLoaderClassName != null) {
            if (!acl.startsWith(expectedClassLoaderClassName)) {
                throw new IllegalStateException(
                    "J2EE application component class loader is not an "
                    + "instance of the expected class; it should be a "
                    + expectedClassLoaderClassName
                    + " but it is a "
                    + acl
                    + ".");
            }
        }
        
        //
        //  Identify the parent of the application class loader (and throw 
        //  exception if incorrect).
        //
        if (acl.startsWith("org.apache.tomcat.loader.AdaptiveClassLoader")
            || acl.startsWith("org.apache.jasper.servlet.JasperLoader"))
        {
            // Loaders of these two class-name families expose their parent through a public
            // no-argument getAdaptiveParent found by reflection. Any failure, such as a missing
            // method or an exception thrown inside it, becomes an IllegalStateException whose
            // message carries the cause's toString.
            try {
                ClassLoader pcl = (ClassLoader) this.appCL.getClass().getMethod(
                    "getAdaptiveParent",
                    null).invoke(this.appCL, null);
            } catch (Exception e) {
                throw new IllegalStateException(
                    "Unable to get adaptive parent from Tomcat adaptive class"
                    + " loader ("
                    + ClassLoadingAnalyzer.identifyClassLoader(this.appCL)
                    + ") due to '"
                    + e.toString()
                    + "'.  Has this adaptive class loader been integrated"
                    + " with eWave?");
            }
        }
        else {
            ClassLoader pcl = this.appCL.getParent();
        }
    }
    
    /**
     * Creates a ClassLoadingAnalyzer for an EJB container.
     */
    public static ClassLoadingAnalyzer createEjbAnalyzer(ClassLoader appCL)
        throws IllegalStateException
    {
        // With a null expected class name, the EJB loader is only checked against being the system
        // loader.
        return new ClassLoadingAnalyzer(appCL, null, "EJB Component Class Loader");
    }
    
    /**
     * Creates a ClassLoadingAnalyzer for a web tier container.
     */
    public static ClassLoadingAnalyzer createWebAppAnalyzer(ClassLoader appCL)
        throws IllegalStateException
    {
        // The web application loader's class name must begin with the adaptive loader name, or
        // construction throws.
        return new ClassLoadingAnalyzer(
            appCL, 
            "org.apache.tomcat.loader.AdaptiveClassLoader",
            "Web Application Class Loader");
    }

    /**
     * Creates a ClassLoadingAnalyzer for a Jasper page servlet.
     */
    public static ClassLoadingAnalyzer createJspPageAnalyzer(ClassLoader jspCL)
        throws IllegalStateException
    {
        // A null jspCL fails here with a NullPointerException before any of the checks below.
        String jspClassName = jspCL.getClass().getName();
        if (!jspClassName.startsWith("org.apache.jasper.servlet.JasperLoader"))
        {
            throw new IllegalStateException(
                "JSP page class loader is not an instance of the expected class; "
                + "it should be a org.apache.jasper.servlet.JasperLoader but "
                + "it is a "
                + jspClassName
                + ".");
        }
        
        ClassLoader pcl;
        try {
            // The cast sits inside the try, so a getAdaptiveParent result that is not a
            // ClassLoader is also reported as IllegalStateException rather than escaping as
            // ClassCastException.
            pcl = (ClassLoader) jspCL.getClass().getMethod(
                    "getAdaptiveParent",
                    null).invoke(jspCL, null);
        } catch (Exception e) {
            throw new IllegalStateException(
                "Unable to get adaptive parent from JSP page class"
                + " loader ("
                + ClassLoadingAnalyzer.identifyClassLoader(jspCL)
                + ") due to '"
                + e.toString()
                + "'.  Has this adaptive class loader been integrated"
                + " with eWave?");
        }
            
        // The parent goes through every web application check first, and the JSP fields are set
        // only on the analyzer that passes them.
        ClassLoadingAnalyzer cla = ClassLoadingAnalyzer.createWebAppAnalyzer(pcl);
        cla.jspCL = jspCL;
        cla.jspCLName = "JSP Page Class Loader";

        // If getAdaptiveParent returns the JSP loader itself, appCL and jspCL are the same
        // instance and this throws.
        if (cla.jspCL == cla.appCL) {
            throw new IllegalStateException(
                "JSP page generated classes are being loaded from the J2EE "
                + "application component class loader ("
                + ClassLoadingAnalyzer.identifyClassLoader(cla.appCL)
                + ") rather than the JSP page class loader.");
        }
        if (cla.jspCL == cla.systemCL) {
            throw new IllegalStateException(
                "JSP page generated classes are being loaded from the Java system class loader ("
                + ClassLoadingAnalyzer.identifyClassLoader(cla.systemCL)
                + ") rather than the JSP page class loader.");
        }
        
        return cla;
    }
    
    /**
     * Matches one of the internal class loaders to the given class loader.
     * This calls returns the name of any matching class loader (or null).
     */
    private String matchClassLoader(ClassLoader cl) {
        // Null stands for the bootstrap loader, as Class.getClassLoader reports it. Testing null
        // first also keeps a null argument from matching an unset jspCL.
        if (cl == null) {
            return "Java Core Class Loader";
        }
        else if (cl == this.systemCL) {
            return "Java System Class Loader";
        }
        else if (cl == this.appCL) {
            return this.appCLName;
        }
        else if (cl == this.jspCL) {
            return this.jspCLName;
        }
        else {
            return null;
        }
    }
    
    /**
     * Identifies a class loader by a string.
     */
    private static String identifyClassLoader(ClassLoader cl) {
        // Gives the class name, "@", and the identity hash in lowercase hex; for example, an
        // identity hash of 255 becomes "...@ff". The caller must pass a non-null loader.
        return cl.getClass().getName()
               + "@"
               + Integer.toHexString(System.identityHashCode(cl));
    }
    
    /**
     * Describes the given class loader (using the given application class 
     * loading analyzer for correlation, if provided).
     */
    private static void describeClassLoader(
        ClassLoadingAnalyzer cla,
        ClassLoader cl,
        StringBuffer desc)
    {
        // cla may be null when analyzeClass is called without an analyzer, and then only the
        // generic descriptions below can apply. A matched internal name always takes priority over
        // them.
        String clName = null;
        if (cla != null) {
            clName = cla.matchClassLoader(cl);
        }
        if (clName != null) {
            desc.append("the ");
            desc.append(clName);
        }
        else if (cl == null) {
            desc.append("the Java Core Class Loader");
        }
        else if ("com.torrovo.orb.RemoteClientClassLoader".equals(
                cl.getClass().getName()))
        {
            desc.append("a remote client class loader");
        }
        else {
            desc.append("an unrecognized class loader");
        }
        // The bootstrap loader has no object, so it gets no identity suffix.
        if (cl != null) {
            desc.append(" (");
            desc.append(ClassLoadingAnalyzer.identifyClassLoader(cl));
            desc.append(")");
        }
    }

    /**
     * Describes the source of the given class (to the extent that it can be 
     * determined).
     */
    private static void describeClassSource(Class cls, StringBuffer desc) {
        // When there is no code source, the text says so instead of naming a location.
        CodeSource cs = cls.getProtectionDomain().getCodeSource();
        if (cs != null) {
            desc.append(cs.toString());
        }
        else {
            desc.append("an unspecified code source");
        }
    }
    
    /**
     * Outputs application class hierarchy HTML to the PrintWriter.
     */
    public void emitHtml(final PrintWriter pw) {
        // Sections run from child to parent. Only the application loader is flagged, so only its
        // section reports a thread context loader that points elsewhere.
        pw.println("<table>");
        if (this.jspCL != null) {
            this.emitHtmlForClassLoader(
                pw,
                this.jspCLName,
                this.jspCL,
                false);
        }
        this.emitHtmlForClassLoader(
            pw,
            this.appCLName,
            this.appCL,
            true);
        this.emitHtmlForClassLoader(
            pw,
            "Java System Class Loader",
            this.systemCL,
            false);
        pw.println("</table>");
    }
    
    /**
     * Helper method for the emitHtml() method.
     */
    private void emitHtmlForClassLoader(
        PrintWriter pw,
        java.lang.String clName,
        java.lang.ClassLoader cl,
        boolean thisIsAppCL)
    {
        // A search path comes from URLClassLoader.getURLs, or from a reflective public getURLs on
        // the two adaptive loader families. Any other loader gets no search path row.
        URL[] searchPath = null;
        Exception spe = null;
        if (cl instanceof URLClassLoader) {
            searchPath = ((URLClassLoader) cl).getURLs();
        }
        else {
            String clClassName = cl.getClass().getName();
            if (clClassName.startsWith("org.apache.tomcat.loader.AdaptiveClassLoader")
                || clClassName.startsWith("org.apache.jasper.servlet.JasperLoader"))
            {
                // NoSuchMethodException leaves searchPath null, so the row is silently omitted.
                // Any other failure is kept in spe and printed as a stack trace inside the row.
                try {
                    // This can be fooled by class loader derivations, so
                    // allow this to fail.
                    searchPath = (URL[]) cl.getClass().getMethod(
                        "getURLs",
                        null).invoke(cl, null);
                }
                catch (java.lang.NoSuchMethodException e) {
                }
                catch (Exception e) {
                    spe = e;
                }
            }
        }
        pw.println("  <tr>");
        pw.println("    <td colspan=3>");
        pw.print("        <b>");
        pw.print(clName);
        pw.println("</b>");
        pw.println("    </td>");
        pw.println("  </tr>");
        pw.println("  <tr>");
        pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
        pw.println("    <td> class name: </td>");
        pw.println("    <td>");
        pw.print("        ");
        pw.println(cl.getClass().getName());
        pw.println("    </td>");
        pw.println("  </tr>");
        pw.println("  <tr>");
        pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
        pw.println("    <td> instance&nbsp;address: </td>");
        pw.println("    <td>");
        pw.print("        ");
        pw.println(Integer.toHexString(System.identityHashCode(cl)));
        pw.println("    </td>");
        pw.println("  </tr>");
        // The context loader is read from whichever thread calls emitHtml at that moment, so the
        // output depends on the calling thread.
        ClassLoader ctxCl = Thread.currentThread().getContextClassLoader();
        if (ctxCl == cl) {
            pw.println("  <tr>");
            pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
            pw.println("    <td> info: </td>");
            pw.println("    <td>");
            pw.println("      The thread context class loader is set to this class loader.");
            pw.println("    </td>");
            pw.println("  </tr>");
        }
        else if (thisIsAppCL) {
            StringBuffer desc = new StringBuffer(100);
            desc.append("The thread context class loader is normally set to this class loader but is set to ");
            ClassLoadingAnalyzer.describeClassLoader(this, ctxCl, desc);
            desc.append(" instead.");
            pw.println("  <tr>");
            pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
            pw.println("    <td> info: </td>");
            pw.println("    <td>");
            pw.print("      ");
            pw.println(desc.toString());
            pw.println("    </td>");
            pw.println("  </tr>");
        }

        // The row appears if a path array was obtained, even an empty one (which gives a header
        // with no entries), or if retrieval failed.
        if (searchPath != null || spe != null) {
            pw.println("  <tr>");
            pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
            pw.println("    <td valign=top> search path: </td>");
            pw.println("    <td>");
            if (searchPath != null) {
                for (int i = 0; i < searchPath.length; i++) {
                    pw.print("        ");
                    pw.print(searchPath[i]);
                    pw.println("<br>");
                }
            }
            if (spe != null) {
                pw.println("        <pre>");
                spe.printStackTrace(pw);
                pw.println("        </pre>");
            }
            pw.println("    </td>");
            pw.println("  </tr>");
        }
    }
    
    /**
     * Finds and analyzes a class in the hierarchy.
     */
    public static void locateClass(
        ClassLoadingAnalyzer cla,
        PrintWriter pw,
        String className)
        throws ClassNotFoundException
    {
        // Class.forName resolves the name through the loader that defined this analyzer class, not
        // through appCL, and initializes the class it finds. ClassNotFoundException propagates to
        // the caller.
        ClassLoadingAnalyzer.analyzeClass(cla, pw, Class.forName(className));
    }
    
    /**
     * Analyzes a class in the hierarchy.
     */
    public static void analyzeClass(
        ClassLoadingAnalyzer cla,
        PrintWriter pw,
        Class cls)
    {
        String className = cls.getName();
        
        // Null for classes defined by the bootstrap loader.
        ClassLoader cl = cls.getClassLoader();
        // Core classes have no class loader object to identify.
        String clId = cl != null ? ClassLoadingAnalyzer.identifyClassLoader(cl) : null;
        
        pw.print("Class \"");
        pw.print(className);
        pw.print("\" loaded through ");
        StringBuffer desc = new StringBuffer();
        ClassLoadingAnalyzer.describeClassLoader(cla, cl, desc);
        desc.append(" from ");
        ClassLoadingAnalyzer.describeClassSource(cls, desc);
        pw.print(desc.toString());
        pw.println(".<br>");
        // For a remote client loader, an extra line names the loader it delegates to through
        // getParent.
        if (cl != null 
            && "com.torrovo.orb.RemoteClientClassLoader".equals(
                cl.getClass().getName()))
        {
            pw.print("Class loader \"");
            pw.print(clId);
            pw.print("\" defers to ");
            desc.setLength(0);
            ClassLoadingAnalyzer.describeClassLoader(cla, cl.getParent(), desc);
            pw.print(desc.toString());
            pw.println(".<br>");
        }
        // Remote is resolved through this class's loader, and its absence surfaces as
        // NoClassDefFoundError.
        if (ClassLoadingAnalyzer.classForName("java.rmi.Remote").isAssignableFrom(cls)) {
            pw.println("<br>");
            pw.print("Class \"");
            pw.print(className);
            pw.println("\" implements the following remote interfaces:");
            pw.println("<ul>");
            // Because the comparator orders by name only, two same-named interfaces from different
            // loaders count as duplicates, and only the first one collected is listed.
            Set interfaces = new TreeSet(new ClassLoadingAnalyzer.ClassComparator());
            ClassLoadingAnalyzer.collectRemoteInterfaces(cls, interfaces);
            // This reference loader is the one the component would resolve names through. Without
            // an analyzer, a null context loader makes the loop skip the comparison.
            ClassLoader clCl = null;
            if (cla != null) {
                clCl = cla.appCL;
            }
            else {
                clCl = Thread.currentThread().getContextClassLoader();
            }
            for (Iterator iter = interfaces.iterator(); iter.hasNext(); ) {
                Class cl2 = (Class) iter.next();
                String className2 = cl2.getName();
                pw.print("<li> ");
                pw.print(className2);
                pw.print("<br>loaded through ");
                desc.setLength(0);
                ClassLoadingAnalyzer.describeClassLoader(
                    cla,
                    cl2.getClassLoader(),
                    desc);
                desc.append("<br>from ");
                ClassLoadingAnalyzer.describeClassSource(cl2, desc);
                pw.println(desc.toString());
                if (clCl != null) {
                    try {
                        // A different Class object under the same name means two loaders each
                        // defined the type, and instances of one cannot be cast to the other. A
                        // ClassNotFoundException means the reference loader cannot see the type,
                        // which is silently skipped.
                        Class cls3 = clCl.loadClass(className2);
                        if (cls3 != cl2) {
                            pw.print("<font color=#FF0040><em>");
                            pw.print("<br>which cannot be cast to ");
                            pw.print(className2);
                            pw.print(" loaded through ");
                            desc.setLength(0);
                            ClassLoadingAnalyzer.describeClassLoader(cla, cls3.getClassLoader(), desc);
                            desc.append(" from ");
                            ClassLoadingAnalyzer.describeClassSource(cls3, desc);
                            pw.print(desc.toString());
                            pw.println("</em></font>");
                        }
                    }
                    catch (ClassNotFoundException cnfe) {
                    }
                }
            }
            pw.println("</ul>");
        }
    }
    
    /**
     * Helper method for analyzeClass.
     */
    private static void collectRemoteInterfaces(Class cls, Set collection) {
        // Recursion stops at null (the superclass of Object and of every interface), at Remote
        // itself so that it is never listed, and at any type outside the Remote hierarchy, which
        // prunes unrelated branches.
        if (cls == null 
            || cls == ClassLoadingAnalyzer.classForName("java.rmi.Remote")
            || !ClassLoadingAnalyzer.classForName("java.rmi.Remote").isAssignableFrom(cls)) 
        {
            return;
        }
        // Only interfaces are collected, while classes are walked through. A failed add means a
        // same-named interface was already visited, so its supertypes need no second walk: if B
        // and C both extend A, the walk through C stops at A.
        if (cls.isInterface() && !collection.add(cls)) {
            return;
        }
        // For an interface getSuperclass returns null, so only the getInterfaces loop below
        // continues the walk.
        ClassLoadingAnalyzer.collectRemoteInterfaces(cls.getSuperclass(), collection);
        Class[] intfx = cls.getInterfaces();
        for (int i = 0; i < intfx.length; i++) {
            ClassLoadingAnalyzer.collectRemoteInterfaces(intfx[i], collection);
        }
    }
    
    /**
     * Orders classes by name.
     */
    private static final class ClassComparator implements Comparator {
        public int compare(Object o1, Object o2) 
            throws ClassCastException
        {
            // Arguments that are not Class objects throw ClassCastException. Distinct classes with
            // equal names compare as 0.
            Class c1 = (Class) o1;
            Class c2 = (Class) o2;
            return c1.getName().compareTo(c2.getName());
        }
    };

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * need no catch. The name is resolved through this class's defining loader.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    

}
