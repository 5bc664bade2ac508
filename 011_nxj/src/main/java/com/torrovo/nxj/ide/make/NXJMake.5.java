package com.torrovo.nxj.ide.make;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ClassPathEntry;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.FormInfo;
import com.torrovo.util.UClassLoader;
import com.torrovo.util.javac.JavaCompiler;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.swing.text.AttributeSet;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;

import org.idoox.wasp.tools.java2wsdl.Java2WSDL;
import org.idoox.wasp.tools.java2wsdl.Java2WSDLFactory;

public class NXJMake
{


    private static final HashMap   boxers   = new HashMap();

    private static final HashMap boxedTypes;

    private static final HashMap   unboxers;

    private boolean makeAll = true;
    boolean makeForTarget = false;
    private boolean sawCompileErrors = false;

    private boolean doWaspOverride = false;

    private String outputDir;

    private boolean doStopMake = false;

    private static final String[] serviceSystemJars;


    private static final String  UNIFY_HOME;



    /**
     * Generate the EJBs used to call the generated service classes.
     *
     * @throws IOException
     */
    private boolean generateServiceEJBs(String wspLibs)
        throws IOException
        {
        if ( doWaspOverride == true )
            return ( true );

        String[]          flowNames;

        flowNames = Project.currentProject.getAllFiles(50, false);

        if ( flowNames.length == 0 )
            return ( true );

        ArrayList            javaFiles = new ArrayList();
        ArrayList            serviceClassNames = new ArrayList();
        ArrayList            wsdlFiles = new ArrayList();
        ArrayList            ignorePushedValues = new ArrayList();
        ArrayList            shareInstancesValues = new ArrayList();
        String          classesFile;
        String          classesDir = this.getAppClassesContentsDir() + "/";
        String          javaDir;
        ClassLoader           classLoader;
        int             ix;
        Writer                w;
        StringBuffer          sb;
        // When set, the generated wrapper sources are removed on exit.
        boolean         deleteJavaFiles = false;


        w = null;
        classesDir = this.getCompilationDir() + "/";
        javaDir = outputDir + File.separator + "webnxj" + File.separator + "compilation_services";

        new File(javaDir).mkdir();

        classLoader = new UClassLoader(
                new URL[] { new URL("file", null, classesDir) }
                );

        boolean [] usesParams = new boolean[flowNames.length]; 
        
        sb = new StringBuffer();

        try
            {
            for ( ix = 0 ; ix < flowNames.length && !doStopMake ; ix++ )
                {
                String projectName;
                String projectRoot;
                String  javaPackageName;
                String  simpleClassName;
                String  protectedClassName;
                File f1;
                // Flow paths are normalised to forward slashes so the indexOf and lastIndexOf
                // parsing below works for Windows-style paths too.
                String f                         = flowNames[ix].replace('\\','/');
                // Drops the leading directory and the extension, so "src/pkg/sub/Flow.ext" becomes
                // "pkg/sub/Flow". A path with no '/' or no '.' makes substring throw.
                String className1                = f.substring(f.indexOf('/')+1, f.lastIndexOf('.')) + "";
                int    classnameIndex             = className1.lastIndexOf('/');
                File   classFile                  = new File(classesDir + className1 + ".class");
                String projectPath                = Project.currentProject.path.replace('\\', '/');
                
                // Takes the project file's base name, so ".../Shop.prj" gives "Shop". The
                // generated constructor uses this name to find the wrapper home.
                projectName                         = projectPath.substring(projectPath.lastIndexOf('/')+1, projectPath.lastIndexOf('.'));
                projectRoot                         = Project.currentProject.getProject(f).getAbsolutePath(f);
                
                FormInfo formInfo = new FormInfo(projectRoot);
                usesParams[ix] = false;
                try {
                    formInfo.load();
                } catch(Exception e) {
                    throw new IOException(e.getMessage());
                }
                AttributeSet as;                
                as = formInfo.getFormAttributes();
                
                // Only flows whose publish attribute equals "true" (ignoring case) are wrapped. A
                // missing attribute counts as not published. The flow's slot is set to null so the
                // WSDL copy loop below skips it.
                if(!(""+true).equalsIgnoreCase((String)as.getAttribute(XAttribute.PUBLISH_AS_WEB_SERVICE)))
                {
                    flowNames[ix] = null;
                    continue;                    
                }

                // These two lists are appended only for published flows and stay parallel to
                // wsdlFiles. The packaging loop reads all three with the same running count, so
                // the order of adds must match.
                ignorePushedValues.add(as.getAttribute(XAttribute.IGNORE_PUSHED));
                shareInstancesValues.add(as.getAttribute(XAttribute.SHARE_INSTANCES));                

                // The service class must already be compiled into classesDir. Without it the
                // wrapper cannot be reflected, so the whole make is stopped.
                if ( classFile.exists() == false )
                    {
                    UDebug.log("Service class does not exist: " + classFile.getPath());
                    doStopMake = true;
                    return ( false );
                    }

                f = javaDir + "/" + className1 + ".java";
                f1 = new File(f);

                if ( makeAll == false && f1.exists() &&
                     f1.lastModified() > classFile.lastModified() )
                    {
                    // The wrapper is regenerated even when it is up to date.
                    }

                // Do a little parsing to get the class name.
                // classnameIndex gets us past the package name.
                if ( classnameIndex == -1 )
                    {
                    javaPackageName = "";
                    simpleClassName = className1;
                    protectedClassName = className1;
                    }
                else
                    {
                    // For "pkg/sub/Flow" this gives simpleClassName "Flow", protectedClassName
                    // "pkg.sub.Flow" and the header "package pkg.sub;". classnameIndex is the same
                    // in the slash and dotted forms, so it can cut the dotted name.
                    simpleClassName = className1.substring(classnameIndex + 1);
                    javaPackageName      = className1.replace('/', '.');
                    protectedClassName = javaPackageName;
                    javaPackageName      = "package " + javaPackageName.substring(0, classnameIndex) + ";\n\n";

                    f1.getParentFile().mkdirs();
                    }

                // sb collects the slash form of each published class, joined by ';', for
                // serviceList.txt.
                if ( sb.length() != 0 )
                    sb.append(";");

                sb.append(protectedClassName.replace('.','/'));
                
                Class clazz;
                try 
                    {
                    // The loader is rooted at the compilation dir assigned above, not the
                    // app-classes dir from the declaration.
                    clazz = classLoader.loadClass(protectedClassName);
                } catch (ClassNotFoundException e) 
                    {
                    UDebug.log("class "+protectedClassName+" not found.");
                    UDebug.log(e);
                    doStopMake = true;
                    return ( false );
                    }
                
                Method [] methods = clazz.getDeclaredMethods();

                f1 = new File(javaDir + "/" + className1 + ".java");

                // The wrapper source is written as UTF-8. That matches the "-encoding UTF8" option
                // passed to the compiler below.
                w = new OutputStreamWriter(new FileOutputStream(f1), "UTF8");

                w.write(javaPackageName);
                w.write("import java.util.Hashtable;\n");
                w.write("import com.torrovo.util.EJBHomeFinder;\n");
                w.write("import com.torrovo.util.ServiceWrapperEJB;\n");
                w.write("import com.torrovo.util.ServiceWrapperException;\n");
                w.write("import com.torrovo.util.ServiceWrapperHome;\n");
                w.write("\n");

                w.write("public class ");
                w.write(simpleClassName);
                w.write("");
                w.write("\n");
                w.write("{\n");

                w.write("  private ServiceWrapperEJB   ejb;\n\n");

                w.write("  public ");
                w.write(simpleClassName);
                w.write("");
                w.write("() throws javax.ejb.CreateException,\n");
                w.write("          java.rmi.RemoteException,\n");
                w.write("          javax.naming.NamingException\n");
                w.write("  {\n");

                Properties props = IDEPreferences.appServerProperties;
                // JNDI properties are embedded literally only when building for a target.
                // Otherwise the generated code passes a null table. Keys and values are written
                // without escaping, so a quote or backslash in them ends up in the generated
                // source as is.
                if ( props != null && makeForTarget )
                	{
                	w.write("\tHashtable <String, String>jndiProps = new Hashtable<String, String>();\n");
                	
                	for ( Map.Entry e : props.entrySet() )
                		{
                		w.write("\tjndiProps.put(\"");
                		w.write((String)e.getKey());
                		w.write("\",\"");
                		w.write((String)e.getValue());
                		w.write("\");\n");
                		}
                	}
                else
                	{
                	w.write("\tHashtable jndiProps = null;\n");
                	}

                w.write("      ServiceWrapperHome    home = EJBHomeFinder.");
                w.write("findServiceWrapperHome(\"");
                w.write(projectName);
                w.write("\", jndiProps);\n");
                
                w.write("      this.ejb = home.create(\"");
                w.write(protectedClassName);
                w.write("\");\n");
                w.write("  }\n\n");

                for ( int m = 0 ; m < methods.length; m++ )
                    {
                    int                   mods;
                    Class               rt;
                    Class               et[];    // Exception types
                    Class               pt[];    // Parameter types
                    String              rts;     // Exception type string
                    String              paramBoxer;
                    mods = methods[m].getModifiers();

                    // Only public instance methods are exposed. Static and non-public methods get
                    // no wrapper method.
                    if ( Modifier.isStatic(mods) || !Modifier.isPublic(mods) )
                        continue;

                    rt = methods[m].getReturnType();
                    pt = methods[m].getParameterTypes();
                    et = methods[m].getExceptionTypes();

                    // Records whether any exposed method takes parameters. The packaging loop uses
                    // this, by the same ix index, to decide whether nxjmgr.jar is copied.
                    if ( pt.length > 0 )
                        usesParams[ix] = true;

                    w.write("  public ");
                    w.write(typeToString(rt));
                    w.write(" ");
                    w.write(methods[m].getName());
                    w.write("  (");

                    for ( int pix = 0 ; pix < pt.length ; pix++ )
                        {
                        w.write("\n        ");
                        w.write(typeToString(pt[pix]));
                        // Parameters are named arg0, arg1, ... by position. The boxing and types[]
                        // code below relies on the same names.
                        w.write("\t\targ");
                        w.write(Integer.toString(pix));

                        if ( pix < pt.length - 1 )
                            w.write(",");
                        }

                    w.write("  )\n");

                    if ( et.length > 0 )
                        {
                        w.write("    throws ");
                        w.write(typeToString(et[0]));

                        for ( int eix = 1 ; eix < et.length ; eix++ )
                            {
                            w.write(",\n           ");
                            w.write(typeToString(et[eix]));
                            }
                        }

                    w.write("\n  {\n");
                    
                    // Create the parameter array and the array of
                    // parameter types so that we can
                    // invoke the method.

                    w.write("    String    ssoCookie = null;\n");
                    w.write("    Object    args[] = new Object[");
                    w.write(Integer.toString(pt.length));
                    w.write("];\n");

                    w.write("    Class     types[] = new Class[");
                    w.write(Integer.toString(pt.length));
                    w.write("];\n");

                    for ( int pix = 0 ; pix < pt.length ; pix++ )
                        {
                        // When a parameter type has a boxer entry, the string is written right
                        // before "argN" and followed by ")". It must therefore end with an open
                        // call, as in "X(" giving "X(arg0)". Types without an entry are stored in
                        // args as they are.
                        paramBoxer = (String)boxers.get(pt[pix]);

                        w.write("    args[");
                        w.write(Integer.toString(pix));
                        w.write("] = ");

                        if ( paramBoxer == null )
                            {
                            w.write("arg");
                            w.write(Integer.toString(pix));
                            }
                        else
                            {
                            w.write(paramBoxer);
                            w.write("arg");
                            w.write(Integer.toString(pix));
                            w.write(")");
                            }

                        w.write(";\n");
                        }

                    w.write("\n");

                    for ( int pix = 0 ; pix < pt.length ; pix++ )
                        {
                        w.write("    types[");
                        w.write(Integer.toString(pix));
                        w.write("] = ");
                        // types[] holds the declared parameter types, primitives included,
                        // separately from the boxed values in args. This lets the remote side find
                        // the exact method.
                        w.write(typeToString(pt[pix]));
                        w.write(".class;\n");
                        }

                    w.write("    try \n");
                    w.write("      {\n");

                    // Void methods use a separate invoke call because there is no result to cast.
                    if ( rt == void.class )
                        {
                        w.write("      this.ejb.invokeVoidMethod(\"");
                        w.write(methods[m].getName());
                        w.write("\", args, types, ssoCookie);\n");
                        }
                    else
                        {
                        // Static initializers create the boxed/unboxers HashMap's
                        // for easy access here.
                        String boxer = (String)boxedTypes.get(rt);
                        // For a return type with a boxedTypes entry, the result is cast to that
                        // boxed type and the unboxer text is appended after "result". The unboxer
                        // therefore has to be a suffix such as a value-accessor call. Reference
                        // return types are cast directly.
                        String unboxer = (String)unboxers.get(rt);

                        if ( boxer == null )
                            {
                            w.write("      return (");
                            w.write(typeToString(rt));
                            w.write(")this.ejb.invokeMethod(\"");
                            w.write(methods[m].getName());
                            w.write("\", args, types, ssoCookie);\n");
                            }
                        else
                            {
                            w.write("      ");
                            w.write(boxer);
                            w.write("\tresult;\n\n");

                            w.write("      result =  (");
                            w.write(boxer);
                            w.write(")this.ejb.invokeMethod(\"");
                            w.write(methods[m].getName());
                            w.write("\", args, types, ssoCookie);\n\n");

                            w.write("      return result");
                            w.write(unboxer);
                            w.write(";\n");
                            }
                        }

                    w.write("      }\n");
                    w.write("    catch ( ServiceWrapperException ex )\n");
                    w.write("      {\n");
                    // Runtime causes are rethrown unchanged first. Then each declared exception
                    // type is tested in declaration order, so the generated method rethrows only
                    // what its signature allows. Anything else is wrapped in a RuntimeException.
                    w.write("      Throwable cause = ex.getCause();\n");
                    w.write("      if ( cause instanceof RuntimeException )\n");
                    w.write("        {\n");
                    w.write("        throw (RuntimeException)cause;\n");
                    w.write("        }\n");

                    for ( int eix = 0 ; eix < et.length ; eix++ )
                        {
                        rts = typeToString(et[eix]);
                       
                        w.write("      else if ( cause instanceof ");
                        w.write(rts);
                        w.write(" )\n");
                        w.write("        {\n");
                        w.write("        throw (");
                        w.write(rts);
                        w.write(")cause;\n");
                        w.write("        }\n");
                        }

                    w.write("      else\n");
                    w.write("        {\n");
                    w.write("        // Should never happen.\n");
                    w.write("        throw new RuntimeException(cause);\n");
                    w.write("        }\n");
                    w.write("      }\n");
                    w.write("    catch ( java.rmi.RemoteException ex )\n");
                    w.write("      {\n");
                    w.write("      throw new RuntimeException(ex);\n");
                    w.write("      }\n");

                    w.write("\n\n  }\n");
                    }

                w.write("}\n");
                w.close();

                javaFiles.add(javaDir + "/" + className1 + ".java");
                serviceClassNames.add(protectedClassName + "");
                wsdlFiles.add(javaDir + "/" + className1 + ".wsdl");
                }

            // Reached when no flow is marked for publishing, or when a stop request ended the loop
            // before any wrapper was written.
            if ( javaFiles.size() == 0 )
                return ( true );

            // Record the generated service classes in serviceList.txt.
            if(sb.length() > 0)
                {
                String warDir = getWarContentsDir();
                File file = new File(warDir+"/serviceList.txt");
                writeStringToFile(sb.toString(), file,"UTF8",80);
                }
            
            String[]                outFiles;
            HashMap options = new HashMap();
            CharArrayWriter caw = new CharArrayWriter();
            PrintWriter compileOut = new PrintWriter(caw);


            outFiles = (String[])javaFiles.toArray(new String[javaFiles.size()]);


            options.put("-d", javaDir);
            options.put("-v", "true");
            // Any text on the compiler's output counts as failure in the check below, even when
            // compile() returns true.
            options.put("-encoding", "UTF8");


            for ( int i = 0 ; i < outFiles.length ; i++ )
                (new File(outFiles[i])).getParentFile().mkdirs();

            // Classpath for compiling the service wrappers.
            StringBuilder sb3 = new StringBuilder();
            // The classpath lists the compiled app classes, the generated wrappers and the product
            // jars under UNIFY_HOME that the generated code imports.
            String sep = System.getProperty("path.separator");
            sb3.append(classesDir); sb3.append(sep);
            sb3.append(javaDir); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjmgr.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjmgri.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjutil.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("nxjwaspjaas.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("lib");sb3.append(File.separator);sb3.append("java");sb3.append(File.separator);sb3.append("ejb.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("wasp/lib/wasp.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("wasp/lib/security-ng.jar"); sb3.append(sep);
            sb3.append(UNIFY_HOME);sb3.append(File.separator);sb3.append("wasp/lib/security2-ng.jar");

            JavaCompiler compiler = JavaCompiler.createCompiler(options,sb3.toString(),compileOut);
			
			try
				{
            	// deleteJavaFiles is kept false here, so the sources that failed to compile stay
            	// on disk.
            	if ( compiler.compile(outFiles) == false || caw.toString().length() != 0 )
                    {
                    UDebug.log("compile failed \n" + caw);
                    sawCompileErrors = true;
                    doStopMake = true;
                    deleteJavaFiles = false;
                    return ( false );
                    }
				}
			catch ( Throwable e )
				{
				UDebug.log(e);
				throw new IOException(e.getMessage());
	            }
            }
        finally
            {
            // Closes the last wrapper writer on every exit path. Any exception from the close, or
            // from w still being null, is caught and ignored.
            try {w.close();} catch ( Throwable ex ) {}

            if ( deleteJavaFiles == true )
                {
                int compiledCount = javaFiles.size();

                for ( int i = 0 ; i < compiledCount ; i++ )
                    {
                    String fn = (String)javaFiles.get(i);

                    (new File(fn)).delete();
                    }
                }
            }

        Java2WSDL toWSDL                = Java2WSDLFactory.newJava2WSDL();
        Definition[]                        definitions;
        WSDLWriter                          writer;
        FileOutputStream                    fo;
        ClassLoader                         classLoader2;
        int                                 count;

        // Prevent NXJService from being included.
        toWSDL.getExcludedClasses().add("com.torrovo.nxj.mgr.datatypes.NXJService");

        // The child loader sees the compiled wrappers in javaDir. Its parent is the app-class
        // loader, so the wrapper's references to service classes resolve.
        classLoader2 = new URLClassLoader(
                new URL[] { new URL("file",null,javaDir) },
                classLoader);



        toWSDL.setClasspath(wspLibs);
        toWSDL.setClassloader(classLoader2);

        // serviceClassNames and wsdlFiles were filled together, so the same index pairs each class
        // with its WSDL path.
        for ( ix = 0, count = serviceClassNames.size() ; ix < count ; ix++ )
            {
            String className = (String)serviceClassNames.get(ix);
            String wfp = (String)wsdlFiles.get(ix);

            try
                {
                Class c = classLoader2.loadClass(className);

                Class [] clazz = new Class[] { c };

                writer      = WSDLFactory.newInstance().newWSDLWriter();
                // One class is passed per call, so only the first definition is written.
                definitions = toWSDL.generateDefinitions(clazz);
                fo          = new FileOutputStream(wfp);
                Writer w2   = new OutputStreamWriter(fo, "UTF8");
                writer.writeWSDL(definitions[0], w2);
                w2.write('\n');
                w2.close();
                }
            catch ( Exception ex )
                {
                // Any failure to load or describe one wrapper stops the whole make. WSDL files
                // already written are left in place.
                UDebug.log(ex);

                doStopMake = true;
                return ( false );
                }
            }

        // Time to put the wsdl files into the flow contents directory.
        //
        String [] listOfWSDLTypeFiles;
        // count advances only for non-null flow entries. This keeps it aligned with the lists
        // filled for published flows, while i stays aligned with flowNames and usesParams.
        count = 0;

        for ( int i = 0 ; i < flowNames.length ; i++ )
            {
            if ( flowNames[i] == null )
                continue;

            classesFile     = flowNames[i].replace('\\', '/');
            String className1      = classesFile.substring(classesFile.indexOf('/') + 1, classesFile.lastIndexOf('.')) + "";
            // Slashes become underscores so each service gets one flat directory, for example
            // "pkg/sub/Flow" gives "pkg_sub_Flow".
            String className_uscore = className1.replace('/','_');

            classesFile = Project.currentProject.getOutputDir() + File.separator + "webnxj" + "/wasp-contents/" + className_uscore;

            (new File(classesFile)).mkdirs();
            
            try
                {
                // The file list is fetched again for every service and copied into each service's
                // contents.
                listOfWSDLTypeFiles = Project.currentProject.getAllFiles(9, false);
                
                for ( int j = 0; j < listOfWSDLTypeFiles.length ; j++ )
                    copyToWASPContents(listOfWSDLTypeFiles[j], classesFile, 9, false, javaDir);

                for ( int j = 0; j < serviceSystemJars.length; j++ )
                    {
                    String systemJar = UNIFY_HOME + "/" + serviceSystemJars[j];
                    File systemJarFile = new File(systemJar);
                    String waspTarget = classesFile + "/WASP-INF/" + serviceSystemJars[j];
                    File systemJarWaspFile = new File(waspTarget);
                    // nxjmgr.jar is skipped only for services where no exposed method takes
                    // parameters. All other system jars are always copied.
                    if ( usesParams[i] == false && "lib/nxjmgr.jar".equals(serviceSystemJars[j]) )
                        {
                        // nxjmgr.jar is only copied for services with methods that take parameters.
                        }
                    else
                        copyFile(systemJarFile, systemJarWaspFile, 4096);
                    }

                // Copy the included class path entries into WASP-INF/lib.
                ClassPathEntry[] classPath = getClassPath(false);

                for ( int j = 0; j < classPath.length; j++ )
                    {
                    ClassPathEntry entry = classPath[j];
                    if ( entry.getIncludeFlag() )
                        {
                        String entryPath = entry.getClassPath();
                        File entryFile = new File(entryPath);
                        String libTarget = classesFile + "/WASP-INF/lib/"
                                + entryPath.replace(':', '_').replace('/', '_').replace('\\', '_');
                        copyFile(entryFile, new File(libTarget), 4096);
                        }
                    }

                String appClassesJar = this.getEarContentsDir() + File.separator + this.getAppClassesJarName();
                // The app-classes jar is copied through copyIfNecessary, while the system jars and
                // class path entries above go through copyFile.
                copyIfNecessary(new File(appClassesJar), new File(classesFile + "/WASP-INF/lib/" + this.getAppClassesJarName()),
                        4096);

                copyToWASPContents("classes/" + className1 + ".class", classesFile, 9, true, javaDir);

                // Now copy the wsdl.
                String wsdlSourcePath = ((String)wsdlFiles.get(count)).replace('\\','/');
                String wsdlFileName      = wsdlSourcePath.substring(wsdlSourcePath.lastIndexOf('/') + 1);

                File f = new File(wsdlSourcePath);
                File file1 = new File(classesFile + "/WASP-INF/wsdl/" + wsdlFileName);

                copyFile(f, file1, 4096);

                String[] valueArray = new String[8];                
                
                String shareInstances = (String)shareInstancesValues.get(count);
                // count is advanced here, after both parallel lists are read, and before the WSDL
                // lookup of the next service.
                String ignorePushed = (String)ignorePushedValues.get(count++);
                int index          = className1.lastIndexOf('/');
                String flow,srvEndPt,packagePath;
                // For "pkg/sub/Flow" this gives flow "Flow" and packagePath "/pkg/sub". A class
                // with no package gets an empty path, so the namespace ends right after "wsdl".
                if( index != -1)
                {
                    flow          = className1.substring(index+1);
                    srvEndPt = className1.substring(0, index);
                    packagePath = '/'+srvEndPt;
                }
                else
                {
                    flow          = className1;
                    srvEndPt = "";
                    packagePath = "";
                }
                valueArray[0] = className_uscore;
                valueArray[1] = packagePath;//service end pt
                valueArray[2] = className1;                    
                valueArray[3] = flow ;
                valueArray[4] = wsdlFileName;                    
                valueArray[5] = className1.replace('/','.');

                // Shared instances map to "shared" and everything else to "per-client". The
                // template does not reference valueArray[4].
                valueArray[6] = "true".equalsIgnoreCase(shareInstances)?"shared":"per-client";
                // This value fills the processing element's ignore-pushed attribute ({7}), yet it
                // is derived from shareInstances. The ignorePushed value read above is not used.
                valueArray[7] = "true".equalsIgnoreCase(shareInstances)?"true":"false";                    
                
                // MessageFormat treats single quotes as escapes, so any literal apostrophe added
                // to this template must be doubled.
                String pckgXML = MessageFormat.format(
                        "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
                        "<package client-package=\"false\" library=\"false\" name=\"{0}\"\n"+
                        "targetNamespace=\"http://systinet.com/wsdl{1}\"\n"+
                        "version=\"1.0\" xmlns=\"http://systinet.com/wasp/package/1.3\"\n"+
                        "xmlns:ns0=\"http://systinet.com/wsdl{1}\"\n"+
                        "xmlns:tns=\"http://systinet.com/wsdl{1}\"\n"+
                        "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"+
                        "xsi:schemaLocation=\"http://systinet.com/wasp/package/1.3 http://systinet.com/wasp/package/1.3\">\n"+
                        "<service-endpoint name=\"{3}\" path=\"/{2}\"\n"+
                        "  processing=\"tns:{3}_processing\"\n"+
                        "  service-instance=\"tns:{3}_inst\"\n"+
                        "  >\n"+ 
                        "</service-endpoint>\n"+                          
                        "<service-instance\n"+
                        "implementation-class=\"{5}\"\n"+
                        "instantiation-method=\"{6}\" name=\"{3}_inst\" preload=\"false\"/>\n"+
                        "<processing ignore-pushed=\"{7}\" name=\"{3}_processing\"/>\n"+
                        "</package>\n", valueArray);

                Writer w2 = null;
                try
                    {
                    // A failed write of package.xml is only logged. Packaging continues and builds
                    // the jar without it.
                    w2 = new FileWriter(classesFile + "/WASP-INF/package.xml");
                    w2.write(pckgXML);
                    w2.close();
                    }
                catch ( Throwable ex )
                    {
                    UDebug.log(ex);
                    }
                finally
                    {
                    try {w2.close();} catch ( Throwable e ) {}
                    }

                String flowDir = Project.currentProject.getOutputDir() + File.separator + CCMakeConstants.WASP_PACKAGE_CONTENTS + "/" + className1.replace('/','_');
                
                
                String file = flowDir+ ".jar";
                File fjar = new File(file);
                fjar.getParentFile().mkdirs();

                // Each service's contents directory is packed into its own jar, named after the
                // underscored class name.
                JarHandler.buildJar(file, classesFile, null, null);
                } catch ( Throwable ex ) {
                    // Any failure while copying or packaging one service stops the make and skips
                    // the services after it.
                    UDebug.log("Generating WSDL file failed: " + ex);
                    UDebug.log(ex);

                    doStopMake = true;
                    return ( false );
                }
            }

        return ( true );
        }


}
