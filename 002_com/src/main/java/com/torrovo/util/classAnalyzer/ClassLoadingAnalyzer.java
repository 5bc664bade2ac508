package com.torrovo.util.classAnalyzer;

import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.Remote;
import java.security.CodeSource;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Discerns which class loader loads particular classes.
 */
public final class ClassLoadingAnalyzer {


  /** the Java system class loader */
  private ClassLoader systemCL;
  /** J2EE application component class loader */
  private ClassLoader appCL;
  /** name of the J2EE application component class loader, as used in HTML display */
  private String appCLName;
  /**
   * JSP page class loader, or <code>null</code> if this analyzer is not associated
   * with a JSP page
   */
  private ClassLoader jspCL;
  /**
   * name of the JSP page class loader, as used in HTML display, or <code>null</code> if
   * this analyzer is not associated with a JSP page
   */
  private String jspCLName;


  /** Prevents zero-argument instantiation of this class. */
  private ClassLoadingAnalyzer() throws IllegalStateException {
    // Throwing here means that even reflective zero-argument construction never yields an analyzer
    // whose loader fields are all null.
    throw new IllegalStateException();
  }


  /**
   * Creates a new analyzer for the indicated application component class loader.
   *
   * @param  ccl                       class loader for the J2EE application component
   * @param  expectedClassloaderName   name of the expected {@link ClassLoader} for the
   *                                   app, <code>null</code> if unknown
   * @param  appCLName                 name of the J2EE app component class loader, to
   *                                   be used in HTML display.
   */
  private ClassLoadingAnalyzer(
    ClassLoader  ccl,
    String       expectedClassloaderName,
    String       appCLName
  ) throws IllegalStateException {
    // The system loader is captured first so the identity check below can reject an analyzer whose
    // classes come from the system loader.
    this.systemCL  = ClassLoader.getSystemClassLoader();
    this.appCL     = ccl;
    this.appCLName = appCLName;
    // Loaders are compared by instance identity, not by equality or class, throughout this class.
    if (appCL == systemCL) {
      throw new IllegalStateException(
        "Class loading analyzer classes (such as "
          + "com.torrovo.ewave.apps.classAnalyzer.ClassAnalyzerServlet) are being "
          + "loaded from the Java system class loader ("
          + identifyClassLoader(systemCL)
          + ") rather than the J2EE application component class"
          + " loader.  Is the class analyzer deployed correctly?"
      );
    }
    // Matching a class name prefix avoids linking against container classes; any class whose name
    // starts with the expected name also passes.
    String    appLoaderClassName = appCL.getClass().getName();
    if (
      (expectedClassloaderName != null)
       &&   !appLoaderClassName.startsWith(expectedClassloaderName)
    ) {
      throw new IllegalStateException(
        "J2EE application component class loader is not an instance of the "
          + "expected class; it should be a " + expectedClassloaderName
          + " but it is a " + appLoaderClassName + "."
      );
    }
    // Tomcat loaders are probed through reflection for getAdaptiveParent, so a loader lacking that
    // method fails construction here.
    if (
      appLoaderClassName.startsWith(
        "org.apache.tomcat.loader.AdaptiveClassLoader"
        //  Tomcat adaptive class loader
      ) || appLoaderClassName.startsWith(
        "org.apache.jasper.servlet.JasperLoader"
        //  Tomcat JSP page class loader
      )
    ) {
      // Any failure of the lookup or the call, including a missing method, becomes an
      // IllegalStateException naming the loader.
      try {
        //  Call AdaptiveClassLoader.getAdaptiveParent().
        ClassLoader parent = (ClassLoader)(
          appCL.getClass()
            .getMethod("getAdaptiveParent", null)
            .invoke(
              appCL,
              null
            )
        );
      } catch (Exception e) {
        throw new IllegalStateException(
          "Unable to get adaptive parent from Tomcat adaptive class loader ("
            + identifyClassLoader(appCL) + ") due to '" + e.toString()
            + "'.  Has this adaptive class loader been integrated"
            + " with eWave?"
        );
      }
    } else {
      appCL.getParent();
    }
  }


  /**
   * Creates a new analyzer for an EJB.
   *
   * @param  ccl  class loader for the J2EE application (EJB) component
   */
  public static ClassLoadingAnalyzer createEjbAnalyzer(ClassLoader ccl)
    throws IllegalStateException
  {
    // No expected loader class is given, so only the system-loader check applies to EJB
    // components.
    return(
      new ClassLoadingAnalyzer(
        ccl,
        null,  //  no expected class loader class
        "EJB Component Class Loader"
      )
    );
  }


