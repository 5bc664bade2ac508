package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.FocusListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * This class displays and allows manipulation of JSP code in the form of a layout
 */
public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {
  public static LayoutPanel thePanel;
  public ContentPane contentPane;
  public int type;
  public JComponent topLevelComponent;

  // path to the corresponding JSP file
  public String path;
  FormInfo formInfo;
  InternalFrame frame;
  AbstractAction saveAction;
  private LayoutPanel otherView;
  UndoLog undoLog;

  // Maps each component to its attribute set
  private HashMap componentAttributes = new HashMap();
  private HashMap namesToComponents = new HashMap();
  private HashMap uidsToComponents = new HashMap();
  private BloomFilter dependsOn = new BloomFilter();
  private BloomFilter changedSinceRefresh = new BloomFilter();
  private boolean propagatedChangeSinceActivation;
  // True while loading or reparsing
  boolean loading;
  boolean isForm;
  private long loadTime;
  boolean hasText;
  private static String baseClassToRename;
  private static String newClassName;
  private static Cache theCache = new Cache();
  private static final Color BACKGROUND = new Color(125, 125, 125);

  /**
   * A component without a KEY attribute maps to the empty name rather than null.
   */
  String parseFieldKey(JComponent component) {
    String key = (String) getAttributes(component).getAttribute(XAttribute.KEY);
    if (key == null) {
      return "";
    }
    return parseFieldKey(key);
  }

  /**
   * Turns a field key into a display name. The text before the last '.' is the class part, with
   * BASE_CLASS_DELIMITER_CHAR mapped back to '.'; the suffix's first character is skipped, and an
   * '_' after it splits a row and column. Example: "a;B.x3_4" gives "a.B[3, 4]" and "a;B.x7" gives
   * "a.B[7]". A key without '.' comes back unchanged.
   */
  static String parseFieldKey(String key) {
    int index = key.lastIndexOf('.');
    if (index == -1) {
      return key;
    }
    String prefix = key.substring(0, index);
    String suffix = key.substring(index + 1);
    String className = prefix.replace(BASE_CLASS_DELIMITER_CHAR, '.');
    if (suffix.length() == 0) {
      return className;
    }
    // The search starts at 1 so an '_' in the skipped first character of the suffix is never taken
    // as the separator.
    index = suffix.indexOf('_', 1);
    if (index == -1) {
      // single index
      return className + "[" + suffix.substring(1) + "]";
    }
    // two-part index separated by '_'
    String row = suffix.substring(1, index);
    String col = suffix.substring(index + 1);
    return className + "[" + row + ", " + col + "]";
  }

  public void populatePropertyPanelComboBox() {
    if (frame == null) {
      return;
    }
    String[] fieldNames = new String[namesToComponents.size()];
    int i = 0;
    for (Iterator iter = namesToComponents.keySet().iterator(); iter.hasNext();) {
      fieldNames[i++] = (String) iter.next();
    }
    Arrays.sort(fieldNames, NAME_COMPARATOR);
    PropertyPanel.thePropertyPanel.populateComboBox(fieldNames);
    thePanel = this;
  }

  static public void propagateImportedChangeToOtherPanels(String path) {
    propagateChangeToOtherPanels(path);
    if (LayoutPanel.thePanel != null) {
      LayoutPanel.thePanel.refreshDependencies(false);
    }
  }

  /**
   * The path is normalised to forward slashes and a ".jsp" extension so it matches the paths of
   * cached panels. A path without any '.' makes substring throw. Every cached panel except the one
   * for this path is marked changed.
   */
  public static void propagateChangeToOtherPanels(String path) {
    Collection c = theCache.getAll();
    path = path.replace('\\', '/');
    if (!path.endsWith(".jsp")) {
      int i = path.lastIndexOf('.');
      String base = path.substring(0, i);
      path = base + ".jsp";
    }
    for (Iterator iter = c.iterator(); iter.hasNext();) {
      LayoutPanel l = (LayoutPanel) iter.next();
      if (!path.equals(l.path.replace('\\', '/'))) {
        l.changedSinceRefresh.set(path);
      }
    }
  }

  /**
   * Notifies the other panels at most once per activation; later edits are skipped until
   * refreshDependencies(true) resets the flag.
   */
  void propagateChangeToOtherPanels() {
    if (!propagatedChangeSinceActivation) {
      propagateChangeToOtherPanels(path);
      propagatedChangeSinceActivation = true;
    }
  }

  void propagateToClones(JComponent parent, NXJAttributeSet set, boolean isInDataView) {
    RepeatingAreaPanel.componentAttributesChanged(parent, set);
    if (isInDataView) {
      return;
    }
    TablePanel.componentAttributesChanged(parent, set);
  }

  public void refreshDependencies(boolean isLast) {
    LayoutPanel oldPanel = thePanel;
    // reparse asserts that this panel is thePanel, so the global is switched for the call and put
    // back afterwards.
    LayoutPanel.thePanel = this;
    // The filters are probed by index from 0 to 127, so a reparse happens only when a slot is set
    // in both dependsOn and changedSinceRefresh. Sharing a slot is enough, so an unrelated change
    // can also cause a reparse.
    for (int i = 0; i < 128; i++) {
      if (dependsOn.get(i) && changedSinceRefresh.get(i)) {
        reparse();
        break;
      }
    }
    // The change set is cleared even when no reparse happened, so changes already seen do not
    // trigger again later.
    changedSinceRefresh = new BloomFilter();
    // propagatedChangeSinceActivation is reset only on the last refresh, so the next edit after
    // reactivation notifies the other panels again.
    if (isLast) {
      propagatedChangeSinceActivation = false;
    }
    LayoutPanel.thePanel = oldPanel;
  }

  void refreshSelection() {
    selectionChanged(contentPane.getSelection());
  }

  private static final Comparator NAME_COMPARATOR = new NameComparator();

  /**
   * Re-reads the JSP from disk as UTF-8. It returns true immediately while a rename is in progress
   * and always returns true otherwise; any read or parse failure becomes an IOException naming the
   * file without its extension.
   */
  public boolean reload() throws IOException {
    if (doingRename) {
      return true;
    }
    LayoutPanel oldPanel = thePanel;
    loading = true;
    LayoutPanel.thePanel = this;
    if (frame != null) {
      // clear the property table first
      PropertyTable.thePropertyTable.clear();
    }
    boolean unchanged;

    try {
      StringBuilder buffer = new StringBuilder(50000);

      File file = new File(path);
      FileInputStream stream = new FileInputStream(file);
      BufferedInputStream bufferedStream = new BufferedInputStream(stream);
      Reader reader = new InputStreamReader(bufferedStream, "UTF8");

      char[] arr = new char[4096];
      int count;
      while ((count = reader.read(arr)) != -1) {
        for (int i = 0; i < count; i++) {
          char c = arr[i];
          // Control characters below 0x1f are dropped, apart from newline and tab, so carriage
          // returns are removed. Character 0x1f itself is kept.
          if (c >= 0x001f || c == '\n' || c == '\t') {
            buffer.append(c);
          }
        }
      }
      reader.close();
      String newText = buffer.toString();
      // A text identical to the current one skips setText, so dependsOn and loadTime stay as they
      // were.
      if (hasText && newText.equals(getText())) {
        // nothing to do
        unchanged = true;
      } else {
        // Dependencies are rebuilt from scratch by the new parse.
        dependsOn = new BloomFilter();
        unchanged = setText(buffer.toString());
        loadTime = file.lastModified();
      }
    } catch (Throwable e) {
      UDebug.log(e);
      final int i = path.lastIndexOf('.');
      String base = i == -1 ? path : path.substring(0, i);
      throw new IOException("There was an error parsing the JSP for " + base);
    }
    // Sizing runs only when the text is unchanged or when setText returned true.
    if (unchanged) {
      findTopLevelComponent();
      Dimension preferredSize = contentPane.getPreferredSize();
      // Types 0 and 47 fit the pane to the top-level component. Type 17 keeps the pane's preferred
      // size, and any other type uses the component bounds plus 50.
      if (type != 0 && type != 47) {
        if (type != 17) {
          Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
          preferredSize.width = bounds.width + 50;
          preferredSize.height = bounds.height + 50;
        }
      } else if (topLevelComponent != contentPane) {
        // Fit the content pane around the top-level component, leaving a fixed margin
        Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
        int margin = 12;
        // The pane is reshaped only when its size differs from bounds plus the 12-pixel margin.
        // Its preferred size then reports the bare bounds without the margin.
        if (preferredSize.width != bounds.width + margin || preferredSize.height != bounds.height + margin) {
          contentPane.doReshapeUnconditional(contentPane, 0, 0,
            bounds.width - preferredSize.width + margin,
            bounds.height - preferredSize.height + margin);
          ((Grabber) contentPane.getParent()).setSize(bounds.width + margin, bounds.height + margin);
        }
        preferredSize.width = bounds.width;
        preferredSize.height = bounds.height;
        contentPane.setBackground(BACKGROUND);
        contentPane.setBorder(null);
      }

      NXJAttributeSet mySet = getAttributes(contentPane);
      // For forms, any FORM_WIDTH or FORM_HEIGHT already set takes precedence and is copied into
      // fieldwidth and fieldheight. For other layouts, fieldwidth and fieldheight lead and are
      // copied into the FORM attributes.
      if (isForm) {
        Object s = mySet.getAttribute(XAttribute.FORM_WIDTH);
        Object t = mySet.getAttribute(XAttribute.FORM_HEIGHT);
        if (s == null) {
          s = Integer.toString(preferredSize.width);
          mySet.addAttribute(XAttribute.FORM_WIDTH, s);
        }
        mySet.addAttribute("fieldwidth", s);
        if (t == null) {
          t = Integer.toString(preferredSize.height);
          mySet.addAttribute(XAttribute.FORM_HEIGHT, t);
        }
        mySet.addAttribute("fieldheight", t);
      } else {
        if (!mySet.isDefined("fieldwidth")) {
          mySet.addAttribute("fieldwidth", Integer.toString(preferredSize.width));
        } else {
          mySet.addAttribute(XAttribute.FORM_WIDTH, mySet.getAttribute("fieldwidth"));
        }
        if (!mySet.isDefined("fieldheight")) {
          mySet.addAttribute("fieldheight", Integer.toString(preferredSize.height));
        } else {
          mySet.addAttribute(XAttribute.FORM_HEIGHT, mySet.getAttribute("fieldheight"));
        }
      }
    }

    loading = false;

    if (unchanged && frame != null) {
      contentPane.deselectAll();
      contentPane.select(topLevelComponent);
    }

    // Loading from disk starts a new edit history and leaves nothing to save.
    undoLog.clear();
    if (saveAction != null) {
      saveAction.setEnabled(false);
    }
    hasText = true;
    LayoutPanel.thePanel = oldPanel;
    return true;
  }

  private Reader openStyleSheet(String styleSheetName) throws IOException {
    InputStream stream;
    if (styleSheetName.toLowerCase().startsWith("http://")) {
      stream = new URL(styleSheetName).openStream();
    } else {
      boolean isExternal = styleSheetName.startsWith("*");
      if (isExternal) {
        styleSheetName = styleSheetName.substring(1);
      }
      String fileName = Browser.getSourcePrefix(15) + "/" + TagManager.getLocalizedURL(styleSheetName);
      String absolutePath = Project.currentProject.getAbsolutePath(fileName);
      stream = new FileInputStream(absolutePath);
    }
    Reader r = new InputStreamReader(stream);
    return r;
  }

  /**
   * Only components whose SRC or WALLPAPER value is in the given set are refreshed. A wallpaper
   * whose icon is null is left as it was.
   */
  public void reloadIcons(Set set) {
    for (Iterator iter = componentAttributes.keySet().iterator(); iter.hasNext();) {
      JComponent component = (JComponent) iter.next();
      AttributeSet attributes = getAttributes(component);
      String value = (String) attributes.getAttribute(HTML.Attribute.SRC);
      String value2 = (String) attributes.getAttribute(XAttribute.WALLPAPER);
      if (value != null && set.contains(value)) {
        if (component instanceof HTMLLink) {
          setImageFromSourceAttribute((JLabel) component, value, null, "images/link.gif");
        } else if (component instanceof ImageObject) {
          setImageFromSourceAttribute((JLabel) component, value, "images/image.gif", null);
        }
      }
      if (value2 != null && set.contains(value2)) {
        ImageIcon icon = getIcon(value2);
        if (component instanceof TablePanel && icon != null) {
          ((TablePanel) component).setWallpaper(icon);
        } else if (component instanceof TableCellPanel && icon != null) {
          ((TableCellPanel) component).setWallpaper(icon);
        } else {
          if (component instanceof ContentPane && icon != null) {
            ((ContentPane) component).setWallpaper(icon);
          }
        }
      }
    }
    repaint();
  }

  public void reloadStyles() {
    LayoutPanel oldPanel = thePanel;
    loading = true;
    LayoutPanel.thePanel = this;
    reparse();
    LayoutPanel.thePanel = oldPanel;
    loading = false;
  }

  /**
   * For a JList, and for a JTextArea that is not an UnstyledTextPane, the attributes are stored on
   * the grandparent container, so that is the entry removed. Removal then recurses into the
   * children of container types.
   */
  void removeAttributes(JComponent component) {
    Container f;
    if (component instanceof JList || (component instanceof JTextArea && !(component instanceof UnstyledTextPane))) {
      f = (Container) component.getParent().getParent();
    } else {
      f = component;
    }
    NXJAttributeSet attributes = (NXJAttributeSet) componentAttributes.remove(f);
    if (attributes != null && attributes.isDefined(XAttribute.UID)) {
      String uid = (String) attributes.getAttribute(XAttribute.UID);
      uidsToComponents.remove(uid);
    }
    if (attributes != null && attributes.isDefined(XAttribute.KEY)) {
      String key = (String) attributes.getAttribute(XAttribute.KEY);
      if (key != null) {
        String fieldName = parseFieldKey(key);
        // The field stays in formInfo while the other view still shows a component with the same
        // name.
        if (otherView == null || otherView.namesToComponents.get(fieldName) == null) {
          // Only remove the field when the other view no longer has it
          formInfo.removeField(key);
        }
        removeComponentFromNameTable(key);

      }
      String kind = (String) attributes.getAttribute(XAttribute.KIND);
      // Removing a data region clears every reference to its display name in the three data-view
      // attributes and records each clearing in the undo log. The key set is copied first because
      // setComponentAttribute may modify componentAttributes during the loop.
      if (kind != null && kind.equals("data_region")) {
        Set set = new HashSet();
        set.addAll(componentAttributes.keySet());
        String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        for (Iterator iter = set.iterator(); iter.hasNext();) {
          Component children = (Component) iter.next();
          AttributeSet a = getAttributes((JComponent) children);
          Object value = a.getAttribute(XAttribute.COMMAND_DATA_VIEW);
          if (value != null && name.equals(value)) {
            setComponentAttribute((JComponent) children, XAttribute.COMMAND_DATA_VIEW, "");
            undoLog.changeAttribute((JComponent) children, XAttribute.COMMAND_DATA_VIEW, name);
          }
          value = a.getAttribute("nxj_dblclick_dv");
          if (value != null && name.equals(value)) {
            setComponentAttribute((JComponent) children, "nxj_dblclick_dv", "");
            undoLog.changeAttribute((JComponent) children, "nxj_dblclick_dv", name);
          }
          value = a.getAttribute("nxj_tabselect_dv");
          if (value != null && name.equals(value)) {
            setComponentAttribute((JComponent) children, "nxj_tabselect_dv", "");
            undoLog.changeAttribute((JComponent) children, "nxj_tabselect_dv", name);
          }
        }
      }
    }
    populatePropertyPanelComboBox();
    if (component instanceof Grabber ||
      component instanceof TableCellPanel ||
      component instanceof TablePanel ||
      component instanceof BasePanel ||
      component instanceof Notebook ||
      component instanceof RepeatingAreaGrid) {
      Component[] children = component.getComponents();
      for (int i = 0; i < children.length; i++) {
        removeAttributes((JComponent) children[i]);
      }
    }
  }

  void renameComponentInOutline(JComponent component, String oldKey, String newKey) {
    if (isForm) {
      OutlineTree.theTree.renameField(component, oldKey, newKey);
    }
  }

  /**
   * Both paths are mapped to their ".jsp" form. A path without a '.' makes substring throw.
   */
  public static void renameFile(String oldPath, String newPath) {
    oldPath = oldPath.replace('\\', '/');
    newPath = newPath.replace('\\', '/');
    int i = oldPath.lastIndexOf('.');
    oldPath = oldPath.substring(0, i) + ".jsp";
    i = newPath.lastIndexOf('.');
    newPath = newPath.substring(0, i) + ".jsp";
    theCache.rename(oldPath, newPath);
  }

  /**
   * Rewrites the JSP for oldPath while baseClassToRename and newClassName are set, so that getText
   * can emit the new class name. The statics and thePanel are always restored in the finally
   * block. Errors are only logged, and a null writer on close is swallowed by the catch.
   */
  public static void renameReferences(Project project, String oldPath, String oldFullClassName, String newFullClassName) {
    Writer writer = null;
    LayoutPanel save = thePanel;

    baseClassToRename = oldFullClassName;
    newClassName = newFullClassName;

    try {
      boolean alreadyInMemory = isInCache(oldPath);
      String path = project.getAbsolutePath(oldPath);
      int i = path.lastIndexOf('.');
      String base = path.substring(0, i);
      path = base + ".jsp";

      LayoutPanel panel = getFromCache(oldPath);
      String newAbsolutePath = Project.currentProject.getAbsolutePath(newFullClassName);
      if (alreadyInMemory) {
        // Reparse the in-memory layout before writing it out
        panel.reparse();
      }

      // dependsOn points to the new name
      panel.dependsOn.set(newAbsolutePath.replace('\\', '/'));

      if (panel.frame != null) {
        // The panel is being displayed; write out a fresh copy loaded from disk instead
        panel = new LayoutPanel(panel.path, panel.formInfo, null, new HashMap(), null, true, false, panel.type, false);
        panel.dependsOn.set(newAbsolutePath.replace('\\', '/'));
      }

      File file = new File(path);
      FileOutputStream fileOut = new FileOutputStream(file);
      BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
      writer = new OutputStreamWriter(bufferedOut, "UTF8");
      String text = panel.getText();

      writer.write(text);
    } catch (Exception e) {
      UDebug.log(e);
    } finally {
      baseClassToRename = null;
      newClassName = null;
      thePanel = save;
      try {
        writer.close();
      } catch (Throwable t) {
      }
    }
  }

  private boolean doingRename = false;

  private void removeComponentFromNameTable(String oldKey) {
    String fieldName = parseFieldKey(oldKey);
    namesToComponents.remove(fieldName);
  }

  /**
   * Stands in for '.' inside the class part of a field key, so the last '.' still separates the
   * class from the index suffix.
   */
  public static final char BASE_CLASS_DELIMITER_CHAR = ";".charAt(0);

  public void removeFromCache() {
    theCache.lowerPriority(this);
  }

  public static void clearCache() {
    theCache.clearCache();
  }

  /**
   * Re-parses the current text while keeping the selection, by field name, and the selected tab of
   * each Notebook, since setText rebuilds all components. Must be called with this panel as
   * thePanel.
   */
  boolean reparse() {
    UDebug.NXJAssert(this == thePanel);

    loading = true;

    // remember the selection by name
    HashSet selectedNames = new HashSet();
    Set selectedComponents = new HashSet();
    selectedComponents.addAll(contentPane.getSelection());

    if (frame != null) {
      // clear the property table first
      PropertyTable.thePropertyTable.clear();
    }
    HashMap notebookIndexer = new HashMap();
    contentPane.deselectAll();
    for (Iterator iter1 = namesToComponents.keySet().iterator(); iter1.hasNext();) {
      String name = (String) iter1.next();
      JComponent component = (JComponent) namesToComponents.get(name);
      if (selectedComponents.contains(component)) {
        selectedNames.add(name);
      }
      if (component instanceof Notebook) {
        Notebook n = (Notebook) component;
        notebookIndexer.put(name, new Integer(n.getSelectedIndex()));
      }
    }
    // Names and tab indexes must be captured before this call; the old component objects do not
    // survive it.
    boolean result = setText(getText());

    findTopLevelComponent();

    if (frame != null) {
      PropertyTable.thePropertyTable.clear();
    }
    boolean restoredSelection = false;
    for (Iterator iter2 = selectedNames.iterator(); iter2.hasNext();) {
      String name = (String) iter2.next();
      JComponent component = (JComponent) namesToComponents.get(name);
      if (component != null) {
        contentPane.select(component);
        restoredSelection = true;
      }
    }
    for (Iterator iterator = notebookIndexer.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String name = entry.getKey().toString();
      JComponent component = (JComponent) namesToComponents.get(name);
      if (component != null) {
        if (component instanceof Notebook) {
          Notebook pane = (Notebook) component;
          int index = ((Integer) entry.getValue()).intValue();
          pane.setSelectedIndex(index);
        }
      }
    }

    // When no previously selected name survives, the top-level component is selected instead.
    if (!restoredSelection) {
      contentPane.select(topLevelComponent);
    }

    NXJAttributeSet mySet = getAttributes(contentPane);

    if (isForm) {
      int width = -1;
      int height = -1;
      int delta = 0;
      if (type != 0 && type != 47) {
        if (type != 17) {
          Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
          width = bounds.width + 50;
          height = bounds.height + 50;
        }
      } else if (topLevelComponent != contentPane) {
        // Fit the content pane around the top-level component, leaving a fixed margin
        Rectangle bounds = ((DivPanel) topLevelComponent.getParent()).getAbsoluteBounds();
        width = bounds.width;
        height = bounds.height;
        delta = 12;
        contentPane.setBackground(BACKGROUND);
        contentPane.setBorder(null);
      }

      // The FORM attributes and pane size are updated only for types that produced bounds. Type 17
      // keeps its existing attributes, which are then copied to the field and display sizes.
      if (width != -1) {
        Dimension dim = contentPane.getSize();
        mySet.addAttribute(XAttribute.FORM_WIDTH, Integer.toString(width));
        mySet.addAttribute(XAttribute.FORM_HEIGHT, Integer.toString(height));
        if (dim.width != width + delta || dim.height != height + delta) {
          contentPane.doReshapeUnconditional(contentPane, 0, 0, width - dim.width + delta, height - dim.height + delta);
        }
      }

      Object o1 = mySet.getAttribute(XAttribute.FORM_WIDTH);
      Object o2 = mySet.getAttribute(XAttribute.FORM_HEIGHT);
      if (o1 != null) {
        mySet.addAttribute("fieldwidth", o1);
        mySet.addAttribute("displaywidth", o1);
      }
      if (o2 != null) {
        mySet.addAttribute("fieldheight", o2);
        mySet.addAttribute("displayheight", o2);
      }

    } else {
      Dimension preferredSize = contentPane.getPreferredSize();
      mySet.addAttribute("fieldwidth", Integer.toString(preferredSize.width));
      mySet.addAttribute("fieldheight", Integer.toString(preferredSize.height));
    }
    loading = false;

    return result;
  }


}
