package com.torrovo.nxj.ide;

import com.torrovo.util.Debug;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sun.awt.image.ByteArrayImageSource;

/**
 * Loads classes and resources from one jar file whose entries are all read into memory by the
 * constructor; one loader per jar path is kept in a static table.
 */
public class JarClassLoader extends ClassLoader {
    private static final boolean doTrace = false;

	//contents of zip
    private Hashtable mimeHash = new Hashtable(); //maps name of object to mime-type
    /**
     * Keys here and in mimeHash are entry names with every '/' and '\' turned into '.', so
     * "a/b.txt" is stored as "a.b.txt".
     */
    private Hashtable resourceHash = new Hashtable();   //maps name of object to contents
    private Hashtable bytecodes = new Hashtable(); //jar class file name to byte code
    private Vector serializationFiles = new Vector();//list of serialized objects
    /**
     * Keyed by the ZipEntry object itself, not by its name, so lookups need the entry instance.
     */
    private Hashtable otherFiles = new Hashtable();//files found in jar that aren't .ser files
    
    
    private static final String XML_NAME = "meta/DEPLOYMENT-DESCRIPTOR"; // standard location of deployment descriptor
    public static final String urlPrefix = "uvjarresource";
    private String jarFile;
    private static final String JAVA_PACKAGE = "java.", JAVAX_PACKAGE = "javax.", SUN_PACKAGE = "com.sun.",SUN1_PACKAGE = "sun.";
    private static final String SIERRA_PACKAGE = "com.torrovo.";
    private static final String FAP_PACKAGE = "com.torrovo.test.";
    private static final String protocolPathProp = "java.protocol.handler.pkgs";
    
    /**
     * Maps jar file path to its loader; an entry is added before the jar is read, so a failed read
     * still leaves the loader registered.
     */
    private static Hashtable loaders;
    
    static {
        //register the ejbsample package as a source of URL protocol handlers
        Properties prop = new Properties(System.getProperties());
        String currentProtocols = prop.getProperty(protocolPathProp);
        // If the property was unset, getProperty returns null and the new value becomes
        // "null|ejbsample".
        prop.put(protocolPathProp,currentProtocols + "|ejbsample" );
        System.setProperties(prop);
        
        loaders = new Hashtable();
    }
    
    public JarClassLoader() {
    }
    
    /**
     * Reads every entry of the jar into memory; an IOException from opening or reading propagates,
     * and the zip stream is closed in every case.
     */
    public JarClassLoader(String jarFile) throws IOException {
        this();
        ZipInputStream zipStream = null;
        BufferedInputStream bis;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        this.jarFile = jarFile;
        // Registered first so createLoader and getLoader find this instance even while its entries
        // are still being read.
        loaders.put(jarFile, this);
        try {
            
            //Load jar file content from file
            FileInputStream fis = new FileInputStream(new File(jarFile));
            zipStream = new ZipInputStream(fis);
            
            //For each element in the Jar file
            ZipEntry entry;
            
            while ((entry = zipStream.getNextEntry()) != null) {
                
                String fileName = entry.getName();
                String mimeType = null;
                int byteRead;
                // The zip stream reports end of data at the end of the current entry, so this loop
                // reads exactly one entry's bytes.
                bis = new BufferedInputStream(zipStream);
                
                // The output buffer is shared across entries and must be cleared, or each entry
                // would also hold the bytes of the ones before it.
                baos.reset();
                while ((byteRead = bis.read()) != -1) {
                    baos.write(byteRead);
                }
                
                byte buff[] = baos.toByteArray();//get byte array of this file
                int buffSize = buff.length;
                
                //If this is the deployment descriptor use the standard spelling of its name
                if(fileName.toLowerCase().equals(XML_NAME.toLowerCase()))
                    fileName = XML_NAME;
                
                //If this is a serialized object add name to list of serialized objects
                if (fileName.toLowerCase().endsWith(".ser")) {
                    serializationFiles.addElement(fileName);
                } else
                    //anything in the jar that isn't a .ser
                    otherFiles.put(entry, buff);
                
                //If this is a class put it in the later list of cached classes
                if (fileName.toLowerCase().endsWith(".class")) {
                    
                    // Strips ".class" (6 chars) and turns path separators into dots, so
                    // "a/b/C.class" becomes class name "a.b.C".
                    String className = fileName.substring(0,fileName.length() - 6).replace('\\','.').replace('/','.');

                    bytecodes.put(className, buff);
                    
                    //Add these classes as resources.
                    putLocalResource(fileName.replace('/','.').replace('\\','.'), buff, "class/class");
                } else { //not a class -- try and get mime type
                    
                    //Best try to assign real mime type
                    if(isManifestName(fileName)) {
                        mimeType = "manifest/manifest";
                    }
                    
                    //If no mime type assume guess based on content
                    if (mimeType == null) {
                        InputStream s = new ByteArrayInputStream(buff);
                        // Only non-class entries get content sniffing; the mark/reset inside works
                        // because ByteArrayInputStream supports mark.
                        mimeType = guessContentTypeFromStream(s);
                        s.close();
                    }
                    
                    if (mimeType == null)
                        mimeType = "input-stream/input-stream";
                    
                    //Add jar stream as an resource
                    putLocalResource(fileName.replace('/','.').replace('\\','.'), buff, mimeType);
                }
                
            }
        } finally {
            if(zipStream != null)
                try{ zipStream.close(); } catch(Exception e) {};
        }
    } 
    
    
    //Names of all the classes in this object
    public String[] getClassNames() {
        // Order follows the hashtable's enumeration, not the order of entries in the jar.
        String[] theNames =  new String[bytecodes.size()];
        int i = 0;
        Enumeration e = bytecodes.keys();
        while(e.hasMoreElements())
            theNames[i++] = (String)  e.nextElement(); 
        
        return theNames;
        
    }
    
