/*
 * Rewrites a form's script so that it matches the form's layout, and then saves both.
 * convertInternal opens the ".fj" script in an off-screen EditorPanel and the ".jsp"/".fx" layout
 * in an off-screen LayoutPanel. convertVariableReferences walks the parsed script tree twice: the
 * first pass fills a name map from the layout and class members, and the second records Change
 * edits that requalify identifiers and are then applied to the editor document. parse cuts the
 * edited text into a tree of ScriptSegments keyed by component name, and writeSegment rewrites the
 * script file in the order of the layout's component tree. Per-run state sits in static fields
 * (formName, classStack, nodeStack, pass, lastComment), so conversions must not overlap.
 */
package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.compiler.util.editor.Variable;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.FormInfo;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.NXJAttributeSet;
import com.torrovo.nxj.ide.layout.PropertyTable;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Position;

/**
 * All members are static, so the class is used without creating instances.
 */
public class ReuseScriptConverter
{
  /**
   * Text after the last token that parse consumed. convertInternal writes it after all segments so
   * trailing comments survive.
   */
  private static String lastComment = "";
  
  /**
   * Key that holds the parse result in the root segment's children. writeSegment looks up the
   * top-level component under this same key, so both uses must stay equal.
   */
  private static final String ROOT_KEY = "<form>";
  
  /**
   * When true, parse logs each segment it finds, flushes and closes, indented by nesting depth.
   */
  private static boolean trace = false;
  private static boolean traceChanges = false;
  /**
   * Together with formToTrace, dumps the name map built by the first tree pass.
   */
  private static boolean traceNames = true;
  /**
   * Base file name of the form being converted, with no directory and no extension;
   * "forms/Order.jsp" gives "Order". It is used to strip "Order." prefixes from class names and to
   * qualify rewritten references.
   */
  private static String formName = "";
  /**
   * ClassDefs that enclose the node walkTree is visiting, innermost on top. It is reset before
   * each pass so a failed or earlier pass leaves nothing behind.
   */
  private static Stack classStack = new Stack();
  /**
   * Path of AST nodes from the root to the current node, used only in trace dumps. Every push in
   * walkTree needs a matching pop on each return path, including the early returns.
   */
  private static Stack nodeStack = new Stack();
  
  /**
   * Number of the current walkTree pass. In the shown code it only gates tracing, which happens in
   * pass 2.
   */
  private static int pass = 1;
  /**
   * Form name to trace. With null, formName.equals(formToTrace) is false, so no tracing happens.
   */
  private static String formToTrace = null;
  /**
   * With -1, every node of the traced form is traced; otherwise only nodes whose source line
   * equals this value.
   */
  private static int lineToTrace = -1;
  
  /**
   * Fully qualified class names that isComponent tests a class definition against, in order; the
   * first match returns true.
   */
  private static final String[] componentClassNames =
  {
    com.torrovo.nxj.mgr.datatypes.NXJAmountField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJBinaryField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJBooleanField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJDateField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJDateTimeField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJFloatField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJNumericField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJStringField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJTextField.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJTimeField.class.getName(),
    com.torrovo.nxj.mgr.NXJForm.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NullableField.class.getName(),
    com.torrovo.nxj.mgr.NXJDataView.class.getName(),
    com.torrovo.nxj.mgr.NXJCommand.class.getName(),
    com.torrovo.nxj.mgr.NXJTabSet.class.getName(),
    com.torrovo.nxj.mgr.NXJTabPage.class.getName(),
    com.torrovo.nxj.mgr.NXJBox.class.getName(),
    com.torrovo.nxj.mgr.NXJRepeatingArea.class.getName(),
    com.torrovo.nxj.mgr.NXJDataView.class.getName(),
    com.torrovo.nxj.mgr.NXJDataView.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJButtonControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJImageButtonControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJImageControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJLabelControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJDynamicTextControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJStyledTextBoxControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJLinkControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJLineControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJFileChooserControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJFileChooserControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJFileChooserControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJFileChooserControl.class.getName(),
    com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl.class.getName(),
  };
  
  /**
   * Control keywords that parse accepts right after "NXJ" as a one-line declaration, "NXJ LABEL
   * name" for example. Duplicates do nothing in a set.
   */
  private static final HashSet trimPrefixes = new HashSet();
  static
    {
      trimPrefixes.add("BUTTON");
      trimPrefixes.add("IMAGE");
      trimPrefixes.add("LABEL");
      trimPrefixes.add("LINE");
      trimPrefixes.add("LINE");
      trimPrefixes.add("LINK");
      trimPrefixes.add("IFRAME");
    }
  
  /**
   * Resolves a "thisN" outer-instance reference to a class name by dropping N+1 trailing dotted
   * parts from the context class. Example: context "Order.Outer.Inner" with "this0" gives suffix
   * "0", n = 1, result "Order.Outer". When the suffix does not parse, number stays -1 and n is 0,
   * so a bare "this" gives the context class unchanged. n must not exceed the number of dots, or
   * lastIndexOf returns -1 and substring throws.
   */
  private static String computeClassForThis(AST it, AST.ClassDef context)
  {
    String fullName = it.fullName().toString();
    fullName = fullName.replace('$', '.');
    String className = context.name.toString();
    className = className.replace('$', '.');
    
    int n = 0;
    if (fullName == "this")
      n = 0;
    else
      {
        String suffix = fullName.substring("this".length());
        int number = -1;
        try
          {
            number = Integer.parseInt(suffix);
          }
        catch (Exception e)
          {
          }
        n = number + 1; 
      }
    
    for (int i = 0; i < n; i++)
      className = className.substring(0, className.lastIndexOf('.'));
    return className;
  }

  /**
   * Entry point: any failure is logged through UDebug and rethrown unchanged to the caller.
   */
  public static void convert(String path) throws Exception
  {
    try
      {
        convertInternal(path);
      }
    catch (Exception e)
      {
        UDebug.log(e);
        throw e;
      }
  }
    
