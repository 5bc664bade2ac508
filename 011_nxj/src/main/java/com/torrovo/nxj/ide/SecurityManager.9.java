package com.torrovo.nxj.ide;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.ide.layout.InOutChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * This JDialog allows security rules to be edited.
 */

public class SecurityManager extends JDialog implements WindowListener, DocumentListener, ItemListener, ClipboardOwner, FocusListener
{

  private HashMap actions = new HashMap();
  private ObjectPanel objectPanel = new ObjectPanel();
  private boolean settingPartner;
  private UJPopupMenu popup;

  /***************************************************************************
   *
   * The panel containing the security role rule properties and the description.
   *
   ***************************************************************************/

  class RolePanel
    extends JPanel
    implements ItemListener
  {

    private RoleNode partner;
    private JTextArea description = new JTextArea();
    private JScrollPane scroller = new JScrollPane(description);

    private RolePropertyTable table = new RolePropertyTable();
    private JPanel scrollerPanel = new JPanel();
    private JPanel tablePanel = new JPanel();
    private JPanel scrollingTable = new ScrollingTable(table);
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JPanel radioGroup = new JPanel();
    private JRadioButton allUsers = new JRadioButton(IDEMsg.getMessage("RoleRuleAllUsers"));
    private JRadioButton noUsers = new JRadioButton(IDEMsg.getMessage("RoleRuleNoUsers"));
    private JRadioButton useRules = new JRadioButton(IDEMsg.getMessage("RoleRuleUseRules"));
    private JRadioButton[] buttons = {allUsers,noUsers,useRules};

    /*************************************************************
     *
     * Constructor.
     *
     *************************************************************/

    RolePanel()
    {
      setLayout(null);

      // Add description subpanel.

      scrollerPanel.setBorder(new TitledBorder(IDEMsg.getMessage("Description")));
      scrollerPanel.add(scroller);
      scrollerPanel.setLayout(null);

      // Add default rules panel

      allUsers.addItemListener(this);
      radioGroup.add(allUsers);
      buttonGroup.add(allUsers);
      noUsers.addItemListener(this);
      radioGroup.add(noUsers);
      buttonGroup.add(noUsers);
      useRules.addItemListener(this);
      radioGroup.add(useRules);
      buttonGroup.add(useRules);

      radioGroup.setBorder(new TitledBorder(IDEMsg.getMessage("DefaultRoleRules")));
      add(radioGroup);


      // Add properties table subpanel.

      tablePanel.setBorder(new TitledBorder(IDEMsg.getMessage("Properties")));
      tablePanel.add(scrollingTable);
      tablePanel.setLayout(null);

      // Add listeners.

      description.getDocument().addDocumentListener(SecurityManager.this);

      // Add subpanels to the role panel.

      add(scrollerPanel);
      add(tablePanel);
    }

    /*************************************************************
     *
     * A document has been changed.  Does nothing.
     *
     *************************************************************/

    public void changedUpdate(DocumentEvent e)
    {
    }

    /*************************************************************
     *
     * Resize and layout the subpanels.
     *
     *************************************************************/

    public void doLayout()
    {
      // The layout is absolute (setLayout(null)), so every bound here must be recomputed on each
      // resize. The order runs top to bottom: description, radio group, properties.
      Dimension parentSize = getSize();
      Dimension size = radioGroup.getPreferredSize();

      // Allocate space for the description and property panels.

      int height = parentSize.height - size.height - 40;
	  // Half of what remains after the radio group and the 40 pixels of gaps goes to each of the
	  // description and property panels. For example, a 500 high panel with a 60 high radio group
	  // leaves 400, so each panel is 200 high.
	  height/=2; // split between Description and Roles
      int x = 10;
      int y = 10;

      // Layout description panel.

      int descHeight = height; 
      int descWidth = parentSize.width - 20;
      scrollerPanel.setBounds(x,y,descWidth,descHeight);

      Insets insets = ((TitledBorder)scrollerPanel.getBorder()).getBorderInsets(scrollerPanel);
      // The scroller is inset by the titled border's insets plus a 10 pixel margin on each side,
      // which is where the extra 20 in each dimension comes from.
      scroller.setBounds(insets.left + 10, insets.top + 10,
                         scrollerPanel.getWidth() -
                           insets.left - insets.right - 20,
                         scrollerPanel.getHeight() -
                           insets.top - insets.bottom - 20);

      y+=descHeight+10;
      // The radio group keeps its preferred size and is centred horizontally, with 10 pixels of
      // space above and below.
      radioGroup.setBounds((parentSize.width-size.width)/2,y,size.width,size.height);
      y+=size.height+10;
      insets = ((TitledBorder)tablePanel.getBorder()).getBorderInsets(tablePanel);
      tablePanel.setBounds(x,y,parentSize.width - 20,height);
      // The properties table is inset the same way as the description scroller: border insets plus
      // 10 pixels per side.
      scrollingTable.setBounds(insets.left + 10,insets.top + 10,
                               tablePanel.getWidth() -
                                 insets.left - insets.right - 20,
                               tablePanel.getHeight() -
                                 insets.top - insets.bottom - 20 );
	
    }

    /***********************************************************
     *
     * A radio button has been selected or deselected.
     *
     ***********************************************************/

    public void itemStateChanged(ItemEvent event)
    {
      // Changes made while setPartner loads a node are not user edits and must not mark the rules
      // as modified.
      if (!settingPartner)
        setModified(true);
      // Only the selected half of a radio pair is acted on, because deselecting the old button
      // fires its own event.
      if (event.getStateChange() == ItemEvent.SELECTED)
      {
        // The property table is editable only while the "use rules" default is chosen.
        table.setEditable(useRules.isSelected());
        table.setEnabled(useRules.isSelected());

      }
    }

    /***********************************************************
     *
     * Set the partner node.
     *
     ***********************************************************/

    void setPartner(RoleNode node)
    {
      // This flag must stay set while the description, table and radio buttons are filled in.
      // Those updates fire the document, table and item listeners, which would otherwise flag the
      // dialog as modified.
      settingPartner = true;
      partner = node;
      description.setText(node.description);
      table.populate(node.properties);
      // defaultRule indexes buttons, so it must be 0 (all users), 1 (no users) or 2 (use rules).
      buttons[node.defaultRule].setSelected(true);
      settingPartner = false;
      // This step comes after the flag is cleared and after the radio button is set, because the
      // editability checks read useRules. Nodes from a project other than the current one are
      // shown read-only.
      boolean isCurrentProject = (node.project == Project.currentProject);
      boolean useRulesSelected = useRules.isSelected();
      table.setEditable(isCurrentProject && useRulesSelected);
      table.setEnabled(isCurrentProject && useRulesSelected);
      allUsers.setEnabled(isCurrentProject);
      noUsers.setEnabled(isCurrentProject);
      useRules.setEnabled(isCurrentProject);
      description.setEnabled(isCurrentProject);

    }

    /***********************************************************
     *
     * Store the properties from the table and the description
     * text from the text pane in the partner node.  Returns true
     * if successful, false if unsuccessful (e.g., an error
     * occurs stopping cell editing).
     *
     ***********************************************************/

    boolean updatePartner()
    {
      // Nodes outside the current project were shown read-only, so there is nothing to store. This
      // counts as success.
      if (partner.project != Project.currentProject)
        return true;

      // A cell edit still in progress must be committed first, or its value would be missing from
      // getProperties. A failed commit stops the update.
      if (!table.stopCellEditing())
        return false;

      // This stays -1 only if no radio button is selected.
      int n = -1;
      for (int i=0;i<buttons.length;i++)
      {
        if (buttons[i].isSelected())
        {
          n = i;
          break;
        }
      }
      partner.update(
        description.getText(),n,table.getProperties());
      return true;
    }
  }

