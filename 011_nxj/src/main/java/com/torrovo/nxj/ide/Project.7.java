package com.torrovo.nxj.ide;
import com.torrovo.nxj.ide.make.NXJMake;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.KeyStroke;
import javax.swing.text.html.StyleSheet;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class Project extends HandlerBase {
	
	public String rootDir = "";
	private String sourceDir;
	private String normalizedRootDir = "";

	// indexed by file type
	static final boolean isFormType[] = {true, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, false, true, false, true, false, false, true, true};

	private static final HashMap stateNames = new HashMap();
	
	/**
	 * Represents a file in the project
	 */
	public static class FileDescriptor 
	{
		int type;
		String path;		// path of the file within the source dir
		String absPath;
		int language;
		TargetDescriptor targetDescriptor;
		int state;
		int flags;
		long timestamp;
		long checkoutTimestamp;
		String version;
		boolean isPrivate;
		boolean isBinary;
		String checkedInPath;
		String baseClass;
		String tooltip;
		
		public String toString()
		{
			return path;
		}
		
		public int getType()
		{
			return type;
		}
	}
	
	private Project []libraries; // library projects

	private ArrayList files = new ArrayList();	// List of FileDescriptors

	private ClassPathEntry[] classPath = {};

	public String path = "c:/sources/sample.prj";	
	public String unpackedDirPath;
	public static Project currentProject;
	public Project masterProject = null;
	private boolean extractInProgress;
		
	private static final String URL = "url";
	private ArrayList servletList;
	private static final boolean isWindows;
	private Properties makeHookProperties;
	private String makeHookClassName;

	public final String getNativeSourceDir() 
	{
		// Backslashes are made '/' first, so the separator conversion that follows works the same
		// whatever the separators in rootDir.
		String sourceDir = rootDir.replace('\\', '/') + '/' + "sources";
		if (File.separatorChar != '/')
			sourceDir = sourceDir.replace('/', File.separatorChar);
			
		return sourceDir;
	}
	
	public static final String getNormalizedFileName(String path) 
	{
		char[] c = path.toCharArray();
		StringBuilder builder = new StringBuilder(c.length);
		char prevC = ' ';
		for (int i=0; i < c.length; i++)
		{
			char currentChar = c[i];
			// Runs of slashes collapse to one. Only forward slashes in the input are compared
			// here: a backslash is appended as '/' but prevC keeps the backslash, so "a\\\\b"
			// becomes "a//b" while "a//b" becomes "a/b".
			if ( (prevC == '/') && (currentChar == '/') )
				continue;
			if (currentChar == '\\')
				builder.append('/');
			else if (IDE.isWindows)
				builder.append(Character.toLowerCase(currentChar));
			else	
				builder.append(currentChar);
			prevC = currentChar;
		}
		
		return builder.toString();
	}
	
	public static String getStateName(int state)
	{
		return (String)stateNames.get( new Integer(state) );
	}
	static String getStatePath(String path)
	{
		int len = path.length();
		// The caller must pass a name ending in ".prj"; the last four characters are cut off
		// whatever they are. For example "a/b.prj" becomes "a/b.prs", and a string shorter than
		// four characters throws.
		String newPath =  path.substring(0, len - ".prj".length()) + ".prs";
		return newPath;
	}
	private static final String getStringAttribute( AttributeList aList,
													String name,
													String defaultVal ) throws SAXException
	{
		String result = aList.getValue(name);
		if (result == null)
			result = defaultVal;
		return result;
	}

	public final String getOutputDir()
	{
		return rootDir + File.separator +	"output";
	}
	public final String getOutputDir(String path)
	{
		// getProject may return null, and this overload, unlike getSourceDir(String), does not
		// check for it.
		Project p = getProject(path);
		return p.rootDir + File.separator +	"output";
	}
	public final String getUnpackedOutputDir()
	{
		return unpackedDirPath == null ? null : unpackedDirPath + File.separator +	"output";
	}
	public final String getSourceDir() 	
	{
		return sourceDir;
	}
	public final String getSourceDir(String userPreferredMainProjectPath) 
	{
		Project p = getProject(userPreferredMainProjectPath);
		return p == null ? sourceDir : p.sourceDir;
	}
	public final void getSourceDirectories(HashSet set) 
	{
		// The set doubles as the visited marker, so library cycles end here. The result has no
		// order; use getSourceDirectoriesInOrder when order matters.
		if (set.contains( getSourceDir() ))
			return;
		set.add( getSourceDir() );
		
		ensureLibrariesLoaded();
		for (int i=0; i < libraries.length; i++){
			libraries[i].getSourceDirectories(set);
		}
	}
	

	/**
	 * A directory that is reached again is moved to the end of the ordered list.
	 */
	public final void getSourceDirectories(HashSet visited, ArrayList ordered)
	
	{
		if (visited.contains( getSourceDir() )){
			ordered.remove( getSourceDir() );
			ordered.add( getSourceDir() );
			return;
		}

		visited.add( getSourceDir() );
		ordered.add( getSourceDir() );

		ensureLibrariesLoaded();
		for (int i=0; i < libraries.length; i++){
			libraries[i].getSourceDirectories(visited, ordered);
		}
	}

	public final String []getSourceDirectories() 
	{
		HashSet set = new HashSet();
		getSourceDirectories(set);
		return (String []) set.toArray( new String[ set.size() ] );
	}
	
	public final String []getSourceDirectoriesInOrder() 
	{
		HashSet visited = new HashSet();
		ArrayList ordered = new ArrayList();
		getSourceDirectories(visited, ordered);
		
		return (String []) ordered.toArray( new String[ ordered.size() ] );
	}
	
	public static final StyleSheet getStyleSheet()
	{
		if (currentProject != null)
		{
			String laf = currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf";
			try
			{
				LookAndFeel laff = new LookAndFeel(laf);
				currentProject.wallpaper = laff.wallpaper;
				return laff.getStyleSheet();
			}
			catch(Exception e)
			{
				UDebug.log(e);
			}
		}
		// Reached when there is no current project or its .laf fails to load. The wallpaper is
		// cleared so it does not stay from a .laf that was loaded earlier.
		try
		{
			if (currentProject != null)
				currentProject.wallpaper = "";
			return LookAndFeel.getDefaultLookAndFeel().getStyleSheet();
		}
		catch(Exception e) 
		{
			// Even the default look and feel failed; an empty style sheet keeps callers from
			// getting null.
			return new StyleSheet();
		}
	}
	public static final String getStyleSheetAsString()
	{
		if (currentProject != null){
			return getStyleSheetAsString( currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf" );
		}
		
		return "";
	}
	public static final String getStyleSheetAsString(String laf)
	{
		try
		{
			LookAndFeel laff = new LookAndFeel(laf);
			return laff.getStyleSheetAsString();
		}
		catch(Exception e)
		{
			try
			{
				return LookAndFeel.getDefaultLookAndFeel().getStyleSheetAsString();
			}
			catch(Exception e2) 
			{
			}
		}
		return "";
	}
	public final String []getLAFNames()
	{
		ArrayList list = new ArrayList();
		int size = files.size();
		for (int n=0; n < size ; n++)
		{
			FileDescriptor fDesr = (FileDescriptor) files.get(n);
			// Files of type 4 are taken as look-and-feel files; their paths are returned in
			// project order.
			if (fDesr.type == 4){
				list.add(fDesr.path);
			}
			
		}
		String []names = new String[list.size()];
		names = (String [])list.toArray(names);
		return names;
	}
	public static final String getLafPropsAsString()
	{
		if (currentProject != null){
			return getLafPropsAsString( currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf" );
		}
		
		return "";
	}
	public static final String getLafPropsAsString(String laf)
	{
		LookAndFeel laff = null;
		try
		{
			laff = new LookAndFeel(laf);
		}
		catch(Exception e)
		{
	
		}
		// Falls back to the default look and feel. If both fail the result is the empty string,
		// not an exception.
		if (laff == null)
		try
		{
			laff = LookAndFeel.getDefaultLookAndFeel();
		}
		catch(Exception e)
		{
		}
		if (laff == null)
			return "";
		StringBuilder builder = new StringBuilder();
		String header;
		String footer;
		String menu;
		String format;
		if (laff.wallpaper != null && laff.wallpaper.length() > 0)
		{
			builder.append("WALLPAPER=" + laff.wallpaper + "\n");
		}
		if (laff.shortcutIcon != null && laff.shortcutIcon.length() > 0)
		{
			builder.append("SHORTCUT_ICON=" + laff.shortcutIcon + "\n");
		}
		if (laff.emptyImage != null && laff.emptyImage.length() > 0)
		{
			builder.append("EMPTY_IMAGE=" + laff.emptyImage + "\n");
		}
		if (laff.mainWindowFormat != null && laff.mainWindowFormat.length() > 0)
		{
			// Format names are reduced to one of four tokens when they start with a known prefix,
			// for example "Horizontal text bar" becomes "horizontaltext". Other values are passed
			// through in lower case.
			format = laff.mainWindowFormat.toLowerCase();
			if (format.startsWith("horizontal"))
			{
				if (format.startsWith("horizontal text"))
					format = "horizontaltext";
				else
					format = "horizontal";
			}
			else if (format.startsWith("vertical"))
			{
				if (format.startsWith("vertical text"))
					format = "verticaltext";
				else
					format = "vertical";
			}
			builder.append("MAIN_FORMAT=" + format + "\n");
		}
		if (laff.mainWindowHeader != null && laff.mainWindowHeader.length() > 0)
		{
			header = laff.mainWindowHeader;
			// A leading '*' is removed before the value is emitted. The same rule applies to every
			// header, footer and menu value below.
			if (header.startsWith("*"))
			{
				header = header.substring(1);
			}
			builder.append("MAIN_HEADER=" + header + "\n");
		}
		if (laff.mainWindowFooter != null && laff.mainWindowFooter.length() > 0)
		{
			footer = laff.mainWindowFooter;
			if (footer.startsWith("*"))
			{
				footer = footer.substring(1);
			}
			builder.append("MAIN_FOOTER=" + footer + "\n");
		}
		if (laff.mainWindowMenu != null && laff.mainWindowMenu.length() > 0)
		{
			menu = laff.mainWindowMenu;
			if (menu.startsWith("*"))
			{
				menu = menu.substring(1);
			}
			builder.append("MAIN_MENU=" + menu + "\n");
		}
		if (laff.zoomWindowFormat != null && laff.zoomWindowFormat.length() > 0)
		{
			format = laff.zoomWindowFormat.toLowerCase();
			if (format.startsWith("horizontal"))
			{
				if (format.startsWith("horizontal text"))
					format = "horizontaltext";
				else
					format = "horizontal";
			}
			else if (format.startsWith("vertical"))
			{
				if (format.startsWith("vertical text"))
					format = "verticaltext";
				else
					format = "vertical";
			}
			builder.append("ZOOM_FORMAT=" + format + "\n");
		}
		if (laff.zoomWindowHeader != null && laff.zoomWindowHeader.length() > 0)
		{
			header = laff.zoomWindowHeader;
			if (header.startsWith("*"))
			{
				header = header.substring(1);
			}
			builder.append("ZOOM_HEADER=" + header + "\n");
		}
		if (laff.zoomWindowFooter != null && laff.zoomWindowFooter.length() > 0)
		{
			footer = laff.zoomWindowFooter;
			if (footer.startsWith("*"))
			{
				footer = footer.substring(1);
			}
			builder.append("ZOOM_FOOTER=" + footer + "\n");
		}
		if (laff.zoomWindowMenu != null && laff.zoomWindowMenu.length() > 0)
		{
			menu = laff.zoomWindowMenu;
			if (menu.startsWith("*"))
			{
				menu = menu.substring(1);
			}
			builder.append("ZOOM_MENU=" + menu + "\n");
		}
		if (laff.staticContentDir != null && laff.staticContentDir.length() > 0)
		{
			builder.append("STATIC_CONTENT_DIR=" + laff.staticContentDir + "\n");
		}
		if (laff.styleSheetName != null && laff.styleSheetName.length() > 0)
		{
			builder.append("STYLE_SHEET_NAME=" + laff.styleSheetName + "\n");
		}
		if (laff.lockFrames)
		{
			builder.append("LOCK_FRAMES=true\n");
		}
		return builder.toString();
	}
	public static String getKeyMapAsString(){
		if (currentProject != null){
			return getKeyMapAsString( currentProject.getSourceDir() + '/' + currentProject.currentLF + ".laf" );
		}
		return "";
	}
	public static String getKeyMapAsString(String laf){
		HashMap keyMap = null;
		
		try
		{
			keyMap = new LookAndFeel(laf).getKeyMap();
		}
		catch(Exception e)
		{
	
		}
		if (keyMap == null)
		try
		{
			keyMap = LookAndFeel.getDefaultLookAndFeel().getKeyMap();
		}
		catch(Exception e)
		{
		}
		if (keyMap == null)
			return "";
		return getKeyMapAsString(keyMap, "\n");
		
	}
	public static String getKeyMapAsString(HashMap keyMap, String deli){
		StringBuilder builder = new StringBuilder();
		for (Iterator itr = keyMap.keySet().iterator(); itr.hasNext();){
			Object k = itr.next();
			KeyStroke ks = (KeyStroke) keyMap.get(k);
			int mask = ks.getModifiers();
			int key = ks.getKeyCode();
			StringBuilder nameBuilder = new StringBuilder();
			if ( (mask & KeyEvent.CTRL_MASK) != 0 )
				nameBuilder.append("ctrl-");
			if ( (mask & KeyEvent.SHIFT_MASK) != 0 )
				nameBuilder.append("shift-");
			if ( (mask & KeyEvent.ALT_MASK) != 0 )
				nameBuilder.append("alt-");
				
				
			// These keys get fixed names, so parseKeyMapString reads them back no matter what
			// getKeyText would return for the locale.
			if (key == KeyEvent.VK_ENTER)
				nameBuilder.append("ENTER");
			else if (key == KeyEvent.VK_TAB)
				nameBuilder.append("TAB");
			else if (key == KeyEvent.VK_PAGE_DOWN)
				nameBuilder.append("PAGE_DOWN");
			else if (key == KeyEvent.VK_PAGE_UP)
				nameBuilder.append("PAGE_UP");
			else{
				nameBuilder.append( KeyEvent.getKeyText(key) );
			}
			String keyName = nameBuilder.toString();
			String kValue = k.toString();
			// Builtin commands are written out upper-case with underscores. parseKeyMapString
			// reverses this through builtinCommandSet.
			for (int i=0; i < LookAndFeel.builtinCommands.length; i++){
				if (kValue.compareTo(LookAndFeel.builtinCommands[i]) == 0){
					kValue = kValue.replace(' ', '_');
					kValue = kValue.toUpperCase();
					break;
				}
			}
			builder.append(keyName + '=' + kValue +  deli);
		}
		return builder.toString();
	}
	public static HashMap parseKeyMapString(String kString, String deli){
		HashMap results = new HashMap();
		StringTokenizer tokenizer = new StringTokenizer(kString, deli);
		while ( tokenizer.hasMoreTokens() ){
			String token = tokenizer.nextToken();
			int index = token.indexOf("=");
			// Each token has the form "ctrl-shift-X=COMMAND". The modifier dashes become spaces
			// for KeyStroke.getKeyStroke. A token without '=' gives index -1, and substring then
			// throws.
			KeyStroke ks = KeyStroke.getKeyStroke(token.substring(0,index).replace('-', ' '));
			String k = token.substring(index+1);
			StringBuilder builder = new StringBuilder();
			// The command name is turned into display case, so "SAVE_FILE" becomes "Save File". It
			// is used only when it is a builtin command; otherwise the raw text after '=' is
			// stored.
			char[] chars = k.toLowerCase().replace('_',' ').toCharArray();
			boolean capNext = true;
			for (int i = 0; i < chars.length; i++){
				char current = chars[i];
				if (current == ' ' || current == '_'){
					capNext = true;
					builder.append(' ');
				}
				else{
					if (capNext){
						builder.append( Character.toUpperCase(current) );
						capNext = false;
					}
					else{
						builder.append(current);
					}
				}
			}
			String commandName = builder.toString();
			// builtin commands are stored by their display name
			if (LookAndFeel.builtinCommandSet.contains(commandName)){
				k = commandName;
			}
			results.put( k, ks);
		}
		return results;
	}
	public TargetDescriptor getTargetDescriptor(String filePathName)
	{
		String sdir = getSourceDir().replace('\\', '/');		
		filePathName = filePathName.replace('\\', '/');
		
		// A path under the source dir is cut down to its relative form by removing the directory
		// and the following separator. Matching against descriptors is exact and case-sensitive,
		// unlike isFileInProject.
		if (filePathName.startsWith(sdir))
			filePathName = filePathName.substring(sdir.length() + 1);
			
		FileDescriptor f = null;	
		for (int i=0, c=files.size(); i < c; i++)
		{
			f = (FileDescriptor)files.get(i);
			if (f.path.equals(filePathName)){
				return f.targetDescriptor;
			}
		}
		return null;
	}
	public static boolean isComponentType(int fileType)
	{
		// A form type that is not the first type (0) and not type 47. fileType must lie within the
		// length of isFormType, or the lookup throws.
		return ( (isFormType[fileType]) && (fileType != 0) && (fileType != 47) );	
	}
		
	public boolean isConflictingFileInProject(String relPathOrFullPathOrFileName)
	{
		String relPathOrFullPath = relPathOrFullPathOrFileName;
		// A .fx file and a .java file with the same base name count as a conflict, so each
		// extension is checked together with its companion.
		if (relPathOrFullPath.endsWith(".fx")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".java";
			return isFileInProject(relPathOrFullPath) || isFileInProject(c);
		}
		else if (relPathOrFullPath.endsWith(".java")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".fx";
			return isFileInProject(relPathOrFullPath) || isFileInProject(c);
		}
		else{
			return isFileInProject(relPathOrFullPathOrFileName);
		}
	}
	public boolean isConflictingFileDefinedInLibraries(String relPathOrFullPathOrFileName)
	{
		String relPathOrFullPath = relPathOrFullPathOrFileName;
		if (relPathOrFullPath.endsWith(".fx")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".java";
			return isFileDefinedInLibraries(relPathOrFullPath) || isFileDefinedInLibraries(c);
		}
		else if (relPathOrFullPath.endsWith(".java")){
			int companion = relPathOrFullPath.lastIndexOf('.');
			String c = relPathOrFullPath.substring(0, companion) + ".fx";
			return isFileDefinedInLibraries(relPathOrFullPath) || isFileDefinedInLibraries(c);
		}
		else{
			return isFileDefinedInLibraries(relPathOrFullPathOrFileName);
		}
	}

	public boolean isFileInLibrary(String relPathOrFullPath)
	{
		ensureLibrariesLoaded();
	
		for(int i=0, c=libraries.length; i < c; i++){
			if (libraries[i].isFileInProject(relPathOrFullPath)){
				return true;
			}
		}
		
		return false;
	}
	
	public boolean isFileInProject(String relPathOrFullPath)
	{
		if (new File(relPathOrFullPath).isAbsolute())
		{	
			String srcDir = getSourceDir();
			if (srcDir == null)
				return false;
			// Only absolute paths under the source dir are made relative. An absolute path outside
			// it stays as it is and normally matches no descriptor.
			if ( pathStartsWith(relPathOrFullPath, srcDir) )
				relPathOrFullPath = relPathOrFullPath.substring( srcDir.length() + 1 );		
		}
			
		FileDescriptor f = null;	
		for (int i=0, c=files.size(); i < c; i++)
		{
			f = (FileDescriptor)files.get(i);
			if (isSamePath(f.path, relPathOrFullPath))
				return true;
		}
		return false;
	}
	public void buildMergedServletList(ArrayList mergedList, HashSet visitedProjs, HashSet visitedServlets)
	{
		String path = getNormalizedFileName(this.path);

		// Projects are keyed by normalized path so library cycles end. The first servlet seen
		// under a name wins, and the current project is walked before its libraries.
		if (visitedProjs.contains(path)){
			return;
		}
		ArrayList list = getServletList();
		visitedProjs.add(path);
		for (int i=0; i < list.size(); i++){
			ServletEntry entry = (ServletEntry) list.get(i);
			String servletName = entry.getName();
			if ( ! visitedServlets.contains(servletName) ){
				visitedServlets.add(servletName);
				mergedList.add(entry);
			}
		}
		ensureLibrariesLoaded();
		Project []libs = getLibraries();
		for(int i=0; i < libs.length ; i++){
			libs[i].buildMergedServletList(mergedList, visitedProjs, visitedServlets);
		}
	}
	public ArrayList getServletList() {
		if (servletList == null){
			servletList = new ArrayList();
		}
		return servletList;
	}
	public void setServletList(ArrayList servletList) {
		this.servletList = servletList;
	}
	public String getSecurityPath()
	{
		String normPath = path.replace('\\', '/');
		int pos2 = normPath.lastIndexOf('/');
		int pos1 = normPath.lastIndexOf('.');
		
		// The name is the project file name without its extension, placed in rootDir. If the path
		// has no '.' after the last '/', substring throws.
		String secPath = this.rootDir  + '/' + normPath.substring(pos2 + 1, pos1) + ".sec";
		return secPath;
	}
	public Properties getMakeHookProperties() {
		return makeHookProperties;
	}
	public void setMakeHookProperties(Properties makeHookProperties) {
		this.makeHookProperties = makeHookProperties;
	}
	public String getMakeHookClassName() {
		return makeHookClassName;
	}

	void setExtractInProgress(boolean extractInProgress) {
		this.extractInProgress = extractInProgress;
	}
	public void setMakeHookClassName(String makeHookClassName) {
		this.makeHookClassName = makeHookClassName;
	}
	public static boolean isValidObjectName(String name)
	{
		char []c = name.toCharArray();
		if (c.length == 0)
			return false;
		if ( ! Character.isJavaIdentifierStart( c[0] ))
			return false;
		for (int i = 1; i < c.length; i++){
			// The first character must start a Java identifier. Later characters may also be '/'
			// or '\', so qualified paths such as "pkg/Form" pass.
			if ( !(Character.isJavaIdentifierPart(c[i]) || c[i] == '/' || c[i] == '\\') )
				return false;
		}	
		return true;
	}
	public static boolean isSamePath(String p1, String p2)
	{
		StringBuilder builder = new StringBuilder();
		char []c = p1.toCharArray();
		char prevC = ' ';
		for (int i=0; i < c.length; i++)
		{
			char currentChar = c[i];
			// Unlike getNormalizedFileName, the backslash is converted before the duplicate check,
			// so any mix of '/' and '\' runs collapses to one '/'. Case is ignored only when
			// isWindows is set.
			if (currentChar == '\\')
				currentChar = '/';
			if ( (prevC == '/') && (currentChar == '/') )
				continue;
				
			builder.append(currentChar);
			prevC = currentChar;
		}
		p1 = builder.toString();
		
		builder.setLength(0);	
		c = p2.toCharArray();
		prevC = ' ';
		for (int i=0; i < c.length; i++)
		{
			char currentChar = c[i];
			if (currentChar == '\\')
				currentChar = '/';
			if ( (prevC == '/') && (currentChar == '/') )
				continue;
				
			builder.append(currentChar);
			prevC = currentChar;
		}
		p2 = builder.toString();

		if (isWindows)
			return p1.equalsIgnoreCase(p2);
		else	
			return p1.equals(p2);
		
	}
	public boolean isSameProject(Project p)
	{
		return isSamePath(this.path, p.path);
	}
	public boolean isPathInProject(String fullPath)
	{
		fullPath = getNormalizedFileName(fullPath);
		// The root itself, or anything under it followed by '/'. The separator check keeps
		// "/root2" from matching "/root".
		return (fullPath.equals(normalizedRootDir)) || fullPath.startsWith(normalizedRootDir + '/');
	}
	public boolean isReservedServletName(String name){
		if (name.startsWith("NXJ")){
			return true;
		}
		for (int i=0; i < NXJMake.NXJServletNames.length; i++){
			if (name.equals(NXJMake.NXJServletNames[i])  )
				return true;
		}
		return false;
	}
	public URLClassLoader createMakeHookClassLoader() throws MalformedURLException
	{
		return createServletClassLoader();
	}
	public URLClassLoader createServletClassLoader() throws MalformedURLException
	{
		ClassPathEntry []servletClassPath = null;
		ClassPathEntry []masterServletClassPath = null;
		ClassPathEntry []expandedClasspath = getExpandedClasspath();
		int totalLen = expandedClasspath.length;
		if (masterProject != null){
			masterServletClassPath = masterProject.getExpandedClasspath();
			totalLen += masterServletClassPath.length;
		}
		// The project's own entries come first and the master project's after them, so the
		// project's classes win during lookup. The compilation output dir takes the extra last
		// slot.
		servletClassPath = new ClassPathEntry[totalLen];
		System.arraycopy(expandedClasspath, 0, servletClassPath, 0, expandedClasspath.length);
		if (masterServletClassPath != null){
			System.arraycopy(masterServletClassPath, 0, servletClassPath, expandedClasspath.length, masterServletClassPath.length);
		}
		
		URL []urls = new URL[servletClassPath.length + 1];
		
		for (int i=0; i < servletClassPath.length; i++){
			String fullClassPath = servletClassPath[i].getClassPath();
			urls[i] =  new File(fullClassPath).toURL();
		}
		String outputDir =  NXJMake.getCompilationDir( getOutputDir() );
		urls[urls.length - 1] = new File(outputDir).toURL();
		
		return new URLClassLoader(urls);
	}

}