  /**
   * The path must contain a dot; otherwise i is -1 and substring throws. The script, JSP and
   * layout-info paths share the base, so "forms/Order.jsp" yields "forms/Order.fj",
   * "forms/Order.jsp" and "forms/Order.fx".
   */
  private static void convertInternal(String path) throws Exception
  { 
    int i = path.lastIndexOf(".");
    String base = path.substring(0, i);
    String jspPath = base + ".jsp";
    String scriptPath = base + ".fj";
    String layoutPath = base + ".fx";
    
    FormInfo layoutInfo = new FormInfo(layoutPath);
    // Backslashes are turned into slashes only for finding the last separator, so Windows-style
    // paths give the same formName.
    int lastSlash = path.replace('\\', '/').lastIndexOf('/');
    boolean hasLayout = true;
    // Saved so the finally block can put the global panel back, whatever building the off-screen
    // panel or a failed conversion leaves in it.
    LayoutPanel oldLayoutPanel = LayoutPanel.thePanel;
    formName = path.substring(lastSlash + 1, i);

    EditorPanel dummyEditor = null;
    LayoutPanel dummyLayoutPanel = null;
      {
        try
          {
            // A missing or unreadable ".fx" file is not fatal: a fresh FormInfo is used and the
            // panel is told there is no layout.
            layoutInfo.load();
          }
        catch (Exception e)
          {
            // the layout info is optional
            layoutInfo = new FormInfo(layoutPath);
            hasLayout = false;
          }
        dummyEditor = new EditorPanel(scriptPath, null, new HashMap(), false, true);
        dummyLayoutPanel = new LayoutPanel(jspPath, layoutInfo, null, new HashMap(), dummyEditor, hasLayout, false, 0);
        
        // Must run before parse. parse reads the same editor document, so the segments capture the
        // requalified references.
        convertVariableReferences(dummyLayoutPanel, dummyEditor);
        
        ScriptSegment initialSegment = parse(dummyLayoutPanel, dummyEditor);
        // Wrapping the parse result under ROOT_KEY lets writeSegment handle the top-level
        // component like any child. When parse finds no header, the stored value is null and no
        // top-level text is written.
        ScriptSegment rootSegment = new ScriptSegment("", -1, -1);
        rootSegment.children.put(ROOT_KEY, initialSegment);
        
        Writer writer = null;
        JTextArea textArea = dummyEditor.getTextArea();
        EditorDocument document = (EditorDocument) textArea.getDocument();

        try
          {
            // The script file is overwritten in UTF-8. The editor already holds its text, so the
            // segments come from memory, not from the file being truncated.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(scriptPath), "UTF8"));
            
            // Segments are written at nesting level 0, then the trailing text that parse left
            // after its last token.
            writeSegment(dummyLayoutPanel.topLevelComponent, dummyLayoutPanel, textArea, rootSegment, writer, 0);
            writer.write(lastComment);
            writer.close();
            
            // The layout is upgraded and its ids rebuilt only after the script is saved, and the
            // JSP text is taken afterwards so it reflects both steps.
            dummyLayoutPanel.upgradeDynamicExpressions();
            dummyLayoutPanel.fixupIds(dummyLayoutPanel.contentPane, new HashMap());
            String text = dummyLayoutPanel.getText();
            
            writer = new OutputStreamWriter(new FileOutputStream(jspPath), "UTF8");
            writer.write(text);

            // Persists the layout info, either the one loaded from ".fx" or the fresh one made
            // when loading failed.
            layoutInfo.store();

            BufferedOutputStream output = null;
            Writer textWriter = null;
            String layoutText = dummyLayoutPanel.getText();
            try
              {
                // Writes the final JSP text to the panel's own path in UTF-8. The inner finally
                // closes the streams even if the write fails.
                File jspFile = new File(dummyLayoutPanel.path);
                FileOutputStream fos = new FileOutputStream(jspFile);
                output = new BufferedOutputStream(fos);
                textWriter = new OutputStreamWriter(output, "UTF8");
                textWriter.write(layoutText);
              }
            finally
              {
                try {textWriter.close(); output.close();} catch (Throwable e2) {}
              }

          
          }
        finally
          {
            // Runs on success and failure alike: it restores the global panel and closes the
            // script writer, ignoring errors such as a null writer.
            LayoutPanel.thePanel = oldLayoutPanel;
            System.gc();
            System.gc();
            try {writer.close(); } catch (Throwable t) {}
          }
      }
      {
        // Reached only when no exception escaped. An open IDE editor for this file is marked up to
        // date, and the off-screen editor and panel are released.
        if (IDE.theFrame != null)
          {
            InternalFrame frame = IDE.theFrame.findEditorForFile(path);
            if (frame != null)
              frame.markUpToDate();
          }
        dummyEditor.close();
        dummyLayoutPanel.removeFromCache();
      }
  }
  
  /**
   * Builds the name map from the layout (panel.buildNameMap) and walks the tree twice with one
   * shared map. Pass 1 only adds class-member entries, and its changes go into a throwaway set.
   * Pass 2 sees the complete map and records the edits. Each Change holds Swing document
   * Positions, which move as earlier replacements change the text, so applying them in the set's
   * arbitrary order still hits the right spans.
   */
  public static void convertVariableReferences(LayoutPanel panel, EditorPanel dummyEditor) throws Exception
  {
    // The script is parsed from the editor's current text, not from the file, so both passes and
    // the later edits refer to the same document.
    AST.TopLevel tree = OutlineTree.theTree.parse(dummyEditor, -1, true);
    HashSet changes = new HashSet();
    HashMap map = new HashMap();
    panel.buildNameMap(panel.contentPane, map, new HashMap());
    
    classStack = new Stack();
    pass = 1;
    walkTree(tree, dummyEditor, null, new HashSet(), map, new HashSet());

    if (traceNames && formName.equals(formToTrace))
      {
        UDebug.log("\n\n\nNames\n");
        Iterator stringIt = map.keySet().iterator();
        while (stringIt.hasNext())
          {
            Object key  = stringIt.next();
            UDebug.log(key + " = " + map.get(key));
          }
        UDebug.log("\n\n\n");
        UDebug.log("end names\n\n");
      }
    
    classStack = new Stack();
    pass = 2;
    walkTree(tree, dummyEditor, null, changes, map, new HashSet());
    
    // dump only reads each change's current offsets and produces no output.
    Iterator it = changes.iterator();
    while (it.hasNext())
      {
        ((Change) it.next()).dump();
      }
    
    it = changes.iterator();
    while (it.hasNext())
      {
        ((Change) it.next()).apply();
      }
  }
  
  /**
   * One pending replacement of a span in the editor document by new text, recorded during pass 2
   * and applied afterwards.
   */
  static class Change
  {
    /**
     * Live document positions: they shift with edits elsewhere, so the span stays valid after
     * other changes are applied.
     */
    private javax.swing.text.Position start;
    private javax.swing.text.Position end;
    private String newText;
    private EditorPanel editor;
    private boolean fromVar;
    /**
     * Offsets as first computed, kept for reference; apply uses only the live positions.
     */
    private int originalStart;
    private int originalEnd;
    private static boolean didTrace = false;
    
