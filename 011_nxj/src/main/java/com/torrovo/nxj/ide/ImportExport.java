package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.DataSourceDescriptor;
import com.torrovo.nxj.ide.layout.LayoutPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class imports/exports nxj source files to and from a textual representation.
 * 
 * The exported format is a sequence of tokens, each terminated by a delimiter
 * character (form feed).
 * 
 * The export starts with the string token "nxj_export". This is the magic
 * number that identifies it as a valid nxj export. It is followed by a boolean
 * token telling whether the file data is included.
 * 
 * The end of the export is indicated by the token "E".
 * 
 * Objects are exported using tokens as follows:
 * 
 * F	(indicates a file)
 * object path relative to the exported tree
 * root directory
 * object type
 * modification time
 * target descriptor flag and properties (only when entry info is exported)
 * number of files, followed by the name, path and (optionally) data of each file
 * 
 * D	(indicates a directory)
 * directory path relative to the exported tree
 * root directory
 * 
 */
public class ImportExport {

    private static final String MAGIC = "nxj_export";
    private static final String FILE = "F";
    private static final String DIRECTORY = "D";
    private static final String EOF = "E";
    
    private static final String STATIC_CONTENT = "Static_Content";
    private static final String ISO8859_1 = "ISO8859_1";
    private static final String UTF8 = "UTF8";
    
    static final int INCLUDE_DATA = 0x01; 		// Used when include object data.
    static final int REPLACE_DUPS = 0x02;		// Used while importing.
    static final int ENTRY_INFO = 0x04;			// Include TargetDescriptor info during export.
    
    // Use this as the delimiter so that it never shows up in any imported data
    // intentionally.
    private static final char DELIMITER = 0x0C;	// ASCII FF form feed.
    
    // Recognized form extensions.
    private static final String[] FORM_EXTENSIONS = { ".fs" , ".fx", ".fc", ".jsp", ".fj" };
    
    // Array for converting values from zero to 15 to a hex encoded number.
    private static final String[] hexDigits = {
    	"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"
    };
    
    /**
     * Exception thrown while importing or exporting an object.
     */
    public static class ImportExportException extends Exception {
    
        ImportExportException(String msg) {
            super(msg);
        }
    }

    /**
     * Exception thrown when the source data is not valid.
     */
    public static class InvalidSourceException extends Exception {
        
        InvalidSourceException() {
            super("");
        }
    }
    
    /**
     * Import the element contained in the transferable. The transferable must
     * contain an import/export formatted body of text.
     * 
     * @param transferable      the formatted body of object text
     * @param targetDir         the directory into which the imported objects should be stored
     * @param replaceDups       if true then overwite objects of the same name that already exist
     * @param entryInfo         if true then the import contains target descriptor info
     */
    static void doImport(Transferable transferable, String targetDir, boolean replaceDups, boolean entryInfo)
    throws ImportExportException, InvalidSourceException {
		// The selection is cleared first. Afterwards it holds only the nodes that importObject
		// adds through addNodeToSelection.
		Browser.theBrowser.clearSelection();
        try {
            String str = (String)transferable.getTransferData(DataFlavor.stringFlavor);
            CharArrayReader reader = new CharArrayReader(str.toCharArray());
            doImport(
                (Reader)reader, 
                targetDir, 
                replaceDups,
                entryInfo,
                null
            );
            reader.close();         
        }
        catch (UnsupportedFlavorException exc) {
            throw new InvalidSourceException();
        }
        catch (IOException exc) {
            // Every read failure is reported as an invalid source, and the IOException message is
            // dropped.
            throw new InvalidSourceException();
        }
    }

    /**
     * Import the element contained in the Reader. The reader's contents must
     * be an import/export formatted body of text.
     * 
     * @param reader            the formatted body of object text
     * @param targetDir         the target directory into which the target objects should be stored
     * @param replaceDups       if true then overwite objects of the same name that already exist
     * @param entryInfo         if true then the import contains target descriptor info
     * @param destOverride      if not null, the directory into which the files are written
     *                          without adding them to the project
     */
    static void doImport(Reader reader, String targetDir, boolean replaceDups, boolean entryInfo, String destOverride)
    throws ImportExportException, InvalidSourceException {
        try {
            String token = readToken(reader);
            boolean includeData = readBooleanToken(reader);
            
            // Both header tokens are read before the magic is checked. A non-export input
            // therefore loses one extra token before it is rejected.
            if (!token.equals(MAGIC)) throw new InvalidSourceException();
            HashMap dupMap = new HashMap();         // string string
            while(true) {
                // Loops until importObject reads the E token and returns true. A truncated stream
                // never yields E. readToken then returns empty strings, and the next integer read
                // throws InvalidSourceException, so the loop cannot spin forever.
                if (importObject(reader, targetDir, dupMap, includeData, replaceDups, entryInfo, destOverride)) break;
            }
        }
        catch (IOException exc) {
            throw new InvalidSourceException();
        }
    }