  /***************************************************************************
   *
   * The table listing the properties in a security role.
   *
   ***************************************************************************/

  class RolePropertyTable
     extends Table
     implements TableModelListener
  {

    boolean populated;

    /***********************************************************
     *
     * Constructor.
     *
     ***********************************************************/

    RolePropertyTable()
    {
      super(roleColumnNames,roleColumnWidths);
      setModel(new DefaultTableModel(roleColumnNames,0));
    }

    /***********************************************************
     *
     * Return a hash map of the property names and values.
     *
     ***********************************************************/

    HashMap getProperties()
    {
      HashMap properties = new HashMap();
      DefaultTableModel model = (DefaultTableModel)getModel();
      int rowCount = model.getRowCount();
      String name;
      String value;
      for (int i=0;i<rowCount;i++)
      {
        name = (String)model.getValueAt(i,0);
        value = (String)model.getValueAt(i,1);
        // Properties with blank values are dropped, so an unset property is never stored. A null
        // value in the model would throw here.
        if (value.trim().length() > 0)
          properties.put(name,value);
      }
      return properties;
    }


    protected void configureCellRenderer(Component cellRenderer,Object value,int row,int column,boolean isSelected )
    {
      if (!isEnabled())
        cellRenderer.setForeground(Color.gray);
    }

    /*************************************************************
     *
     * Do some action while editing a cell.
     *
     *************************************************************/

    protected Object doAction(Object value,int row, int column)
    {
      DefaultTableModel model = (DefaultTableModel)getModel();
      String propertyName = (String)model.getValueAt(row,0);
      String[] values = getLegalPropertyValues(propertyName);

      // Convert value to an empty string if it is "Not Specified".

      if (value.equals(NOT_SPECIFIED))
        value = "";

      return InOutChooser.display(IDE.theFrame,propertyName, (String)value, values, false );
    }

    /*************************************************************
     *
     * Return the combo items for a cell. Returns the list of operators
     *
     *************************************************************/
    protected Object [] getComboValues(int row,int column)
    {
      return operators;
    }

    /*************************************************************
     *
     * Optionally convert a cell's value prior to it being displayed.
     *
     *************************************************************/
    protected Object getDisplayValue(Object value,int row, int column)
    {
      // The view column is mapped to the model column so that reordering columns does not change
      // which column is treated as the value.
      int modelColumn = getModelColumn(column);
      String s = (String)value;
      // An empty value shows as the "Not Specified" text. getProperties relies on the stored value
      // staying empty rather than holding this text.
      if (modelColumn == 1 && s.length() == 0)
        return NOT_SPECIFIED;
      else
        return value;
    }

    /*************************************************************
     *
     * Optionally convert a cell's value prior to it being displayed.
     *
     *************************************************************/
    protected Object getEditorDisplayValue(Object value,int row, int column)
    {
      return getDisplayValue(value,row,column);
    }

    /*************************************************************
     *
     * Return the list of legal values for a specific property.
     *
     *************************************************************/

    private String [] getLegalPropertyValues(String name)
    {
      HashMap map = getRuleFieldDefMap();
      if (map != null)
      {
        NXJRuleFieldDef def = (NXJRuleFieldDef)map.get(name);
        if (def != null)
          return def.getAllowedValuesArray();
      }
      return new String [0];
    }
    /*************************************************************
     *
     * Return the rendering style to use for a cell.
     *
     *************************************************************/

    protected int getStyle(int row,int column)
    {
      DefaultTableModel model = (DefaultTableModel)getModel();
      // Style 0 is used for the name column, 15 for values of multi-valued properties, and 14 for
      // other values.
      if (getModelColumn(column) == 0)
        return 0;
      else if (isMultiValuedRoleProperty((String)model.getValueAt(row,0)))
        return 15;
      else
        return 14;
    }

    /*************************************************************
     *
     * Determine if a table cell is editable.
     *
     *************************************************************/

    public boolean isCellEditable(int row, int column)
    {
      // Only the value column can be edited; property names are fixed.
      return (getModelColumn(column) != 0);
    }
    /*************************************************************
     *
     * Returns true if the specified role property is a multi-valued
     * property, meaning it can have one or more specific legal values.
     *
     *************************************************************/

    private boolean isMultiValuedRoleProperty(String name)
    {
      HashMap map = getRuleFieldDefMap();
      if (map != null)
      {
        NXJRuleFieldDef def = (NXJRuleFieldDef)map.get(name);
        if (def != null)
        {
          String value = def.getAllowedValues();
          // A property counts as multi-valued only if its definition lists a non-empty set of
          // allowed values. Unknown properties count as single-valued.
          return (value != null && value.length() > 0);
        }
      }
      return false;
    }

    /*************************************************************
     *
     * Populate the table with some properties.  The properties
     * are displayed in alphabetical order.
     *
     * @param map The values to display in the table - keys are
     * property names and values are property values.
     *
     *************************************************************/

    void populate(HashMap map)
    {

      // Fill in any properties that are not in the hash map
      HashMap defaults = getDefaultRoleProperties();
      // Default properties missing from the map are added with empty values so that every known
      // property gets a row. This changes the caller's map.
      Set dkeys = defaults.keySet();
      for(Iterator i = dkeys.iterator(); i.hasNext();)
      {
        Object item = i.next();
        if(!map.containsKey(item))
          map.put(item,"");
      }


      Set propertyNames = map.keySet();
      String [] names =
        (String [])propertyNames.toArray(new String[propertyNames.size()]);
      DefaultTableModel model = (DefaultTableModel)getModel();
      Object [] rowData = new Object[2];
      // The names are sorted so rows appear in alphabetical order whatever the map's order.
      Arrays.sort(names);
      // Row 0 is removed rows times, which clears the model. Indexing by i would skip rows as they
      // shift up.
      int rows = model.getRowCount();
      for (int i=0;i<rows;i++)
        model.removeRow(0);

      for (int i=0;i<names.length;i++)
      {
        String value = (String)map.get(names[i]);
        rowData[0] = names[i];
        rowData[1] = value;
        // One rowData array is reused for every row. This only works if addRow copies the
        // contents.
        model.addRow(rowData);
      }
      // From this point on, table changes can mark the dialog as modified. The earlier loading of
      // rows does not.
      populated = true;
    }

    /*************************************************************
     *
     * The table data has changed.
     *
     *************************************************************/

    public void tableChanged(TableModelEvent event)
    {
      // Edits count only after the first populate and outside setPartner. super is still called so
      // the table view refreshes.
      if (populated && !settingPartner)
        setModified(true);
      super.tableChanged(event);
    }
  }