    //Contents of all the entries in this jar that aren't serialized objects
    public Hashtable getFiles() {
        // Returns the live table, so callers that change it change this loader's contents.
        return otherFiles;
        
    }
    
    //Names of all the serialized objects in this jar
    public String[] getSerializationFiles() {
        String[] theNames =  new String[serializationFiles.size()];
        serializationFiles.copyInto(theNames);
        return theNames;
        
    }
    
    
    /**
     * Doubles the buffer whenever it is full, e.g. 512 to 1024 to 2048; the array returned is the
     * whole buffer, so bytes past the data read are zero padding.
     */
    private static byte[] getByteArray(InputStream in) throws java.io.IOException {
        byte buff[] = new byte[512];
        int num;
        int totalSize = 0;
        
        for(;;) {
            //If current size of buffer (buff) is not enough to hold all of the input stream
            //copy current stream to a larger buffer
            if(totalSize == buff.length) {
                byte buff2[] = new byte[buff.length * 2];
                System.arraycopy(buff,0,buff2,0,totalSize);
                buff = buff2;
            }
            if((num = in.read(buff,totalSize,buff.length - totalSize)) < 0)
                break;
            totalSize += num;
            
        }
        return buff;
    }
    
    public static Class loadit(String jarFile, String className) throws ClassNotFoundException, IOException {
        JarClassLoader loader = createLoader(jarFile);
        return loader.loadClass(className, true);
    }
    
    private static final int
        INVALID = -1;   //not set
    /**
     * Class search orders for setLoadOrder; the value is shared by every loader.
     */
    public static final int
        JAR_THEN_SYSTEM = 0,
        JAR_THEN_CLASSPATH = 1,
        JAR_THEN_GENERATED = 2;
    
    static private int loadOrder = INVALID; //default order for looking for java classes
    
    //Overrides ClassLoader to load classes from this jar
    protected  Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class result = null;
        boolean isSystem;
        byte[] buff;
        
        trace("\n\nload " + className);
        
        Debug.NXJAssert(loadOrder != JarClassLoader.INVALID);
        
        isSystem = className.startsWith(JAVA_PACKAGE) || className.startsWith(JAVAX_PACKAGE) || className.startsWith(SUN_PACKAGE) || className.startsWith(SUN1_PACKAGE) ||
                (className.startsWith(SIERRA_PACKAGE)  && !className.startsWith(FAP_PACKAGE));
        