    /**
     * Export the project object named in a file.
     * 
     * The objects listed in the objectNames array are exported and written to
     * the Writer.
     * 
     * @param writer        the destination Writer
     * @param objectNames   the list of objects to be exported
     * @param flags         bit mask of attributes to control export
     */
    static void export(Writer writer, String[] objectNames, int flags ) throws ImportExportException {
        try {
        	boolean includeData = (flags & INCLUDE_DATA) != 0;
        	boolean entryInfo = (flags & ENTRY_INFO) != 0;
   
            writeToken(writer, MAGIC);
            writeToken(writer, includeData); 

            for (int i = 0; i < objectNames.length; i++) {
                UDebug.NXJAssert(objectNames[i] != null);
                exportObject(writer, "", objectNames[i], flags);
            }
            // The EOF token flags the end of the export.
            writeToken(writer, EOF);
        }
        catch (IOException exc) {
            throw new ImportExportException(IDEMsg.getMessage("IOErrorCopyingObjects"));
        }
    }

    /**
     * Gets the appropriate encoding for a given project relative file name.
     * @param relName	project relative file name
     * @return the encoding used to read and write the file
     */
    public static String getEncoding(String relName) {
        String encoding = null;
            
        // Static content files use the project's runtime character set, except .tbr files, which
        // use UTF8 like other files. Properties files use ISO8859_1, the encoding
        // java.util.Properties reads and writes by default.
        if (relName.startsWith(STATIC_CONTENT) &&
        		!relName.endsWith(".tbr")) {
            // Select the appropriate encoding for the file when reading contents.
        	// Specify encoding when reading from the file.
        	encoding = Project.currentProject.runtimeCharacterSet;
        } else {
	        if (relName.endsWith(".properties")) {
				encoding = ISO8859_1;
			} else {
				encoding = UTF8;
			} 
        }
        return encoding;
    }
    
    /**
     * Export the file determined by the path and file descriptor.
     * @param writer			Writer to which the export is written
     * @param path			folder containing the file to be exported
     * @param fileName		file to be exported (relative to path)
     * @param objType		object type of the file
     * @param flags			bitmask to control export
     */
    private static void exportFile(Writer writer, String path, String fileName, int objType, int flags) 
    throws ImportExportException, IOException {

    	boolean includeData = (flags & INCLUDE_DATA) != 0;
    	String filePath = path + '/' + fileName;
    	writeToken(writer, fileName);
        // The importer receives this path as tempName and reads from it when the data is not
        // included.
        writeToken(writer, filePath);

        File f = new File(filePath);
        if (includeData && f.exists()) {
        	StringBuilder sb = new StringBuilder();
	        if (isBinaryType(objType)) {
	        	// The data contained in the file is raw binary data. The value
	        	// written to the file is a hex string encoded from the byte data.
	        	BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
	        	for (int ch; (ch = in.read()) != -1; ) {
	        		// read returns 0 to 255, so both indexes fall in 0 to 15. For example, 0xAB
	        		// (171) is written as "a" then "b".
	        		sb.append(hexDigits[ch >> 4]);
	        		sb.append(hexDigits[ch & 0xF]);
	        	}
	        	in.close();
	        }
	        else {
		        String encoding = getEncoding(fileName);
		        FileInputStream is = new FileInputStream(f);
		        Reader reader;
		        // A null encoding, possible when the project's runtime character set is unset,
		        // makes InputStreamReader use the platform default charset.
		        if (encoding == null) {
		        	reader = new BufferedReader(new InputStreamReader(is));
		        } else {
		        	reader = new BufferedReader(new InputStreamReader(is, encoding));
		        }
		        for (int ch; (ch = reader.read()) != -1; ) {
		            sb.append((char)ch);
		        }
		        reader.close();
	        }
	        writeToken(writer, sb.toString());
        }
        else if (includeData) {
        	// When the file is missing, a "0" token still stands in the data slot, so the importer
        	// reads the same number of tokens.
        	writeToken(writer, 0);
        }
    }