  /*
  ***************************************************************************
  *
  * Menu for SecurityManager.
  *
  ***************************************************************************
  */

  class SecurityMenu extends JMenu
  {

    private ButtonGroup buttonGroup;

    /***********************************************************
     *
     * Menu constructor.
     *
     ***********************************************************/

    public SecurityMenu(String s)
    {
      super(s);
    }

    /***********************************************************
     *
     * Add an action menu item.
     *
     ***********************************************************/

    public JMenuItem addAction(String name,int mnemonic)
    {
      AbstractAction action =
        (AbstractAction)actions.get(name);
      KeyStroke keystroke = IDEPreferences.getKeyStroke(name);
      JMenuItem item;
      // A name with no registered action still gets a plain menu item, but that item has no
      // action, mnemonic or accelerator, and the name is logged. The item is returned but not
      // added to the menu.
      if (action != null)
      {
        item = add(action);
        item.setMnemonic(mnemonic);
        // The accelerator comes from the user's key preferences and is set only when one exists
        // for this action name.
        if (keystroke != null)
          item.setAccelerator(keystroke);
      }
      else
      {
	    UDebug.log(name);
        item = new JMenuItem(name);
      }

      return item;
    }

    /***********************************************************
     *
     * Add an action menu item.
     *
     ***********************************************************/

