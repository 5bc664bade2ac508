package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.BPMProcess;
import com.torrovo.nxj.ide.layout.FormInfoReader;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.util.Trace;
import com.torrovo.util.VersionInfo;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Main;
import net.sf.pizzacompiler.compiler.Type;

public class OutlineTree extends ScrollingTree implements
		javax.swing.event.TreeSelectionListener, ErrorLogger, Runnable {

	private EditorPanel editor;
	private EditorTextArea textarea;
	private EditorDocument document;
	private OutlineNode outlineRoot;

	private ArrayList errorNodes = new ArrayList();
	private Stack tagStack = new Stack();

	private String classpath;
	private boolean replacingSelection;

	private boolean isService;

	private String prevCompilerClasspath;
	private Set errorFiles = new HashSet();
	private boolean creatingJavadoc;
	private HashSet parsedClasses = new HashSet();

	private static HashMap classNameToPizzaType = new HashMap();

	private PackageOrClassName[] packagesAndClasses;

	static class PackageOrClassName implements Serializable {

		String name;
		boolean isClass;

		PackageOrClassName(String name, boolean isClass) {
			this.name = name;
			this.isClass = isClass;
		}

		/**
		 * Equality uses name and kind, while hashCode uses name only, so a package and class of
		 * the same name share a bucket but stay distinct.
		 */
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof PackageOrClassName)) {
				return false;
			} 
			else {
				PackageOrClassName p = (PackageOrClassName)obj;
				return name.equals(p.name) && isClass == p.isClass;
			}
		}

		public int hashCode() {
			return name.hashCode();
		}

		/**
		 * Custom serialization writes just the name and kind, the same layout as the cache file
		 * entries.
		 */
		private void readObject(java.io.ObjectInputStream in)
		throws IOException, ClassNotFoundException {
			name = in.readUTF();
			isClass = in.readBoolean();
		}


		private void writeObject(java.io.ObjectOutputStream out)
		throws IOException {
			out.writeUTF(name);
			out.writeBoolean(isClass);
		}

	}

	private ArrayList nodes;
	private boolean jbiz;
	private boolean isForm;

	/**
	 * Returns whether the range from start to end touches a line that may not be edited.
	 */
	boolean isReadOnly(EditorTextArea textarea, int start, int end) {
		if (replacingSelection) {
			return false;
		}
		if (textarea != this.textarea) {
			return false;
		}
		if (jbiz) {
			if (outlineRoot == null || outlineRoot.position == null) {
				return false;
			}
			int offset = outlineRoot.position.getOffset();
			int line = document.getLineNumber(offset);
			Element element = document.getLineElement(line);
			// In jbiz mode the line holding the root node is protected, tested inclusively at both
			// ends.
			if (element.getStartOffset() <= end && element.getEndOffset() >= start) {
				return true;
			}
		}
		// Plain Java sources have no protected component lines beyond the jbiz root line.
		if (editor.path.endsWith(".java")) {
			return false;
		}
		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			OutlineNode node = (OutlineNode) nodes.get(i);
			if (node.isComponent()) {
				int offset = node.position.getOffset();
				int line = document.getLineNumber(offset);
				Element element = document.getLineElement(line);
				int startOffset = element.getStartOffset();
				int endOffset = element.getEndOffset();
				try {
					Segment segment = new Segment();
					document.getText(startOffset, endOffset - startOffset, segment);
					for (int j = 0; j < segment.count; j++) {
						char c = segment.array[segment.offset + j];
						if (c == '\t' || c == ' ') {
							startOffset++;
						} 
						else {
							break;
						}
					}
				} catch (Exception exc) {
					UDebug.log(exc);
				}
				// the component's line, after its leading whitespace, is protected
				if (startOffset < end && endOffset >= start && node.type != 27) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Same as isReadOnly, but also checks .java files, skips type 0 components, and protects the
	 * root line only when it holds more than its line break.
	 */
	boolean isReadOnly2(EditorTextArea textarea, int start, int end, boolean checkNextLine) {
		if (replacingSelection) {
			return false;
		}
		if (textarea != this.textarea) {
			return false;
		}
		if (jbiz) {
			if (outlineRoot == null || outlineRoot.position == null) {
				return false;
			}
			int offset = outlineRoot.position.getOffset();
			int line = document.getLineNumber(offset);
			Element element = document.getLineElement(line);
			int startOffset = element.getStartOffset();
			int endOffset = element.getEndOffset();
			if (startOffset < end && endOffset >= start && endOffset - startOffset > 1) {
				return true;
			}
		}
		int n = nodes.size();
		for (int i = 0; i < n; i++) {
			OutlineNode node = (OutlineNode) nodes.get(i);
			if (node.isComponent() && node.type != 0) {
				int offset = node.position.getOffset();
				int line = document.getLineNumber(offset);
				Element element = document.getLineElement(line);
				int startOffset = element.getStartOffset();
				int endOffset = element.getEndOffset();
				try {
					Segment segment = new Segment();
					document.getText(startOffset, endOffset - startOffset, segment);
					for (int j = 0; j < segment.count; j++) {
						char c = segment.array[segment.offset + j];
						if (c == '\t' || c == ' ') {
							startOffset++;
						} 
						else {
							break;
						}
					}
				} catch (Exception exc) {
					UDebug.log(exc);
				}
				if (startOffset < end && endOffset >= start && node.type != 27) {
					return true;
				}
			}
		}
		// outlineRoot must be non-null here; when checkNextLine is set, a start one past the
		// beginning of the line after the root is refused.
		int offset = outlineRoot.position.getOffset();
		int line = document.getLineNumber(offset);
		Element element = document.getLineElement(line + 1);
		if (checkNextLine && start == element.getStartOffset() + 1) {
			return true;
		}
		return false;
	}

	boolean isTagStackEmpty() {
		return tagStack.isEmpty();
	}

	/**
	 * Walks the superclass chain first, then recurses into interfaces; superclass is compared by
	 * identity.
	 */
	boolean isSubclass(Type superclass, Type type) {
		for(Type c = type; c != null; c = c.supertype()) {
			if(superclass == c) {
				return true;
			}
		}
		Type[] interfaces = type.interfaces();
		for(int i = 0; i < interfaces.length; i++) {
			if(isSubclass(superclass, interfaces[i])) {
				return true;
			}
		}
		return false;
	}

	private void installClasspath() {
		
		String classpath_ = getRuntimeClassPath();
		String projclasspath_ = Project.currentProject.getClassPath();
		if (projclasspath_.length() != 0) {
			classpath_ = classpath_ + pathSeparator + projclasspath_;
		}
		// Rescanning is skipped when the combined runtime and project classpath is unchanged since
		// the last install.
		if (classpath_.equals(classpath)) {
			return;
		}
		
		if(!IDEPreferences.parseSource) {
			return;
		}
		
		if(IDEPreferences.enableJDK1_5) {
			if(editor.path != null && editor.path.endsWith(".java")) {
				return;
			}
		}
		// The classpath is recorded only after the parseSource and JDK 1.5 checks, so a skipped
		// install is retried on the next call.
		classpath = classpath_;
		
		// The classpath is split on ";" only, not on pathSeparator, so components joined with ":"
		// stay in one token.
		StringTokenizer tokenizer = new StringTokenizer(classpath_, ";");
		HashSet codePackages = new HashSet();
		File nameFile = new File(NAME_FILE);
		DataInputStream in = null;
		boolean cacheUsed = false;
        HashSet newCodePackages = new HashSet();
		String libPath = System.getProperty("unify.home") + "/lib/";
        String ver = VersionInfo.getVersion(2);
		// the cache file is only used when it was written by the same Java and product versions
		if (nameFile.exists()) {
			try {
				in = new DataInputStream(new BufferedInputStream(new FileInputStream(nameFile)));
				String key = in.readUTF();
				// The cache header is two strings, the Java version and the product version; any
				// mismatch ignores the whole cache and rescans.
				String Key = in.readUTF();
				if (key.equals(System.getProperty("java.version")) && Key.equals(ver)) {
					int n = in.readInt();
					for (int i = 0; i < n; i++) {
						String pgk = in.readUTF();
						boolean isClass = in.readBoolean();
						codePackages.add(new PackageOrClassName(pgk, isClass));
					}
					cacheUsed = true;
				}
			} catch (Exception exc) {
				UDebug.log(exc);
			} finally {
				try {
					in.close();
				} catch (Throwable t) {
				}
			}
		}
        
		// Without a usable cache the runtime jar is scanned and its entries collected into
		// newCodePackages, which is what gets written back to the cache.
		if (!cacheUsed) {
			File rtjar = new File(System.getProperty("java.home") + "/lib/rt.jar");
			addClassesAndPackagesForJar(codePackages, rtjar, newCodePackages, true);
		}
        
		while (tokenizer.hasMoreTokens()) {
			String pathComponent = tokenizer.nextToken();
			File componentFile = new File(pathComponent);
			boolean isLibrary = Project.pathStartsWith(pathComponent, libPath);

			if (componentFile.isDirectory()) {
				addClassesAndPackagesForDirectory(codePackages, "", componentFile);
			} 
			else if (pathComponent.endsWith(".zip") || pathComponent.endsWith(".jar")) {
                // Product library jars are covered by the cache, so only project jars and
                // directories are rescanned on a cache hit.
                if(isLibrary && cacheUsed) {
                    continue;
                }
				addClassesAndPackagesForJar(codePackages, componentFile, newCodePackages, isLibrary);
			}
		}
		packagesAndClasses = (PackageOrClassName[]) codePackages.toArray(new PackageOrClassName[codePackages.size()]);
        
		// Only the runtime and library entries gathered in newCodePackages are cached; project
		// classes are always rescanned.
		if (!cacheUsed) {
			DataOutputStream out = null;
			try {
				out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(nameFile)));
				out.writeUTF(System.getProperty("java.version"));
				out.writeUTF(ver);
				out.writeInt(newCodePackages.size());
				for (Iterator i = newCodePackages.iterator(); i.hasNext();) {
					PackageOrClassName pOrC = (PackageOrClassName) i.next();
					out.writeUTF(pOrC.name);
					out.writeBoolean(pOrC.isClass);
				}
				out.close();
			} 
			catch (Exception exc) {
				UDebug.log(exc);
				try {
					out.close();
				} catch (Throwable t) {
				}
				// A partly written cache would fail the header check or read short, so it is
				// removed on any write error.
				nameFile.delete();
			}
		}
	}

	/**
	 * A class counts as a data service only when it declares close, delete(String), one of the
	 * find overloads, insert, refreshRow and update with the expected signatures.
	 */
	private boolean isDataService(AST.ClassDef clazz) {

		boolean noArgsClose = false;
		boolean oneArgDelete = false;
		boolean threeArgFind = false;
		boolean twoArgFind = false;
		boolean oneArgFind = false;
		boolean twoArgInsert = false;
		boolean twoArgRefreshRow = false;
		boolean twoArgUpdate = false;

		for (int i = 0; i < clazz.defs.length; i++) {
			if (clazz.defs[i] instanceof AST.FunDef) {
				AST.FunDef def = (AST.FunDef) clazz.defs[i];
				String name = def.name.toString();
				boolean match = false;
				Type restype = def.restype == null ? null : def.restype.type;

				if (name.equals("close") && def.params.length == 0) {
					noArgsClose = true;
					match = true;
					// Tag 9 is taken as the required return type tag; restype is dereferenced, so
					// a FunDef without one would throw here.
					if (restype.tag() != 9) {
						return false;
					}
				} 
				else if (name.equals("delete") && def.params.length == 1) {
					Type argtype = def.params[0].sym.type;
					if (argtype == Type.stringType) {
						oneArgDelete = true;
						match = true;
						if (restype.tag() != 9) {
							return false;
						}
					}
				} 
				else if (name.equals("find") && def.params.length == 3) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					Type argtype3 = def.params[2].sym.type;
					if (!(argtype1 instanceof Type.ArrayType)) {
						return false;
					}
					if (!((Type.ArrayType) argtype1).elemtype.toString().
						endsWith(".NXJPortableColumnSearchCriteria")) {
						return false;
					}
					// argtype2 is cast without an instanceof test, so a non-array second parameter
					// throws ClassCastException.
					if (!((Type.ArrayType) argtype2).elemtype.toString().
						endsWith(".NXJColumnSortCriteria")) {
						return false;
					}
					if (argtype3 != Type.stringType) {
						return false;
					}
					if (!(restype instanceof Type.ArrayType)) {
						return false;
					}
					match = true;
					threeArgFind = true;
				} 
				else if (name.equals("find") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (!(argtype1 instanceof Type.ArrayType)) {
						return false;
					}
					if (!((Type.ArrayType) argtype1).elemtype.toString().
					endsWith(".NXJPortableColumnSearchCriteria")) {
						return false;
					}
					if (!((Type.ArrayType) argtype2).elemtype.toString().
						endsWith(".NXJColumnSortCriteria")) {
						return false;
					}
					if (!(restype instanceof Type.ArrayType)) {
						return false;
					}
					match = true;
					twoArgFind = true;
				} 
				else if (name.equals("find") && def.params.length == 1) {
					Type argtype1 = def.params[0].sym.type;
					if (!(argtype1 instanceof Type.ArrayType)) {
						return false;
					}
					if (!((Type.ArrayType) argtype1).elemtype.toString().
					endsWith(".NXJPortableColumnSearchCriteria")) {
						return false;
					}
					if (!(restype instanceof Type.ArrayType)) {
						return false;
					}
					match = true;
					oneArgFind = true;
				} 
				else if (name.equals("insert") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (argtype1 == Type.stringType &&
					argtype2 == Type.objectType) {
						match = true;
						twoArgInsert = true;
						if (restype != Type.objectType) {
							return false;
						}
					}
				} 
				else if (name.equals("refreshRow") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (argtype1 == Type.stringType &&
					argtype2 == Type.booleanType) {
						match = true;
						twoArgRefreshRow = true;
						if (restype != Type.objectType) {
							return false;
						}
					}
				} 
				else if (name.equals("update") && def.params.length == 2) {
					Type argtype1 = def.params[0].sym.type;
					Type argtype2 = def.params[1].sym.type;
					if (argtype1 == Type.stringType && argtype2 == Type.objectType) {
						match = true;
						twoArgUpdate = true;
						if (restype.tag() != 9) {
							return false;
						}
					}
				}

				// the service methods must be public and not static
				if (match && ((def.sym.modifiers & 1) == 0 | (def.sym.modifiers & 8) != 0)) {
					return false;
				}
			}
		}

		// Any one find overload is enough; every other method is required.
		return noArgsClose && oneArgDelete && (threeArgFind || twoArgFind ||
		oneArgFind) && twoArgInsert && twoArgRefreshRow && twoArgUpdate;
	}

	private static boolean isTrimClass(AST.ClassDef clazz) {
		if (clazz.extending == null) {
			return false;
		}
		String superName = clazz.extending.fullName().toString();
		for (int i = 0; i < trimClasses.length; i++) {
			if (superName.equals(trimClasses[i].getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * While building javadoc only the failing file names are collected; otherwise only errors in
	 * the edited file become type 32 outline nodes.
	 */
	public void logError(String file, int line, int column, String message) {
		if (creatingJavadoc) {
			errorFiles.add(file);
		} 
		else if (editor != null && file.equals(editor.path)) {
			OutlineNode node = new OutlineNode("", message, 32, createPosition(editor, line, column), 0, false);
			errorNodes.add(node);
		}
	}

	public void logWarning(String file, int line, int column, String message) {
		UDebug.log("warning " + file + " line = " + line + " " + message);
	}

	public void logMessage(String message) {
		UDebug.log("msg " + message);
	}

	private String offsetToString(int offset) {
		if (document == null) {
			return "";
		}
		int line = document.getLineNumber(offset);
		int column = offset - document.getLineElement(line).getStartOffset();
		// Lines and columns are zero-based in the document and shown one-based, so offset 0 gives
		// "line: 1 col: 1".
		return "line: " + (line + 1) + " col: " + (column + 1);
	}

	AST.TopLevel parse(EditorPanel panel, int pos, boolean attribute) {
		return parse(panel.path, panel.getText(), pos, attribute, false);
	}

	public AST.TopLevel parse(String path) {
		return parse(path, true, false);
	}

	/**
	 * A source file that cannot be read yields null rather than an exception.
	 */
	private AST.TopLevel parse(String path, boolean attribute, boolean option) {
		try {
			return parse(path, readSource(path), -1, attribute, option);
		} catch (IOException exc) {
			return null;
		}
	}

	/**
	 * Parses the form sources of base classes that have not been compiled yet.
	 */
	private void parseBaseClassIfNeeded(String source) {
		try {
			int start;
			// Each " extends " occurrence is followed to the end of its line; the loop stops at
			// once when not editing a form.
			for (int index = source.indexOf(" extends "); index != -1 && isForm; index = source.indexOf(" extends ", start)) {
				start = index + " extends ".length();
				String baseClass = source.substring(start);
				int lineEnd = baseClass.indexOf("\n");
				if (lineEnd != -1) {
					baseClass = baseClass.substring(0, lineEnd);
				}
				String sourcePrefix = Browser.getSourcePrefix(0);
				String relativePath = sourcePrefix + "/" + baseClass.replace('.', '/');
				String sourceFile = Project.currentProject.getSourceDir() + "/" + relativePath + ".fj";
				// parsedClasses makes each base class be parsed at most once per tree.
				if (new File(sourceFile).exists() && !parsedClasses.contains(baseClass)) {
					String classPath = relativePath;
					if (relativePath.indexOf("Classes/") != -1) {
						classPath = relativePath.substring("Classes/".length());
					}
					String compilationDir = NXJMake.getCompilationDir(Project.currentProject.getOutputDir());
					String compiledFile = compilationDir + "/" + classPath + ".class";
					// A base class is parsed from source only when neither the compiled output nor
					// the temp class file exists.
					if (!new File(compiledFile).exists()) {
						String path = editor.path;
						// The path must contain "/sources"; otherwise indexOf gives -1 and
						// substring throws, which the catch below logs.
						int sourcesIndex = path.replace('\\', '/').indexOf("/sources");
						String tempDir = path.substring(0, sourcesIndex) + "/temp";
						String tempFile = tempDir + "/" + classPath + ".class";
						if (!new File(tempFile).exists()) {
							parse(sourceFile, readSource(sourceFile), -1, true, false);
							parsedClasses.add(baseClass);
						}
					}
				}
			}
		} catch (Exception exc) {
			UDebug.log(exc);
		}
	}

	AST.TopLevel parse(String path, String source, int pos, boolean attribute, boolean option) {
		AST.TopLevel tree = null;
		boolean isJava = path.endsWith(".java");
		FormInfoReader reader = !isService && !isJava && LayoutPanel.thePanel != null
				? LayoutPanel.thePanel.getFormInfoReader() : null;
		if (reader != null && editor != null && path.equals(editor.path)) {
			SimpleAttributeSet formAttributes = reader.getFormAttributes();
			// The display base class is copied from the top level component only when the form
			// attributes lack it.
			if (formAttributes.getAttribute(XAttribute.DISPLAY_BASE_CLASS) == null) {
				String baseClass = (String) LayoutPanel.thePanel.getAttributes(LayoutPanel.thePanel.topLevelComponent)
						.getAttribute(XAttribute.DISPLAY_BASE_CLASS);
				if (baseClass != null) {
					formAttributes.addAttribute(XAttribute.DISPLAY_BASE_CLASS, baseClass);
				}
			}
		}
		// parse has the same "/sources" requirement, but nothing catches the exception here.
		int sourcesIndex = path.replace('\\', '/').indexOf("/sources");
		String tempPath = path.substring(0, sourcesIndex) + "/temp";
		File tempDir = new File(tempPath);
		String unifyHome = System.getProperty("unify.home");
		String javadocDir = Project.currentProject.rootDir + "/javadoc";
		String compilerClasspath = getRuntimeClassPath() + pathSeparator + Project.currentProject.getClassPath() + pathSeparator
				+ unifyHome + "/pizza/pizza.jar" + pathSeparator + tempPath + pathSeparator
				+ Project.currentProject.getOutputDir() + "/webnxj/compilation";
		String projectClassPath = Project.currentProject.getClassPath();
		Project[] libraries = Project.currentProject.getLibraries();
		if (projectClassPath.length() != 0) {
			compilerClasspath = compilerClasspath + pathSeparator + projectClassPath;
		}
		for (int i = 0; i < libraries.length; i++) {
			Project library = libraries[i];
			String unpackedOutputDir = library.getUnpackedOutputDir();
			compilerClasspath = compilerClasspath + pathSeparator + library.getOutputDir() + "/webnxj/compilation" + pathSeparator
					+ library.getClassPath() + pathSeparator + library.rootDir + "/temp";
			if (unpackedOutputDir != null) {
				compilerClasspath = compilerClasspath + pathSeparator + unpackedOutputDir + "/webnxj/compilation";
			}
		}
		// A plain file with the temp directory's name is removed so mkdirs can create the
		// directory.
		if (tempDir.exists() && !tempDir.isDirectory()) {
			tempDir.delete();
		}
		tempDir.mkdirs();
		if (isForm) {
			parseBaseClassIfNeeded(source);
		}
		// forms other than the edited one take their layout from their own .fx file
		if ((creatingJavadoc || editor == null || !path.equals(editor.path)) && path.endsWith(".fj")) {
			int dot = path.lastIndexOf('.');
			String layoutPath = path.substring(0, dot) + ".fx";
			try {
				// Object type 50 layouts are not loaded and keep the current reader.
				if (Project.currentProject.getObjectType(layoutPath) != 50) {
					LayoutPanel thePanel = LayoutPanel.thePanel;
					// Loading another layout may replace the shared LayoutPanel.thePanel, so the
					// previous panel is put back afterwards.
					reader = LayoutPanel.getLayoutPanel(layoutPath).getFormInfoReader();
					if (thePanel != null) {
						LayoutPanel.thePanel = thePanel;
					}
				}
			} catch (Throwable t) {
				reader = null;
			}
		}
		HashMap connections = new HashMap();
		DatabaseConnection[] allConnections = Project.currentProject.getAllConnections();
		for (int i = 0; i < allConnections.length; i++) {
			connections.put(allConnections[i].name, allConnections[i]);
		}
		// The BPM connection is always added under a fixed name, replacing any project connection
		// with that name.
		connections.put("NXJBPMConnection", new BPMProcess());
		// Cached Pizza types are tied to the compiler classpath and are dropped whenever it
		// changes.
		if (!compilerClasspath.equals(prevCompilerClasspath)) {
			classNameToPizzaType.clear();
		}
		if ("true".equals(System.getProperty("unify.traceEditor"))) {
			File traceFile = new File(System.getProperty("unify.work") + "/editor.txt");
			try {
				BufferedWriter writer = new BufferedWriter(new FileWriter(traceFile));
				writer.write(source);
				writer.close();
			} catch (IOException exc) {
				UDebug.log(exc);
			}
		}
		new File(javadocDir).mkdirs();
		try {
			// Compiler state is reset before each parse; any failure is logged and null is
			// returned.
			Main.init();
			Main.setBPMImports(Project.currentProject.includeBPMJars);
			Main.setWASPImports(Project.currentProject.includeWASPJars);
			Main.setNotesImports(IDE.allowLotus);
			tree = Main.parseForEditor(path, source, reader, compilerClasspath, tempPath, javadocDir, this, connections, pos,
					!attribute, option, false);
		} catch (Throwable t) {
			UDebug.log(t);
			UDebug.log("fail");
			Trace.trace((short) 28, 2, "OutlineTree.parse: editor compilation ex", t);
		}
		return tree;
	}

	private static final String pathSeparator = System.getProperty("path.separator");
	private static final Class[] trimClasses;
	private static final String NAME_FILE;
	}