    /**
     * Export a single object. Objects of recognized types are first written
     * in token terms. This is followed by the contents of the files which make
     * our the object.
     * 
     * @param writer  		 where the export data is to be written
     * @param inputAbsPath   the exported path of the parent directory, empty for a top level object
     * @param absPath        the absolute path of the object or file being exported
     * @param flags          attributes that control the export
     */
    private static void exportObject(Writer writer, String inputAbsPath, String absPath, int flags)
    throws ImportExportException, IOException {
        // Don't allow absolute names that point elsewhere.

        String path = absPath.replace('\\', '/');
        String srcPath = Project.currentProject.getSourceDir(absPath).replace('\\', '/');
        if (!path.startsWith(srcPath)) {
            // this is not under our source tree. Since not one of our files,
            // it will not be exported, so simply return.
            return;
        }
        
        String rootDir;
        // For example, srcPath "/p/src" and path "/p/src/forms/a/b.fs" give relPath "forms/a/b.fs"
        // and rootDir "forms".
        String relPath = path.substring(srcPath.length()+1);
        int index = relPath.indexOf('/');
        if (index == -1)
            rootDir = "";
        else
            rootDir = relPath.substring(0, index);

        index = path.lastIndexOf('/');
        // The index is found in the slash-normalized path but applied to absPath. This works
        // because replace keeps the length unchanged.
        String objName = (index == -1) ? absPath : absPath.substring(index+1);

        String dirName;
        // Names are relative to the top exported object, e.g. exporting directory "a" writes its
        // child as "a/b.fs".
        if (inputAbsPath.length() == 0)
            dirName = objName;
        else
            dirName = inputAbsPath + '/' + objName;
        
        File obj = new File(absPath);      
        if (obj.isDirectory()) {
            writeToken(writer, DIRECTORY);
            writeToken(writer, dirName);
            writeToken(writer, rootDir);
            String[] members = obj.list();
            // list returns null when the directory cannot be read. Its D token is already written,
            // so it imports as an empty directory.
            if (members == null)
                return;
            for (int i = 0; i < members.length; i++) {
                exportObject(writer, dirName, absPath+'/'+members[i], flags);
            }
        }
        else {
        	// Files known to neither the project nor a library are skipped without any token.
        	// Their directories are still exported.
        	if (!Project.currentProject.isFileInProject(absPath)
        			&& !Project.currentProject.isFileInLibrary(absPath)) {
                return;
            }
            int type = Project.currentProject.getObjectType(absPath);
            String[] fileNames = Project.currentProject.getObjectFiles(absPath);
            
            // tokens are written FILE <file-name> <root-dir> <object-type> <modification-time> ...
            // Note currently we just write zero for the modification time.
            int modificationTime = 0;
            
            writeToken(writer, FILE);
            writeToken(writer, dirName);
            writeToken(writer, rootDir);
            writeToken(writer, type);
            writeToken(writer, modificationTime);
            
            // Write the target descriptor, if any, to the import/export file.
        	boolean includeEntryInfo = (flags & ENTRY_INFO) != 0;
            if (includeEntryInfo) {
	            TargetDescriptor targetDescriptor = 
	            	Project.currentProject.getTargetDescriptor(absPath);
	            if (targetDescriptor == null) {
	            	writeToken(writer, false); 
	            }
	            else {
	            	writeToken(writer, true); 	// Yes there is a target descriptor
	            	Properties properties = targetDescriptor.getProperties();
	            	writeToken(writer, properties);
	            }
            }
            
            // The count comes first, so the importer calls importFile exactly this many times.
            writeToken(writer, fileNames.length);
            for (int i = 0; i < fileNames.length; i++) {   
                // Write the file name of the object (absolute format)
                String fileName = fileNames[i].replace('\\', '/');
                int lastSlash = fileName.lastIndexOf('/');
                String fileStem = (lastSlash == -1) ? fileNames[i] : fileNames[i].substring(lastSlash+1);

                String fileDir;
                if (inputAbsPath.length() == 0)
                    fileDir = fileStem;
                else
                    fileDir = inputAbsPath+'/'+fileStem;

                exportFile(writer, srcPath, fileNames[i], type, flags);
            }
        }
    }