    public JMenuItem addAction(AbstractAction action,int mnemonic)
    {
      JMenuItem item = add(action);
      item.setMnemonic(mnemonic);
      return item;
    }

    /***********************************************************
     *
     * Deselect the menu and any submenus.
     *
     ***********************************************************/

    protected void fireMenuDeselected()
    {
      super.fireMenuDeselected();
      // Open submenu popups are hidden explicitly when the parent menu closes, and the dialog is
      // then repainted.
      Component[] components = getMenuComponents();
      for (int i=0;i<components.length;i++)
      {
        if (components[i] instanceof JMenu)
          ((JMenu)components[i]).getPopupMenu().setVisible(false);
      }
      SecurityManager.this.repaint();
    }

  }

  /***************************************************************************
   *
   * The base class for nodes in the security tree.
   *
   ***************************************************************************/

  class SecurityNode extends SortedTreeNode
  {
    private JPopupMenu popup;
    private boolean isHidden;
    private ImageIcon icon;

    /***********************************************************
     *
     * Security node constructor.
     *
     ***********************************************************/

    SecurityNode(String name)
    {
      super(name,true,true);
    }

    /***********************************************************
     *
     * Security node constructor.
     *
     ***********************************************************/

    SecurityNode(String name, String icon)
    {
      this(name);
      // With a null icon name, no icon is loaded or set.
      if (icon != null)
      {
        this.icon = IconFactory.loadIcon(icon);
        setIcon();
      }
    }

