/*
 * Pairs a combo box that lists the layout's named components with a scrollable PropertyTable below
 * it, and keeps the box's selection and the layout's selection in step. populateComboBox sorts the
 * keys with NameComparator and installs them. Choosing an entry (itemStateChanged) selects that
 * component in the content pane and brings forward any notebook pages that contain it.
 * setComboBoxSelection mirrors the content pane's selection back into the box. The
 * settingSelection flag is raised around these programmatic updates so the events they fire are
 * ignored. The renderer indents each entry by nesting depth and picks an icon from the component's
 * type, or else from its tag and kind.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ArrayComboBoxModel;
import com.torrovo.nxj.ide.EditableComboBox;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class PropertyPanel extends JPanel implements ItemListener {
  private EditableComboBox comboBox = new MyEditableComboBox(this);
  /**
   * True while the code itself changes the combo box, so itemStateChanged does not treat the
   * resulting events as a user choice.
   */
  private boolean settingSelection;
  private JScrollPane scroller = new JScrollPane(new PropertyTable());
  /**
   * The last sorted key array passed to populateComboBox; null until then, and select searches it
   * by index.
   */
  private String[] names;
  private static final int COMBOBOX_INSET = 5;
  private static final int MIN_COMBOBOX_WIDTH = 50;

  private static final boolean TRACE = false;

  public static PropertyPanel thePropertyPanel;

  static class MyEditableComboBox extends EditableComboBox {
    private final PropertyPanel propertyPanel;

    MyEditableComboBox(PropertyPanel propertyPanel) {
      this.propertyPanel = propertyPanel;
    }

    /**
     * Lets the box shrink to 50 pixels wide whatever its entries, while keeping the height the
     * superclass asks for.
     */
    public Dimension getMinimumSize() {
      return new Dimension(MIN_COMBOBOX_WIDTH, super.getMinimumSize().height);
    }
  }

  public PropertyPanel() {
    comboBox.addItemListener(this);
    comboBox.setEditable(false);
    comboBox.setNameDelimiter(':');
    add(comboBox);
    add(scroller);
    thePropertyPanel = this;
    setBorder(null);
    comboBox.setRenderer(new MyComboBoxRenderer());
  }

  void clearComboBoxSelection() {
    settingSelection = true;
    comboBox.setText("");
    settingSelection = false;
  }

  /**
   * Puts the box across the top with a 5-pixel margin and gives the scroller everything below it.
   * For a 200x300 panel and a box 20 high, the box gets (5,5,190,20), y is 30, and the scroller
   * gets (0,30,200,270).
   */
  public void doLayout() {
    Dimension size = getSize();
    Dimension boxSize = comboBox.getPreferredSize();
    comboBox.setBounds(
        COMBOBOX_INSET,
        COMBOBOX_INSET,
        size.width - 2 * COMBOBOX_INSET,
        boxSize.height);
    int y = COMBOBOX_INSET + boxSize.height + COMBOBOX_INSET;
    scroller.setBounds(
        0,
        y,
        size.width,
        size.height - y);
  }

  public static String getIconName(String key) {
    return getIconName(LayoutPanel.thePanel.getNamedComponent(key));
  }

  /**
   * Concrete component types are checked first, in this order; attributes are only consulted when
   * none matches. TablePanel and TableCellPanel share one icon.
   */
  private static String getIconName(JComponent component) {
    if(component instanceof Label)
      return "images/JLabel_tree.gif";
    else if(component instanceof UnstyledTextPane)
      return "images/TextBox_tree.gif";
    else if(component instanceof HTMLLink)
      return "images/link_tree.gif";
    else if(component instanceof SizeableTextField)
      return "images/JTextField_tree.gif";
    else if(component instanceof JScrollPane) {
      JScrollPane scrollPane = (JScrollPane)component;
      // A scroll pane whose first viewport child is an NXJTextArea gets the text-area icon; any
      // other scroll pane is shown as a list. This assumes the viewport has at least one child.
      if(scrollPane.getViewport().getComponent(0) instanceof NXJTextArea)
        return "images/JTextArea_tree.gif";
      else
        return "images/JList_tree.gif";
    } else if(component instanceof JCheckBox)
      return "images/JCheckbox_tree.gif";
    else if(component instanceof JComboBox)
      return "images/JComboBox_tree.gif";
    else if(component instanceof DatePicker)
      return "images/calendar_tree.gif";
    else if(component instanceof DialogField)
      return "images/DialogField_tree.gif";
    else if(component instanceof RichTextField)
      return "images/RichTextField_tree.gif";
    else if(component instanceof JButton)
      return "images/JButton_tree.gif";
    else if(component instanceof RadioGroup)
      return "images/JRadioButton_tree.gif";
    else if(component instanceof ImageObject)
      return "images/imagebutton_tree.gif";
    else if(component instanceof HorizontalRule)
      return "images/line_tree.gif";
    else if(component instanceof TablePanel)
      return "images/table_tree.gif";
    else if(component instanceof TableCellPanel)
      return "images/table_tree.gif";
    else if(component instanceof ContentPane)
      return "images/form_tree.gif";
    else if(component instanceof RepeatingAreaPanel)
      return "images/JTable_tree.gif";
    else if(component instanceof FileField)
      return "images/filefield_tree.gif";
    else if(component instanceof Menu)
      return "images/menu_tree.gif";
    else if(component instanceof TreeControl)
      return "images/JTree_tree.gif";
    NXJAttributeSet attSet =
        LayoutPanel.thePanel.getAttributes(component);
    Object tag = attSet.getAttribute(StyleConstants.NameAttribute);
    if(HTMLParser.FIELDSET_TAG.equals(tag))
      return "images/groupbox_tree.gif";
    else if(HTMLParser.IFRAME_TAG.equals(tag))
      return "images/iframe_tree.gif";
    else if(HTMLParser.JSP_TAG.equals(tag))
      return "images/jsp_tree.gif";
    else if(tag == HTML.Tag.DIV) {
      String kind = (String) attSet.getAttribute(XAttribute.KIND);
      if("data_region".equals(kind))
        return "images/dscontrol_tree.gif";
      else if("notebook".equals(kind))
        return "images/JTabbedPane_tree.gif";
      else if("notebook_page".equals(kind))
        return "images/JOptionPane_tree.gif";
      else if("javascript".equals(kind))
        return "images/javascript_tree.gif";
      else if("navigation_bar".equals(kind))
        return "images/navbar_tree.gif";
    }
    return "images/form_tree.gif";
  }

  static class MyComboBoxRenderer extends DefaultListCellRenderer {
    private IndentIcon icon = new IndentIcon();

    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus) {
      // Index -1 is the closed box showing no selection, so it renders blank; a null entry inside
      // the list is logged and shown as a placeholder.
      if(value == null) {
        if(index == -1)
          value = "";
        else {
          UDebug.log("missing name " + index);
          value = "missing name";
        }
      }
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      String key = (String) value;
      int lastColon = key.lastIndexOf(":");
      // Only the last ':'-separated segment is displayed, so "<form>:panel:name" shows as "name".
      String name = lastColon == -1 ? key : key.substring(lastColon + 1);
      int indent = 0;
      char[] chars = key.toCharArray();

      /*  Only the top level form or component sits at indent 0 (no indent).  All other keys are
       *  indented one level due to the top level form.
       */
      if(key.equals("<form>") || key.equals("<component>")) {
        indent = 0;
      } else {
        indent = 1;
      }

      // Each delimiter character adds one level on top of the base level, so a key with two
      // delimiters gets depth 3.
      for(int i = 0; i < chars.length; i++) {
        if(chars[i] == LayoutPanel.NAME_DELIMITER_CHAR)
          indent++;
      }
      if(LayoutPanel.thePanel == null)
        setIcon(null);
      else {
        JComponent component = LayoutPanel.thePanel.getNamedComponent((String) value);
        if(component != null) {
          ImageIcon imageIcon = IconFactory.loadIcon(getIconName(component));
          // One IndentIcon is shared by all cells and overwritten for each one, which works
          // because cells are rendered one after another.
          icon.icon = imageIcon;
          icon.depth = indent;
          setIcon(icon);
        }
      }
      setText(name);
      return this;
    }
  }

  static class IndentIcon implements Icon {
    private Icon icon = null;
    private int depth = 0;
    final static int SPACE = 10;

    /**
     * Shifts the wrapped icon right by 10 pixels per depth level. The width includes that shift so
     * the text starts after the indent: a 16-pixel icon at depth 2 is painted at x+20 and reports
     * a width of 36.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      icon.paintIcon(c, g, x + depth * SPACE, y);
    }

    public int getIconWidth() {
      return icon.getIconWidth() + depth * SPACE;
    }

    public int getIconHeight() {
      return icon.getIconHeight();
    }
  }

  /**
   * Only the combo box and its margins are counted, not the table. A 120x20 box gives 130x30 plus
   * the border insets.
   */
  public Dimension getPreferredSize() {
    Dimension boxSize = comboBox.getPreferredSize();
    int width = boxSize.width + 2 * COMBOBOX_INSET;
    int height = COMBOBOX_INSET + boxSize.height + COMBOBOX_INSET;
    Insets insets = getInsets();
    return new Dimension(
        width + insets.left + insets.right,
        height + insets.top + insets.bottom);
  }

  public void itemStateChanged(ItemEvent event) {
    // Skips events raised by the code's own updates, and everything when no layout panel exists.
    if(!settingSelection && LayoutPanel.thePanel != null) {
      if(event.getStateChange() == ItemEvent.SELECTED) {
        String key = (String) comboBox.getSelectedItem();
        JComponent component = LayoutPanel.thePanel.getNamedComponent(key);
        Set selection = LayoutPanel.thePanel.contentPane.getSelection();
        if(component == null)
          return;
        // The content pane is changed only when it does not already hold exactly this one
        // component, which avoids a needless deselect and scroll.
        if(selection.size() != 1
            || !selection.contains(component)) {
          LayoutPanel.thePanel.contentPane.deselectAll();
          LayoutPanel.thePanel.contentPane.select(component);
          LayoutPanel.thePanel.contentPane.adjustScrollbars(component);
          // Walks up from the component through its ancestors. For each NotebookPage, its parent
          // Grabber is made the selected tab of the enclosing Notebook, so a component on a hidden
          // page, even in nested notebooks, becomes visible. The casts rely on that parent chain.
          Component cursor = component;
          while(cursor != null) {
            if(cursor instanceof NotebookPage) {
              Grabber container = (Grabber) cursor.getParent();
              ((Notebook) (container.getParent())).setSelectedComponent(container);
            }
            cursor = cursor.getParent();
          }
        }
      }
    }
  }

  public void populateComboBox(String[] keys) {
    if(thePropertyPanel == null)
      return;
    // Sorts the caller's array in place, and names keeps a reference to that same array.
    Arrays.sort(keys, nameComparator);
    settingSelection = true;
    names = keys;
    comboBox.setModel(new ArrayComboBoxModel(keys));
    // While a service is being edited the box is disabled and left blank; otherwise it shows the
    // current layout selection.
    boolean editingService = PropertyTable.thePropertyTable.isEditingService();

    //  Do not allow the combo box to be enabled while the
    //  service is editing.
    comboBox.setEnabled(!editingService);
    if(LayoutPanel.thePanel != null) {
      if(editingService)
        clearComboBoxSelection();
      else
        setComboBoxSelection(LayoutPanel.thePanel.contentPane.getSelection());
    }
    settingSelection = false;

  }

  public void select(String key) {
    // Each name is compared with everything from its first '[' removed, so key "a:b" matches entry
    // "a:b[2]". The first match is selected. Nothing changes if there is no match.
    // settingSelection is not raised here, so the selection reaches itemStateChanged.
    if(names == null)
      return;
    for(int i = 0; i < names.length; i++) {
      String name = names[i];
      int bracket = name.indexOf('[');
      if(bracket != -1)
        name = name.substring(0, bracket);
      if(name.equals(key)) {
        comboBox.setSelectedIndex(i);
        return;
      }
    }
  }

  /**
   * Set the selected display name in the combo box, based on selection
   */
  void setComboBoxSelection(Set selection) {
    settingSelection = true;
    // Only a single selected component is named in the box; an empty or multiple selection leaves
    // the text blank.
    if(selection.size() == 1) {
      JComponent selectedComponent =
          (JComponent) (selection.toArray())[0];
      String displayName;
      // The top-level component has its own display name; every other component gets its name from
      // parseFieldKey.
      if(selectedComponent == LayoutPanel.thePanel.topLevelComponent)
        displayName =
            LayoutPanel.thePanel.getTopLevelDisplayName();
      else
        displayName =
            LayoutPanel.thePanel.parseFieldKey(selectedComponent);
      if(displayName == null || displayName.length() == 0)
        comboBox.setText("");
      else
        comboBox.setText(displayName);
    } else
      comboBox.setText("");
    comboBox.repaint();
    settingSelection = false;
  }

  private static Comparator nameComparator = new NameComparator();

  /**
   * Orders keys segment by segment on ':', and by segment count when one key is a prefix of the
   * other, so a parent sorts right before its children. "<form>:a" comes before "<form>:a:b", and
   * "<form>:b" comes after "<form>:a:z" because "b" is greater than "a". StringTokenizer skips
   * empty segments, so "a::b" has two segments.
   */
  static class NameComparator implements Comparator {
    public int compare(Object a, Object b) {
      String as = (String) a;
      StringTokenizer at = new StringTokenizer(as, ":");
      int acount = at.countTokens();

      String bs = (String) b;
      StringTokenizer bt = new StringTokenizer(bs, ":");
      int bcount = bt.countTokens();

      int min = Math.min(acount, bcount);
      for(int i = 0; i < min; i++) {
        int comparison = at.nextToken().compareTo(bt.nextToken());
        if(comparison != 0)
          return comparison;
      }
      return acount - bcount;
    }

    /**
     * This two-argument method is an overload, not Comparator.equals(Object); it is true when
     * compare finds the keys equal.
     */
    public boolean equals(Object a, Object b) {
      return compare(a, b) == 0;
    }
  }
}