    /**
     * Export the project object named in a file.
     * 
     * The object named by objectName is exported, with its data and entry
     * information, and written to the file named by exportPath.
     * 
     * @param exportPath    the file to which the export is written
     * @param objectName    the object to be exported
     */
    static void exportToFile(String exportPath, String objectName) throws ImportExportException {
        File exportFile = new File(exportPath);
        File parentDir = exportFile.getParentFile();
        Writer writer = null;
        
        if (!parentDir.exists()) {
            boolean ok = parentDir.mkdirs();

            if (!ok) {
                String errstring =
                    IDEMsg.getMessage("ErrorCreatingDirectoryMsg", new Object[] {exportPath});
                throw new ImportExportException(errstring);
            }
        }
        try {
            String[] objectNames = { objectName };
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(exportFile), UTF8));
            // The export is written in UTF8, and importFromFile reads it back with the same
            // encoding.
            export(writer, objectNames, INCLUDE_DATA | ENTRY_INFO);
        }
        catch (IOException exc) {
            throw new ImportExportException(exc.getMessage());
        }
        finally {
            try { writer.close(); } catch (Throwable t) {}
        }
    }
    
    /**
     * Export the project objects named in an array into a Transferable object.
     * 
     * The objects listed in the objectNames array are exported and returned
     * as a Transferable.
     * 
     * @return a Transferable containing the exported objects
     * @param objectNames   the list of objects to be exported
     */
    static Transferable exportTransferable(String[] objectNames, int flags) throws ImportExportException {
        CharArrayWriter writer = new CharArrayWriter();
        export(writer, objectNames, flags);        
        writer.close();

        return new StringSelection(new String(writer.toCharArray()));
    }

    /**
     * If the named file lies below the source prefix of type 0, return the
     * package statement for its directory, else return null.
     */
    private static String getPackageStatement(String absPath) {
        int index = absPath.lastIndexOf('/');
        if (index == -1)
            return null;
        String dirName = absPath.substring(0, index);
        
        String stemDir = Browser.getSourcePrefix(0) + '/';
        // The prefix may occur anywhere in the path; the first match wins. A file directly in the
        // prefix directory has no "prefix/" in its directory and yields null.
        index = dirName.indexOf(stemDir);
        if (index == -1)
            return null;
                
        // For example, with prefix S, "S/a/b/Foo.java" gives "package a.b;".
        String pkgName = dirName.substring(index+stemDir.length()).replace('/', '.');
        return "package " + pkgName + ';';
    }

    /**
     * Import a single file from an import string.
     */
    private static void importFile(Reader reader, String inputAbsPath, int type, boolean includeData)
    throws ImportExportException, IOException {
        // parse out the attributes.
        String fileName = readToken(reader);
        // This is the exporter's path for the file. It is read again only when the data was not
        // included, so that path must be readable where the import runs.
        String tempName = readToken(reader);

        // This is the absolute path of the object being desribed in this file.
        String absPath = inputAbsPath;
        
        int index = fileName.lastIndexOf('.');
        String extension = (index == -1) ? "" : fileName.substring(index);
        
        String sourcePath = Project.currentProject.getSourceDir(absPath);
        String relPath = absPath.substring(sourcePath.length()+1);

        String data = null;
        String encoding = getEncoding(fileName);

        if (includeData)
    	{
        	data = readToken(reader);
    	}
        else if (!isBinaryType(type)) {
        	// The data is not included; read it from the file named in the export.
        	File f = new File(tempName);
        	StringBuilder sb = new StringBuilder((int)f.length());
	        FileInputStream is = new FileInputStream(f); 
	        Reader ir = null;
	        try {
		        ir = new BufferedReader(new InputStreamReader(is, UTF8));
		        for (int ch; (ch = ir.read()) != -1; ) {
		            sb.append((char)ch);
		        }
	        } finally {
	        	try { ir.close(); } catch (Throwable t) {}
	        }
	        data = sb.toString();
        }
        
        if (extension.equals(".fj") || extension.equals(".java")) {
            // Adjust the package statement to the destination directory.
            data = resetPackageName(fileName, relPath, data);
        }
        
        if (extension.equals(".fj") || extension.equals(".fs")) {
        	String fileNameBase = BrowserNode.getBaseName(fileName);
        	String absPathBase = BrowserNode.getBaseName(absPath);
        	String prefix = OutlineTree.getScriptPrefix(type);
        	
        	String fsOldPrefix = prefix + fileNameBase;
        	String fsNewPrefix = prefix + absPathBase;
        	
        	// Only the first occurrence of the old prefix is replaced. For example, prefix +
        	// "login" becomes prefix + "login1" after a rename.
        	index = data.indexOf(fsOldPrefix);
        	if (index != -1) {
        		data = data.substring(0, index) + fsNewPrefix + data.substring(index + fsOldPrefix.length());
        	}
        }
        
        // destFile takes the extension of the exported file name and appends it to the object's
        // new path. For example, newPath "/p/src/forms/login1" and file "forms/login.fs" give
        // "/p/src/forms/login1.fs".
        String destFile = absPath + extension;
        if ((type == 40 || type == 43) &&
        		(fileName.endsWith("Bean.java")|| fileName.endsWith(FormNode.INFO_SUFFIX+".java"))){
        	//
        	// if bean file or info file
        	//
        	if(fileName.endsWith("Bean.java")){
        		destFile = absPath + "Bean" + extension;
        	}else{
        		destFile = absPath + FormNode.INFO_SUFFIX + extension;
        	}
    	}
        // The extension comes from the import stream, so the written file must stay in the
        // directory that holds the object's own path.
        checkInside(new File(absPath).getAbsoluteFile().getParentFile().getPath(), destFile, fileName);
        File f = new File(destFile);
        // Creates missing parent directories of the destination before it is opened for writing.
        f.getParentFile().mkdirs();
        if (includeData && isBinaryType(type)) {
        	// Output should be raw binary bytes.
        	FileOutputStream os = new FileOutputStream(f);
        	BufferedOutputStream bs = new BufferedOutputStream(os);
        	int len = data.length();
        	// Each byte is two hex digits, as written by exportFile. For example, "0a" gives 10,
        	// and "ff" gives the byte -1.
        	for (int i = 0; i < len; i += 2) {
        		String b = data.substring(i, i+2);
        		byte value = (byte)Integer.parseInt(b, 16);
        		bs.write(value);
        	}
        	bs.close();
        } else if (isBinaryType(type)) {
        	// Binary data is not included; copy the file named in the export
            // to the destination.
            File src = new File(tempName);
            FileInputStream fileIn = new FileInputStream(src);
            BufferedInputStream in = new BufferedInputStream(fileIn);
            FileOutputStream fout = new FileOutputStream(f);
            BufferedOutputStream out = new BufferedOutputStream(fout);
        	for (int ch; (ch = in.read()) != -1; ) {
        		out.write((byte)ch);
        	}
        	in.close();
        	out.close();
        } else {
            // Before an existing file of this kind is overwritten, its descriptor's entry point is
            // checked against the applications menu.
            if (type == 0 && fileName.endsWith("fx")) {
            	TargetDescriptor targetDescriptor = Project.currentProject.getTargetDescriptor(fileName);
            	MenuDescriptor appMenuDescriptor = (MenuDescriptor)Project.currentProject.getTargetDescriptor("Control_Center_Menus/applications.mnu");
            	if (appMenuDescriptor != null && targetDescriptor != null) {
            		appMenuDescriptor.checkIfContainsAndOptionallyRemove(targetDescriptor.getEntryPointName(), true);
            	}
            }
            FileOutputStream os = new FileOutputStream(f);
            OutputStreamWriter writer;
            if (encoding == null) {
        		writer = new OutputStreamWriter(os);
        	} else {
        		writer = new OutputStreamWriter(os, encoding);
        	}
            writer.write(data);
            writer.close();
        }
    }

    /**
     * Import a file into the project behind absImportPath.
     */
    static void importFromFile(String absImportPath)
    	throws ImportExportException, InvalidSourceException {
    	importFromFile(absImportPath, null);
    }
    
    /**
     * Import a file toward the project behind importPath. If destOverride is
     * not null, the files are written into that directory instead.
     */
    static void importFromFile(String absImportPath, String destOverride)
    throws ImportExportException, InvalidSourceException {

    	// The import file lies below the project's exports directory.
    	String path = absImportPath.replace('\\', '/');
        File toImport = new File(absImportPath);
        Project project = Project.currentProject.getProject(absImportPath);
        // The import file must lie below rootDir/exports/. For example,
        // "/p/exports/forms/login.nxj" gives remainingPath "forms/login.nxj" and newDir "<source
        // dir>/forms".
        String rootPath = project.rootDir + "/exports/";
        String remainingPath = path.substring(rootPath.length());
        String absPath = Project.currentProject.getSourceDir(absImportPath) + "/" + remainingPath;
        String newDir = absPath.substring(0, absPath.lastIndexOf('/')); 
        Reader reader = null;
        
        try {
            String encoding = UTF8;

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(toImport), encoding));
            // replaceDups and entryInfo are both true, which matches exportToFile, since it writes
            // with INCLUDE_DATA | ENTRY_INFO.
            doImport(reader, newDir, true, true, destOverride);
        }
        catch (IOException exc) {
            throw new ImportExportException(exc.getMessage());
        }
        finally {
            try { reader.close(); } catch (Throwable t) {}
        }
    }

    /**
     * Import a single entity from an import string.
     */
    private static boolean importObject(Reader reader, String targetDir, HashMap dupMap, boolean includeData,
							    		boolean replaceDups, 
							    		boolean entryInfo, 
							    		String destOverride)
    throws ImportExportException, InvalidSourceException, IOException {

        String token;
        String menuList = "";
        
        token = readToken(reader);

        if (token.equals(EOF)) {
            // this is the last object. Stop processing.
            return true;    
        }

        // Files and directories both start with their name and root directory.
        String objName = readToken(reader);
        String rootDir = readToken(reader);
        
        // Now we compute where the imported object will be placed.
        String srcDir = Project.currentProject.getSourceDir(targetDir).replace('\\', '/');

        // srcDir was taken from the caller's targetDir above, so an override changes where files
        // go but not which project source directory is used for relative paths.
        if (destOverride != null) {
        	targetDir = destOverride;
        }
        else if (targetDir.length() == 0 && objName.startsWith(rootDir + '/')) {
            // The object name already contains its root directory.
            targetDir = srcDir;
        }
        else if (targetDir.length() == 0) {
            // Place the object below its root directory.
            targetDir = srcDir + '/' + rootDir;
        }
        
        // Now split up the importObject, by name and type.
        String normTargetDir = targetDir.replace('\\', '/');
        String objType = "";
        // Splits at the last dot, e.g. "forms/login.fs" gives objType ".fs" and objStem
        // "forms/login". A name without a dot keeps the whole name as the stem and an empty type.
        int index = objName.lastIndexOf('.');
        if (index == -1)
            index = objName.length();
        else
            objType = objName.substring(index);
        String objStem = objName.substring(0, index);
        
        // if there is a path component, then handle any duplicate elimination.
        index = objName.lastIndexOf('/');
        String preDir = null;
        if (index != -1) {
           // preDir is the exported parent stem, e.g. "forms" for "forms/login". If that directory
           // was renamed earlier in this import, e.g. to "forms0", the stem becomes
           // "forms0/login".
           preDir = objStem.substring(0, index);
           // Handle any renamings for the root portions of what we are importing into.
           String newPreDir = (String)dupMap.get(preDir);
           if (newPreDir != null) {
               objStem = newPreDir + objStem.substring(index);
           }
        }

        // compute the path.
        String newPath;
        if (targetDir.endsWith("/"))
            newPath = targetDir + objStem;           
        else 
            newPath = targetDir + '/' + objStem;
        // Names come from the import stream, so a name containing ".." is rejected here before
        // anything is created.
        checkInside(targetDir, newPath, objName);

        if (token.equals(DIRECTORY)) {
            // This will be a directory. Create one if it doesn't exist. If we have
            // two directories with the same name intending to be imported into the
            // same directory, then rename consistently.
            index = 0;
            // An existing directory is reused only when a top level directory is
            // dropped directly onto the project source directory.
            boolean mustRename = !targetDir.equals(srcDir + '/') || objStem.indexOf('/') != -1;
            if (new File(newPath).exists() && mustRename) {
                // This target already exists. So loop until a unique name is found.
                while(new File(newPath+index).exists()) {
                    index++;
                }
                // set up the map, so that objects imported into this directory
                // follow it to its new location.
                dupMap.put(objStem, objStem+index);
                newPath = newPath+index;                        
            }
            File f = new File(newPath);
            f.mkdirs();
        }
        else {
            // These reads must mirror exportObject's write order: type, modification time,
            // descriptor flag and properties, then file count. The descriptor tokens are read only
            // when entryInfo is set, so entryInfo must match the ENTRY_INFO flag used on export,
            // or every later token shifts by one or two.
            int type = readIntegerToken(reader);
            int modificationTime = readIntegerToken(reader);

            // Read the target descriptor, if one was exported.
            TargetDescriptor targetDescriptor = null;
            if (entryInfo && readBooleanToken(reader)) {
                Properties properties = readProperties(reader);
                targetDescriptor = new TargetDescriptor(properties);
                menuList = (String)properties.get("MenuList");
            }
            int fileCount = readIntegerToken(reader);

            // Prevent elements from migrating from their root dir. 
            
            // targetDir is the constructed directory. But if the user directly
            // dropped onto the root dir, then targetDir is the project source,
            // and this file import is ok, since we assume the intention is to
            // put back under that root.
            String typeDir = Project.currentProject.getSourceDir(targetDir).replace('\\', '/')
            		+ '/' + Browser.getSourcePrefix(type);
            // This check runs before any of the object's files are written, so a rejected object
            // leaves nothing on disk.
            if ((destOverride == null)
            		&&	// Not import from within the IDE. So we are converting. Is it permitted?
                   	!(normTargetDir.equals(srcDir))
                   	&& // The exported file entry is within the source directory, but a
                    // different source directory (different root).
                	!Project.pathStartsWith(normTargetDir, typeDir)) {
                throw new ImportExportException(IDEMsg.getMessage("ImportExceptionMessage",
                                                                  new Object[] {objName, targetDir}));
            }

            boolean isUnique = isUnique(newPath, objType, type);
            // With replaceDups set, a clash keeps newPath and leaves isUnique false. The existing
            // project descriptor is then reused below instead of adding a new one.
            if (!isUnique && !replaceDups) {
                    // we can find a new name for this object.
                index = 1;
                while(!isUnique(newPath+index, objType, type)) {
                    index++;
                }
                isUnique = true;
                newPath += index;
            }
            
            String objPath = newPath + objType;
            // For example, srcDir "/p/src" and objPath "/p/src/forms/login1.fs" give
            // "forms/login1.fs".
            String relPath = objPath.substring(srcDir.length()+1);

            // Now, can we do anything with this?
            if (!replaceDups && Project.currentProject.isFileDefinedInLibraries(objPath)) {
                String errstring =
                    IDEMsg.getMessage("BadImportConflict", new Object[] {relPath});
                throw new ImportExportException(errstring);
            }
            
            // The non-directory case, just create the object and its contents.
            for (int i = 0; i < fileCount; i++) {
                // Every one of the fileCount entries is consumed here, before any early return, so
                // the reader is left at the next object's type token.
                importFile(reader, newPath, type, includeData);
            }

			// It they chose to put it somewhere else, then that's all that it did.
            if (destOverride != null) {
            	// With an override only the files are written; nothing is added to the project,
            	// the browser or the descriptors.
            	return false;
            }
            
            // Add this entity to the project.
            Project project = Project.currentProject.getProject(srcDir);
            Project.FileDescriptor desc;

            //Make Descriptor
            if ( replaceDups && isUnique != true  && project.isFileInProject(objPath)) {
                desc = project.getFile(relPath);
            }
        	else {
            	//Allow only one tool catalog (type 51) per directory
            	if(type == 51){
            		//Get catalog dir of import
            		String importTCDir = relPath;
            		importTCDir = importTCDir.replace('\\', '/');
            		importTCDir = importTCDir.substring(0, importTCDir.lastIndexOf('/'));
            		//Check list of existing catalogs
            		String []catalogList = Project.currentProject.getFiles(51);
            		String tcDir;
            		for (int i = 0; i < catalogList.length; i++ ){
            			tcDir = catalogList[i];
            			tcDir = tcDir.replace('\\', '/');
            			tcDir = tcDir.substring(0, tcDir.lastIndexOf('/'));
            			if (Project.isSamePath(importTCDir, tcDir)){
        					IDE.theFrame.displayError(IDEMsg.getMessage("MaxOneCatalogPerDir"));
            				// The object's files were already written by importFile above;
            				// returning here only stops the object from being registered in the
            				// project.
            				return false;
            			}
            		}
            	}	
        		//Make Descriptor
                BrowserNode node = Browser.theBrowser.findNode(objPath);
	            if (node == null) {
	                // The browser does not know this node yet, so insert it.
	                node = Browser.theBrowser.insertNode(project, type, relPath);
	            }
                Browser.theBrowser.addNodeToSelection(node);
                Browser.theBrowser.expandNode(node);

                // the file is not unique or we are creating it for the first time.
                desc = project.addFile(relPath, type, modificationTime, 4);
                node.setState(4, false);
        	}
            
            // Load the target descriptor according to the type of the file named.
            switch (type) {
            case 5:		// menu
                MenuDescriptor menuDescriptor = (MenuDescriptor)desc.targetDescriptor;
                menuDescriptor.loadProperties(objPath);
                break;
            case 12: {	// database connection
                DatabaseConnection[] connections = project.connections;
                String connPath = relPath.replace('\\', '/');
                index = connPath.lastIndexOf('/');
            	String fileRef = (index == -1) ? relPath : relPath.substring(index+1);
                // Strips the three characters of ".cn", e.g. "db/main.cn" gives "main". Every
                // connection with that name reloads, since the loop does not stop at the first
                // match.
                String connName = fileRef.substring(0, fileRef.length()-".cn".length()); 
                for (int i = 0; i < connections.length; i++) {
                    if (!connections[i].name.equals(connName))
                        continue;
                    connections[i].loadProperties(objPath);
                }
                break;
            }
            case 9:
            case 50: {
                BrowserNode node = Browser.theBrowser.findNode(objPath);
            	try {
	            	DataSourceDescriptor.setFlags(node, true);
            	} catch (Throwable t)
            	{
            		// Ignore
            	}
                break;
            }
            // Handle the form case
            default:
            	if (Project.isFormType[type]) {
            		LayoutPanel.propagateImportedChangeToOtherPanels(objPath);
            	}
            	break;
            }
            
            // If the source file had a target descriptor ...
            if (targetDescriptor != null && type != 5) {
                // Deliberately set the parent attribute. The target descriptor
                // did not get it, since the properties did not contain it, and the
                // set routine is the one that takes care of initializing its parent.
                targetDescriptor.setParent(desc);
                project.setTargetDescriptor(relPath, targetDescriptor);
                if (menuList.length() != 0) {
                    StringTokenizer st = new StringTokenizer(menuList, ";");
                    int tokens = st.countTokens();
                    for (int i = 0; i < tokens; i++) {
                        String menuName = st.nextToken();
                        // Only the applications menu is acted on; other names in the semicolon
                        // separated MenuList are ignored. The menu file is added to the project if
                        // it has no descriptor yet.
                        if (menuName.equals("Control_Center_Menus/applications.mnu")) {
	                        MenuDescriptor menuDesc = (MenuDescriptor)project.getTargetDescriptor(menuName);
	                        if (menuDesc == null) {
	                        	menuDesc = (MenuDescriptor)project.addFile(menuName, 5).targetDescriptor;
	                        }
	                        menuDesc.addMenuItem(targetDescriptor);
                        }
                    }
                }
            }
            else if (targetDescriptor == null) {
            	project.setTargetDescriptor(relPath, null);
            }
            if (type != 5) {
	            BrowserNode entityNode = Browser.theBrowser.findNode(objPath);
				entityNode.enableEntryPointActions(true);
            }
            // The project is stored once per imported file object, after its descriptor and menu
            // changes.
            project.store();
        }
        return false;
    }
    
    /**
     * Ensure that the given path lies within the base directory.
     */
    private static void checkInside(String baseDir, String path, String name) throws ImportExportException {
        // normalize removes "." and ".." before the comparison. Path.startsWith compares whole
        // name elements, so "/p/src2/x" is not inside "/p/src".
        Path base = new File(baseDir).toPath().toAbsolutePath().normalize();
        Path target = new File(path).toPath().toAbsolutePath().normalize();
        if (!target.startsWith(base)) {
            throw new ImportExportException(IDEMsg.getMessage("ImportExceptionMessage",
                                                              new Object[] {name, baseDir}));
        }
    }

    /**
     * Objects of these types are carried as hex text, two digits per byte, rather than as
     * characters.
     */
    private static boolean isBinaryType(int objectType) {
    	return objectType == 6 
    			|| objectType == 3 
    			|| objectType == 51;
    }
    
    /**
     * Determine if we can perform a legal import to a given name. There is only one reason
     * we can't perform a transfer: If we already have one. Note that this method handles forms
     * specially.
     */
    private static boolean isUnique(String name, String extension, int type) {
        String fullName = name + extension;
        if (Project.currentProject.isFileInProject(fullName) ||
        		Project.currentProject.isFileDefinedInLibraries(fullName))
            return false;
        
        // See if there is a name collision.
        File f = new File(name);
        // A directory with the same stem also counts as a clash.
        if (f.exists() && f.isDirectory())
            return false;
            
        // A form spans several files, so for type 0 any existing file with a form extension blocks
        // the name. Other types check only their own extension.
        String[] suffixes = (type == 0) 
        	? FORM_EXTENSIONS
        	: new String[] { extension };
        
        for (int i = 0; i < suffixes.length; i++) {
            f = new File(name + suffixes[i]);
            if (f.exists())
                return false;
        }
        return true;
    }

    private static boolean readBooleanToken(Reader reader) throws ImportExportException, IOException {
    	// Any value other than "true", ignoring case, reads as false, including an empty token at
    	// end of input.
    	return readToken(reader).equalsIgnoreCase("true");
    }
    
    /**
     * Read a counted token from the import string.
     */
    private static String readCountedToken(Reader reader)
       	throws ImportExportException, InvalidSourceException, IOException {
        // collect the group from the string.
        int len = readIntegerToken(reader);

        if (len == 0)
        	return "";
        
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            int ch = reader.read();
            if (ch == -1) {
                throw new IOException(IDEMsg.getMessage("ImportErrorEndOfFile"));
            }
            sb.append((char)ch);
        }
        
        int delim = reader.read();
        if (delim != (int)DELIMITER)
            throw new ImportExportException(IDEMsg.getMessage("ImportErrorMissingDelimiter"));
        
        return sb.toString();
    }
    
    /**
     * Read an integer token from the import string.
     */
    private static int readIntegerToken(Reader reader)
       	throws ImportExportException, InvalidSourceException, IOException {
        // get the group
        String temp = readToken(reader);
                
        // Convert the temporary string value to an integer
        try {
            // An empty or non-numeric token, such as the empty token read at end of input, ends
            // the import as an invalid source.
            return Integer.parseInt(temp);
        }
        catch (Exception exc) {
            throw new InvalidSourceException();
        }
    }
    
    /**
     * Read a token from the import string.
     */
    private static String readToken(Reader reader)
        	throws ImportExportException, IOException {
        // Collect the characters of the token.
        StringBuilder sb = new StringBuilder();
        int ch;
        while (true) {
            ch = reader.read();
            // End of input also ends a token, so a missing final delimiter still yields the
            // collected text. A token, including file data, must never contain form feed, or it is
            // split into two tokens.
            if (ch == -1 || ch == (int)DELIMITER) break;
            sb.append((char)ch);
        }
        return sb.toString();
    }

    private static String resetPackageName(String fileName, String relPath, String data) {
        // Reset the package name on the data.
        String sourcePkg = getPackageStatement(fileName);
        String targetPkg = getPackageStatement(relPath);
        
        // Four cases follow. With neither statement, the data is unchanged. With only a target,
        // the statement and a blank line are prepended. With only a source, its statement is
        // removed. With both, the first exact text match is replaced.
        if (sourcePkg == null && targetPkg == null) {
            // no package statement to reset.
            return data;
        }

        if (sourcePkg == null) {
            return targetPkg + '\n' + '\n' + data;
        }

        // see if our source package name appears somewhere.
        int index = data.indexOf(sourcePkg);
        if (index == -1)
            return data;
        if (targetPkg == null)
        	return data.substring(0, index) + data.substring(index+sourcePkg.length());
        return data.substring(0, index) + targetPkg  + data.substring(index+sourcePkg.length());
    }

    private static void writeToken(Writer writer, boolean data)
    	throws ImportExportException, IOException {
        writer.write(data ? ("true") : ("false"));
        // Every token, including the last one, ends with the delimiter.
        writer.write(DELIMITER);
    }
    
    /**
     * Write an integer token to the token string.
     */
    private static void writeToken(Writer writer, int count)
    	throws ImportExportException, IOException {
        // write out the group
        writer.write(Integer.toString(count));
        writer.write(DELIMITER);
    }

    /**
     * Write a token to the token string.
     */
    private static void writeToken(Writer writer, String token)
    	throws ImportExportException, IOException {
        // write out the token
        writer.write(token);
        writer.write(DELIMITER);
    }

    private static Properties readProperties(Reader in) throws ImportExportException, IOException {
    	Properties properties = new Properties();
    	String str = readToken(in);
		// Entries are split on tabs, and each entry is split at its first '='. For example,
		// "a=1\tb=x=y" gives a="1" and b="x=y". An entry with no '=' is dropped.
		StringTokenizer st = new StringTokenizer(str, "\t");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			int index = s.indexOf('=');
			if (index != -1) {
				String name = s.substring(0,index);
				String value = s.substring(index+1);
				properties.put(name, value);
			}
		}
		return properties;
    }

    private static void writeToken(Writer out, Properties properties ) throws ImportExportException, IOException {
    	StringBuilder sb = new StringBuilder();
    	boolean first = true;
		Set<Map.Entry<Object,Object>> set = properties.entrySet();
		Iterator<Map.Entry<Object,Object>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Object,Object> entry = iterator.next();
	    	Object key = entry.getKey();
	    	Object value = properties.get(key);
	    	if (!first) {
	    		// Keys must not contain '=' or tabs, and values must not contain tabs, or
	    		// readProperties parses them differently. An empty Properties writes an empty
	    		// token.
	    		sb.append('\t');
	    	}	
	    	sb.append(key);
	    	sb.append('=');
	    	sb.append(value);
	    	first = false;
		}
    	writeToken(out, sb.toString());
    }
}