    /***********************************************************
     *
     * Delete the references to a deleted role.
     *
     ***********************************************************/

    void deleteRoleReferences(String name)
    {
      // The base class holds no role references of its own. It only passes the deletion on to
      // every child, so subclasses that do hold references must handle their own.
      int childCount = getChildCount();
      SecurityNode child;
      for (int i=0;i<childCount;i++)
      {
        child = (SecurityNode)getChildAt(i);
        child.deleteRoleReferences(name);
      }
    }

    /***********************************************************
     *
     * Return the popup menu for this node.  The value will be
     * set by subclasses that need separate menus.
     *
     ***********************************************************/

    public JPopupMenu getPopupMenu()
    {
      // Nodes without their own popup share the dialog-wide popup.
      return (popup == null ? SecurityManager.this.popup : popup);
    }

    /***********************************************************
     *
     * Determine if the subtree under this node has any references
     * to a specific role name.
     *
     ***********************************************************/

    boolean hasRoleReferencesInSubtree(String name)
    {
      int childCount = getChildCount();
      for (int i=0;i<childCount;i++)
      {
        // The search stops at the first child subtree that reports a reference.
        if (((SecurityNode)getChildAt(i)).hasRoleReferencesInSubtree(name))
          return true;
      }
      return false;
    }

    /***********************************************************
     *
     * Determine if a tree node can be edited.
     *
     ***********************************************************/

    boolean isEditable()
    {
      return false;
    }

    /***********************************************************
     *
     * Determine if this object's security role rules are hidden.
     *
     ***********************************************************/

    boolean isHidden()
    {
      return isHidden;
    }

    /***********************************************************
     *
     * Rename previous references to a role in this node's properties
     *
     ***********************************************************/

    void renameRoleReferences(String oldName,String newName)
    {
      int childCount = getChildCount();
      SecurityNode child;
      for (int i=0;i<childCount;i++)
      {
        child = (SecurityNode)getChildAt(i);
        child.renameRoleReferences(oldName,newName);
      }
    }

    /***********************************************************
     *
     * Set the hidden attribute and update the icon.
     *
     ***********************************************************/

    void setHidden(boolean b)
    {
      isHidden = b;
      setIcon();
    }

    /***********************************************************
     *
     * Set the icon.
     *
     ***********************************************************/

    void setIcon()
    {
      // Hidden nodes show a modified version of their normal icon.
      setIcon(isHidden ? IconFactory.getHiddenIcon(icon) : icon);
    }

    /***********************************************************
     *
     * Set the popup menu for this node.
     *
     ***********************************************************/

    void setPopupMenu(JPopupMenu popup)
    {
      this.popup = popup;
    }

    /***********************************************************
     *
     * Determine whether to treat the object as a folder.
     *
     ***********************************************************/

    protected boolean sortAsFolder()
    {
      return false;
    }
  }

  /***************************************************************************
   *
   * This action is used to save the current security rules.
   *
   ***************************************************************************/

  class SaveAction extends AbstractAction
  {
    SaveAction()
    {
      super(IDE.SAVE_ACTION);
    }

    public void actionPerformed(ActionEvent event)
    {
      save();
    }
  }

  /***************************************************************************
   *
   * This action is executed to reset an object to default attributes.
   *
   ***************************************************************************/

  class SetToDefaultAction extends AbstractAction
  {
    SetToDefaultAction()
    {
      super(SET_DEFAULT_ACTION);
    }

    public void actionPerformed(ActionEvent event)
    {
      objectPanel.setDefault();
    }
  }

  /***************************************************************************
   *
   * Node representing a tab set in the Security Manager.
   *
   ***************************************************************************/

  class TabSetNode extends ObjectNode
  {
    TabSetNode(Project project,String name,String server)
    {
      // 38 is passed to ObjectNode unchanged.
      super(project,name,server,38);
    }

    boolean isEditable()
    {
      return false;
    }
  }

  public static final String NOT_SPECIFIED = IDEMsg.getMessage("NotSpecified");

  private static final String SET_DEFAULT_ACTION;

  private static final String [] roleColumnNames;
  private static final int [] roleColumnWidths;
  private static final String [] operators;

}
