package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel
   implements ChangeListener,
              ClipboardOwner,
              AcceleratorHandler,
              FocusListener {

   public ContentPane contentPane;
   public JComponent topLevelComponent;
   public int type;
   public String
      path;
   
   HTMLParser parser;
   FormInfo formInfo;
   UndoLog undoLog;
   AbstractAction saveAction;
   TablePanel selectedTable;
   InternalFrame frame;

   boolean pasteNearMouse;

   private HashMap delegates;
   private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
   private int selectedTableRow, selectedTableCol;
   private boolean 
      selectingTable,
      rowOrColumnSelected,
      pasteTarget,
      doingLayout;
   public static final char
      NAME_DELIMITER_CHAR = ":".charAt(0),
      BASE_CLASS_DELIMITER_CHAR = ";".charAt(0);

   void doPaste(boolean atMousePosition) {
      Set affected = contentPane.getSelection();
      // The selection should be zero or one compontent, but just in case it is
      // not in the future, handle only the 1 component case:
      JComponent selectedComponent =
         affected.size() == 1
         ? (JComponent)affected.toArray()[0]
         : null;

      if (selectedComponent != null && selectedComponent instanceof TextPane) {
         TextPane p = (TextPane)selectedComponent;
         if (p.isEditing()) {
            p.paste();
            return;
         }
      }
      
      if (selectedComponent != null && selectedComponent instanceof UnstyledTextPane) {
         UnstyledTextPane p = (UnstyledTextPane)selectedComponent;
         if (p.isEditing()) {
            p.paste();
            return;
         }
      }
      
      if (selectedComponent != null && selectedComponent instanceof Label) {
         Label p = (Label)selectedComponent;
         if (p.isEditing()) {
            p.paste();
            return;
         }
      }
      String clipboardContents = getClipboardContents();
      if (clipboardContents == null) {
         getToolkit().beep();
         return;
      }

      // Clipboard text has the form "command:html", for example "row:<html>...". Text with no
      // colon is dropped without a beep, while a missing "<html" prefix after the colon does beep.
      int i = clipboardContents.indexOf(":");
      if (i == -1) {
         return;
      }

      String command = clipboardContents.substring(0, i);
      String html = clipboardContents.substring(i+1);

      if (!html.toLowerCase().startsWith("<html")) {
         getToolkit().beep();
         return;
      }

      JComponent container;
      if (rowOrColumnSelected) {
         container = selectedTable;
      }
      else {
         container = findCommonContainer(affected, true);
      }
      // A table is never the paste target; the paste goes to the component two levels above it,
      // which is taken to be the table's enclosing panel.
      if (container instanceof TablePanel) {
         container = (JComponent)((JComponent)container.getParent()).getParent();
      }
      
      if (container instanceof Notebook) {
         Notebook notebook = (Notebook)container;
         if (notebook.hasFullRowOfTabs()) {
            IDE.theFrame.displayError(IDEMsg.getMessage("TabSetLimit"));
            return;
         }
      }

      int mouseX = 0;
      int mouseY = 0;
      // Mouse coordinates are only used when both the caller asks for them and pasteNearMouse is
      // set. They are made relative to the container, so a mouse-down at (120, 80) over a
      // container at (100, 50) gives (20, 30).
      if (atMousePosition && pasteNearMouse) {
         Point p = getContentPanePoint(container, 0, 0);
         mouseX = contentPane.mouseDownX - p.x;
         mouseY = contentPane.mouseDownY - p.y;
      }
      RepeatingAreaPanel repeatingArea = RepeatingAreaPanel.findRepeatingArea(container);
      // Pasting into a repeating area's header goes into the repeating area itself, at its master
      // row's y instead of the mouse y.
      if (repeatingArea != null && container == repeatingArea.getHeader()) {
         container = repeatingArea;
         mouseY = repeatingArea.getMasterY();
      }
      // The text and the save action's enabled state are captured before parsing, so that a failed
      // paste can restore both.
      String oldText = getText();
      boolean oldDirty = saveAction.isEnabled();

      // The row/col selection is only restored after the paste when the target is still a table.
      // This check runs after the container has been redirected above, so it is false whenever the
      // table was replaced by its enclosing panel.
      selectingTable = container instanceof TablePanel
         && (command.equals("row") || command.equals("col"));

      contentPane.deselectAll();
      // pasteTarget stays true only while the parser runs. Both the failure path and the success
      // path reset it.
      pasteTarget = true;
      if (!parser.paste(container, clipboardContents, atMousePosition, mouseX, mouseY,
                        -1)) {
         getToolkit().beep();
         // On failure, the text is re-set, which rebuilds the components. topLevelComponent must
         // then be found again before it is selected.
         setText(oldText);
         findTopLevelComponent();
         saveAction.setEnabled(oldDirty);
         selectingTable = false;
         pasteTarget = false;
         contentPane.select(topLevelComponent);
         return;
      }
      pasteTarget = false;

      // If a batch is already open, the inserted fields join it. Otherwise they form their own
      // batch, so one undo removes the whole paste.
      boolean hadBatch = undoLog.isInBatch();
      if (!hadBatch) {
         undoLog.startBatch();
      }
      // After a successful paste the selection holds exactly the newly inserted components. Each
      // of them is logged as an insertion.
      for (JComponent c : (Set<JComponent>)contentPane.getSelection()) {
         undoLog.insertField(c);
      }
      if (!hadBatch) {
         undoLog.endBatch();
      }

      if (selectingTable) {
         contentPane.deselectAll();
         if (command.equals("col")) {
            selectedTable.selectColumn(selectedTableCol, selectedTableRow);
         }
         else if (command.equals("row")) {
            selectedTable.selectRow(selectedTableCol, selectedTableRow);
         }
         selectingTable = false;
      }
      if (frame != null) {
         IDE.theFrame.showPropertyTable();
         PropertyTable.thePropertyTable.populate();
      }
   }

   // Sizes the grabber holding the content pane to the content pane's preferred size.
   @Override
   public void doLayout() {
      // doingLayout is only true during this resize of the grabber at index 0. The panel is
      // assumed to hold that grabber as its first child.
      doingLayout = true;
      Dimension d = contentPane.getPreferredSize();
      Grabber g = (Grabber)getComponent(0);
      g.setBounds(0, 0, d.width, d.height);
      g.validate();
      doingLayout = false;
   }
   
   boolean doProcessKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      return processKeyBinding(ks, e, condition, pressed);
   }
   
   void fieldRenamed(JComponent c) {
      // Grabbers carry no attributes themselves, so renaming continues at the component they wrap.
      if (c instanceof Grabber) {
         JComponent inner = ((Grabber)c).getComponent();
         if (inner != null) {
            fieldRenamed(inner);
         }
         return;
      }
      
      // Components without attributes are skipped, except repeating-area grids. Their children
      // still need renaming.
      if (!hasAttributes(c)) {
         if (c instanceof RepeatingAreaGrid) {
            for (JComponent inner : ((RepeatingAreaGrid)c).getSortedComponents()) {
               if (inner instanceof JComponent) {
                  fieldRenamed(inner);
               }
            }
         }
         return;
      }

      NXJAttributeSet atts = getAttributes(c);
      String parentName = getParentQualifier(c);
      
      Object attName = HTMLParser.getAttributeForKey(atts.getAttribute(StyleConstants.NameAttribute));
      String oldName = (String)atts.getAttribute(attName);
      String newName = null;
      // Names have the form "qualifier:name.", and instance members also carry ";base". For the
      // inside-instance case, the rebuilt name is parent qualifier, then the text between the
      // first ':' and ';', then ";" and the display name, then the tail from the last '.'. The
      // name must therefore contain a ':' and a '.' for this to work.
      int delim = oldName.indexOf(BASE_CLASS_DELIMITER_CHAR);

      // Components inside instances keep their base class part and take the display name
      if (isInsideInstance(c) && delim != -1) {
         String displayName = (String)atts.getAttribute(XAttribute.DISPLAY_NAME);
         int colon = oldName.indexOf(NAME_DELIMITER_CHAR);
         int lastDot = oldName.lastIndexOf('.');
         newName = parentName + oldName.substring(colon + 1, delim) + ";" + displayName + oldName.substring(lastDot);
      }
      else {
         newName = formInfo.renameField(atts, parentName);
      }

      // Used below to suppress addition of this repeating area to name table
      String repeating = (String)atts.getAttribute(XAttribute.REP_ROW);
      boolean done = repeating != null && repeating.length() != 0;
      
      atts.addAttribute(attName, newName);
      
      // The old entry is removed before any new one is added, so a name that did not change is
      // re-added rather than lost.
      removeComponentFromNameTable(oldName);

      if (c instanceof RepeatingAreaPanel) {
         // The repeating area's companion entry is the name without its trailing '.' plus
         // ":UnifyRepeatingArea", so "f:ra." becomes "f:ra:UnifyRepeatingArea".
         String srcRep = oldName.substring(0, oldName.length() - 1) + ":" + "UnifyRepeatingArea";
         String dstRep = newName.substring(0, newName.length() - 1) + ":" + "UnifyRepeatingArea";
         
         formInfo.renameField(srcRep, dstRep);
      }
      
      if (newName.indexOf("UnifyRepeatingArea") == -1 && !done) {
         addComponentToNameTable(newName, c);
      }
      // Recursion renames every descendant, because their qualifiers include this component's
      // name.
      for (Component child : c.getComponents()) {
         if (child instanceof JComponent) {
            fieldRenamed((JComponent)child);
         }
      }
   }

   private JComponent findCommonContainer(Set affected, boolean single) {
      // If a single panel (other than an iframe) or table is selected, return it
      if (single && affected.size() == 1) {
         JComponent single1 = (JComponent)affected.toArray()[0];
         Object styleClass = getAttributes(single1).getAttribute(StyleConstants.NameAttribute);
         if ((single1 instanceof BasePanel && !HTMLParser.IFRAME_TAG.equals(styleClass)) || single1 instanceof TablePanel) {
            return single1;
         }
      }

      HashSet parentContainers = new HashSet();

      for (Iterator i = affected.iterator(); i.hasNext();) {
         JComponent c = (JComponent)i.next();

         // Containers count as their own parent; other components use the
         // component around them (skipping a Grabber).
         JComponent parent;
         {
            Component intParent = c.getParent();
            Object styleClass = getAttributes(c).getAttribute(StyleConstants.NameAttribute);
            // These kinds are containers, so a selected container counts as its own parent.
            if ((c instanceof TableCellPanel) || (c instanceof BasePanel && !HTMLParser.IFRAME_TAG.equals(styleClass)) || (c instanceof Notebook) || (c instanceof ContentPane)) {
                parent = c;
                UDebug.NXJAssert(parent != null);
            }
            else {
                if (intParent instanceof Grabber) {
                    intParent = intParent.getParent();
                }
                parent = (JComponent)intParent;
                UDebug.NXJAssert(parent != null);
            }
         }

         boolean addIt = true;
         // The loop tests and removes against the collected parents but adds the child's parent. A
         // component nested inside an already collected container is therefore skipped.
         for (Iterator j = parentContainers.iterator(); j.hasNext();) {
            JComponent otherCmp = (JComponent)j.next();
            // If the component lies inside a collected container, stop now
            if (otherCmp.isAncestorOf(c)) {
               addIt = false;
               break;
            }
            // If the component contains a collected container, remove that container
            if (c.isAncestorOf(otherCmp)) {
               j.remove();
            }
         }
         if (addIt) {
            parentContainers.add(parent);
         }
      }

      // Reduce set to single parent
      while (parentContainers.size() > 1) {
         HashSet newParentContainers = new HashSet();
         for (Iterator j = parentContainers.iterator(); j.hasNext();) {
            JComponent c = (JComponent)j.next();
            UDebug.NXJAssert(c != null);
            if (c == contentPane) {
               newParentContainers.add(c);
               continue; 
            }
            
            newParentContainers.add(c.getParent());
         }
         parentContainers = newParentContainers;
      }

      if (parentContainers.size() == 1) {
         return (JComponent)parentContainers.toArray()[0];
      }
      else {
         // This is only reached when the selection is empty.
         return contentPane;
      }
   }
   
   private TablePanel findTable(Set affected) {
      JComponent container = findCommonContainer(affected, false);
      while (container != null) {
         // The walk ends at a table, or at this panel, which yields null. A selection not inside
         // any table also returns null.
         if (container == this || container instanceof TablePanel) {
            break;
         }
         container = (JComponent)container.getParent();
      }
      return container == this ? null : (TablePanel)container;
   }
      
   private void findTopLevelComponent() {
      NXJAttributeSet setA = getAttributes(contentPane);
      // For types 0 and 47 (forms that are not subclasses), for type 17, or whenever contentPane
      // does not hold exactly one child, the content pane is the top level. In the other case, the
      // single DivPanel's inner component becomes the top level and is re-registered under the
      // top-level display name.
      boolean isForm = type == 0 || type == 47;
      if ((isForm && !setA.isDefined(XAttribute.IS_SUBCLASS)) || type == 17
          || contentPane.getComponentCount() != 1) {
         topLevelComponent = contentPane;
      }
      else {
         topLevelComponent = ((DivPanel)contentPane.getComponent(0)).getComponent();
         NXJAttributeSet att = getAttributes(topLevelComponent);
         Object attName = HTMLParser.getAttributeForKey(att.getAttribute(StyleConstants.NameAttribute));
         String oldName = (String)att.getAttribute(attName);
         this.removeComponentFromNameTable(oldName);
         addComponentToNameTable(getTopLevelDisplayName(), topLevelComponent);
         populatePropertyPanelComboBox();
      }
      
      // Make sure the UID prefix is defined.
      NXJAttributeSet tAtts = this.getAttributes(topLevelComponent);
      if (tAtts.getAttribute(XAttribute.UID_PREFIX) == null) {
         String relative = Project.currentProject.getRelativePath(path);
         String sourcePrefix = Browser.getSourcePrefix(0);
         int lastDot = relative.lastIndexOf('.');
         // The prefix is the project-relative path, with the source prefix and its separator
         // removed and without the extension. Slashes become '_', the result is lower-cased, and
         // "_" plus the current time in milliseconds is appended. For example "src/a/B.x" gives
         // "a_b_1700000000000".
         String uniquifier = relative.substring(sourcePrefix.length() + 1, lastDot).replace('\\', '_').replace('/', '_').toLowerCase() + "_" + System.currentTimeMillis();
         tAtts.addAttribute(XAttribute.UID_PREFIX, uniquifier);
      }
      
      if (type == -1) {
          UDebug.log("path = " + this.path);
      }
      // type is used directly as an index, so a type of -1 is logged first and then throws here.
      String name = Palette.allFoundationClassNames[type];
      if (name != null) {
          tAtts.addAttribute(XAttribute.FOUNDATION_TYPE, name);
      }
   }
   
   private Set fixCutCopySelection(Set sel) {
      // Components with a partner carry the partner's text as "partnertitle";
      // table cells are left out.
      HashSet diff = new HashSet();
      for (Iterator i = sel.iterator(); i.hasNext();) {
         JComponent c = (JComponent)i.next();
         if (c instanceof Label || c instanceof UnstyledTextPane) {
            diff.add(c);
            continue;
         }
         if (c instanceof TableCellPanel) {
            continue;
         }
         JComponent partner = RepeatingAreaPanel.getPartner(c);

         if (partner == null) {
            diff.add(c);
            continue;
         }

         // The partner is assumed to be a text component. Its text is copied onto the selected
         // component so that a cut or copy keeps it.
         String s = ((JTextComponent)partner).getText();
         getAttributes(partner);
         NXJAttributeSet att = getAttributes(c);
         att.addAttribute("partnertitle", s);
         diff.add(c);
      }
      return diff;
   }

   public void fixupIds(JComponent top, HashMap oldToNew) {
      if (top instanceof Grabber) {
         fixupIds(((Grabber)top).getComponent(), oldToNew);
         return;
      }
   
      if (top != contentPane && hasAttributes(top)) {
         NXJAttributeSet att = getAttributes(top);
         Object attName = HTMLParser.getAttributeForKey(att.getAttribute(StyleConstants.NameAttribute));
         String oldName = (String)att.getAttribute(attName);

         // Only the part after the last ':' is kept, so "old:inner:f." becomes "f.", and the new
         // parent qualifier is then prefixed to it.
         int last = oldName.lastIndexOf(":");
         
         String neutralName = last == -1 ? oldName : oldName.substring(last + 1);
         
         String parentAtt = getNewParentQualifier(top);
         String newName = parentAtt + neutralName;
         
         att.addAttribute(attName, newName);
         formInfo.renameField(oldName, newName);
         oldToNew.put(oldName, newName);
         
         // Even though we *expect* a uid to always be present, we generate a new one if it isn't
         if (!att.isDefined(XAttribute.UID)) {
            String newUID = parser.generateUniqueUID();
            att.addAttribute(XAttribute.UID, newUID);
         }
      }

      // Children are renamed after their parent, so getNewParentQualifier sees the parent's new
      // name.
      for (Component child : top.getComponents()) {
         if (child instanceof JComponent) {
            JComponent jchild = (JComponent)child;
            if (jchild instanceof Grabber) {
               jchild = ((Grabber)jchild).getComponent();
            }
            if (hasAttributes(jchild)) {
               fixupIds(jchild, oldToNew);
            }
         }
      }

      // The field order, master regions and command ids are rewritten only once, at the content
      // pane, after every rename has been recorded in oldToNew. Field names with no mapping are
      // kept unchanged and logged.
      if (top == contentPane) { // When we reach the top, rename the entries of the field order
         NXJAttributeSet att = getAttributes(top);
         StringBuilder buf = new StringBuilder();
         String fieldOrder = (String)att.getAttribute(XAttribute.FIELD_ORDER);
         StringTokenizer st = new StringTokenizer(fieldOrder, ";?");
         while (st.hasMoreTokens()) {
            String fieldName = st.nextToken();
            String newName = (String)oldToNew.get(fieldName);
            if (newName == null) {
               UDebug.log("no new for " + fieldName + " " + oldToNew.keySet());
               newName = fieldName;
            }
            buf.append(newName);
            if (st.hasMoreTokens()) {
               buf.append(";");
            }
         }
         att.addAttribute(XAttribute.FIELD_ORDER, buf.toString());
         fixupMasterRegions(top, oldToNew);
         fixupCommandIds(top, oldToNew);
      }
   }
   
   public void fixupMasterRegions(JComponent top, HashMap oldToNew) {
      if (top instanceof Grabber) {
         fixupIds(((Grabber)top).getComponent(), oldToNew);
         return;
      }
   
      if (top != contentPane && hasAttributes(top)) {
         NXJAttributeSet att = getAttributes(top);
         String kind = (String)att.getAttribute(XAttribute.KIND);
         String master = (String)att.getAttribute(XAttribute.MASTER_REGION);
         if ("data_region".equals(kind) && master != null && master.length() != 0 && !master.equals("<form>")) {
            // A master region "a.b" is looked up as the id "a:b.". The mapped id has its last '.'
            // and anything after it removed, and ':' turned back into '.'. The lookup expects a
            // mapping to exist for every master region.
            master = master.replace('.', NAME_DELIMITER_CHAR) + '.';
            if (master != null && master.length() != 0) {
               String newId = (String)oldToNew.get(master);
               int last = newId.lastIndexOf('.');
               newId = last == -1 ? newId : newId.substring(0, last);
               newId = newId.replace(NAME_DELIMITER_CHAR, '.');
               att.addAttribute(XAttribute.MASTER_REGION, newId);
            }
         }

      }
      for (Component child : top.getComponents()) {
         if (child instanceof JComponent) {
            JComponent jchild = (JComponent)child;
            if (jchild instanceof Grabber) {
               jchild = ((Grabber)jchild).getComponent();
            }
            if (hasAttributes(jchild)) {
               fixupMasterRegions(jchild, oldToNew);
            }
         }
      }
   }
   
   private void fixupCommandIds(JComponent top, HashMap oldToNew) {
      if (top instanceof Grabber) {
         fixupCommandIds(((Grabber)top).getComponent(), oldToNew);
         return;
      }
   
      if (top != contentPane && hasAttributes(top)) {
         NXJAttributeSet att = getAttributes(top);
         fixupCommandDataView(att, XAttribute.COMMAND, oldToNew);
         fixupCommandDataView(att, "nxj_dblclick", oldToNew);
         fixupCommandDataView(att, "nxj_tabselect", oldToNew);
      }
      for (Component child : top.getComponents()) {
         if (child instanceof JComponent) {
            JComponent jchild = (JComponent)child;
            if (jchild instanceof Grabber) {
               jchild = ((Grabber)jchild).getComponent();
            }
            if (hasAttributes(jchild)) {
               fixupCommandIds(jchild, oldToNew);
            }
         }
      }
   }
   
   private void fixupCommandDataView(NXJAttributeSet att, Object attName, HashMap oldToNew) {
      if (att.isDefined(attName)) {
         String command = (String)att.getAttribute(attName);
         // Script commands do not refer to field ids, so they are left alone.
         if (command.startsWith("javascript:")) {
            return;
         }
         // For a command "id.action", only the id part before the last '.' is remapped, and
         // ".action" is kept.
         int last = command.lastIndexOf(".");
         if (last != -1) {
            String oldId = command.substring(0, last);
            String newId = (String)oldToNew.get(oldId);
            command = newId + command.substring(last);
            att.addAttribute(attName, command);
         }
      }
   }

   public void focusGained(FocusEvent ev) {
      Object comp = ev == null ? null : ev.getSource();

      // Focus arriving from a tree or table is passed on to the content pane, so key bindings act
      // on the layout.
      if (comp instanceof Tree || comp instanceof JTable) {
         contentPane.requestFocus();
      }

      // The action delegates are installed every time this panel gains focus, so the global
      // actions target this layout.
      IDEActions.setDelegates(delegates);
   }

   public void focusLost(FocusEvent ev) {
   }
   
   // Return a display name that is unique across the two hierarchies at the time before this component is put in the data dictionary.
   String generateUniqueDisplayName(JComponent widget, String seed, boolean suffix) {
      return generateUniqueDisplayName(widget, seed, suffix, new HashSet());
   }
   
   String generateUniqueDisplayName(JComponent widget, String seed, boolean suffix, Set otherHierarchySet) {
      // Find this component's top-level container
      JComponent outlineElem = widget;
      // The walk climbs parents until an outline component is found. It depends on one existing
      // above the widget.
      while (!isOutlineComponent(outlineElem)) {
         outlineElem = (JComponent)outlineElem.getParent();
      }
      
      // Compute the display names that are currently in use within this hierarchy
      Set usedDisplayNames = getLowerCaseDisplayNames(null, outlineElem);
      usedDisplayNames.addAll(otherHierarchySet);
      
      // The seed is used without a number only when suffix is false and the seed is free, both
      // case-insensitively among names in use and in the container hierarchy. Otherwise numbering
      // starts at 1, so "field" becomes "field1", "field2", and so on.
      if (!suffix) {
         if (!usedDisplayNames.contains(seed.toLowerCase())) {
            if (isNameUniqueToContainerHierarchy(widget, seed)) {
               return seed;
            }
         }
      }
      
      int i = 1;

      while (true) {
          String candidate = seed + i;
          if (!(usedDisplayNames.contains(candidate.toLowerCase()) || !isNameUniqueToContainerHierarchy(widget, candidate))) {
              break;
          }
          ++i;
      }
      
      return seed + i;
   }
   
   String generateUniqueIdentifier(JComponent widget, String seed, boolean suffix) {
      // Find this component's top-level container
      JComponent outlineElem = widget;
      while (!isOutlineComponent(outlineElem)) {
         outlineElem = (JComponent)outlineElem.getParent();
      }
      String containingName = getQualifier(outlineElem);
      
      // Compute the identifier
      return (containingName.length() == 0) ? generateUniqueDisplayName(widget, seed, suffix) + "." : containingName + generateUniqueDisplayName(widget, seed, suffix) + ".";
   }
   
   private String getClipboardContents() {
      // Any failure to read text from the clipboard, including non-text contents, is reported as
      // null.
      Transferable currentContent = clipboard.getContents(this);
      try {
         return (String)currentContent.getTransferData(DataFlavor.stringFlavor);
      }
      catch (Exception ex) {
         return null;
      }
   }
   
   /**
    * Tag-based checks come before the component-type checks, so the tag decides first. An empty
    * string means no default class.
    */
   public String getDefaultStyleClass(JComponent c, Object tag, String attValue) {
      if (c == contentPane) {
         return "form";
      }
      if (HTMLParser.FIELDSET_TAG.equals(tag)) {
         return "box";
      }
      if (HTMLParser.IFRAME_TAG.equals(tag)) {
         return "iframe";
      }
      if (tag == HTML.Tag.IMG) {
         return "image";
      }
      if (tag == HTML.Tag.TEXTAREA) {
         return "textarea";
      }
      if (tag == HTML.Tag.DIV) {
         if ("data_region".equals(attValue)) {
            return "data_view";
         }
         if ("notebook".equals(attValue)) {
            return "tab_set";
         }
         if ("notebook_page".equals(attValue)) {
            return "tab";
         }
         if ("repeating_area".equals(attValue)) {
            return "repeating_area";
         }
         if ("javascript".equals(attValue)) {
            return "javascript";
         }
         if ("javascript_field".equals(attValue)) {
            return "javascriptfield";
         }
         if ("menu".equals(attValue)) {
            return "menu-bar";
         }
      }
      if (c instanceof TablePanel) {
         return "table";
      }
      if (c instanceof TableCellPanel) {
         return "cell";
      }
      if (c instanceof Label) {
         return "label";
      }
      if (c instanceof HTMLLink) {
         return "link";
      }
      if (c instanceof JButton) {
         return "button";
      }
      if (c instanceof JCheckBox) {
         return "checkbox";
      }
      if (c instanceof JComboBox) {
         return "dropdown_list";
      }
      if (tag == HTML.Tag.SELECT) {
         return "listbox";
      }
      if (c instanceof HorizontalRule) {
         return "horizontal_line";
      }
      if (c instanceof RadioGroup) {
         return "radio_group";
      }
      if (c instanceof ImageObject) {
         return "image_button";
      }
      if (c instanceof UnstyledTextPane) {
         return "textbox";
      }
      if (c instanceof FileField) {
         return "file";
      }
      if (c instanceof SizeableTextField) {
         return "textfield";
      }
      if (c instanceof NavigationBar) {
         return "navigation";
      }
      return "";
   }
}
