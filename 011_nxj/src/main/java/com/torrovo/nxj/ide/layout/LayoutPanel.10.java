package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusListener;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class LayoutPanel extends JPanel implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener
{

    public JComponent topLevelComponent;
    public int type;
    public String path;

    AbstractAction pasteAction = new PasteAction();
    AbstractAction increaseSpacingAction;
    AbstractAction decreaseSpacingAction;
    AbstractAction equalSpacingAction;

    AbstractAction alignLeftAction;
    AbstractAction alignRightAction;
    AbstractAction alignTopAction;
    AbstractAction alignBottomAction;

    AbstractAction selectTableAction;
    AbstractAction selectRowAction;
    AbstractAction selectCellAction;
    AbstractAction selectContainerAction;
    AbstractAction selectColumnAction;
    AbstractAction insertComponentAction;

    AbstractAction insertRowAction;
    AbstractAction insertColumnAction;

    AbstractAction openBaseClassAction;
    AbstractAction addRowAfterAction;
    AbstractAction addColumnAfterAction;
    AbstractAction splitCellHorizontallyAction;
    AbstractAction splitCellVerticallyAction;
    AbstractAction mergeCellsAction;
    AbstractAction removeRowAction;
    AbstractAction removeColumnAction;
    AbstractAction moveTabLeftAction;
    AbstractAction moveTabRightAction;
    AbstractAction moveTabUpAction;
    AbstractAction moveTabDownAction;

    boolean isForm;
    public boolean htmlValid;

    //the table holding the current selection, or null
    TablePanel selectedTable;

    boolean editable;

    boolean loading;

    InternalFrame frame;

    private CutAction cutAction;
    private AbstractAction copyAction;
    private AbstractAction deleteAction;
    private HashMap delegates; //mapping from an action's actionCommand to the action.
    private AbstractAction editTextAction;

    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private Object clipboardContents; //the contents last placed on the clipboard by this panel
    private int selectedTableRow;
    private int selectedTableCol;
    private boolean selectingTable;
    private boolean rowOrColumnSelected;

    public static LayoutPanel thePanel;  //the layout panel currently being worked on

    //indexed by panel type: whether the top level component of that type can take pasted components
    private static final boolean[] isContainer = {true, false, false, false, false, false, false, false, false, false,
            false, false, true, false, false, false, false, true, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, true, true, true, true, true, false, false, false,
            false, false, false, false, false, false, true, false, false, false, true, false, false};
    private static final HashSet gridChangeCommands = new HashSet();

    /**
     * Copies an attribute change on a component inside an instance into the surrounding instance's
     * attributes, so the override is kept with the instance rather than the inner component.
     * Nothing is recorded while loading, so reading a saved layout back in does not record every
     * attribute as an override.
     */
    void saveAttributeInInstance(JComponent component, Object attributeName, Object value)
    {
        if (loading)
            return;

        NXJAttributeSet attributes = getAttributes(component);
        JComponent instance = getSurroundingInstance(component);
        if (instance != null && instance != component)
        {
            NXJAttributeSet instanceAttributes = getAttributes(instance);
            String id = (String)attributes.getAttribute(XAttribute.UID);
            String name = attributeName.toString();
            if (name.startsWith("border-"))
                name = name.replace('-', '_');
            // Override keys are "<uid>-<name>", e.g. uid "f3" with "border-color" becomes
            // "f3-border_color". Border names have their hyphens changed to underscores so the
            // only hyphen left in the key is the one after the uid.
            String key = id + "-" + name;
            // A null value removes the override. Colors are stored in their string form.
            if (value == null)
                instanceAttributes.removeAttribute(key);
            else if (value instanceof Color)
                instanceAttributes.addAttribute(key, ColorChooser.colorToString((Color)value));
            else
                instanceAttributes.addAttribute(key, value);
        }
        else if (instance == component)
        {
            NXJAttributeSet instanceAttributes = getAttributes(instance);
            if (attributeName == "fieldwidth")
                instanceAttributes.addAttribute("instancewidth", value);
            else if (attributeName == "fieldheight")
                instanceAttributes.addAttribute("instanceheight", value);
        }
    }

    /**
     * Walks the whole tree and stores the command names from the outline on data regions,
     * fieldsets, notebooks and the top-level component. Notebook tab contents are visited through
     * getComponentAt as well as through the children loop below.
     */
    private void saveCommandNames(JComponent component)
    {
        if (component instanceof Notebook)
        {
            JTabbedPane jtp = (JTabbedPane)component;
            for (int i = 0, count = jtp.getTabCount(); i < count; i++)
                saveCommandNames((JComponent)jtp.getComponentAt(i));
        }

        if (hasAttributes(component))
        {
            NXJAttributeSet attributes = getAttributes(component);
            Object tag = attributes.getAttribute(StyleConstants.NameAttribute);
            String kind = (String)attributes.getAttribute(XAttribute.KIND);

            if ((tag == HTML.Tag.DIV && "data_region".equals(kind)) || tag.equals(HTMLParser.FIELDSET_TAG) ||
                    component == topLevelComponent || component instanceof Notebook)
            {
                String commandNames = OutlineTree.theTree.getCommandNames(component);
                attributes.addAttribute(XAttribute.COMMANDS, commandNames);
            }
        }

        Component[] components = component.getComponents();
        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof JComponent)
                saveCommandNames((JComponent)components[i]);
    }

    /**
     * The outline is brought up to date first, because the command names are read from it.
     * thePanel is put back afterwards in case the outline refresh changed it.
     */
    public void saveCommandNames()
    {
        if (this != thePanel)
            UDebug.log("in LayoutPanelsaveCommandNames this = " + path + " " + " thePanel "+thePanel.path);
        
        LayoutPanel oldPanel = thePanel;
        OutlineTree.theTree.ensureUpToDate(false);
        saveCommandNames(topLevelComponent);
        thePanel = oldPanel;
    }

    /**
     * thePanel is pointed at this panel while the order is computed, since the helpers may use
     * thePanel. It is restored afterwards so that the caller's current panel is unchanged.
     */
    public void saveFieldOrder()
    {
        LayoutPanel oldPanel = thePanel;
        thePanel = this;

        NXJAttributeSet attributes = getAttributes(topLevelComponent);

        // A panel with no stored order falls back to the default order, so weights are still
        // assigned.
        String order = attributes.isDefined(XAttribute.FIELD_ORDER) ?
            getWeightedFieldOrder() : getDefaultWeightedFieldOrder();

        assignNonInheritedFieldOrderWeights(order);

        // Without compiler reuse, the stored order is rewritten to hold only the keys that resolve
        // to fields on this panel. Keys that don't resolve are dropped.
        if (!Project.currentProject.isCompilerReuseEnabled())
        {
            //redo the field order string, keeping only the keys of fields on this panel
            StringBuilder buffer = new StringBuilder(order.length());
            StringTokenizer st = new StringTokenizer(order, "?");
            while (st.hasMoreTokens())
            {
                String key = st.nextToken();
                JComponent component = getNamedComponent(parseFieldKey(key));
                if (component == null || !PropertyTable.isField(component))
                    continue;

                buffer.append(key);
                buffer.append("?");
            }

            order = buffer.toString();
            attributes.addAttribute(XAttribute.FIELD_ORDER, order);
        }

        thePanel = oldPanel;
    }

    /**
     * The "?"-separated keys are resolved to components in order. A key that doesn't resolve
     * leaves a null entry, which the weighting skips.
     */
    void assignAllFieldOrderWeights(String order)
    {
        StringTokenizer st = new StringTokenizer(order, "?");
        int nTokens = st.countTokens();
        JComponent[] fields = new JComponent[nTokens];
        for (int i = 0; i < nTokens; i++)
            fields[i] = getNamedComponent(parseFieldKey(st.nextToken()));
        recurseAssignAllWeights(topLevelComponent, fields, 0);
    }

    /**
     * Gives every field in fieldOrder a fresh, evenly spaced weight, nested by container. On each
     * level the weights start at 99 and go up by 100 (99, 199, 299, ...).
     */
    int recurseAssignAllWeights(JComponent component, JComponent[] fieldOrder, int fieldIndex)
    {
        int oldWeight = -1;
        int increment = 100;
        boolean first = true;
        for (int i = fieldIndex; i < fieldOrder.length; i++)
        {
            JComponent field = fieldOrder[i];
            if (field == null)
                continue;

            // The field lies outside this container, so this level is done. It returns i - 1 so
            // that the caller's i++ resumes at this same field.
            if (!isComponentChildOf(field, component))
                return i - 1;

            String currentWeight = (String)getAttributes(field).getAttribute(XAttribute.FIELD_WEIGHT);
            int weight = -1;
            try
            {
                weight = Integer.parseInt(currentWeight);
            }
            catch (Exception x) { }
            int newWeight = oldWeight + increment;
            // Only writes the weight when it changes, which avoids needless attribute updates.
            if (newWeight != weight)
                setComponentAttribute(field, XAttribute.FIELD_WEIGHT, Integer.toString(newWeight));
            oldWeight = newWeight;

            // A non-field entry is taken to be a container. Its following entries are weighted as
            // its children, and i skips past the ones that were handled.
            if (!PropertyTable.isField(field) && i < fieldOrder.length - 1)
                i = recurseAssignAllWeights(field, fieldOrder, i + 1);
        }
        // Reaching the end of the array means every remaining entry was consumed.
        return fieldOrder.length - 1;
    }

    void assignNonInheritedFieldOrderWeights(String order)
    {
        StringTokenizer st = new StringTokenizer(order, "?");
        int nTokens = st.countTokens();
        JComponent[] fields = new JComponent[nTokens];
        for (int i = 0; i < nTokens; i++)
            fields[i] = getNamedComponent(parseFieldKey(st.nextToken()));
        recurseAssignWeights(topLevelComponent, fields, 0);
    }

    /**
     * Like recurseAssignAllWeights, but inherited subcomponents keep their weights, and the new
     * weights are fitted between them. The inherited weights then stay valid in the base class's
     * order.
     */
    int recurseAssignWeights(JComponent component, JComponent[] fieldOrder, int fieldIndex)
    {
        int oldWeight = -1;
        int increment = 100;
        boolean first = true;
        Component[] components = component.getComponents();
        // These are the direct children on this level, unwrapped from any Grabber. Only an
        // inherited field among them can act as the upper bound for spreading.
        HashSet componentSet = new HashSet();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JComponent)
            {
                JComponent current = (JComponent)components[i];
                if (current instanceof Grabber)
                    current = ((Grabber)current).getComponent();
                if (current == null)
                    continue;
                componentSet.add(current);
            }
        }
        
        for (int i = fieldIndex; i < fieldOrder.length; i++)
        {
            JComponent field = fieldOrder[i];
            if (field == null)
                continue;

            // Leaving this container ends the level. The returned i - 1 makes the caller's loop
            // continue at this field.
            if (!isComponentChildOf(field, component))
                return i - 1;

            NXJAttributeSet attributes = getAttributes(field);
            if (!isInheritedSubcomponent(field))
            {
                // In each run of non-inherited fields after an inherited one, the first field sets
                // the increment for the whole run.
                if (first)
                {
                    //spread the new weights evenly up to the next inherited field on this level
                    increment = 100;
                    int maxWeight = oldWeight;
                    for (int j = i + 1; j < fieldOrder.length; j++)
                    {
                        JComponent next = fieldOrder[j];
                        
                        if (isInheritedSubcomponent(next) && componentSet.contains(next))
                        {
                            String currentWeight = (String)getAttributes(next).getAttribute(XAttribute.FIELD_WEIGHT);
                            try
                            {
                                maxWeight = Integer.parseInt(currentWeight);
                                // Divides the gap to the next inherited field evenly. For example,
                                // oldWeight 199 and an inherited field two entries ahead (j = i +
                                // 2) with weight 500 give 301/3 = 100, so this run gets 299 and
                                // 399, which stay below 500. If no inherited field follows, the
                                // increment stays 100.
                                increment = Math.abs(maxWeight - oldWeight)/(j - i + 1);
                                break;
                            }
                            catch (Exception x) { }
                        }
                    }
                    first = false;
                }
                int newWeight = oldWeight + increment;
                attributes.addAttribute(XAttribute.FIELD_WEIGHT, Integer.toString(newWeight));
                oldWeight = newWeight;
            }
            else
            {
                // An inherited field keeps its weight and becomes the base for the next run. The
                // next non-inherited field then recomputes the increment.
                first = true;
                String currentWeight = (String)attributes.getAttribute(XAttribute.FIELD_WEIGHT);
                try
                {
                    oldWeight = Integer.parseInt(currentWeight);
                }
                catch (Exception x) { }
            }

            if (!PropertyTable.isField(field) && i < fieldOrder.length - 1)
                i = recurseAssignWeights(field, fieldOrder, i + 1);
        }
        return fieldOrder.length - 1;
    }

    /**
     * Walks up from the child's parent, stopping at topLevelComponent. Because of that, a
     * component passed as parent is only found when it lies below the top level. Every component
     * counts as a child of topLevelComponent.
     */
    boolean isComponentChildOf(JComponent child, JComponent parent)
    {
        //find out if parent is above child in the component hierarchy
        for (JComponent c = (JComponent)child.getParent(); c != topLevelComponent; c = (JComponent)c.getParent())
            if (c == parent)
                return true;
        if (parent == topLevelComponent)
            return true;
        return false;
    }

    //-----------------------------
    void selectionChanged(Set selection)
    {
        boolean pasteEnabled;
        boolean copyCutEnabled;
        boolean standardEngineering;
        boolean hasInheritedComponents;
        JComponent selectedComponent;
        int selectionSize = selection.size();
        if (selectionSize == 0)
        {
            standardEngineering = false;
            selectedComponent = null;
            pasteEnabled = false;
        }
        else if (selectionSize > 1)
        {
            standardEngineering = true;
            selectedComponent = null;
            pasteEnabled = false;
        }
        else
        {
            selectedComponent = (JComponent)selection.toArray()[0];
            if (selectedComponent != topLevelComponent)
                selectComponentInOutline(selectedComponent);
            // The top level and bare table cells can't be copied, cut or deleted.
            standardEngineering = selectedComponent != topLevelComponent && !(selectedComponent instanceof TableCellPanel);
            pasteEnabled = canInsertComponents(selectedComponent);
        }

        hasInheritedComponents = false;
        Iterator iterator = selection.iterator();
        while (iterator.hasNext())
        {
            JComponent component = (JComponent)iterator.next();
            if (isInheritedSubcomponent(component))
            {
                hasInheritedComponents = true;
                break;
            }
        }

        boolean openBaseEnabled = selectedComponent != null && (isInstance(selectedComponent) || hasInheritedComponents);

        openBaseClassAction.setEnabled(openBaseEnabled);
        // Inherited components belong to the base class, so any inherited member in the selection
        // disables copy, cut, delete and paste into it.
        copyCutEnabled = standardEngineering && !hasInheritedComponents;

        copyAction.setEnabled(copyCutEnabled);
        cutAction.setEnabled(standardEngineering && editable && htmlValid && !hasInheritedComponents);
        deleteAction.setEnabled(standardEngineering && editable && htmlValid && !hasInheritedComponents);

        // Pasting onto the top level depends on the panel type. isContainer must have an entry for
        // every type value, or the lookup fails.
        if (selectedComponent == topLevelComponent)
            pasteAction.setEnabled(isContainer[type]);
        else
            pasteAction.setEnabled(!hasInheritedComponents);

        editTextAction.setEnabled(selectedComponent != null &&
                (selectedComponent instanceof TextPane || selectedComponent instanceof Label || selectedComponent instanceof UnstyledTextPane) &&
                editable &&
                htmlValid);
        setDBWizardStateInternal(selection);

        selectContainerEnabled:
        {
            selectContainerAction.setEnabled(!selection.contains(topLevelComponent));
        }

        setTableActionsEnabledState:
        {
            // While a table selection is being made, the table state is left alone so that the row
            // or column just selected is not cleared.
            if (selectingTable)
                break setTableActionsEnabledState;
            if (selectedTable != null)
            {
                // The old table's highlight is cleared before a new table is looked up, so only
                // one table shows a selection.
                selectedTable.clearSelection();
                rowOrColumnSelected = false;
            }
            selectedTable = findTable(selection);
            if (selectedTable == null)
            {
                selectTableAction.setEnabled(false);
                selectRowAction.setEnabled(false);
                selectCellAction.setEnabled(false);
                selectColumnAction.setEnabled(false);
                splitCellHorizontallyAction.setEnabled(false);
                splitCellVerticallyAction.setEnabled(false);
                mergeCellsAction.setEnabled(false);
                insertRowAction.setEnabled(false);
                insertColumnAction.setEnabled(false);
                addRowAfterAction.setEnabled(false);
                addColumnAfterAction.setEnabled(false);
                removeRowAction.setEnabled(false);
                removeColumnAction.setEnabled(false);
                break setTableActionsEnabledState;
            }
            boolean inRepeatingTable = selectedTable.isInRepeatingArea();
            selectedTableRow = selectedTable.getRow(selection);
            selectedTableCol = selectedTable.getColumn(selection);
            selectTableAction.setEnabled(true);
            // A row or column of -1 means the selection doesn't pin one down, so the matching
            // select action stays off.
            selectRowAction.setEnabled(selectedTableRow != -1 && selectedTable.isRowSelectable(selectedTableRow));
            selectCellAction.setEnabled(selectedTableCol != -1 && selectedTableRow != -1 && selectedTable.isRowSelectable(selectedTableRow));
            selectColumnAction.setEnabled(selectedTableCol != -1);
            mergeCellsAction.setEnabled(selectedTable.canMergeCells(selection) && editable && htmlValid && !hasInheritedComponents);
            boolean singleGenericComponentSelected = selectionSize == 1 && selection.toArray()[0] instanceof TableCellPanel && editable && htmlValid;

            int numRows = selectedTable.getRowCount();
            int numColumns = selectedTable.getColumnCount();

            splitCellHorizontallyAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            splitCellVerticallyAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            insertRowAction.setEnabled(singleGenericComponentSelected && !inRepeatingTable && !hasInheritedComponents);
            insertColumnAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            addRowAfterAction.setEnabled(singleGenericComponentSelected && !inRepeatingTable && !hasInheritedComponents);
            addColumnAfterAction.setEnabled(singleGenericComponentSelected && !hasInheritedComponents);
            // Removing a row or column needs at least two, so a table never loses its last one.
            // Rows are never inserted, added or removed in a repeating table.
            removeRowAction.setEnabled(singleGenericComponentSelected && numRows > 1 && !inRepeatingTable && !hasInheritedComponents);
            removeColumnAction.setEnabled(singleGenericComponentSelected && numColumns > 1 && !hasInheritedComponents);
        }

        insertComponentAction.setEnabled(pasteEnabled && Project.currentProject.reuseEnabled);

        if (selection.size() == 1)
        {
            JComponent component = (JComponent)selection.toArray()[0];
            // Moving a tab works on the page's Grabber inside the Notebook. Left and right apply
            // to ordinary tabs, and up and down apply to elevator-style notebooks. The first and
            // last positions can't move further out.
            if (selectedComponent instanceof NotebookPage)
            {
                Grabber grabber = (Grabber)component.getParent();
                if ((JComponent)grabber.getParent() instanceof Notebook)
                {
                    Notebook tabs = (Notebook)grabber.getParent();
                    int numTabs = tabs.getComponentCount();
                    int pos = tabs.indexOfComponent(grabber);
                    boolean isElevator = tabs.isElevator();
                    moveTabLeftAction.setEnabled(pos != 0 && !isElevator);
                    moveTabRightAction.setEnabled(pos != numTabs - 1 && !isElevator);
                    moveTabUpAction.setEnabled(pos != 0 && isElevator);
                    moveTabDownAction.setEnabled(pos != numTabs - 1 && isElevator);
                }
                else
                {
                    moveTabLeftAction.setEnabled(false);
                    moveTabRightAction.setEnabled(false);
                }
            }
            else if (selectedComponent instanceof Notebook)
            {
                Notebook tabs = (Notebook)selectedComponent;
                if (tabs.isElevator())
                {
                    int numTabs = tabs.getComponentCount();
                    int pos = tabs.getSelectedIndex();
                    moveTabLeftAction.setEnabled(false);
                    moveTabRightAction.setEnabled(false);
                    moveTabUpAction.setEnabled(pos != 0);
                    moveTabDownAction.setEnabled(pos != numTabs - 1);
                }
                else
                {
                    moveTabLeftAction.setEnabled(false);
                    moveTabRightAction.setEnabled(false);
                    moveTabUpAction.setEnabled(false);
                    moveTabDownAction.setEnabled(false);
                }
            }
            else
            {
                moveTabLeftAction.setEnabled(false);
                moveTabRightAction.setEnabled(false);
                moveTabUpAction.setEnabled(false);
                moveTabDownAction.setEnabled(false);
            }
        }
        else
        {
            moveTabLeftAction.setEnabled(false);
            moveTabRightAction.setEnabled(false);
            moveTabUpAction.setEnabled(false);
            moveTabDownAction.setEnabled(false);
        }

        boolean alignEnabled = false;
        boolean spacingEnabled = false;
        // Alignment needs every selected component to sit directly in a DivPanel. Spacing also
        // needs them all in the same table, and equal spacing needs at least three components.
        if (selection.size() >= 2)
        {
            //if all the components are inside panel-containing cells, then the alignment menus are enabled.
            //if they also share the same container, then the spacing menus are enabled
            boolean inspi = true;
            HashSet tables = new HashSet();
            iterator = selection.iterator();
            while (iterator.hasNext())
            {
                selectedComponent = (JComponent)iterator.next();
                Component comp = selectedComponent.getParent();
                if (!(comp instanceof DivPanel))
                {
                    inspi = false;
                    break;
                }
                tables.add(comp.getParent());
            }
            alignEnabled = inspi;
            spacingEnabled = inspi && tables.size() == 1;
        }

        alignLeftAction.setEnabled(alignEnabled);
        alignRightAction.setEnabled(alignEnabled);
        alignTopAction.setEnabled(alignEnabled);
        alignBottomAction.setEnabled(alignEnabled);
        increaseSpacingAction.setEnabled(spacingEnabled);
        decreaseSpacingAction.setEnabled(spacingEnabled);
        equalSpacingAction.setEnabled(spacingEnabled && selection.size() > 2);

        //here's where we deal with the change to field-type menu items
        String firstCommand = null;
        boolean changeTypesDiffer = false;
        boolean selectionIsRepeating = false;
        boolean changeEnabled = false;
        boolean selectionAllButtons = false;
        actionToEnable:
        {
            if (selectionSize == 0)
                break actionToEnable;
            
            if (!editable || !htmlValid)
                break actionToEnable;
            changeEnabled = true;
            selectionAllButtons = true;

            for (Iterator i = selection.iterator(); i.hasNext(); )
            {
                JComponent f = (JComponent)i.next();
                NXJAttributeSet a = getAttributes(f);
                // The component counts as repeating if its grandparent is a RepeatingAreaGrid. A
                // repeating selection only allows the change commands listed in
                // gridChangeCommands.
                selectionIsRepeating |= (((Component)f).getParent().getParent() instanceof RepeatingAreaGrid);
                Object tag = a.getAttribute(StyleConstants.NameAttribute);
                String type = (String)a.getAttribute(HTML.Attribute.TYPE);
                boolean inputTypeButton = tag == HTML.Tag.INPUT && (("button".equals(type)) || ("image".equals(type)));
                
                changeEnabled &= PropertyTable.isField(a);
                selectionAllButtons &= inputTypeButton;
                String currentCommand;
                // The first matching class wins, so the order matters. For example, a JLabel only
                // counts as an image button when its type is "image". Anything unmatched is
                // treated as a text area.
                if (f instanceof JCheckBox)
                    currentCommand = IDE.CHANGE_TO_CHECKBOX_ACTION;
                else if (f instanceof JButton)
                    currentCommand = IDE.CHANGE_TO_BUTTON_ACTION;
                else if (f instanceof JLabel && "image".equals(type))
                    currentCommand = IDE.CHANGE_TO_IMAGE_BUTTON_ACTION;
                else if (f instanceof JComboBox)
                    currentCommand = IDE.CHANGE_TO_DROPDOWN_ACTION;
                else if (f instanceof DatePicker)
                    currentCommand = IDE.CHANGE_TO_DATEPICKER_ACTION;
                else if (f instanceof DialogField)
                    currentCommand = IDE.CHANGE_TO_DIALOGFIELD_ACTION;
                else if (f instanceof RichTextField)
                    currentCommand = IDE.CHANGE_TO_RICHTEXT_ACTION;
                else if (tag == HTML.Tag.SELECT)
                    currentCommand = IDE.CHANGE_TO_LISTBOX_ACTION;
                else if (f instanceof RadioGroup)
                     currentCommand = IDE.CHANGE_TO_RADIO_GROUP_ACTION;
                else if (f instanceof JTextField)
                    currentCommand = IDE.CHANGE_TO_TEXTFIELD_ACTION;
                else 
                    currentCommand = IDE.CHANGE_TO_TEXTAREA_ACTION;
                    
                // firstCommand ends as the shared current type. changeTypesDiffer is set once two
                // selected components differ.
                if (firstCommand == null)
                    firstCommand = currentCommand;
                else if (!firstCommand.equals(currentCommand))
                    changeTypesDiffer = true;
                else
                    firstCommand = currentCommand;
            }
        }

        for (Iterator i = delegates.keySet().iterator(); i.hasNext(); )
        {
            String key = (String)i.next();
            AbstractAction a = (AbstractAction)delegates.get(key);
            if (a instanceof ChangeAction)
            {
                ChangeAction change = (ChangeAction)a;
                String type = change.getType();
                String name = change.getName();
                // The change-type actions are off for the top level, inherited components and
                // instances. When every selected component already has a given type, the action
                // for that type is off, since changing to it would do nothing.
                if (selectedComponent == topLevelComponent || isInheritedSubcomponent(selectedComponent) || isInstance(selectedComponent)) 
                    a.setEnabled(false);
                else if (!key.equals(firstCommand) || changeTypesDiffer)
                {
                    if (selectionIsRepeating && !gridChangeCommands.contains(name))
                        a.setEnabled(false);
                    else if (type != null && (type.equals("button") || type.equals("image")))
                        a.setEnabled(selectionAllButtons);
                    else
                        a.setEnabled(changeEnabled);
                }
                else
                    a.setEnabled(false);
            }
        }

        IDE.theFrame.setChangeMenuEnabled(selectionAllButtons || changeEnabled);

        IDE.theFrame.setAlignAndSpacingMenusEnabled(selectionSize > 1);

        PropertyPanel.thePropertyPanel.setComboBoxSelection(selection);
    }

    void selectComponentInOutline(JComponent component)
    {
        if (frame == null || !isForm)
            return;
        OutlineTree.theTree.selectField(component);
    }

    //----------------------------------------------------------------------------------------

    void setClipboardContents(String s)
    {
        StringSelection guts = new StringSelection(s);
        clipboard.setContents(guts, this);
        clipboardContents = guts;
    }

}