  /**
   * Creates a new analyzer for a web application.
   *
   * @param  ccl  class loader for the J2EE application (web app) component
   */
  public static ClassLoadingAnalyzer createWebAppAnalyzer(ClassLoader ccl)
    throws IllegalStateException
  {
    // The web app loader's class name must start with the Tomcat adaptive loader name, or
    // construction throws.
    return(
      new ClassLoadingAnalyzer(
        ccl,
        "org.apache.tomcat.loader.AdaptiveClassLoader",
        "Web Application Class Loader"
      )
    );
  }


  /**
   * Creates a new analyzer for a JSP page.
   *
   * @param   jspCL    the JSP page class loader, which generally defers to the web
   *                   application class loader and in turn to the web application
   *                   component class loader.
   *
   * @throws  IllegalStateException  if this analyzer is not being loaded with the
   *                                 expected class loader.
   */
  public static ClassLoadingAnalyzer createJspPageAnalyzer(ClassLoader jspCL)
    throws IllegalStateException
  {
    // The JSP loader's class is checked before any reflective call is made on it.
    String  jspClassLoaderClassName = jspCL.getClass().getName();
    if (!jspClassLoaderClassName.startsWith(
        "org.apache.jasper.servlet.JasperLoader"
        //  Tomcat JSP page class loader
      )
    ) {
      throw new IllegalStateException(
        "JSP page class loader is not an instance of the expected class; it"
          + " should be a org.apache.jasper.servlet.JasperLoader but it is a "
          + jspClassLoaderClassName + "."
      );
    }
    ClassLoader  webCL;

    // The web app loader is taken from the JSP loader's getAdaptiveParent, not from getParent.
    try {
      //  Call JasperLoader.getAdaptiveParent().
      webCL = (ClassLoader)(
        jspCL.getClass()
          .getMethod("getAdaptiveParent", null)
          .invoke(
            jspCL,
            null
          )
        );
    } catch (Exception e) {
      throw new IllegalStateException(
        "Unable to get adaptive parent from JSP page class loader ("
          + identifyClassLoader(jspCL) + ") due to '" + e.toString()
          + "'.  Has this adaptive class loader been integrated"
          + " with eWave?"
      );
    }

    // The web app checks run first, and the JSP fields are set only on an analyzer that passed
    // them.
    ClassLoadingAnalyzer  rval = createWebAppAnalyzer(webCL);
    rval.jspCL     = jspCL;
    rval.jspCLName = "JSP Page Class Loader";
    // These identity checks need appCL and systemCL, so they follow construction; either match
    // throws.
    if (rval.jspCL == rval.appCL) {
      throw new IllegalStateException(
        "JSP page generated classes are being loaded from the J2EE "
          + "application component class loader ("
          + identifyClassLoader(rval.appCL)
          + ") rather than the JSP page class loader."
      );
    }
    if (rval.jspCL == rval.systemCL) {
      throw new IllegalStateException(
        "JSP page generated classes are being loaded from the Java system "
          + "class loader ("
          + identifyClassLoader(rval.systemCL)
          + ") rather than the JSP page class loader."
      );
    }
    return(rval);
  }


  /**
   * Returns the name of the class loader.
   *
   * @param   cl   the {@link ClassLoader} to be identified.
   *
   * @return  name of the class loader within this ClassLoadingAnalyzer, or
   *          <code>null</code> if the class loader does not match any of the
   *          well-known class loaders.
   */
  private String matchClassLoader(ClassLoader  cl) {
    // Null is tested first so the checks below never compare a null loader against a null jspCL,
    // which would return a null jspCLName.
    if (cl == null) {
      return("Java Core Class Loader");
      //  A {@link ClassLoader} is a normal object, never null, but the Java core
      //  class loader is represented as <code>null</code> by some methods.
    }
    if (cl == systemCL) {
      return("Java System Class Loader");
    }
    if (cl == appCL) {
      return(appCLName);
      //  Application server/component class loader
    }
    // Because a null cl has already returned, a null jspCL never matches here.
    if (cl == jspCL) {
      return(jspCLName);
      //  JSP page class loader
    }
    return(null);
  }