    /**
     * Throws if the offsets cannot be turned into document positions, for example when they lie
     * outside the document.
     */
    Change(int start, int end, String newText, EditorPanel editor, boolean fromVar) throws Exception
    {
      this.start = editor.createPosition(start);
      this.end = editor.createPosition(end);
      this.newText = newText;
      this.editor = editor;
      this.fromVar = fromVar;
      this.originalStart = start;
      this.originalEnd = end;
    }
    
    /**
     * Selects the span and types over it, so the replacement goes through the text area's normal
     * editing path.
     */
    private void apply() throws Exception
    {
      JTextArea textArea = editor.getTextArea();
      EditorDocument document = (EditorDocument) textArea.getDocument();
      textArea.select(start.getOffset(), end.getOffset());
      textArea.replaceSelection(newText);
    }
    
    private void dump() throws Exception
    {
      EditorDocument document = (EditorDocument) editor.getTextArea().getDocument();
      start.getOffset();
      end.getOffset();
    }
    
    /**
     * Two changes are equal when their current spans and texts match. The same reference reached
     * twice therefore collapses into one entry in the HashSet.
     */
    public boolean equals(Object o)
    {
      if (o == null || !(o instanceof Change))
        return false;
      Change c2 = (Change) o;
      return 
        start.getOffset() == c2.start.getOffset() 
        && end.getOffset() == c2.end.getOffset() 
        && newText.equals(c2.newText);
    }
    
    /**
     * Consistent with equals: it combines the live offsets and the text hash, so equal changes
     * land in the same bucket.
     */
    public int hashCode()
    {
      return start.getOffset() ^ end.getOffset() ^ newText.hashCode();
    }
    
    private String offsetToString(EditorDocument document, int offset)
    {
      int lineNumber = document.getLineNumber(offset);
      Element lineElement = document.getLineElement(lineNumber);
      int col = offset - lineElement.getStartOffset();
      return "line: " + (lineNumber + 1) + " col: " + (col + 1);
    }
  }

