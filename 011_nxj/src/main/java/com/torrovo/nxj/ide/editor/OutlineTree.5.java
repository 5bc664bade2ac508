package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.BackgroundHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.MultilineNoticeBox;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.FormInfoReader;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Main;

public class OutlineTree extends ScrollingTree
implements TreeSelectionListener, ErrorLogger, Runnable
{
	private OutlineNode outlineRoot; // root node of outline
	private EditorDocument document;
	private EditorPanel editor; // current editor
	private ArrayList nodes; // sorted list of positioned nodes
	private boolean jbiz; // showing JBiz events
	private static boolean changingCaret;
	private Stack tagStack = new Stack(); // stack of navigation positions
	
	// information derived from predefined mgr and jbiz classes
	private HashMap classToProperties = new HashMap();
	private HashMap classToToolTips = new HashMap();
	private HashMap methodsToToolTips = new HashMap(); // jBiz
	private HashSet jbizMethodNames = new HashSet(); // JBiz names

	// following lists most recently used editors
	private ArrayList lruList = new ArrayList(); // list of CacheEntry
	private ArrayList softReferences = new ArrayList(); // soft list of CacheEntry
	private CacheEntry currentCacheEntry;
	private Set errorFiles = new HashSet();
	private boolean creatingJavadoc; // creating javadoc
	private static final String pathSeparator = System.getProperty("path.separator");
	public static  OutlineTree theTree;
	private static final HashSet methods = new HashSet();
	private static final String[] listenerClasses;
	private static final String[] nxjFieldClasses;
	private static final int[] javadocTypes;
	private static final String[] javadocIcons;
	
	static class CacheEntry
	{
		EditorPanel editor;
		OutlineNode root;
		OutlineNode outlineRoot;
		Position [] errorPositions;
		ArrayList nodes;
		boolean needsPopulate;
		String packageName;

		public String toString()
		{
			return "" + editor.hashCode() + " " + editor.path;
		}
	}

	private void buildVariablesAndToolTips() throws IOException
	{
		// br stays null if the FileInputStream cannot be opened; the close in the finally block
		// then throws inside its own try and is swallowed, so the original IOException still
		// reaches the caller.
		BufferedReader br = null;
		Locale locale = Locale.getDefault();
		String ver = System.getProperty("unify.home", "");
		HashMap classToProps = new HashMap();
		HashMap classToPropToolTips = new HashMap();

		// Lookup falls back from language plus country (e.g. nxjdoc_enUS.txt) to language only
		// (nxjdoc_en.txt) to the plain nxjdoc.txt, whose existence is not checked.
		String path = ver + File.separator + "/lib/nxjdoc_"
							+ locale.getLanguage() + locale.getCountry() + ".txt";

		if (!(new File(path)).exists())
		{
			path = ver + File.separator + "/lib/nxjdoc_" + locale.getLanguage() + ".txt";
			
			if (!(new File(path)).exists())
				path = ver + "/lib/nxjdoc.txt";
		}

		try
		{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF8"));

			for (String line = ""; (line = br.readLine()) != null;)
			{
				// Each usable line is "Class.prop|tooltip"; lines without '|' are skipped. A key
				// without a dot gives dot == -1, so propName is the whole key and the substring(0,
				// -1) that follows throws.
				int aux = line.indexOf('|');

				if (aux == -1)
					continue;

				String className = line.substring(0, aux);
				String packageName = "com.torrovo.nxj.mgr";
				int dot = className.indexOf('.');
				String propName = className.substring(dot + 1);

				className = className.substring(0, dot);

				String propValue = line.substring(aux + 1);

				// The short class name is tried first in com.torrovo.nxj.mgr; if it cannot be loaded
				// it is assumed to live in com.torrovo.nxj.mgr.datatypes.
				try
				{
					getClass().getClassLoader().loadClass(packageName + '.' + className);
					className = packageName + '.' + className;
				}
				catch(Throwable ex)
				{
					className = packageName + ".datatypes" + '.' + className;
				}

      		HashSet classPropsEntry = (HashSet)classToProps.get(className);
      		HashMap classPropsEntryToolTips = (HashMap)classToPropToolTips.get(className);

				if (classPropsEntry == null)
				{
						classPropsEntry = new HashSet();
						classPropsEntryToolTips = new HashMap();
						classToProps.put(className, classPropsEntry);
   					classToPropToolTips.put(className, classPropsEntryToolTips);
				}

				// Entries whose name contains '(' are methods: they get a tooltip but are not
				// added to the property set.
				if (propName.indexOf('(') == -1)
					classPropsEntry.add(propName);

				classPropsEntryToolTips.put(propName, propValue);
			}
		}
		finally
		{
			try
			{
				br.close();
			}
			catch(Throwable ex)
			{
			}
		}

		// do JBiz
		Set classNames = new HashSet();

		classNames.addAll(classToProps.keySet());
		
		for (int i = 0 ; i < nxjFieldClasses.length; i++)
			classNames.add(nxjFieldClasses[i]);

		for (Iterator i = classNames.iterator(); i.hasNext();)
		{
			String className = (String)i.next();

			try
			{
				buildVariablesAndToolTips(getClass().getClassLoader().loadClass(className),
												classToProps, classToPropToolTips, 0);
			}
			catch(ClassNotFoundException ex)
			{
			}
		}

		// A method's tooltip comes from the first listener class whose tooltip map holds its
		// section name; it is keyed by the upper-cased method name and wrapped in html so Swing
		// renders the markup.
		for (Iterator i = methods.iterator(); i.hasNext();)
		{
			String methodName = (String)i.next();
			String section = getJBizEventSectionName(methodName);

			jbizMethodNames.add(section);

			int j = 0;
			
			for ( ;j <  listenerClasses.length; j++)
			{
				String className = listenerClasses[j];
				HashMap map = (HashMap)classToToolTips.get(className);
				String text = null;

				if (map != null && ((text = (String)map.get(section)) != null))
				{
					text = "<html>" + text + "</html>";
					methodsToToolTips.put(methodName.toUpperCase(), text);
					break;
				}
			}
		}
	}

	/**
	 * Merges a class's own properties and tooltips with those of its mgr superclasses and
	 * interfaces into this.classToProperties and this.classToToolTips. A class already present
	 * returns at once, so each class is built only once. The parameters shadow the fields and hold
	 * only the raw per-class data from the doc file.
	 */
	public void buildVariablesAndToolTips(Class clazz,
					HashMap classToProperties, HashMap classToToolTips, int level)
	{
		String tab = "";

		String cn = clazz.getName();

		for (int i = 0; i < level; i++)
			tab += "    ";

		if (this.classToProperties.get(cn) != null)
		{
			return;
		}

		HashSet classProperties = new HashSet();
		HashMap classToolTips = new HashMap();

		HashSet fieldProperties = (HashSet)classToProperties.get(cn);
		HashMap fieldToolTips = (HashMap)classToToolTips.get(cn);

		if (fieldProperties != null)
		{
			classProperties.addAll(fieldProperties);
		}

		if (fieldToolTips != null)
		{
			Iterator keys = fieldToolTips.keySet().iterator();

			while (keys.hasNext())
			{
				Object key = keys.next();

				classToolTips.put(key, fieldToolTips.get(key));
			}

		}

		Class[] interfaces = clazz.getInterfaces();
		Class superclass = clazz.getSuperclass();

		if (superclass != null)
			buildVariablesAndToolTips(clazz, superclass, classToProperties, classToToolTips, classProperties, classToolTips, level + 1);

		for (int i = 0; i < interfaces.length; i++)
			buildVariablesAndToolTips(clazz, interfaces[i], classToProperties, classToToolTips, classProperties, classToolTips, level + 1);

		this.classToProperties.put(cn, classProperties);
		this.classToToolTips.put(cn, classToolTips);
	}

	/**
	 * Only types in com.torrovo.nxj.mgr that are not nested (no '$') contribute. The recursive call
	 * either returns early or stores the entry, so both lookups below are non-null.
	 */
	public void buildVariablesAndToolTips(Class clazz, Class int_or_super,
				HashMap classToProperties, HashMap classToToolTips, HashSet classProperties,
					HashMap classToolTips, int level)
	{
		String cn = int_or_super.getName();

		if (!cn.startsWith("com.torrovo.nxj.mgr") || cn.indexOf('$') != -1)
			return;

		buildVariablesAndToolTips(int_or_super, classToProperties, classToToolTips, level);

		HashSet fieldProperties = (HashSet)this.classToProperties.get(cn);
		HashMap fieldToolTips = (HashMap)this.classToToolTips.get(cn);

		classProperties.addAll(fieldProperties);

		Iterator keys = fieldToolTips.keySet().iterator();

		while (keys.hasNext())
		{
			Object key = keys.next();

			classToolTips.put(key, fieldToolTips.get(key));
		}
	}

	/*
	 * New caret position.
	 */
	public void caretChanged(EditorPanel editor, int caretPosition)
	{
		// Caret moves in editors other than the one shown in the outline are ignored.
		if (editor != this.editor)
			return;

		TreePath path = getTree().getSelectionPath();

		if (path != null)
		{
			OutlineNode node = (OutlineNode)path.getLastPathComponent();

			// If the selected node has type 32 and sits on the caret's line, the selection is kept
			// instead of jumping to another node on that line.
			if (node.type == 32)
			{
				int offset = node.position.getOffset();

				if (document.getLineNumber(offset) == document.getLineNumber(caretPosition))
					return;
			}
		}

		// nodes is sorted by position, so the last node starting at or before the caret's line is
		// the innermost one containing it; before the first node the root is selected.
		OutlineNode nodeContainingCaret = outlineRoot;
		int i = 0;
		int n = nodes.size();

		for (; i < n; i++)
		{
			OutlineNode node = (OutlineNode)nodes.get(i);

			if (node.position == null)
				continue;

			if (node.getStartOfLineOffset() > caretPosition)
				break;

			nodeContainingCaret = node;
		}

		// changingCaret marks this selection as caret-driven for the duration of select() and the
		// forced valueChanged(null), so those calls can tell it apart from a user selection.
		changingCaret = true;
		select(nodeContainingCaret);
		valueChanged(null); // force update
		changingCaret = false;
	}

   /**
    * Removes every cached outline for the editor, both the strong LRU entry and any soft
    * reference, and also drops soft references already cleared by the collector. If that editor is
    * on display, the outline is emptied.
    */
   void clear(EditorPanel editor)
	{
		int i = 0;
      int n = lruList.size();

		// clear from most recently used list
      while (i < n)
		{
			CacheEntry entry = (CacheEntry)lruList.get(i);

			if (entry.editor == editor)
			{
				lruList.remove(i);

				if (entry == currentCacheEntry)
					currentCacheEntry = null;

				break;
			}

			i++;
		}

		// clear from soft references list
		for (i = 0; i < softReferences.size();)
		{
			SoftReference ref = (SoftReference)softReferences.get(i);

			CacheEntry entry = (CacheEntry)ref.get();

			if (entry == null || entry.editor == editor)
			{
				softReferences.remove(i);
			}
			else
				i++;
		}

		if (editor == this.editor)
			theTree.populate(null, true);
	}

	/*
	 * Clears cache.
	 */
	public void clearCache()
	{
		Main.setClassPath("");
	}

	/*
	 * Clears navigation tag stack.
	 */
	public void clearTagStack()
	{
		tagStack.clear();
	}

	/**
	 * seen is passed on but never filled here, so a library reachable through several paths is
	 * counted each time.
	 */
	private int countSourceFiles(Project project, Set seen)
	{
		int count = 0;

		// do files
		for (int i = 0; i < javadocTypes.length; i++)
			count += project.getFiles(javadocTypes[i]).length;

		// do libraries
		Project[] libs = project.getLibraries();

		for (int i = 0; i < libs.length; i++)
			count += countSourceFiles(libs[i], seen);

		return count;
	}

	/*
	 * Formats javadoc.
	 */
	public void createJavadoc()
	{
		// creatingJavadoc stays true for the whole run and is reset on every exit path; errorFiles
		// collects the files that failed to parse.
		creatingJavadoc = true;
		errorFiles.clear();
		ensureUpToDate(false);

		// The background task's total is the number of source files, matching the one
		// incrementCount per file in createJavadoc(Project, File, Set).
		BackgroundHandler.doBackground(this, IDEMsg.getMessage("CreatingJavadocTitle"),
						IDEMsg.getMessage("CreatingJavadocCaption"), countSourceFiles(Project.currentProject, new HashSet()), 1, false, false);

		try
		{
			createJavadocIcons(new File(Project.currentProject.rootDir + "/javadoc"));
		}
		catch(IOException ex)
		{
			String msg = IDEMsg.getMessage("CreateJavadocIconError", new Object[] { ex.getMessage() });

			IDE.theFrame.displayError(msg);

			creatingJavadoc = false;

			return;
		}

		int count = errorFiles.size();

		if (count != 0)
		{
			String [] fileNames = (String[])errorFiles.toArray(new String[count]);
			StringBuilder buf = new StringBuilder();
			
			Arrays.sort(fileNames);
			
			for (int i = 0; i < count; i++)
			{
				String fileName = fileNames[i];
				// Files that failed are recorded under their .fj name and shown under the .fx
				// name, relative to the project and without extension.
				int pos = fileNames[i].lastIndexOf('.');
				
				if (fileName.endsWith(".fj"))
					fileName = fileName.substring(0, pos) + ".fx";

				fileName = Project.currentProject.getRelativePath(fileName);
				fileName = fileName.substring(0, fileName.lastIndexOf('.'));
				
				buf.append("\t");
				buf.append(fileName);
				buf.append("\n");
			}
			
			MultilineNoticeBox.display(IDEMsg.getMessage("CreateJavadocErrorTitle"), IDEMsg.getMessage("CreateJavadocErrorMessage"), buf.toString());
		}

		creatingJavadoc = false;
	}

	/*
	 * Formats javadoc.
	 */
	public void createJavadoc(Project project, File dir, Set seen)
	{
		// do files
		for (int i = 0; i < javadocTypes.length; i++)
		{
			String [] files = project.getFiles(javadocTypes[i]);

			for (int j = 0; j < files.length; j++)
			{
				String fileName = files[j];

				// seen stops a file shared by several library projects from being parsed twice.
				if (seen.contains(fileName))
					continue;

				seen.add(fileName);

				fileName = project.getAbsolutePath(fileName);

				// For .fx forms the generated .fj source is parsed instead.
				if (fileName.endsWith(".fx"))
				{
					int pos = fileName.lastIndexOf('.');

					fileName = fileName.substring(0, pos) + ".fj";
				}

				parse(fileName, false, true);
				BackgroundHandler.incrementCount();
			}
		}

		// do libraries
		Project[] libs = project.getLibraries();

		for (int i = 0; i < libs.length; i++)
			createJavadoc(libs[i], dir, seen);
	}

	private void createJavadocForFoundationClass(String source, 
		String sierra, File outputDirFile, File javadocDirFile)
		throws IOException
	{
		// The class path is the runtime path, the sierra directory and pizza.jar, joined with the
		// platform path separator.
		String ver = System.getProperty("unify.home");
		String classPath = getRuntimeClassPath() +
			pathSeparator +
			sierra + pathSeparator + ver + "/pizza/pizza.jar";

		try
		{
			// The compiler's state is reset and the BPM and WASP imports are turned off before
			// each file.
			Main.init();
      	Main.setBPMImports(false);
      	Main.setWASPImports(false);
      	
			Main.parseForEditor(source, readSource(source), (FormInfoReader)null, classPath,
						outputDirFile.getAbsolutePath(), javadocDirFile.getAbsolutePath(), this,
						new HashMap(), -1, false, true, true);
		}
		catch(Throwable ex)
		{
			UDebug.log("fail");
			UDebug.log(ex);
			Trace.trace((short)28, 2, "OutlineTree.parse: editor compilation ex", ex);
		}
	}

	/*
	 * Formats javadoc for foundation classes.
	 */
	public void createJavadocForFoundationClasses(String sierra, String javadoc)
	{
		File root = new File(sierra + "/sierra/com/torrovo/nxj/mgr");
		String sourceDir = sierra + "/sierra";
		File javadocDir = new File(javadoc);
		File outputDir = new File(javadocDir, "temp");

		// The temp output directory is purged before use and removed afterwards, even on failure.
		if (javadocDir.exists())
			FileHandler.purgeDirectory(outputDir);

		outputDir.mkdirs();

		try
		{
			createJavadocForFoundationClasses(sourceDir, root, javadocDir, outputDir);
			createJavadocIcons(javadocDir);
		}
		catch(IOException ex)
		{
			System.out.println(ex.getMessage());
		}
		finally
		{
			FileHandler.purgeDirectory(outputDir);
			outputDir.delete();
		}
	}

	private void createJavadocForFoundationClasses(String sierraDirName, File dir,
		File javadocDirFile, File outputDirFile)
		throws IOException
	{
		// dir.list() returns null for an unreadable or missing directory, which is treated as
		// empty.
		String [] files = dir.list();
		String dirName = dir.getAbsolutePath();

		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				String fileName = files[i];

				if (fileName.endsWith(".java"))
				{
					fileName = dirName + "/" + fileName;
					createJavadocForFoundationClass(fileName, sierraDirName,
						outputDirFile, javadocDirFile);
				}
				else
				{
					File nextDir = new File(dir, fileName);

					if (nextDir.isDirectory())
						createJavadocForFoundationClasses(sierraDirName,
							nextDir, javadocDirFile, outputDirFile);
				}
			}
		}
	}

	public void createJavadocIcons(File javadocDir)
		throws IOException
	{
		ClassLoader loader = getClass().getClassLoader();
		byte[] buf = new byte[2048];
		File imagesDir = new File(javadocDir, "p-images");

		imagesDir.mkdirs();

		// Each icon resource is copied into p-images under its last path segment. A missing
		// resource gives a null stream and fails on copy; an exception leaves the current streams
		// open.
		for (int i = 0; i < javadocIcons.length; i++)
		{
			String imageName = javadocIcons[i];
			InputStream is = loader.getResourceAsStream(imageName);
			BufferedInputStream bis = new BufferedInputStream(is);

			imageName = imageName.substring(imageName.lastIndexOf('/') + 1);

			File imageFile = new File(imagesDir, imageName);
			FileOutputStream fos = new FileOutputStream(imageFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			FileHandler.copyBytes(bis, bos, buf);
			bis.close();
			bos.close();
		}
	}

	/*
	 * Creates position for node.
	 */
	private Position createPosition(EditorPanel editor, AST node)
	{
		if (editor == null)
			return null;

		// When node is null, the position falls back to offset 0.
		if (node == null)
		{
			UDebug.log("no position for " + node);
			dumpNode(node, 0);

			return this.editor.createPosition(0);
		}

		// Positions are created on this.editor; the editor argument only gates the null check.
		return this.editor.createPosition(pizzaPositionToOffset(node.pos));
	}

	/*
	 * Creates position for pizza column.
	 */
	private Position createPosition(EditorPanel editor, int pizzaPos)
	{
		return this.editor.createPosition(pizzaPositionToOffset(pizzaPos));
	}

	/*
	 * Creates position for line and column.
	 */
	private Position createPosition(EditorPanel editor, int line, int col)
	{
		// line and col are 1-based. Non-positive values or a line past the end map to offset 0.
		// The column is added to the line start as is, so col 1 gives start + 1.
		if (line <= 0 || col <= 0)
			return editor.createPosition(0);

		Document doc = (editor.getTextArea().getDocument());
		Element lineElem = ((EditorDocument)doc).getLineElement(line - 1);

		if (lineElem == null)
			return editor.createPosition(0);

		return editor.createPosition(lineElem.getStartOffset() + col);
	}

	public void deleteField(JComponent component)
	{
		if (!LayoutPanel.thePanel.isOutlineComponent(component))
		{
			UDebug.log("not outline");
			return;
		}

		OutlineNode node = findNode(component);

		if (node != null)
		{
			int offset1 = node.position.getOffset();
			int lineNbr1 = document.getLineNumber(offset1);
			int lineStart = document.getLineElement(lineNbr1).getStartOffset();

			// A node's text runs from the start of its line to its end, which in JBiz mode is
			// found from the offset, followed by any blank lines.
			int endOfNode = (jbiz ? getJBizEndOffset(offset1) : node.getEndOffset(document));

			OutlineNode parent = (OutlineNode)node.getParent();
			int offset2 = parent.position.getOffset();
			document.getLineNumber(offset2);

			// A node positioned at the same offset as its parent is not deleted, since removing it
			// would also delete the parent.
			if (offset1 == offset2)
				return;

			endOfNode = skipBlankLines(endOfNode);

			replace(editor, lineStart, endOfNode, "");
		}
	}

	private void dumpCompletions(Completion [] completions, String className,
		String methodName)
	{
		UDebug.log("completions for" + className + "\n");

		for (int i = 0; i < completions.length; i++)
		{
			// An empty methodName logs all completions; otherwise only those whose name contains
			// it.
			if (methodName.length() == 0 || completions[i].methodName.indexOf(methodName) != -1)
				UDebug.log(completions[i]);
		}

		UDebug.log("\n");
	}

}