  /**
   * Returns an identification string for the class loader.  The string uniquely
   * identifies a class loader among all other class loaders.
   *
   * @param   cl  the class loader to be identified.
   *
   * @return  class name concatenated with the identity hash code of the class loader.
   */
  private static String identifyClassLoader(ClassLoader  cl) {
    // This uses the identity hash rather than hashCode, so an overridden hashCode cannot change
    // the text, for example "SomeLoader@1b6d3586"; cl must not be null.
    return(
      cl.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(cl))
    );
  }


  /**
   * Constructs a description of the class loader for insertion into a String.  The
   * description is (intentionally) not formatted as a complete sentence and does not
   * contain letter case.
   *
   * @param   cla  optional ClassLoadingAnalyzer to be consulted to check our special
   *               class loaders such as the Tomcat class loader and the EJB class
   *               loader.
   * @param   cl   the class loader to be described.
   * @param   sb   where to put the description of the class loader.
   */
  private static void describeClassLoader(
    ClassLoadingAnalyzer  cla,
    ClassLoader           cl,
    StringBuilder         sb
  ) {
    // s stays null when no analyzer is given, so only the generic descriptions below apply.
    String  s = null;

    if (cla != null) {
      s = cla.matchClassLoader(cl);
    }
    // The analyzer's own names take priority over the generic checks; a null cl reads "the Java
    // Core Class Loader" either way.
    if (s != null) {
      sb.append("the ");
      sb.append(s);
    } else if (cl == null) {
      sb.append("the Java Core Class Loader");
    } else if (
        "com.torrovo.orb.RemoteClientClassLoader".equals(
          cl.getClass().getName()
        )
    ) {
      sb.append("a remote client class loader");
    } else {
      sb.append("an unrecognized class loader");
    }
    // The core loader has no instance to identify, so the parenthesized identifier is left out.
    if (cl != null) {
      sb.append(" (");
      sb.append(identifyClassLoader(cl));
      sb.append(")");
    }
  }


  /**
   * Constructs a description of the origin of a class.  The description is
   * (intentionally) not formatted as a complete sentence and does not contain letter
   * case.
   *
   * @param   cls  the Class to be analyzed.
   * @param   sb   where to put the description.
   */
  private static void describeClassSource(
    Class          cls,
    StringBuilder  sb
  ) {
    // The code source may be null, as for core classes, so it is described rather than
    // dereferenced.
    CodeSource  cs = cls.getProtectionDomain().getCodeSource();

    if (cs != null) {
      sb.append(cs.toString());
    } else {
      sb.append("an unspecified code source");
    }
  }


  /**
   * Appends an HTML table describing the class loader analysis.
   *
   * @param   pw  stream on which to emit the HTML.
   */
  public void emitHtml(PrintWriter  pw) {
    pw.println("<table>");

    // Rows run from the most specific loader outward: JSP page, application component, then
    // system.
    if (jspCL != null) {
      emitHtmlForClassLoader(pw, jspCLName, jspCL, false);
    }
    emitHtmlForClassLoader(pw, appCLName, appCL, true);
    emitHtmlForClassLoader(pw, "Java System Class Loader", systemCL, false);

    pw.println("</table>");
  }


  /**
   * Appends HTML to describe a class loader.
   *
   * @param   pw           stream on which to emit the HTML.
   * @param   label        phrase to show as a label before the details.
   * @param   cl           the class loader to analyze.
   * @param   isAppLoader  <code>true</code> if this is the application component class
   *                       loader.
   */
  private void emitHtmlForClassLoader(
    PrintWriter  pw,
    String       label,
    ClassLoader  cl,
    boolean      isAppLoader
  ) {
    URL[]       searchPath = null;
    Exception  sse        = null;

    // URLClassLoader exposes getURLs directly; Tomcat loaders are asked reflectively for a method
    // of the same name.
    if (cl instanceof URLClassLoader) {
      searchPath = ((URLClassLoader)cl).getURLs();
    } else {
      String  clName = cl.getClass().getName();

      if (
        clName.startsWith("org.apache.tomcat.loader.AdaptiveClassLoader")
        //  Tomcat adaptive class loader
         || clName.startsWith("org.apache.jasper.servlet.JasperLoader")
        //  Tomcat JSP page class loader
      ) {
        // A missing getURLs just omits the path; any other failure is kept in sse and printed as a
        // stack trace in the search path row.
        try {
          searchPath = (URL[])(
            cl.getClass().getMethod("getURLs", null).invoke(cl, null)
          );
        } catch (NoSuchMethodException nsme) {
          //  No search path available for this class loader.
        } catch (Exception e) {
          sse = e;
        }
      }
    }
    pw.println("  <tr>");
    pw.println("    <td colspan=3>");
    pw.print("        <b>");
    pw.print(label);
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

    // Only the application loader row reports a mismatch, because the other loaders are not
    // expected to be the context loader.
    ClassLoader  ctccl = Thread.currentThread().getContextClassLoader();

    if (ctccl == cl) {
      pw.println("  <tr>");
      pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
      pw.println("    <td> info: </td>");
      pw.println("    <td>");
      pw.println(
        "      The thread context class loader is set to this class loader."
      );
      pw.println("    </td>");
      pw.println("  </tr>");
    } else if (isAppLoader) {
      StringBuilder  sb = new StringBuilder(100);
      sb.append(
        "The thread context class loader is normally set to this class loader but"
          + " is set to "
      );
      describeClassLoader(this, ctccl, sb);
      sb.append(" instead.");
      pw.println("  <tr>");
      pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
      pw.println("    <td> info: </td>");
      pw.println("    <td>");
      pw.print("      ");
      pw.println(sb.toString());
      pw.println("    </td>");
      pw.println("  </tr>");
    }
    // The search path row appears only when a path was read or reading it failed; a loader of any
    // other type gets no row.
    if ((searchPath != null) || (sse != null)) {
      pw.println("  <tr>");
      pw.println("    <td>&nbsp;&nbsp;&nbsp;</td>");
      pw.println("    <td valign=top> search path: </td>");
      pw.println("    <td>");
      if (searchPath != null) {
        //  If sse == null then the search path should be non-null.
        for (int i = 0 ; i < searchPath.length ; i++) {
          pw.print("        ");
          pw.print(searchPath[i]);
          pw.println("<br>");
        }
      }
      if (sse != null) {
        //  If we got an exception retrieving the URL list
        pw.println("        <pre>");
        sse.printStackTrace(pw);
        pw.println("        </pre>");
      }
      pw.println("    </td>");
      pw.println("  </tr>");
    }
  }


  /**
   * Loads the named class and analyzes it.
   *
   * @param   cla        optional ClassLoadingAnalyzer or <code>null</code>.
   * @param   pw         where to put the analyzer results
   * @param   className  name of the class to be analyzed.
   *
   * @throws  ClassNotFoundException  if the class to be analyzed is not found.
   */
  public static void locateClass(
    ClassLoadingAnalyzer  cla,
    PrintWriter           pw,
    String                className
  ) throws ClassNotFoundException {
    analyzeClass(
      cla,
      pw,
      //  optional ClassLoadingAnalyzer or null
      java.lang.Class.forName(className)
      //  Throws ClassNotFoundException if no class of this name can be loaded.
    );
  }


  /**
   * Emits information on the given class to the writer.
   *
   * @param   cla   optional ClassLoadingAnalyzer or <code>null</code>.
   * @param   pw    where to put the analyzer results
   * @param   cls   the Class to be analyzed.
   */
  public static void analyzeClass(
    ClassLoadingAnalyzer  cla,
    PrintWriter           pw,
    Class                 cls
  ) {
    String       fqn  = cls.getName();
    // getClassLoader returns null for core classes, so clId is null then and is only printed when
    // cl is non-null.
    ClassLoader  cl   = cls.getClassLoader();
    //  The Java core class loader is represented as null.
    String       clId = (cl != null) ? identifyClassLoader(cl) : null;

    pw.print("Class \"");
    pw.print(fqn);
    pw.print("\" loaded through ");
    StringBuilder  sb = new StringBuilder();
    describeClassLoader(cla, cl, sb);
    sb.append(" from ");
    describeClassSource(cls, sb);
    pw.print(sb.toString());
    pw.println(".<br>");
    // A remote client loader's parent is also described, showing where it defers.
    if (
      (cl != null)
       && "com.torrovo.orb.RemoteClientClassLoader".equals(
        cl.getClass().getName()
      )
    ) {
      pw.print("Class loader \"");
      pw.print(clId);
      pw.print("\" defers to ");
      // sb is reused, so it is cleared before each new description.
      sb.setLength(0);
      describeClassLoader(cla, cl.getParent(), sb);
      pw.print(sb.toString());
      pw.println(".<br>");
    }

    // Remote interfaces are listed only for classes that implement java.rmi.Remote.
    if (java.rmi.Remote.class.isAssignableFrom(cls)) {
      pw.println("<br>");
      pw.print("Class \"");
      pw.print(fqn);
      pw.println("\" implements the following remote interfaces:");
      pw.println("<ul>");
      TreeSet                 remoteIntfcs;
      ClassLoader             ccl;
      // The set is ordered by name, so classes with the same name from different loaders compare
      // equal and only the first one found is kept.
      remoteIntfcs = new TreeSet(new ClassComparator());
      collectRemoteInterfaces(cls, remoteIntfcs);

      // Each interface is reloaded by name through the app loader, or the context loader when
      // there is no analyzer, to detect copies from another loader.
      if (cla != null) {
        ccl = cla.appCL;
      } else {
        ccl = Thread.currentThread().getContextClassLoader();
      }

      Iterator                i;
      Class                   intfc;
      String                  intfcName;
      Class                   nc;
      //  interface of the same name, loaded through the app component class loader
      //  or the context class loader

      for (i = remoteIntfcs.iterator() ; i.hasNext() ; ) {
        intfc      = (Class)i.next();
        intfcName  = intfc.getName();  //  fully-qualified class name
        pw.print("<li> ");
        pw.print(intfcName);
        pw.print("<br>loaded through ");
        sb.setLength(0);
        describeClassLoader(cla, intfc.getClassLoader(), sb);
        sb.append("<br>from ");
        describeClassSource(intfc, sb);
        pw.println(sb.toString());
        // The context loader may be null, in which case no comparison is made.
        if (ccl != null) {
          // An interface the reference loader cannot find is listed without comparison.
          try {
            nc = ccl.loadClass(intfcName);
            // A different Class object under the same name means instances of one cannot be cast
            // to the other, so it is flagged in red.
            if (nc != intfc) {
              pw.print("<font color=#FF0040><em>");
              pw.print("<br>which cannot be cast to ");
              pw.print(intfcName);
              pw.print(" loaded through ");
              sb.setLength(0);
              describeClassLoader(cla, nc.getClassLoader(), sb);
              sb.append(" from ");
              describeClassSource(nc, sb);
              pw.print(sb.toString());
              pw.println("</em></font>");
            }
          } catch (ClassNotFoundException cnfe) {
          }
        }
      }
      pw.println("</ul>");
    }
  }


  /**
   * Recursively constructs a list of the interfaces of the class and its superclasses
   * which extend {@link java.rmi.Remote}.
   *
   * @param  cls     class to examine.
   * @param  result  where to place the result.
   */
  private static void collectRemoteInterfaces(
    Class  cls,
    Set    result
  ) {
    // Recursion stops at null (above Object, or an interface's superclass), at Remote itself, and
    // at types outside the Remote hierarchy.
    if (
        (cls == null) || (cls == java.rmi.Remote.class)
         || !java.rmi.Remote.class.isAssignableFrom(cls)
    ) {
      return;
    }
    // Only interfaces are recorded; classes are walked just for their superclass and interfaces.
    if (cls.isInterface()) {
      // Returning on a duplicate avoids walking shared superinterfaces again; same-named
      // interfaces from other loaders also count as duplicates here.
      if (!result.add(cls)) {
        //  This interface already processed; add(Object) returns false if it
        //  was already present.
        return;
      }
    }
    // The superclass is walked first, then the directly declared interfaces.
    collectRemoteInterfaces(cls.getSuperclass(), result);
    Class[]  intfcs = cls.getInterfaces();
    for (int i = 0 ; i < intfcs.length ; i++) {
      collectRemoteInterfaces(intfcs[i], result);
    }
  }


  /**
   * Compares two classes by comparing their names with {@link
   * String#compareTo(String)}.
   */
  private final static class ClassComparator implements Comparator {


    /**
     * Two distinct classes with equal names compare as 0; an element that is not a Class throws
     * ClassCastException.
     */
    public int compare(
      Object  obj1,
      Object  obj2
    )
     throws ClassCastException {
      Class  o1  = (Class)obj1;
      Class  o2  = (Class)obj2;

      return(o1.getName().compareTo(o2.getName()));
    }

  }

}