        //Return classes already loaded by this loader
        if ((Class)findLoadedClass(className) != null) {
            return  (Class)findLoadedClass(className);
        } else if (isSystem) {
            trace("\ttry system class");
            // Delegates to the loader that loaded this class, so platform and com.torrovo classes
            // are never taken from the jar even if it holds them.
            Class result2 = JarClassLoader.class.getClassLoader().loadClass(className);
            if (resolve && result2 != null)
                resolveClass(result2);
            if (result2 == null)
                throw new ClassNotFoundException(className);
            trace("\treturn system class");
            return result2;
        
        } else if ((buff = (byte[]) bytecodes.get(className)) != null) { //class bytes cached from the jar
            trace("\tfound in cache");
            // defineClass throws a LinkageError if this loader has already defined the name, which
            // is why findLoadedClass is checked first.
            result = super.defineClass(className, buff, 0, buff.length);
            if (result != null) {
                if (resolve)
                    resolveClass(result);
                trace("\treturn class from jar");
                return result;
            }
        } else { //follow the load order to find the class
            byte buffRead[];
            
            // In this mode the parent loader is tried first; any Throwable from it falls back to
            // the directory, and if that also fails ClassNotFoundException is thrown.
            if (loadOrder == JAR_THEN_SYSTEM) {
                trace("\tcall findsys");
                try {
                    //First attempt to load the class from the standard classloader
                    result = JarClassLoader.class.getClassLoader().loadClass(className);
                    
                    if (resolve && result != null) {
                        trace("\tresoleve after findsys");
                        resolveClass(result);
                    }
                    if (result == null) {
                        trace("\tfindsys failed");
                        throw new ClassNotFoundException(className);
                    }
                } catch (Throwable e) {
                    //fall back to the output class directory
                    trace("\trying internal path");
                    if ((buffRead = readFromPath(className)) != null ) {
                        trace("\tgot buff from reafd1");
                        result = super.defineClass(className, buffRead, 0, buffRead.length);
                        if (result != null) {
                            trace("\tgot class from reafd1");
                            if (resolve)
                                resolveClass(result);
                        }
                    }
                    if (result == null)
                        throw new ClassNotFoundException(className, e);
                } 
                return result;
            }
            
            //Load from the search directories
            if ((buffRead = readFromPath(className)) != null ) {
                trace("\tgot buff from reafd");
                result = super.defineClass(className, buffRead, 0, buffRead.length);
                if (result != null) {
                    trace("\tgot class from reafd");
                    if (resolve)
                        resolveClass(result);
                    return result;
                }
                
                //class not found in local file dir
                //try from system loader if this isn't generated code
            } else if(loadOrder != JAR_THEN_GENERATED) {
                trace("\tfinal try from system loader");
                result = JarClassLoader.class.getClassLoader().loadClass(className);
                if (result != null) {
                    if (resolve)
                        resolveClass(result);
                    trace("\treturn class from system loader");
                    return result;
                }
            }
            
        }

