package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.ImportExport;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.NXJAttributeSet;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.sf.pizzacompiler.compiler.AST;

/**
 * OutlineTree appears within an editor box to show the outline
 * of the program being edited.  I.e. it shows the methods
 * defined in the file currently shown in the editor panel.
 *
 */
public class OutlineTree
        extends ScrollingTree
        implements TreeSelectionListener, ErrorLogger, Runnable {

    static class CacheEntry {

        @Override
        public String toString() {
            return editor.hashCode() + " " + editor.path;
        }
        EditorPanel editor;
        OutlineNode root;
        OutlineNode outlineRoot;
        Position[] errorPositions;
        ArrayList nodes;
        boolean needsPopulate;
        String packageName;
    }
    private Tree tree;
    private AST.TopLevel parseTree;
    private OutlineNode outlineRoot;
    private EditorDocument document;
    private EditorPanel editor;
    private EditorTextArea textarea;
    private ArrayList nodes;
    private boolean populating;
    private boolean jbiz;
    private boolean isForm;
    private boolean isService;
    private boolean isActivityForm;
    private boolean traceCache;
    private String toplevelClass;
    private String packageName;
    private ArrayList errorNodes = new ArrayList();

    /**
     * Convert a pizzacompiler position to a Swing positon.
     */
    private int pizzaPositionToOffset(int pos) {
        // A non-positive pizza position means "no position", so it maps to the start of the
        // document.
        if (pos <= 0) {
            return 0;
        }

        int line = net.sf.pizzacompiler.compiler.Position.line(pos);
        int col = net.sf.pizzacompiler.compiler.Position.column(pos);

        if (line == 0) {
            return 0;
        }

        // Pizza lines are 1-based and Swing line elements are 0-based.
        Element lineElement = document.getLineElement(line - 1);

        if (lineElement == null) {
            return 0;
        }

        // Pizza columns are also 1-based. For example, line 3, column 5 maps to the start offset
        // of line element 2 plus 4.
        return lineElement.getStartOffset() + col - 1;

    }

    private static final String pizzaPositionToString(int pos) {
        return "" + pos + "  " + (net.sf.pizzacompiler.compiler.Position.position2string(pos));
    }

    /**
     * Return position of incremental compile errors in this tree, as swing positions.
     */
    private Position[] errorPositions = new Position[0];
    /**
     * True if population has been requested, but not yet done.
     */
    private boolean needsPopulate;
    private boolean needsFullAnalysis;
    /**
     * True if population should be forced.
     */
    private boolean forceImmediate;

    public void populate(EditorPanel panel, boolean doPopulate) {
        // Guards against re-entry while a rebuild is in progress, since rebuilding fires tree
        // events.
        if (populating) {
            return;
        }

        // The request is recorded even when nothing is built now, so a later pass knows the
        // outline is stale.
        needsPopulate = true;

        if (doPopulate || forceImmediate) {
            populateImmediately(panel, -1,
                    IDEPreferences.autoCompleteAfterDot);
        }
    }
    private long lastChangeTime;
    private ArrayList lruList = new ArrayList();
    private ArrayList softReferences = new ArrayList();
    private CacheEntry currentCacheEntry;
    private static final PositionComparator POSITION_COMPARATOR = new PositionComparator();

    /**
     * Rebuilds the outline for the panel now, rather than just marking it stale. It records the
     * error nodes and stores the result in the per-panel cache. When dotPos is -1, no caret
     * position is passed to the build.
     */
    void populateImmediately(EditorPanel panel, int dotPos, boolean localReuse) {
	
	// Nothing is rebuilt while the project is closing.
	if (IDE.theFrame.isClosingProject())
	    return;

        // With no panel or text area, an empty single-node tree is installed and the state is
        // reset. The nodes list then holds exactly that one root.
        if (panel == null || panel.getTextArea() == null) {
            OutlineNode emptyRoot = new OutlineNode();
            tree.setModel(new DefaultTreeModel(emptyRoot));
            nodes = new ArrayList();
            parseTree = null;
            needsPopulate = false;
            needsFullAnalysis = false;
            nodes.add(emptyRoot);
            return;
        }

        // This keeps the previously shown editor. It is compared with the panel later to tell a
        // refresh of the same file, which restores expansion and selection, from a switch to
        // another file.
        EditorPanel igor = this.editor;

        int type = panel.isService() ? 50
                : (LayoutPanel.thePanel == null ? -1 : LayoutPanel.thePanel.type);

        populating = true;

        this.editor = panel;
        textarea = editor == null ? null : this.editor.getTextArea();
        document = (EditorDocument) textarea.getDocument();

        jbiz = panel.path.endsWith(".fj");
        isService = (type == 50);
        isActivityForm = (type == 47);
        isForm = (type == 0) || isActivityForm;

        lastChangeTime = System.currentTimeMillis();

        errorNodes = new ArrayList();

        String relPath = Project.currentProject.getRelativePath(panel.path);

        relPath = relPath.replace('\\', '/');

        int firstSlash = relPath.indexOf('/');
        int lastSlash = relPath.lastIndexOf('/');

        // The first path segment is dropped, and the rest up to the file name becomes the package.
        // For example, "src/com/x/Foo.fj" gives "com.x". A path with at most one slash gives "".
        packageName = (firstSlash == lastSlash) ? ""
                : relPath.substring(firstSlash + 1, lastSlash).replace('/', '.');

        String name_ = panel.path.replace('\\', '/');
        // The file name without its extension, e.g. ".../Foo.fj" gives "Foo". This needs a dot
        // after the last slash.
        toplevelClass = name_.substring(name_.lastIndexOf('/') + 1, name_.lastIndexOf('.'));

        OutlineNode root = new OutlineNode(30);

        // Save the expanded nodes and the current selection so that they
        // can be restored after the tree has been rebuilt.
        String expNodes = tree.getExpandedNodes(); // save the currently expanded nodes
        // Both values are captured before buildOutlineTree replaces the model, because setModel
        // discards them.
        TreePath selPath = tree.getLeadSelectionPath(); // store the old selection path
        Project.currentProject.isCompilerReuseEnabled(panel.path);
        OutlineNode outlineRoot = buildOutlineTree(dotPos, localReuse);

        // The build produced no outline. The previous outline is kept only when the same panel is
        // refreshed and a parse tree exists. Otherwise a placeholder node named after the file is
        // shown.
        if (outlineRoot == null) {
            if (igor == panel && parseTree != null) {
                outlineRoot = this.outlineRoot;
            } else {
                String name = this.editor.path.replace('\\', '/');
                name = name.substring(name.lastIndexOf('/') + 1, name.lastIndexOf('.'));
                outlineRoot = new OutlineNode(name, 29);
            }
        }

        // Markers are cleared before being re-added, so the editor's error markers always match
        // errorPositions.
        panel.clearIncrementalCompileErrors();

        int size = errorNodes.size();

        errorPositions = new Position[size];

        if (size != 0) {
            OutlineNode errorNode = new OutlineNode("", "Errors",
                    31, null, 0, true);
            root.add(errorNode);
            OutlineNode[] array = (OutlineNode[]) errorNodes.toArray(new OutlineNode[size]);
            // Errors are sorted by position, so errorPositions and the Errors children follow
            // document order.
            Arrays.sort(array, POSITION_COMPARATOR);

            for (int i = 0; i < size; i++) {
                OutlineNode node = array[i];
                errorNode.add(node);
                errorPositions[i] = node.position;
                panel.addIncrementalCompileError(node.position.getOffset(), node.getName());
            }
        }

        // When errors exist, the Errors node comes before the outline under the root.
        root.add(outlineRoot);

        tree.setModel(new DefaultTreeModel(root));
        installClasspath();

        // For the same panel, the old selection is mapped onto the new tree by name. Path
        // components after the first node of type 0 are looked up as children, starting from
        // outlineRoot. The walk stops at the first missing name and selects the deepest match.
        if (this.editor == igor) {
            tree.restoreExpandedNodes(expNodes);
            if (selPath != null) {
                Object[] objNodes = selPath.getPath();
                OutlineNode newSelNode = outlineRoot;

                boolean processingErrors = false;
                for (int i = 0; i < objNodes.length; i++) {
                    OutlineNode node = (OutlineNode) objNodes[i];
                    String name = node.getName();
                    if (node.type == 0 || processingErrors) {
                        if (node.type == 0) {
                            processingErrors = true;
                        } else {
                            OutlineNode child = (OutlineNode) newSelNode.getChild(name);
                            if (child == null) {
                                break;
                            }
                            newSelNode = child;
                        }
                    }
                }
                tree.select(newSelNode);
            }
        } else if ((outlineRoot.getChildCount()) > 0) {
            // Be friendly and expand the first level of the tree
            OutlineNode child = (OutlineNode) outlineRoot.getChildAt(0);
            tree.expandNode(child);
        }
        outlineRoot.calculateAvailableMethods();
        panel.repaint();
        // After switching panels, the outline selection follows the caret.
        if (igor != panel && textarea != null) {
            select(textarea.getSelectionStart());
        }
        this.outlineRoot = outlineRoot;
        populating = false;
        needsPopulate = false;
        // A local-reuse build is partial, so a full analysis is still owed.
        needsFullAnalysis = !localReuse;

        // drop cleared cache entries and any older entry for this panel
        for (int i = 0; i < softReferences.size();) {
            SoftReference ref = (SoftReference) softReferences.get(i);
            CacheEntry entry = (CacheEntry) ref.get();
            if (entry == null || entry.editor == panel) {
                softReferences.remove(i);
                continue;
            }
            i++;
        }

        CacheEntry entry = new CacheEntry();
        entry.editor = editor;
        entry.root = root;
        entry.outlineRoot = outlineRoot;
        entry.errorPositions = errorPositions;
        entry.nodes = nodes;
        entry.packageName = packageName;
        softReferences.add(new SoftReference(entry));
        addToLRUList(entry);
        currentCacheEntry = entry;

        // This is a diagnostic only. The entry was just added, so the message marks an unexpected
        // state.
        if (!lruList.contains(currentCacheEntry))
            UDebug.log("not1");
    }

    /**
     * Appends nodes in preorder, with siblings ordered by position. A parent therefore always
     * precedes its children in allNodes.
     */
    private void populateNodes(OutlineNode node, ArrayList allNodes) {

        allNodes.add(node);
        int size = node.getChildCount();

        OutlineNode[] array = new OutlineNode[size];

        for (int i = 0; i < size; i++) {
            array[i] = (OutlineNode) node.getChildAt(i);
        }

        Arrays.sort(array, POSITION_COMPARATOR);

        for (int i = 0; i < size; i++) {
            populateNodes(array[i], allNodes);
        }
    }

    /**
     * On a cache hit, the saved tree is restored without reparsing. Because the parse tree is not
     * cached, parseTree is cleared and a full analysis is marked as needed.
     */
    void populateOutlineTree(EditorPanel panel) {
         if (populating) {
            return; // avoid recursion
        }


        for (int i = 0; i < softReferences.size();) {
            SoftReference ref = (SoftReference) softReferences.get(i);
            CacheEntry entry = (CacheEntry) ref.get();
            if (entry == null) {
                softReferences.remove(i);
                continue;
            }
            // The index advances here only because the removal branch above skips the increment.
            i++;
            if (entry.editor == panel) {
                EditorPanel igor = this.editor;
                populating = true;
                // The outgoing entry keeps its pending-populate flag, so switching back later
                // knows whether it is stale.
                if (currentCacheEntry != null) {
                    currentCacheEntry.needsPopulate = needsPopulate;
                }
                int type = panel.isService() ? 50
                        : (LayoutPanel.thePanel == null ? -1 : LayoutPanel.thePanel.type);

                this.editor = panel;
                textarea = editor == null ? null : this.editor.getTextArea();
                document = (EditorDocument) textarea.getDocument();

                jbiz = panel.path.endsWith(".fj");
                isService = (type == 50);
                isActivityForm = (type == 47);
                isForm = (type == 0) || isActivityForm;

                lastChangeTime = System.currentTimeMillis();
                errorPositions = entry.errorPositions;
                nodes = entry.nodes;
                needsPopulate = entry.needsPopulate;
                outlineRoot = entry.outlineRoot;
                packageName = entry.packageName;
                parseTree = null;
                needsFullAnalysis = true;
                tree.setModel(new DefaultTreeModel(entry.root));
                // Be friendly and expand the first node of the tree
                if ((outlineRoot.getChildCount()) > 0) {
                    OutlineNode child = (OutlineNode) outlineRoot.getChildAt(0);
                    tree.expandNode(child);
                }
                if (igor != panel && textarea != null) {
                    select(textarea.getSelectionStart());
                }
                addToLRUList(entry);
                currentCacheEntry = entry;
                populating = false;
                if (traceCache) {
                    UDebug.log("hit " + panel.path);
                }
                return;
            }
        }

        if (traceCache) {
            UDebug.log("miss " + panel.path);
        }

        // On a cache miss, the outline is built from scratch.
        populate(panel, true);
    }

    private String readSource(String path)
            throws IOException {

        BufferedReader reader = null;

        try {

            // The source is always decoded as UTF-8, independent of the project encoding setting.
            InputStreamReader in = new InputStreamReader(new FileInputStream(path), "UTF8");

            StringBuilder sb = new StringBuilder(5000);

            reader = new BufferedReader(in);

            int ch;

            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }

            reader.close();

            return sb.toString();

        } finally {
            // Repeats the close for exceptional paths. Any exception from it is ignored, including
            // when reader was never assigned.
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Renames the parent class inside a tool tip. The tool tip is an HTML
     * document; the text following " extends </b>" up to the next <p> or
     * </FONT token is replaced by the class name derived from the specified
     * file name.
     */
    public static String renameBaseClassInTooltip(String tooltip, String fileName) {
        String extendsElem = " extends </b>";
        int extendsIndex = tooltip.indexOf(extendsElem);
        if (extendsIndex == -1) {
            return tooltip;
        }

        // "<p>" is searched only after the extends marker. The "</FONT" fallback is searched from
        // the start of the tooltip.
        int paraIndex = tooltip.indexOf("<p>", extendsIndex);

        if (paraIndex == -1) {
            paraIndex = tooltip.indexOf("</FONT");
        }

        if (extendsIndex == -1 || paraIndex == -1) {
            return tooltip;
        }

        // Remove leading non-package-name information and replace
        // slashes with periods to get a Java package-like header
        //
        fileName = fileName.replace('\\', '/');
        // The first path segment is dropped, and the rest becomes a dotted name. For example,
        // "src/a/B.java" gives "a.B".
        int slashIndex = fileName.indexOf('/');

        String className = fileName.substring(slashIndex + 1,
                fileName.lastIndexOf('.')).replace('/', '.');

        String extendsArea = tooltip.substring(0, extendsIndex + extendsElem.length())
                + className + tooltip.substring(paraIndex);

        return extendsArea;
    }

    /**
     * Replaces the first type-0 token on the node's line with newName. A following "." token (type
     * 10) and a type-0 token are included, so a qualified name such as foo.bar is replaced as a
     * whole.
     */
    void renameElement(OutlineNode selectedNode, String newName) {
        int offs = selectedNode.position.getOffset();
        int lineNo = document.getLineNumber(offs);
        EditorDocument.EditorLeafElement leaf = document.getLineElement(lineNo);

        int pos = leaf.getStartOffset();
        int i;
        for (i = 0; i < leaf.types.length; i++) {
            if (leaf.types[i] == 0) {
                break;
            }

            pos += leaf.lengths[i];
        }

        int pos2 = pos + leaf.lengths[i];

        try {
            // Make sure to catch qualified names.
            if (i < leaf.types.length - 2 && leaf.types[i + 1] == 10 && leaf.types[i + 2] == 0) {
                int dot = pos2;
                int pos3 = dot + leaf.lengths[i + 1];
                int len3 = leaf.lengths[i + 2];
                String s2 = document.getText(dot, leaf.lengths[i + 1]);
                document.getText(pos3, len3);
                if (s2.equals(".")) { // foo.bar
                    pos2 += leaf.lengths[i + 1] + len3;
                }
            }
        } catch (BadLocationException e) {
            UDebug.log(e);
        }
        replace(editor, pos, pos2, newName);
        ensureUpToDate(false);
    }

    /**
     * Sets the modifiable field names for the nodes that correspond to the
     * specified component.
     */
    public void renameField(JComponent component, String oldName, String newName) {
        // Components not shown in the outline are ignored.
        if (!LayoutPanel.thePanel.isOutlineComponent(component)) {
            return;
        }

        NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(component);
        // reset name and find old node
        attrs.addAttribute(XAttribute.DISPLAY_NAME, oldName);
        OutlineNode node = findNode(component);

        attrs.addAttribute(XAttribute.DISPLAY_NAME, newName);
        if (node != null) {
            OutlineNode parent = (OutlineNode) node.getParent();
            if (parent == null) {
                return;
            }
            // A node at the same offset as its parent has no declaration text of its own, so
            // nothing is renamed.
            if (parent.position.getOffset() == node.position.getOffset()) {
                return;
            }
            renameElement(node, newName);
        }
    }
    private static final HashSet functions = new HashSet();

    public static void renameFile(String path, int newType, boolean isLayout) {
        renameFile(path, path, newType, isLayout, 0);
    }

    /**
     * Renames the type declared in the given file and in its open editor
     * panel, if there is one.
     */
    public static void renameFile(String scriptPath, String javaParentPath, int newType,
            boolean isLayout, int replaceType) {
        String path = scriptPath;
        String javaPath = javaParentPath;
        int type = newType;

        String newName = BrowserNode.getBaseName(path);

        // Get the path relative to the source directory
        //
        String relPath = path;

        relPath = Project.currentProject.getRelativePath(relPath);

        // For types 40 and 43, the new name comes from the relative path. The first segment and
        // the extension are dropped and slashes become underscores, e.g. "src/a/b/Foo.x" gives
        // "a_b_Foo".
        if (type == 40 || type == 43) {
            relPath = relPath.replace('\\', '/');

            String concatPackageDirs = relPath.substring(relPath.indexOf('/') + 1, relPath.lastIndexOf('.'));
            newName = concatPackageDirs.replace('/', '_');
        }

        // A temporary panel loads the file, so the rename is applied to its text and written back
        // in the project encoding for that path.
        EditorPanel panel = new EditorPanel(path, null, new HashMap(), true, false);

        renameFile(panel, newName, type);
        try {
            String encoding = ImportExport.getEncoding(relPath);
            String text = panel.getText();

            File file = new File(path);
            FileOutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outputStream, encoding);
            out.write(text);
            out.close();
            outputStream.close();
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript", new Object[]{e.toString()}));
        }

        int pos = javaPath.lastIndexOf('.');

        // For layouts, the open editor is looked up by the ".fx" path.
        if (isLayout) {
            javaPath = javaPath.substring(0, pos) + ".fx";
        }

        panel = IDE.theFrame.findEditorPanelForFile(javaPath, replaceType);

        if (panel != null) {
            renameFile(panel, newName, type);
        }

        // On the outermost call, also rename the companion .js and Bean.java files
        if ((type == 40 || type == 43)
                && replaceType == 0) {
            path = scriptPath;
            pos = path.lastIndexOf('.');
            String javaPath2 = path.substring(0, pos) + ".js";
            String javaPath3 = path.substring(0, pos) + "Bean" + ".java";

            renameFile(javaPath2, javaParentPath, 40,
                    isLayout, 6);
            renameFile(javaPath3, javaParentPath, 9,
                    isLayout, 4);
        }
    }
    private static final String[] projectTypeToPrefix;

    /**
     * Renames the type or function declared in the panel's text to the given name.
     */
    private static void renameFile(EditorPanel panel, String newName, int type) {

        EditorDocument document = (EditorDocument) panel.getTextArea().getDocument();
        int count = document.getLineCount();
        int pos1 = -1, pos2 = -1;

        // OK, look for the keyword.  It should be at the first position
        //
        String keyWord = projectTypeToPrefix[type];
        if (keyWord != null) {
            // The keyword is the type prefix without its last character.
            keyWord = keyWord.substring(0, keyWord.length() - 1);
        }
        // For ".js" files, the keyword is always "function".
        if (panel.path.endsWith(".js")) {
            keyWord = "function";
        }
        String keyWord2 = type == 9 ? "interface" : keyWord;

        try {
            // The first matching line wins. Leading keyword tokens are collected in lowercase,
            // joined by single spaces. Tokens of kind 9 and 1 are skipped. The token right after
            // them must be of kind 0 or 4, and that token is the name replaced.
            for (int i = 0; i < count; i++) {
                EditorDocument.EditorLeafElement leaf = document.getLineElement(i);
                int pos = leaf.getStartOffset();
                // Collect the leading keywords of the line; they need not be
                // separated by a single space.

                boolean first = true;
                StringBuilder labuf = new StringBuilder();
                int j;
                for (j = 0; j < leaf.types.length; j++) {
                    int kind = leaf.types[j];
                    int length = leaf.lengths[j];
                    if (kind == 11) {
                        String text = document.getText(pos, length);
                        if (!first) {
                            labuf.append(" ");
                        }
                        labuf.append(text.toLowerCase());
                        first = false;
                        pos += length;
                        continue;
                    }
                    if (kind == 4 && type == 9) {
                        String text = document.getText(pos, length);
                        if (text.equals("class") || text.equals("interface")) {
                            if (!first) {
                                labuf.append(" ");
                            }
                            labuf.append(text.toLowerCase());
                            first = false;
                        }
                        pos += length;

                        continue;
                    }
                    if ((kind == 4 || kind == 0) && (type == 40 || type == 43)) {
                        String text = document.getText(pos, length);
                        if (text.equals("function")) {
                            if (!first) {
                                labuf.append(" ");
                            }
                            labuf.append(text.toLowerCase());
                            first = false;
                            pos += length;
                            continue;
                        }
                    } else if (kind == 9 || kind == 1) {
                        pos += length;
                        continue;
                    }
                    break;
                }

                String gnu = labuf.toString();
                if ((gnu.equalsIgnoreCase(keyWord) || gnu.equalsIgnoreCase(keyWord2))
                        && j < leaf.types.length
                        && (leaf.types[j] == 0
                        || leaf.types[j] == 4)) {
                    pos1 = pos;
                    pos2 = pos1 + leaf.lengths[j];
                    break;
                }
                if (functions.contains(gnu)
                        && j < leaf.types.length
                        && (leaf.types[j] == 0
                        || leaf.types[j] == 4)) {
                    pos1 = pos;
                    pos2 = pos1 + leaf.lengths[j];
                    break;
                }
                // a Java interface may still be declared as a class
                if (gnu.equalsIgnoreCase("class")
                        && type == 9
                        && j < leaf.types.length
                        && (leaf.types[j] == 0
                        || leaf.types[j] == 4)) {
                    pos1 = pos;
                    pos2 = pos1 + leaf.lengths[j];
                    break;
                }
            }

            if (pos1 != -1) {
                String oldName = null;
                // The old name is read before the replace, so "oldName.prototype" references can
                // then be rewritten.
                if (panel.path.endsWith(".js")) {
                    oldName = document.getText(pos1, pos2 - pos1);
                }
                replace(panel, pos1, pos2, newName);
                // For scripts, replace (oldName).prototype
                if (panel.path.endsWith(".js")) {
                    String pattern = oldName + ".prototype";
                    String replacement = newName + ".prototype";
                    String text = panel.getText();
                    int from = 0;

                    while (true) {
                        int index = text.indexOf(pattern, from);
                        if (index == -1) {
                            break;
                        }
                        text = text.substring(0, index) + replacement
                                + text.substring(index + pattern.length());
                        // The search resumes after the inserted text, so a replacement that
                        // contains the pattern is never rescanned.
                        from = index + replacement.length();
                    }

                    panel.setText(text);
                }


            }
        } catch (BadLocationException e) {
            UDebug.log(e);
        }

        return;
    }

    public static void renameReferences(String path1, String oldName, String newName) {

        String relativePath = Project.currentProject.getRelativePath(path1);

        int pos = path1.lastIndexOf('.');
        // The ".fj" companion of path1 is edited off-screen and saved. Any open editor for path1
        // is then updated with its renaming flag set.
        String fullPath0 = path1.substring(0, pos) + ".fj";
        EditorPanel panel = new EditorPanel(fullPath0, null, new HashMap(), true, false);
        renameReferences(panel, relativePath, oldName, newName);

        try {
            String encoding = ImportExport.getEncoding(relativePath);
            String text = panel.getText();

            File file = new File(fullPath0);
            FileOutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outputStream, encoding);
            out.write(text);
            out.close();
            outputStream.close();
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript", new Object[]{e.toString()}));
        }


        EditorPanel panel2 = IDE.theFrame.findEditorPanelForFile(path1, 0);
        if (panel2 != null) {
            panel2.setRenaming(true);
            renameReferences(panel2, relativePath, oldName, newName);
            panel2.setRenaming(false);
        }
    }
}