  /**
   * Depth-first walk over the script tree that grows nameMapping and adds Change records to
   * changes. visited stops shared nodes from being handled twice. def is the nearest enclosing
   * class, set when the walk enters a ClassDef, and Ident rewriting needs it to be non-null. Child
   * order per node type is as listed in each branch. Node types not listed are neither handled nor
   * descended into.
   */
  public static void walkTree(AST it, EditorPanel editor, AST.ClassDef def, HashSet changes, HashMap nameMapping, Set visited) throws Exception
  {
    if (visited.contains(it))
      return;
    nodeStack.push(it);
    visited.add(it);
    
    // Tracing needs pass 2 and the traced form. If lineToTrace is set, the node must also start on
    // that source line.
    boolean doTrace =  
        lineToTrace == -1
          ?
        pass == 2  && formName.equals(formToTrace)
          :
        pass == 2 && formName.equals(formToTrace) && Position.line(it.pos) == lineToTrace;
    
    if (it instanceof AST.TopLevel)
      {
        walkTree(((AST.TopLevel) it).defs, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Package)
      {
        walkTree(((AST.Package) it).qualid, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Import)
      {
        walkTree(((AST.Import) it).qualid, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.ClassDef)
      {
        AST.ClassDef d = (AST.ClassDef) it;
        String className = d.name.toString();
        className = className.replace('$', '.');
        // Nested class names such as "Order$Header" are turned into "Order.Header" and then made
        // relative to the form, giving "Header", to match the layout map's keys.
        if (className.startsWith(formName + "."))
          className = className.substring(formName.length() + 1);
        
        // Only classes the layout map knows about add member entries. Others are still walked and
        // pushed on classStack.
        String classPrefix  = (String) nameMapping.get(className);
        if (classPrefix != null)
          {
            // Each field declared in the class maps "Class.field" to "mapped.field". Example:
            // "Header" maps to "OrderHeader" and field "total" adds "Header.total" =
            // "OrderHeader.total". Nothing is added when the class maps to itself, and existing
            // entries are never replaced.
            for (int i = 0; i < d.defs.length; i++)
              {
                if (d.defs[i] instanceof AST.VarDef)
                  {
                    AST.VarDef vd = (AST.VarDef) d.defs[i];
                    String varName = vd.name.toString();
                    
                    String classPropertyName = className + "." + varName;
                    String mappedClassPropertyName = ((String) nameMapping.get(className)) + "." + varName;
                    
                    
                    if (!className.equals(classPrefix) &&  nameMapping.get(classPropertyName) == null)
                      nameMapping.put(classPropertyName, mappedClassPropertyName);
                    
                  }
              }
            // The symbol's local variables add the same kind of entry. Any failure reading them is
            // swallowed and leaves an empty array, so a class with unresolved symbols adds no
            // entries.
            Variable[] a = new Variable[0];
            try
            {
              a = d.sym.locals() == null ? new Variable[0] :  d.sym.locals().getVariables();
            }
            catch (Throwable t)
            {
            }

            for (int j = 0; j < a.length; j++)
              {
                String prop = a[j].name;
                String key = className + "." + prop;
                String mappedProperty = ((String) nameMapping.get(className)) + "." + prop;
                // ignore artificial symbols
                if (a[j].pos != -1 && nameMapping.get(key) == null)
                  {
                    if (prop.indexOf("<error>") == -1)
                      nameMapping.put(key, mappedProperty);
                  }
              } 

          }
        
        // The class is pushed before its members are walked so Ident lookups inside it try this
        // class first, then outer ones.
        classStack.push(d);
        walkTree(d.defs, editor, d, changes, nameMapping, visited);
        classStack.pop();
      }
    else if (it instanceof AST.FunDef)
      {
        AST.FunDef d = (AST.FunDef) it;
        walkTree(d.stats, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.VarDef)
      {
        // Only the initializer is walked, so the declared variable name itself is never rewritten.
        AST.VarDef d = (AST.VarDef) it;
        String name = d.name.toString();
        if (d.init != null)
          walkTree(d.init, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Block)
      {
        walkTree(((AST.Block) it).stats, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.DoLoop)
      {
        AST.DoLoop d = (AST.DoLoop) it;
        walkTree(new Object[] {d.cond, d.body}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.WhileLoop)
      {
        AST.WhileLoop d = (AST.WhileLoop) it;
        walkTree(new Object[] {d.cond, d.body}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.ForLoop)
      {
        AST.ForLoop d = (AST.ForLoop) it;
        walkTree(new Object[] {d.init, d.cond, d.step, d.body}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Switch)
      {
        AST.Switch d = (AST.Switch) it;
        walkTree(new Object[] {d.cases, d.selector}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Case)
      {
        AST.Case d = (AST.Case) it;
        walkTree(new Object[] {d.stats, d.pat}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Synchronized)
      {
        AST.Synchronized d = (AST.Synchronized) it;
        walkTree(new Object[] {d.body, d.lock}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Try)
      {
        AST.Try d = (AST.Try) it;
        walkTree(new Object[] {d.finalizer, d.catchers, d.body}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Catch)
      {
        AST.Catch d = (AST.Catch) it;
        walkTree(new Object[] {d.param, d.stats}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Conditional)
      {
        AST.Conditional d = (AST.Conditional) it;
        walkTree(new Object[] {d.elsepart, d.thenpart, d.cond}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Exec)
      {
        AST.Exec d = (AST.Exec) it;
        walkTree(d.expr, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Continue)
      {
        AST.Continue d = (AST.Continue) it;
        walkTree(d.target, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Return)
      {
        AST.Return d = (AST.Return) it;
        walkTree(new Object[] {d.target, d.expr}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Throw)
      {
        AST.Throw d = (AST.Throw) it;
        walkTree(d.expr, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Lambda)
      {
        AST.Lambda d = (AST.Lambda) it;
        walkTree(new Object[] {d.stats, d.thrown, d.params, d.restype}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Aggregate)
      {
        AST.Aggregate d = (AST.Aggregate) it;
        walkTree(new Object[] {d.atype, d.elems}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Apply)
      {
        AST.Apply d = (AST.Apply) it;
        walkTree(new Object[] {d.args, d.fn}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.NewClass)
      {
        AST.NewClass d = (AST.NewClass) it;
        walkTree(new Object[] {d.def, d.args, d.clazz, d.encl}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.NewArray)
      {
        AST.NewArray d = (AST.NewArray) it;
        walkTree(new Object[] {d.dims, d.elemtype}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Assign)
      {
        AST.Assign d = (AST.Assign) it;
        walkTree(new Object[] {d.rhs, d.lhs}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Assignop)
      {
        AST.Assignop d = (AST.Assignop) it;
        walkTree(new Object[] {d.rhs, d.lhs}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Binop)
      {
        AST.Binop d = (AST.Binop) it;
        walkTree(new Object[] {d.rhs, d.lhs}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Unop)
      {
        AST.Unop d = (AST.Unop) it;
        walkTree(d.operand, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Typeop)
      {
        AST.Typeop d = (AST.Typeop) it;
        walkTree(new Object[] {d.expr, d.clazz}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Index)
      {
        AST.Index d = (AST.Index) it;
        walkTree(new Object[] {d.index, d.indexed}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Ident && def != null)
      {
        AST.Ident d = (AST.Ident) it;
        String simpleName = d.idname.toString();
        String newText = null;
        
        for (int i = classStack.size() - 1; newText == null && i >= 0; i--)
          {
            AST.ClassDef cd = (AST.ClassDef) classStack.get(i);
            String simpleClassName = cd.name.toString().replace('$', '.');
            String mappingKey = simpleName;
            String firstPart = null;
            String prefix = formName + ".";
            if (simpleClassName.startsWith(prefix))
              simpleClassName = simpleClassName.substring(prefix.length());
            
            if (!simpleClassName.equals(formName))
              mappingKey = simpleClassName + "." + simpleName;

            newText = (String) nameMapping.get(mappingKey);
          }
        
        if (newText != null)
          {
            EditorDocument document = (EditorDocument) editor.getTextArea().getDocument();
            // The identifier's source span is its start plus the name's length. The text there
            // must spell exactly the name, with no dot, or nothing is recorded; this guards
            // against positions that do not point at the identifier.
            int start = pizzaPositionToOffset(document, d.pos);
            int end = start + simpleName.length();
            String currentText = document.getText(start, end - start);
           
            String mappingClassName  = def.name.toString().replace('$', '.');
            if (mappingClassName.startsWith(formName + "."))
              mappingClassName = mappingClassName.substring(formName.length() + 1);
            String mappingValue = (String) nameMapping.get(mappingClassName);
            String newTextPart;
            
            // Targets that belong to the current class lose that class's mapped prefix; other
            // targets are qualified with the form name. Example: current class maps to
            // "OrderHeader"; "OrderHeader.total" becomes "total", while "Lines.qty" becomes
            // "Order.Lines.qty".
            if (newText.startsWith(mappingValue + "."))
              newTextPart = newText.substring(mappingValue.length() + 1);
            else
              newTextPart = formName + "." + newText;
            
            if (currentText.equals(simpleName) && currentText.trim().length() != 0 && currentText.indexOf('.') == -1)
              {
                if (doTrace)
                  UDebug.log("Ident change \"" + currentText + "\" =  \"" + newTextPart);
                changes.add(new Change(start, end, newTextPart, editor, true));
                // Popped here because this path returns before the pop at the end of the method.
                nodeStack.pop();
                return;
              }
          }
      }
    else if (it instanceof AST.Select)
      {
        AST.Select d = (AST.Select) it;
        String fullText = d.fullName().toString();
        // Selections whose full name starts with "us$" are left alone, and their qualifier is not
        // walked.
        if (fullText.startsWith("us$"))
          {
            nodeStack.pop();
            return;
          }
        // Only selections whose qualifier is an identifier, self reference or another selection
        // are rewritten from source text. Other qualifiers just fall through to walking
        // d.selected.
        if (d.selected instanceof AST.Ident || d.selected instanceof AST.Self || d.selected instanceof AST.Select)
          {
            if (def != null)
              {
                if (doTrace)
                  UDebug.log("fullname = " + fullText + d.selected.getClass());
                Token token = new Token();
                EditorDocument document = (EditorDocument) editor.getTextArea().getDocument();
                int selectStart;
                int selectEnd;

                String qual = "";

                // Works on source text, not the tree: the node position, moved back one character,
                // gives the token where the selected text ends. Whitespace tokens (type 9) there
                // are skipped to reach the real name.
                selectEnd = pizzaPositionToOffset(document, d.pos);
                selectEnd--;
                document.getToken(selectEnd, token);
                // For an outer-instance selection ("this0.x"), the enclosing class name is put in
                // front as the lookup qualifier, and the end is moved forward past the whitespace
                // tokens.
                if (token.type == 9
                    && fullText.startsWith("this0."))
                  {
                    qual = computeClassForThis(d.selected, def);
                    qual += ".";
                    if (doTrace)
                      UDebug.log("qual = " + qual);
                    
                    int documentLength = document.getLength();
                    while (token.startOffset < documentLength && token.type == 9)
                      {
                        document.getNextToken(token);
                        selectEnd = token.endOffset - 1;
                      }
                  }
                else if (token.type == 9)
                  {
                    while (token.startOffset != 0 && token.type == 9)
                      {
                        document.getPreviousToken(token);
                        selectEnd = token.endOffset;
                      }
                  }

                // extend the start back over the dotted name to the left
                selectStart = token.startOffset;
                // The start is moved back over word and "." tokens, so "a.b.c" is covered as a
                // whole. The loop stops at offset 0 or at the first other token.
                while (token.startOffset != 0 && ((token.type == 0 || token.getText(document).equals("."))))
                  {
                    selectStart = token.startOffset;
                    document.getPreviousToken(token);
                  }
                
                // An empty or inverted span means no usable text was found, so nothing is recorded
                // and the qualifier is walked instead.
                if (selectStart >= selectEnd)
                  {
                    ;
                  }
                else
                  {
                    // selectEnd is inclusive, hence the +1. The lookup key drops a leading
                    // "formName." and is trimmed, so "Order.Header.total" and "Header.total"
                    // resolve to the same entry.
                    String oldText = qual + document.getText(selectStart, selectEnd - selectStart + 1);
                    String lookup = oldText;
                    if (lookup.startsWith(formName + "."))
                      {
                        lookup = lookup.substring(formName.length() + 1);
                      }
                    lookup = lookup.trim();
                    
                    String newText = (String) nameMapping.get(lookup);
                    // Fallback: split at the last dot and map only the qualifier. Example:
                    // "Header.total" is not in the map, but "Header" maps to "OrderHeader", giving
                    // "OrderHeader.total". A qualifier that maps to itself gives no change.
                    if (newText == null)
                      {
                        int firstDot = oldText.lastIndexOf('.');
                        if (firstDot != -1)
                          {
                            String firstPart = oldText.substring(0, firstDot);
                            String newFirstPart = (String) nameMapping.get(firstPart);
                            String secondPart = oldText.substring(firstDot);
                            if (newFirstPart != null && !firstPart.equals(newFirstPart))
                              newText = newFirstPart + secondPart;
                          }
                      }
                    
                    // Nothing is recorded when there is no source text or no mapped name; the
                    // outcomes differ only in what is traced.
                    if (oldText.trim().length() == 0 || newText == null || newText.length() == 0)
                      {
                        if (newText == null || newText.length() == 0)
                          {
                            if (doTrace)
                              UDebug.log("no new text for key \"" + lookup +  "\" text = \"" + oldText  + "\"" + " newText = " + newText);
                          }
                        else
                          {
                            if (doTrace)
                              {
                                  UDebug.log("no old text");
                                  for (int i = nodeStack.size() - 1; i >= 0; i--)
                                    {
                                      AST inspect = (AST) nodeStack.get(i);
                                        UDebug.log("\t" + OutlineTree.getASTDescription(inspect));
                                    }
                              }
                          }
                      }
                    else
                      {
                        boolean lookbackForHash = false;
                        if (selectStart > 0)
                          {
                            // a preceding # keeps the reference unqualified
                            Token tok = new Token();
                            document.getToken(selectStart - 1, tok);
                            lookbackForHash = tok.getText(document).equals("#");
                          }
                        // Without a directly preceding "#", the target is fully qualified:
                        // "OrderHeader.total" becomes "Order.this.OrderHeader.total". The change
                        // covers selectStart up to the exclusive end selectEnd + 1.
                        if (!lookbackForHash)
                          newText = formName + ".this." +newText;
                        changes.add(new Change(selectStart, selectEnd + 1, newText, editor, false));
                        if (doTrace)
                          UDebug.log("added change new = " + newText + " old = " + oldText + " current class = " + def.name);
                        // Once a change is recorded, the qualifier is not walked, so its parts are
                        // not rewritten a second time.
                        nodeStack.pop();
                        return;
                      }
                  }
              }
            else
              {
                if (doTrace)
                  {
                    UDebug.log("\n\nwrong type " + def + " select.selected.type = " + d.selected.type + " " +  OutlineTree.getASTDescription(d.selected));
                    if (def == null)
                      {
                        UDebug.log("no current class");
                      }
                    else
                      {
                        UDebug.log("current class is " + def.type);
                      }
                    for (int i = nodeStack.size() - 1; i >= 0; i--)
                      {
                        AST inspect = (AST) nodeStack.get(i);
                        UDebug.log("\t" + OutlineTree.getASTDescription(inspect));
                      }
                  }
                
              }
          }
        // Reached when no change was recorded, so identifiers inside the qualifier can still be
        // rewritten on their own.
        walkTree(d.selected, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.ArrayTypeTerm)
      {
        AST.ArrayTypeTerm d = (AST.ArrayTypeTerm) it;
        walkTree(d.elemtype, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.SQLStatement)
      {
        AST.SQLStatement d = (AST.SQLStatement) it;
        walkTree(new Object[] {d.dynamicParameters, d.selectTargets, d.executing}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.SQLCall)
      {
        AST.SQLCall d = (AST.SQLCall) it;
        walkTree(new Object[] {d.argList, d.returningVar, d.intoList, d.executing}, editor, def, changes, nameMapping, visited);
      }
    else if (it instanceof AST.Assert)
      {
        AST.Assert d = (AST.Assert) it;
        walkTree(new Object[] {d.expr, d.message}, editor, def, changes, nameMapping, visited);
      }
    nodeStack.pop();
  }
  
  /**
   * Walks a mixed child list in which each element is an AST node or an array of nodes. Null
   * entries and null arrays are skipped, so optional children such as a missing else branch need
   * no checks. Any other element type makes the cast throw.
   */
  private static void walkTree(Object[] array, EditorPanel dummyEditor, AST.ClassDef def, HashSet changes, HashMap names, Set visited) throws Exception
  {
    if (array == null)
      return;
    for (int i = 0; i < array.length; i++)
      {
        if (array[i] != null)
          {
            if (array[i] instanceof AST)
              {
                walkTree((AST) array[i],  dummyEditor, def, changes, names, visited);
              }
            else // array of AST nodes
              {
                AST vector[] = (AST []) array[i];
                for (int j = 0; j < vector.length; j++)
                  {
                    if (vector[j] != null)
                      {
                        walkTree(vector[j], dummyEditor, def, changes, names, visited);
                      }
                  } 
              }
          }
      }
  }
  
  private static int pizzaPositionToOffset(EditorDocument document, int position)
  {
    if (position <= 0)
      return 0;
    int line = Position.line(position);
    int col = Position.column(position);
    
    Element lineElement = document.getLineElement(line - 1);
    return lineElement.getStartOffset() + col - 1;
 }
  
  private static String pizzaPositionToString(EditorDocument document, int position)
  {
    int offset = pizzaPositionToOffset(document, position);
    return offsetToString(document, offset);
  }

  /**
   * Trace helper: the raw offset plus its 1-based line and column.
   */
  private static String offsetToString(EditorDocument document, int offset)
  {
    int lineNumber = document.getLineNumber(offset);
    Element lineElement = document.getLineElement(lineNumber);
    int col = offset - lineElement.getStartOffset();
    return "offset: " + offset + " line: " + (lineNumber + 1) + " col: " + (col + 1);
  }
  
  /**
   * Scans the document token by token and builds segments. The words just before a name decide
   * whether it starts a segment: "DATA VIEW", a leading "FORM", "ACTIVITY FORM" and "NXJ ..."
   * control forms. Containers become parents of the segments that follow. Each segment keeps its
   * header's parenthesis level and ends at the closing token that brings parenLevel back to that
   * level. Example: at "Orders" in "DATA VIEW Orders (", lastText is "DATA" and currentText is
   * "VIEW", so a container keyed "Orders" starts. Returns the first segment found, or null if
   * none.
   */
  private static ScriptSegment parse(LayoutPanel panel, EditorPanel dummyEditor) throws BadLocationException
  {
    EditorDocument document = (EditorDocument) dummyEditor.getTextArea().getDocument();
    
    String secondLastText = null;
    String lastText = null;
    String currentText = null;
    ScriptSegment initialSegment = null;
    ScriptSegment currentSegment = null;
    ScriptSegment parentSegment = null;
    Stack parentSegments = new Stack();
    int parenLevel = 0;
    Token token = new Token();
    String key;
    int length = document.getLength();
    boolean done = false;
    // Offset of the first comment at the parent's level since the last header, or -1. A header
    // preceded by such a comment starts its segment at that comment's line, so the comment moves
    // with it. The initial value 0 places the first header's start at the line containing offset
    // 1.
    int lastComment = 0;
    int segmentDepth = 0;
    document.getToken(0, token);
    
    // Stops at the end of the document or when the outermost container closes.
    while (token.endOffset < length && !done)
      {
        switch (token.type)
          {
            case 0:  // word
            case 11: // keyword
            {
              key = null;
              boolean addToParent = false;
              boolean trimTrailer = false;
              String text = token.getText(document);
              String variableText = null;
              
              if ("DATA".equals(lastText) && "VIEW".equals(currentText))
                {
                  key = text;
                  addToParent = true;
                }
              else if (lastText == null && "FORM".equals(currentText))
                {
                  key = text;
                  addToParent = true;
                }
              else if ("ACTIVITY".equals(lastText) && "FORM".equals(currentText))
                {
                  key = text;
                  addToParent = true;
                }
              else if (lastText == null && "FIELD".equals(currentText))
                {
                  key = text;
                }
              else if ("NXJ".equals(lastText) && trimPrefixes.contains(currentText) && !text.equals("BUTTON"))
                {
                  key = text;
                  variableText = "NXJ  " + currentText + " " + key + ";\n";
                  trimTrailer = true;
                }
              else if ("NXJ".equals(secondLastText) && "IMAGE".equals(lastText) && "BUTTON".equals(currentText))
                {
                  key = text;
                  variableText = "NXJ IMAGE " + currentText + " " + key + ";\n";
                  trimTrailer = true;
                }
              else if ("NXJ".equals(secondLastText) && "DYNAMIC".equals(lastText) && "TEXT".equals(currentText))
                {
                  key = text;
                  variableText = "NXJ DYNAMIC " + currentText + " " + key + ";\n";
                  trimTrailer = true;
                }
              else if ("NXJ".equals(secondLastText) && "STYLED".equals(lastText) && "TEXT".equals(currentText))
                {
                  key = text;
                  variableText = "NXJ STYLED " + currentText + " " + key + ";\n";
                  trimTrailer = true;
                }
              

              
              // A word that starts no segment shifts the three-word history: "NXJ", "LABEL", "x"
              // leaves secondLastText "NXJ", lastText "LABEL", currentText "x".
              if (key == null) // not a container
                {
                  secondLastText = lastText;
                  lastText = currentText;
                  currentText = text;
                }
              else
                {
                  String pad = getTracePadding(segmentDepth);
                  // The segment starts at the start of the line after the anchor character: the
                  // recorded comment if any, else the header token.
                  int commentLocation = document.getLineNumber((lastComment == -1 ? token.startOffset : lastComment) + 1);
                  Element lineElement = document.getLineElement(commentLocation);
                  int lineStart = lineElement.getStartOffset();
                  
                  if (trace) UDebug.log(pad + "found " + key + " offset = " + offsetToString(document, lineStart) + " lastComment  = " + lastComment + " line = "+ commentLocation); 
                  // Text the previous segment still holds open is flushed up to this header's
                  // line. offset -1 marks a segment that has nothing pending.
                  if (currentSegment != null && currentSegment.offset != -1)
                    {
                      String newText = document.getText(currentSegment.offset, lineStart - currentSegment.offset);
                      currentSegment.text += newText;
                      if (trace) UDebug.log(pad + "finishing prev, added text to " + currentSegment.key + " segment = " + offsetToString(document, currentSegment.offset)  + " offset = " + offsetToString(document, lineStart) + " chunk = \"" + newText.replace('\n', '_') + "\"");
                      currentSegment.offset = -1;
                     }

                  // The parenthesis level before the header's own opening parenthesis is kept so
                  // the matching close can be recognised.
                  currentSegment = new ScriptSegment(key, parenLevel, lineStart);
                  if (trace) UDebug.log(pad + " reset current to " + key + " offset = " + offsetToString(document, lineStart));
                  // The first segment becomes the result. Every later one is stored under its key
                  // in the current parent, and a repeated key replaces the earlier segment.
                  if (parentSegment == null)
                    {
                      initialSegment = currentSegment;
                      if (trace) UDebug.log(pad + "set root ");
                    }
                  else
                    {
                      parentSegment.children.put(key, currentSegment);
                      if (trace) UDebug.log(pad + "added child " + key);
                    }
                  // Containers become the new parent and the old parent is stacked. A one-line
                  // control starts its text with a rebuilt declaration; the source from lineStart
                  // is still appended when the segment is flushed or closed.
                  if (addToParent)
                    {
                      if (parentSegment != null)
                        parentSegments.push(parentSegment);
                      parentSegment = currentSegment;
                      segmentDepth++;
                    }
                  else if (trimTrailer)
                    {
                      currentSegment.text = variableText;
                      if (trace) UDebug.log(pad + "variable text  " + currentSegment.text);
                    }
                  // The history is cleared so the header words cannot trigger a second segment,
                  // and comment tracking restarts.
                  secondLastText = currentText = lastText = null;
                  lastComment = -1;
                }
            }
            break;
            // An opening parenthesis also clears the history, so header words must directly
            // precede the name.
            case 5: // left parenthesis
              parenLevel++;
              secondLastText = currentText = lastText = null;
              break;
            case 9: // whitespace
              break;
          case 6: // right parenthesis
          {
            // A closing parenthesis back at the current segment's level ends it. Its text is
            // copied up to the closing token, which is left out, and writeSegment adds its own
            // closing brace.
            String pad = getTracePadding(segmentDepth);
            parenLevel--;
            currentText = lastText = null;
            if (trace) {int lineNumber = document.getLineNumber(token.startOffset) + 1; UDebug.log(pad+ "rparen at " + lineNumber);}
            if (currentSegment != null && parenLevel == currentSegment.parenLevel)
              {
                 if (trace) UDebug.log(pad + "end of " + currentSegment.key + " segment start = " + offsetToString(document, currentSegment.offset));

                 if (currentSegment.offset != -1) {
                   String newText = document.getText(currentSegment.offset, token.startOffset - currentSegment.offset);
                   currentSegment.text += newText;
                   if (trace) UDebug.log(pad + "added text" + " start at " + offsetToString(document, currentSegment.offset) + " token at " + offsetToString(document, token.startOffset) + " " + newText.replace('\n', '_'));
                   currentSegment.offset = -1;
                 }
                segmentDepth --;
                 pad = getTracePadding(segmentDepth);
                currentSegment = null;
              }
            // When the parent container closes too, the previous parent is restored and collects
            // text from just after this token. With no stacked parent the outermost container is
            // done and scanning stops.
            if (parentSegment != null && parenLevel == parentSegment.parenLevel)
              {
                if (parentSegments.isEmpty())
                  {
                    parentSegment = null;
                    done = true;
                  }
                else
                  {
                    parentSegment = (ScriptSegment) parentSegments.pop();
                    currentSegment = parentSegment;
                    currentSegment.offset = token.endOffset + 1;
                    if (trace) UDebug.log(pad + "popped " + parentSegment.key);
                  }
              }
            else if (currentSegment == null)
              {
                if (parentSegment == null)
                  {
                    UDebug.log("got here " + dummyEditor.path);
                  }
                else
                  {
                    currentSegment =  parentSegment;
                    currentSegment.offset = token.endOffset + 1;
                    if (trace) UDebug.log(pad + "pop segment to " + currentSegment.key);
                  }
              }
          }
            break;
            // Only the first comment at the parent's own level is recorded, and only while none is
            // pending since the last header.
            case 1: // comment
              if (parentSegment != null) 
                {
                  if (parenLevel == parentSegment.parenLevel && lastComment == -1)
                    lastComment = token.startOffset;
                } 
            break;
            // Any other token breaks a header phrase, but secondLastText is kept.
            default:
            {
              currentText = lastText = null;
            }
        }
        document.getNextToken(token);
      }
    // Reset first so text from a previous conversion is never written. Anything left after the
    // last consumed token is kept for convertInternal to write at the end.
    ReuseScriptConverter.lastComment = "";
    if (token.endOffset < length - 1)
      {
        int lastCommentOut = token.endOffset - 1;
        String text = document.getText(lastCommentOut, length - lastCommentOut);
        ReuseScriptConverter.lastComment = text;
      }
    return initialSegment;
  }
  
  /**
   * True if the class definition is an instance of any listed class; the list is checked in order.
   */
  private static boolean isComponent(AST.ClassDef def)
  {
    
    for (int i = 0; i < componentClassNames.length; i++)
      {
        if (OutlineTree.isClassInstance(def, componentClassNames[i]))
          return true;
      }
    return false;
  }
  
  /**
   * Indentation for a nesting level is level × IDEPreferences.shiftWidth columns, turned into
   * whitespace by the editor document.
   */
  private static String getPadding(int level, JTextArea area)
  {
    int trimColumns = level * IDEPreferences.shiftWidth;
    return ((EditorDocument) area.getDocument()).getLeadingWhitespace(trimColumns);
  }
  
  // Re-indents the text to the given level, keeping each line's indentation relative to the first line
  private static String getPaddedText(String text, int level, JTextArea area)
  {
    StringBuilder buffer = new StringBuilder();
    char[] chars = text.toCharArray();
    boolean firstLine = true;
    boolean atLineStart = true;
    boolean skipLine = false;
    int column = 0;
    int baseColumn = 0;
    String padding = getPadding(level, area);
    int tabSize = area.getTabSize();
    // Leading spaces count one column each. A tab moves to the next multiple of tabSize, so column
    // 3 with tab size 8 becomes 8. The first character that is neither space nor tab on the first
    // line fixes baseColumn. Each later line gets the padding plus its extra columns beyond
    // baseColumn, never a negative amount. Example: baseColumn 4 and a line at column 8 get
    // padding plus four spaces. After the first line, a line with only whitespace emits a bare
    // newline.
    for (int i = 0; i < chars.length; i++)
      {
        char c = chars[i];
        if (atLineStart && c == ' ')
          {
            column++;
          }
        else if (atLineStart && c == '\t')
          {
            column++;
            while (column % tabSize != 0)
              column++;
          }
        else if (atLineStart && firstLine)
          {
            baseColumn = column;
            firstLine = false;
            atLineStart = false;
            buffer.append(padding);
            buffer.append(c);
          }
        else if (atLineStart && c == '\n')
          {
            buffer.append("\n");
            skipLine = false;
            atLineStart = true;
            column = 0;
          }
        else if (atLineStart)
          {
            atLineStart = false;
            buffer.append(padding);
            int extra = Math.max(0, column - baseColumn);
            for (int j = 0; j < extra; j++)
              buffer.append(' ');
            buffer.append(c);
          }
        else if (skipLine)
          {
            if (c == '\n')
              {
                skipLine = false;
                atLineStart = true;
                column = 0;
              }
          }
        else
          {
            buffer.append(c);
            if (c == '\n')
              {
                atLineStart = true;
                column = 0;
              }
          }
      }
    return buffer.toString();
  }
  
  /**
   * Writes script text for a component and then, recursively, its children, in layout order, with
   * each component's segment looked up by display name (ROOT_KEY for the top level). The segment
   * passed in is the map in which names are looked up. The top level and data regions switch to
   * their own segment for their children, while tab sets and outline containers keep the caller's
   * segment. A field's or region's closing brace and name comment are written after its children,
   * and only when its text is not blank.
   */
  public static void writeSegment(JComponent component, LayoutPanel panel, JTextArea area, ScriptSegment segment, Writer writer, int level) throws IOException
  {
    NXJAttributeSet attributeSet = panel.getAttributes(component);
    
    Object type = attributeSet.getAttribute(StyleConstants.NameAttribute);
    String displayName = (String) attributeSet.getAttribute(XAttribute.DISPLAY_NAME);
    String kind = (String) attributeSet.getAttribute(XAttribute.KIND);
    String repRow = (String) attributeSet.getAttribute(XAttribute.REP_ROW);
    
    // Components marked as repeated rows are skipped along with their whole subtree.
    if (repRow != null  && repRow.length() != 0)
      {
        return;
      }

    boolean isContainer = false;
    String indentText = getPadding(level, area);
    boolean writeSegment = false;
    String key = component == panel.topLevelComponent ? ROOT_KEY : displayName;
    ScriptSegment childSegment = (ScriptSegment) segment.children.get(key);

    if (childSegment != null)
      {
        // The stored text is re-indented to this level. For a field this is the whole declaration;
        // for a container it is everything up to its children.
        writer.write(getPaddedText(childSegment.text, level, area));
      }
    
    
    
    // Fields are leaves: children are not visited, but the closing brace is written.
    if (PropertyTable.isField(component))
      {
        isContainer  = false;
        writeSegment = true;
      }
    else if (component == panel.topLevelComponent)
      {
        isContainer = true;
        writeSegment = true;
        // A missing top-level segment is replaced with an empty one, so child lookups find nothing
        // instead of failing.
        segment = childSegment != null ? childSegment : new ScriptSegment("", -1, -1);
      }
    else if (component instanceof JTabbedPane)
      {
        isContainer = false;
        writer.write(indentText);
        writer.write(panel.getScriptPrefix(component));
        writer.write(" ");
        writer.write(displayName);
        writer.write("\n");
        writer.write(indentText);
        writer.write("{\n");
        writer.write(indentText);
        writer.write("\n");
        JTabbedPane tp = (JTabbedPane) component;
        int count = tp.getTabCount();
        for (int i = 0; i < count; i++)
          {
            writeSegment((JComponent) tp.getComponentAt(i), panel, area, segment, writer, level + 1);
          }
        writer.write(indentText);
        writer.write("\n");
        writer.write(indentText);
        writer.write("}\n");
      }
    else if (panel.isNewOutlineContainer(component))
      {
        isContainer = false;
        writer.write(indentText);
        writer.write(panel.getScriptPrefix(component));
        writer.write(" ");
        
        writer.write(displayName);
        writer.write("\n");
        writer.write(indentText);
        writer.write("{\n");
        writer.write(indentText);
        writer.write("\n\n");
        
        Component[] components =  component.getComponents();
        for (int i = 0; i < components.length; i++)
          {
            writeSegment((JComponent) components[i], panel, area, segment, writer, level + 1);
          }        
        writer.write(indentText);
        writer.write("\n");
        writer.write(indentText);
        writer.write("}\n\n");
      }
   else if (type == HTML.Tag.DIV && "data_region".equals(kind))
      {
        isContainer = true;
        writeSegment = true;
        segment = childSegment != null ? childSegment : new ScriptSegment("", -1, -1);
      }
    else
      {
        isContainer = true;
      }
    
    if (isContainer)
      {
        Component[] components =  component.getComponents();
        for (int i = 0; i < components.length; i++)
          {
            if (!(components[i] instanceof JComponent))
              continue;
            writeSegment((JComponent) components[i], panel, area, segment, writer, panel.isOutlineComponent(component) ? level + 1 : level);
          }
      }
    // The closing token that parse left out is added back as "}". A named component gets "//
    // name" after it, so "Orders" ends with "}//  Orders".
    if (writeSegment && childSegment != null && childSegment.text.trim().length() != 0)
      {
        String padding = null;
        if (displayName == null)
          padding = "\n";
        else
          padding = "//  " + displayName + "\n";
        writer.write("\n" + indentText +"}" + padding);
      }
  }

  
  /**
   * One piece of script text for a component, with nested segments for the components inside it.
   */
  static class ScriptSegment
  {
    String key;
    /**
     * The parenthesis level at the header; the segment ends at the close that returns to it.
     */
    int parenLevel;
    /**
     * Accumulated text; parse appends each flushed chunk to it.
     */
    String text = "";
    /**
     * Document offset from which text is still to be copied into text, or -1 when nothing is
     * pending.
     */
    int offset = -1;
    /**
     * Child segments by key; a later segment with the same key replaces the earlier one.
     */
    HashMap children = new HashMap();
   
    ScriptSegment(String key, int parenLevel, int markStart)
    {
      this.key = key;
      this.parenLevel = parenLevel;
      this.offset = markStart;
    }
    
    public String toString()
    {
      // Newlines are shown as underscores so a segment fits on one log line.
      return key + " " + parenLevel + " text = " + (text == null ? "<null>" : text.replace('\n', '_'));
    }
  }
  
  /**
   * Four spaces per depth, used to indent trace output; depth 2 gives eight spaces.
   */
  private static String getTracePadding(int howMany)
  {
    String pad = "";
    for (int i = 0; i < howMany; i++)
      pad += "    ";
    return pad;
  }
}