        //If none of the possible searches succeeded then report the ClassNotFound exception
        trace("\tthrow at end");
        throw new ClassNotFoundException(className);
    }
    
    public boolean isLoadedFromGeneratedDir() {
    	// stubbed out here.
    	return true;
    }
    
    //
    //Resource access
    //
    
    //Add a resource and its mime type
    void putLocalResource(String name, byte[] buff, String mimeType) { 
        resourceHash.put(name, buff);
        mimeHash.put(name, mimeType);
    }
    
    //Returns the resource from this jar, or from the parent loader if the jar doesn't hold it
    public java.net.URL getResource(String path) {
        // A resource held in the jar takes precedence over the parent loader's copy of the same
        // name.
        if (resourceHash.get(path.replace('\\','.').replace('/','.')) == null)
            return JarClassLoader.class.getClassLoader().getResource(path);
        else
            return getLocalResource(path);
    }
    
    public java.io.InputStream getResourceAsStream(String path) {
        if (resourceHash.get(path.replace('\\','.').replace('/','.')) == null)
            return JarClassLoader.class.getClassLoader().getResourceAsStream(path);
        else
            return getLocalResourceAsStream(path);
    }
    
    //Local functions
    private java.net.URL getLocalResource(String name) { 
        try {
            if (resourceHash.get(name.replace('\\','.').replace('/','.')) != null) 
                return new java.net.URL(urlPrefix,null,"/" + urlPrefix + jarFile + "/+/" + name);
            else 
                return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    private java.io.InputStream getLocalResourceAsStream(String path) {
        Object value = resourceHash.get(path.replace('\\','.').replace('/','.'));
        if (value != null) {
            byte[] buff = (byte[]) value;
            return new java.io.ByteArrayInputStream(buff);
        } else
            return null;
    }
    
    
    /**
     * Expects a non-empty name; a leading '/' is ignored and case does not matter.
     */
    public static boolean isManifestName(String s) {
        //remove ' / 'character
        if(s.charAt(0) == '/')
            s = s.substring(1,s.length());
        
        if(s.toUpperCase().equals("META-INF/MANIFEST.MF"))
            return true;
        else
            return false;
    }
    
    private String guessContentTypeFromStream(InputStream is) throws IOException{
        String contentType = java.net.URLConnection.guessContentTypeFromStream(is);
        
        if (contentType == null) {
            //possibly a serialized object
            is.mark(10);
            int b0 = is.read();
            int b1 = is.read();
            int b2 = is.read();
            int b3 = is.read();
            int b4 = is.read();
            int b5 = is.read();
            is.reset();
            
            if(b0 == 0xac && b1 == 0xed)
                contentType = "application/java-serialized-object";
        }
        
        return contentType;
    }
    
    /**
     * Looks up an existing loader only; if none was created for this jar, c is null and the lookup
     * throws a NullPointerException.
     */
    public static Object getLocalResource(String jarFile, String path) {
        JarClassLoader c = getLoader(jarFile);
        String contentType = null;
        String key = path.replace('\\','.').replace('/','.');
        
        byte[] buff;
        
        //First find the mime type
        if((contentType = (String)c.mimeHash.get(key)) != null) {
            Object value = c.resourceHash.get(key);
            buff = (byte[]) value;
            // Entries whose type starts with "image" are returned as an image source rather than a
            // stream.
            if (contentType.startsWith("image")) 
                return new sun.awt.image.ByteArrayImageSource(buff);
            else
                return new java.io.ByteArrayInputStream(buff);
        } else
            return null;
    }
    
    public static InputStream getLocalResourceAsStream(String jarFile, String path) throws IOException{
        JarClassLoader c = createLoader(jarFile);
        return c.getLocalResourceAsStream(path);
    }
    
    //
    //Loader access
    //
    //Fetch existing loader or create them first
    public static JarClassLoader createLoader(String jarFile) throws IOException{
        JarClassLoader nc =  getLoader(jarFile);
        if (nc != null)
            return nc;
        else
            return new JarClassLoader(jarFile);
        
    }
    
    //Return loader for this jar file or null if none was created
    private static JarClassLoader getLoader(String jarFile) {
        return (JarClassLoader) loaders.get(jarFile);
    }

    //
    //File system lookup
    //
    
    //Classloader that just goes to files
    public byte[] readFromPath(String className) {
        trace("\tfrom path " + className);
        
        int dotPos = className.lastIndexOf('.');
        String relativePath;
        byte buff[] = null;
        
        if(dotPos == -1)
            relativePath = className + ".class";
        else
            relativePath = className.substring(0,dotPos).replace('.',File.separatorChar) + File.separator + className.substring(dotPos+1) + ".class";
        
        
        boolean foundit = false;
        for(int i = 0; i < directories.length && !foundit; i++) {//for each possible directory
            
            File f1 = new File(directories[i]);
            File f2 = new File(f1,relativePath);
            trace("\t\tsearch for " + f2.getPath());
            
            // Classes under com.torrovo.ejb are skipped here, so they never come from a search
            // directory.
            if (f2.exists() && !className.startsWith("com.torrovo.ejb") ) { //com.torrovo.ejb classes are never read from directories
                foundit = true;
                trace("\t\tfound");
                try {
                    FileInputStream fis = new FileInputStream(f2);
                    buff = new byte[(int)f2.length()];
                    // A single read may return fewer bytes than the file length, leaving the tail
                    // of the buffer as zeros.
                    fis.read(buff);
                    fis.close();
                } catch (IOException ioe) {
                    buff = null;
                }
            }
        }
        
        if(buff==null)
            trace("\t\treadfile failed");
        
        return buff;
        
    }
    
    public void unload(Class clazz) {
        //Not implemented. 
    }
    
    public static void removeLoader(String jarFile) {
        JarClassLoader.loaders.remove(jarFile);
    }
    
    static private String[] directories;
    //This method should be called before any class is loaded
    public static void setLoadOrder(int mode, String outputClassDir) {
        StringTokenizer st;
        
        Vector Dirs = new Vector();
        
        JarClassLoader.loadOrder = mode;
        
        switch (mode) {
        case JAR_THEN_SYSTEM:
            directories = new String[1];
            directories[0] = outputClassDir;
            break;
        case JAR_THEN_CLASSPATH:
            //search the directories of the class path
            st = new StringTokenizer(System.getProperty("java.class.path"),System.getProperty("path.separator"));
            while(st.hasMoreTokens()) {
                String dir = st.nextToken();
                //If this entry is a zip or jar file ignore it, otherwise save its path
                if(dir.toUpperCase().endsWith(".JAR") || dir.toUpperCase().endsWith(".ZIP"))
                    continue;
                Dirs.addElement(dir);
            }
            directories = new String[Dirs.size()];
            Dirs.toArray(directories);
            break;
            
        case  JAR_THEN_GENERATED:
            directories = new String[1];
            directories[0] = outputClassDir;
            break;
        default:
            Debug.NXJAssert("bad mode");
            break;
        }
    }
    
    private static void trace(Object msg) {
    }
    
}
