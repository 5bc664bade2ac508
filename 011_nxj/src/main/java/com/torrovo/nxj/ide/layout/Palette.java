/*
 * Builds the page editor's palette toolbar: one toggle button per element type, plus a drop-down
 * of the project's reusable components, and inserts the chosen element into the layout panel
 * through PaletteItem.drop. That method builds the element's attributes, has the parser create the
 * component, sizes and places it, and records the whole insert as one undo step. The button order
 * comes from the current project's palette descriptors. While the customize dialog is open,
 * dragging buttons on the toolbar rewrites those descriptors, saves the project and calls
 * reconfigure to rebuild the buttons. Selection state is shared through selection, chooserSelected
 * and the static sticky and normalItem fields, and itemStateChanged keeps exactly one tool shown
 * as active. The constructor must publish thePalette, because the button models and the renderer
 * read that static field.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ArrayComboBoxModel;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.FormNode;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ToolBar;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import sun.awt.dnd.SunDragSourceContextPeer;

/**
 * Toolbar that allows components to be selected and dropped into the page
 */
public class Palette extends ToolBar
    implements ItemListener,
               DropTargetListener,   // for drop target
               DragGestureListener,  // for drag source
               DragSourceListener {
	private JComboBox fontCombo = new JComboBox();
    private boolean dragging;
    private JComponent dropContainer;
    private boolean dragValid;
    private Window window;

    private ButtonGroup group = new ButtonGroup();
    /**
     * The active non-pointer button, or null while the pointer or the chooser is active;
     * getSelection returns it unless the chooser is active.
     */
    private PaletteItem selection = null;  
    private boolean    changingSelection; //set while the selection is being changed, to ignore the resulting item events

    private DropTarget dropTarget;
    private DropTarget parentDropTarget;

    private DragSource dragSource = DragSource.getDefaultDragSource ();
    private PaletteItem dragItem;  //d&d source when moving a palette item around
    /**
     * Grab point in toolbar coordinates: the button's x plus the drag origin within it. drop
     * subtracts it to learn which way a button was nudged when it is released on itself.
     */
    private int dragX;

    /**
     * Set by drop when the palette itself took the drop and already saved the new order, so
     * dragDropEnd does not also remove the dragged button.
     */
    private boolean localDrop;

	/**
	 * Read by the model of every button in MyModel.isArmed, so clearing it through setArmed stops
	 * all palette buttons from arming at once.
	 */
	private boolean armed = true;

    private JComboBox chooser; //drop-down for reusable components
    /**
     * True while the drop-down stands in for the selected button. selectChooser sets it when the
     * popup opens; clearSelection and itemStateChanged clear it when a button is chosen.
     */
    private boolean chooserSelected;

    /**
     * Static so processMouseEvent in the nested button class can set it on a double click;
     * itemStateChanged, clearSelection and selectChooser reset it to false.
     */
    private static boolean sticky;
    /**
     * The button flagged NORMAL_MODE, captured in the constructor. clearSelection and
     * itemStateChanged reselect it so that some button is always shown as selected.
     */
    private static PaletteItem normalItem;

    //used to fill in the chooser dropdown box
    class ChooserItem {
	    String path;   //path to resource relative to source root
		/**
		 * Object type of the file. getSelection uses it to find the foundation button whose image,
		 * size and seed the instance copies, and the renderer uses it to pick an icon.
		 */
		int type;
		String displayName;  //what should be shown to user
		String tooltip;  //tooltip
	    public String toString() {return displayName;}
	}
    /**
     * Orders chooser entries by path in populateChooser.
     */
    private static Comparator itemComparator = new ItemComparator();

    private static final Cursor DRAG_CURSOR    = new Cursor(Cursor.CROSSHAIR_CURSOR);
    private static final Cursor INVALID_CURSOR = Cursor.getDefaultCursor();
    private static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();

    /**
     * Bit flags combined into PaletteItem.flags and each tested with a nonzero AND; for example
     * FIELD | CAN_CHANGE_WIDTH is 128 | 2 = 130, so isFixedWidth sees bit 2 set and returns false.
     */
    private static final int CAN_CHANGE_HEIGHT		= 1;
    private static final int CAN_CHANGE_WIDTH		= 1 << 1; 
    private static final int IS_TAB					= 1 << 2;
	private static final int RESIZES_WITH_IMAGE		= 1 << 3;
	//set if this component will be sized to fit the size of its container
	private static final int RESIZE_TO_CONTAINER	= 1 << 4;
	private static final int DATA_VIEW				= 1 << 5;
	private static final int GROUP_BOX				= 1 << 6;
	private static final int FIELD				    = 1 << 7;
	//set if this is the normal mouse button which is just a pointer
	private static final int NORMAL_MODE			= 1 << 8;
	private static final int IS_NAVIGATION_BAR		= 1 << 9;
	private static final int IS_TRIM				= 1 << 10;
	private static final int IS_COMPONENT			= 1 << 11;
	private static final int IS_CONTAINER			= (1 << 19) | (1 << 12);

	private static final int NO_FLAGS = 0;

	static final int LISTBOX_WIDTH = 100;

	/**
	 * Negative codes keep these apart from object types, which index foundationClassNames;
	 * getExternalBaseClass consults the table only for types of zero or more.
	 */
	public static final int POINTER_TYPE = -1;
	public static final int COMPONENT_TYPE = -2;
	public static final int SEPERATOR_TYPE = -3;   //used for recording seperators

	//array of paletteitems used to instantiate the palette
	private static final PaletteItem[] defaultPaletteItems = {
		new PaletteItem("images/normalmode.gif",
					    "Pointer",
						HTMLParser.LABEL_TAG,
						"LabelTitle=Label@CLASS=LABEL",
						34, 25, true,  true, true, NORMAL_MODE, "Pointer", POINTER_TYPE),
		new PaletteItem("images/JLabel.gif",     "Label",
						HTMLParser.LABEL_TAG,
						"LabelTitle=Label@class=LABEL",
						34, 21, true, true, true, NO_FLAGS, "label", 19),
		new PaletteItem("images/TextBox.gif",    "Styled Text Box",
						"TextBox",
						"value=TextBox@class=TEXTBOX@allow_rich_text=true",
						75, 34, true, true, true, CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "textbox", 20),
		new PaletteItem("images/RichTextField.gif",    "Rich Text Field",
						HTML.Tag.DIV,
						"kind=rich_text@class=rich_text",
						600, 450, false, true, true, CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "richtext", 53),
		new PaletteItem("images/link.gif",       "Link",
						HTML.Tag.A,
						"linktext=LinkText@target=_blank@class=LINK",
						45, 17, false, true, true, RESIZES_WITH_IMAGE | IS_TRIM, "link", 21),
        new PaletteItem("images/JTextField.gif", "Text Field", 
						HTML.Tag.INPUT,
						"type=text@findable=false@class=TEXTFIELD@target_field=",
						70, 21, true, true, true, FIELD | CAN_CHANGE_WIDTH, "textfield", 22),
        new PaletteItem("images/JTextArea.gif", "Text Area",
						HTML.Tag.TEXTAREA,
						"rows=2@cols=2@findable=false@target_field=@field_length=0@class=TEXTAREA",
						42, 54, true, true, true, FIELD | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "textarea", 23),
        new PaletteItem("images/DynamicText.gif", "Dynamic Text Field", 
						HTML.Tag.INPUT,
						"type=text@is_dynamic=true@class=DYNAMICTEXT@style=border-style: none; background-color: transparent",
						70, 19, false, true, false, CAN_CHANGE_WIDTH | IS_TRIM, "dynamictext", 24),
		new PaletteItem("images/JCheckbox.gif", "Checkbox",
						HTML.Tag.INPUT,
						"type=checkbox@class=CHECKBOX@findable=false@target_field=",
						21, 21, false, true, true, FIELD, "checkbox", 25),
        new PaletteItem("images/JList.gif", "Listbox",
						HTML.Tag.SELECT,
						"size=5@findable=false@class=LISTBOX@target_field=",
						50, 60, false, true, false, FIELD | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "select", 26),
        new PaletteItem("images/JComboBox.gif", "Dropdown List",
						HTML.Tag.SELECT,
						"size=1@findable=false@class=DROPDOWN_LIST@target_field=",
						75, 21, false, true, false, FIELD | CAN_CHANGE_WIDTH, "select", 27),
		new PaletteItem("images/JButton.gif",    "Button",
						HTML.Tag.INPUT,
						"type=button@class=BUTTON@ButtonTitle=Press",
						67, 27, false, true, true, CAN_CHANGE_WIDTH | CAN_CHANGE_HEIGHT | IS_TRIM, "button", 28),
		new PaletteItem("images/JRadioButton.gif", "Radio Group", 
						HTML.Tag.DIV,
						"kind=radio_group@findable=false@radio_title=Radio@class=RADIO_GROUP@target_field=",
						67, 100, false, true, false, FIELD, "radio", 29),
        new PaletteItem("images/imagebutton.gif", "Image Button",
						HTML.Tag.INPUT,
						"type=image@class=IMAGE_BUTTON",
						20, 20,  false, true, true, RESIZES_WITH_IMAGE | IS_TRIM, "imagebutton", 30),
        new PaletteItem("images/line.gif", "Horizontal Line",
						HTML.Tag.HR,
						"width=200@class=HORIZONTAL_LINE",
						200, 1, true, true, true, CAN_CHANGE_WIDTH, "line", 31),
        new PaletteItem("images/image.gif", "Image",
						HTML.Tag.IMG,
						"class=IMAGE",
						20, 20,  false, true, true, RESIZES_WITH_IMAGE | IS_TRIM, "image", 32),
        new PaletteItem("images/table.gif", "Table",
						HTML.Tag.TABLE,
						"cellspacing=0@cellpadding=0@class=TABLE",
						200, 50,  false, true, true, CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "table", 33),
        new PaletteItem("images/JTable.gif", "Repeating Area",
						HTML.Tag.DIV, 
						"class=REPEATING_AREA@kind=repeating_area@class=REPEATING_AREA@row_class=row@alternate_row_class=alternate_row@selected_row_class=selected_row",
                        100, 60, false,  true, false, IS_CONTAINER | RESIZE_TO_CONTAINER | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "repeat", 34),
		new PaletteItem("images/groupbox.gif", "Box",
						HTMLParser.FIELDSET_TAG,
						"Legend=Legend@class=BOX@style=border-width: 1",
                        75, 50, true,  true, true, IS_CONTAINER | GROUP_BOX | RESIZE_TO_CONTAINER | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "box", 35),
        new PaletteItem("images/dscontrol.gif", "Data View", 
						HTML.Tag.DIV, 
						"kind=data_region@style=border-width: 1; border-style: solid@@class=DATA_VIEW",
                        700, 500, false, false, false, IS_CONTAINER | DATA_VIEW | RESIZE_TO_CONTAINER | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "view", 36),
        new PaletteItem("images/JOptionPane.gif", "Tab",
						HTML.Tag.DIV, 
						"kind=notebook_page@class=SELECTED_TAB@notebook_title=Tab",
                        250, 250, false, true, false, IS_CONTAINER | IS_TAB | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "tab", 37), 
        new PaletteItem("images/JTabbedPane.gif", "Tab Set",
						HTML.Tag.DIV, 
						"kind=notebook@class=TAB_SET",
                        60, 100, false, true, false, IS_CONTAINER | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "tabset", 38),
        new PaletteItem("images/iframe.gif", "Inline Frame",
						HTMLParser.IFRAME_TAG, 
						"class=IFRAME",
                        100, 100, false, true, false, RESIZE_TO_CONTAINER | CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "iframe", 39),
        new PaletteItem("images/javascript.gif", "JavaScript",
						HTML.Tag.DIV, 
						"kind=javascript@links=@includes=",
                        140, 100, false, false, true, CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "javascript", 40),
        new PaletteItem("images/navbar.gif", "Navigation Bar",
		                HTML.Tag.DIV,
						"kind=navigation_bar@class=NAVIGATION@NavigationType=rows",
                        300, 24, false,  false, false, CAN_CHANGE_WIDTH | IS_NAVIGATION_BAR, "navigationbar", 41),
        new PaletteItem("images/filefield.gif", "File Chooser",
						HTML.Tag.INPUT,
						"type=file@class=File@target_field=",
                        234, 27, true, true, true, CAN_CHANGE_WIDTH, "chooser", 42),
        new PaletteItem("images/javascript.gif", "JavaScript Field",
						HTML.Tag.DIV, 
						"kind=javascript_field@links=@includes=",
                        140, 100, false, false, false, FIELD | CAN_CHANGE_WIDTH | CAN_CHANGE_HEIGHT, "javascript", 43),
        new PaletteItem("images/menu.gif", "Menubar", 
						HTML.Tag.DIV, 
						"kind=menu@class=menu@menuitems=",
                        200, 23, false, true, true, CAN_CHANGE_WIDTH, "menu", 44),
        new PaletteItem("images/JTree.gif", "Tree", 
						HTML.Tag.DIV, 
						"kind=tree@class=tree@treenodes=",
                        200, 300, false, true, true, CAN_CHANGE_HEIGHT | CAN_CHANGE_WIDTH, "tree", 45),
        new PaletteItem("images/calendar.gif", "Date Picker", 
			            HTML.Tag.DIV, 
						"kind=date@class=date_picker",
                        100, 22, false, true, true, CAN_CHANGE_WIDTH, "date", 49),
        new PaletteItem("images/DialogField.gif", "Dialog Field", 
			            HTML.Tag.DIV, 
						"kind=dialog_field@class=dialog_field",
                        100, 20, false, true, true, CAN_CHANGE_WIDTH, "dialog", 52),
    };

	/**
	 * Every default button except the JavaScript Field. It is used for the default palette, for
	 * new-project descriptors and by restoreDefaults.
	 */
	private static PaletteItem[] visiblePaletteItems;
	/**
	 * The buttons currently on the toolbar, with null marking a separator.
	 * reconfigure(PaletteItem[]) replaces it, and the drop handlers read it to build the new
	 * descriptor array.
	 */
	private static PaletteItem[] paletteItems;

	static {
		//the JavaScript field is not shown on the palette
		visiblePaletteItems = new PaletteItem[defaultPaletteItems.length - 1];
		// The target array is one slot shorter than the defaults, so exactly one default entry may
		// carry type 43; the table holds exactly one.
		for (int i = 0, j = 0; i < defaultPaletteItems.length; i++) {
			if (defaultPaletteItems[i].type != 43)
				visiblePaletteItems[j++] = defaultPaletteItems[i];
		}

		// Starts out as the very same array, so the identity check in reconfigure(PaletteItem[])
		// skips a rebuild when the default palette is requested again.
		paletteItems = visiblePaletteItems;
	}

	/**
	 * Assigned at the end of the constructor; isDragging, MyModel.isArmed and the chooser renderer
	 * read it.
	 */
	public static Palette thePalette;  //there can be only one!

	/**
	 * Minimum width and height given to buttons made by the short PaletteItem constructor and to
	 * user-defined instance buttons; drop never sizes a dragged element below it.
	 */
	private static final int MIN_SIZE = 10;
    /**
     * Prefix of every foundation class name. drop and reconfigure treat a base class starting with
     * it as a standard element rather than a user component.
     */
    public static final String FOUNDATION = "Classes/Foundation/"; //prefix to get a foundation class

	//default size of a container in a generated component page
	private static int CONTAINER_WIDTH = 350;
	/**
	 * Used with CONTAINER_WIDTH by getComponentJSP for container items other than the Data View.
	 */
	private static int CONTAINER_HEIGHT = 250;

	//foundation class name for each object type, null where the type has no foundation class
	public static final String[] foundationClassNames = {
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
        FOUNDATION + "Label",
        FOUNDATION + "Text box",
        FOUNDATION + "Link",
        FOUNDATION + "Text field",
        FOUNDATION + "Text area",
        FOUNDATION + "Dynamic text",
        FOUNDATION + "Checkbox",
        FOUNDATION + "List",
        FOUNDATION + "Combo",
        FOUNDATION + "Button",
        FOUNDATION + "Radio Group",
        FOUNDATION + "Image button",
        FOUNDATION + "Line",
        FOUNDATION + "Image",
        FOUNDATION + "Table",
        FOUNDATION + "Repeat",
        FOUNDATION + "Box",
        FOUNDATION + "Data view",
        FOUNDATION + "Tab",
        FOUNDATION + "Tab set",
        FOUNDATION + "Iframe",
        FOUNDATION + "Javascript",
        FOUNDATION + "Navigation bar",
        FOUNDATION + "File chooser",
        FOUNDATION + "Java script field",
        FOUNDATION + "Menubar",
        FOUNDATION + "Tree",
		null,
		null,
		null,
        FOUNDATION + "Date picker",
		null,
		null,
        FOUNDATION + "Dialog field",
        FOUNDATION + "Rich Text field",
    };

	/**
	 * Indexed by object type like foundationClassNames (type 19 gives Label, type 53 gives Rich
	 * Text field), but it also names the two form classes at indexes 0 and 47, which have no
	 * button; getAttributesForFoundationClass checks those two names first.
	 */
	public static final String[] allFoundationClassNames = new String[foundationClassNames.length];
	static {
		System.arraycopy(foundationClassNames, 0, allFoundationClassNames, 0, foundationClassNames.length);
		allFoundationClassNames[0] = FOUNDATION + "Form";
		allFoundationClassNames[47] = FOUNDATION + "ActivityForm";
	}

	/**
	 * getAttributesForFoundationClass returns these sets directly for the two form names, so
	 * callers share the instances rather than receiving copies.
	 */
	private static final SimpleAttributeSet FORM_ATTRIBUTES = new SimpleAttributeSet();
	private static final SimpleAttributeSet ACTIVITY_FORM_ATTRIBUTES = new SimpleAttributeSet();
	static {
		FORM_ATTRIBUTES.addAttribute(StyleConstants.NameAttribute, HTML.Tag.FORM);
		FORM_ATTRIBUTES.addAttribute(HTML.Attribute.CLASS, "FORM");
		FORM_ATTRIBUTES.addAttribute(HTML.Attribute.NAME, "NXJForm");
		ACTIVITY_FORM_ATTRIBUTES.addAttribute(StyleConstants.NameAttribute, HTML.Tag.FORM);
		ACTIVITY_FORM_ATTRIBUTES.addAttribute(HTML.Attribute.CLASS, "FORM");
		ACTIVITY_FORM_ATTRIBUTES.addAttribute(HTML.Attribute.NAME, "NXJForm");
		// The activity form differs from the plain form only by this object type attribute, whose
		// value is taken from Project.typeNames at index 47.
		ACTIVITY_FORM_ATTRIBUTES.addAttribute(XAttribute.OBJECT_TYPE.toString(), Project.typeNames[47]);
	}

	/**
	 * Applied both in itemStateChanged and in PaletteItem.setSelected.
	 */
	private static final Color SELECTION_BACKGROUND = new Color(140, 170, 230);
	private static final Border SELECTION_BORDER = new LineBorder(Color.darkGray, 1);

	//return a page containing a single instance of the given item type
	public static String getComponentJSP(int type) {
		// Searches the full default list, so the hidden JavaScript Field has a page as well; a
		// type with no default button yields null.
		for (int i = 0; i < defaultPaletteItems.length; i++)
			if (defaultPaletteItems[i].getType() == type)
				return defaultPaletteItems[i].getComponentJSP();
		return null; 
	}

	public Palette() {
        // The custom combo box UI makes opening the popup select the chooser as the active tool.
        chooser = new ChooserComboBox(this);
        chooser.setRenderer(new MyComboBoxRenderer());
        ToolTipManager.sharedInstance().registerComponent( chooser );

		// Each default button gets the palette as its item listener, a drop target so other
		// buttons can be dropped on it, and a gesture recognizer so it can be dragged. Instance
		// buttons built later in reconfigure get the same wiring there.
		for (int i = 0; i < visiblePaletteItems.length; i++) {
			PaletteItem item = visiblePaletteItems[i];
			item.addItemListener((ItemListener) this);
            if ((item.flags & NORMAL_MODE) != 0)
                normalItem = item;

            add(item);
			// if a drop occurs on an existing button, we need to be aware of it so we can move the button
			new DropTarget(item, DnDConstants.ACTION_COPY_OR_MOVE,
						   (DropTargetListener) this, true, null);

			// if a drag occurs of an existing button, we create a source so we can drag drop the button to move it
			dragSource.createDefaultDragGestureRecognizer(item,
							   DnDConstants.ACTION_COPY_OR_MOVE, this);
		}
		// The tail is separator, chooser, separator, the same tail that reconfigure(PaletteItem[])
		// rebuilds.
		addSeparator();
		chooser.setEditable(false);
		add(chooser);
		addSeparator();

		// The toolbar itself is a drop target too, so a drop on an empty spot reaches drop with
		// the toolbar as the component.
		dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE,
							   (DropTargetListener) this, true, null);
		// Swaps in the project's button layout when one exists. The clearSelection call at its end
		// needs normalItem, which the loop above has set.
		reconfigure();  //rebuild controls based on the project's palette settings

        // Published only once the buttons, the chooser and the drop targets are in place.
        thePalette = this;
    }

	public void addNotify() {
        super.addNotify();

		// The parent becomes a drop target once. A drop there matches neither a button nor the
		// toolbar in drop, so the new button is appended at the end.
		JComponent parent = (JComponent) getParent();
        if (parent != null && parentDropTarget == null)
			parentDropTarget = new DropTarget(parent, DnDConstants.ACTION_COPY_OR_MOVE,
						   (DropTargetListener) this, true, null);
    }

	public void clearChooser() {
		// Empties the chooser by installing a model with no entries.
		chooser.setModel(new ArrayComboBoxModel(new ChooserItem[0]));
	}

	/**
	 * Returns to pointer mode: clears the chosen button and the chooser highlight, then selects
	 * the pointer.
	 */
	void clearSelection() {
		if (selection != null) {
			selection.setSelected(false);
			selection = null;
			sticky = false;  //the button has to be released to end sticky mode
		} 

		if (chooserSelected) {
			chooserSelected = false;
			chooser.repaint();
		}

		// Selecting the pointer fires itemStateChanged, which deselects the other buttons and
		// leaves selection null.
		normalItem.setSelected(true);
	}

    /**
     * Specified by java.awt.dnd.DragSourceListener
     */
    public void dragDropEnd(DragSourceDropEvent event) {
		DragSourceContext context = event.getDragSourceContext();
        // A successful drop outside the palette (localDrop false) means the button was dragged off
        // the toolbar, so it is removed from the saved order. Drops on the palette set localDrop
        // and are handled entirely in drop.
        if (event.getDropSuccess() == true && ! localDrop){
            int length = paletteItems.length;
			int k = 0;
			Component component = event.getDragSourceContext().getComponent();
			// One slot shorter because the dragged button is left out; separators are kept as
			// SEPERATOR_TYPE entries with an empty base class.
			Project.PaletteItemDescriptor[] ary  = 
				new Project.PaletteItemDescriptor[length - 1];

			//save the new order without the dragged button
			for (int i = 0; i < length; i++) {
                PaletteItem item = paletteItems[i];
                if (item == null) {
					Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
					descriptor.type = SEPERATOR_TYPE;
					descriptor.baseClass = "";
                    ary[k++] = descriptor;
				} else if (item == dragItem)
					continue;
				else {
					Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
					descriptor.type = item.type;
					descriptor.baseClass = item.getExternalBaseClass();
                    ary[k++] = descriptor;
				}
            }

            dragItem = null;
            // The new order is stored on the project and saved, and then reconfigure rebuilds the
            // buttons from it.
            Project.currentProject.paletteItems = ary;
            Project.currentProject.storeState();

            reconfigure();
        } 

		// Cleared at the end of every drag, successful or not, so isDragging turns false.
		dragItem = null;
	}

    /**
     * Specified by java.awt.dnd.DragSourceListener
     */
    public void dragEnter(DragSourceDragEvent dsde) {
		DragSourceContext context = dsde.getDragSourceContext();
		// Drag-source feedback: show the move cursor while over a target; dragOver keeps it set.
		context.setCursor(DragSource.DefaultMoveDrop);
    }

	public void dragEnter(DropTargetDragEvent event) {
		// Drags that Browser reports as in progress are refused here and in dragOver and
		// dropActionChanged, so they never reach drop.
		if (Browser.isDragging()) {
			event.rejectDrag();
			return;
		}

		event.acceptDrag(event.getDropAction());
    }

    /**
     * Specified by java.awt.dnd.DragSourceListener
     */
    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * Specified by java.awt.dnd.DropTargetListener
     */
    public void dragExit(DropTargetEvent dte) {
    }

    /**
     * Specified by java.awt.dnd.DragGestureListener
     */
    public void dragGestureRecognized(DragGestureEvent event) {
		// drag operations are enabled only if the Customize Palette dialog is open
		if (! CustomizePaletteDialog.isDialogOpen())
			return;

	    // The transfer data is the button's base class and type joined by a colon, for example
	    // "Classes/Foundation/Label:19" for the Label button; drop parses the same form when a
	    // drag comes from outside the toolbar.
	    try {
			// the dragged component is the palette button
			dragItem = (PaletteItem) event.getComponent();
			// Grab point converted to toolbar coordinates; see dragX.
			dragX = dragItem.getX() + event.getDragOrigin().x;
			localDrop = false;

            StringSelection transferable =
				new StringSelection(dragItem.getExternalBaseClass() + ":" + dragItem.type);

			// start the drag operation, "this" receives the DragSourceListener events
			try {
			    // Clears the AWT drag-in-progress flag before startDrag. Any throwable from this
			    // call is ignored so the drag still starts.
			    SunDragSourceContextPeer.setDragDropInProgress(false);
			} catch (Throwable t) {
				// ignore
			}
			// Starts with the no-drop cursor; the drag-source callbacks switch to the move cursor
			// once the drag is over a target.
			event.startDrag(DragSource.DefaultCopyNoDrop, transferable, this);

		} catch (Exception e) {
			// Any failure is logged and no drag starts. dragItem can remain set in that case, and
			// recoverFromInvalidDnDOperationBug clears it.
			UDebug.log(e);
		}
    }

    /**
     * Specified by java.awt.dnd.DragSourceListener
     */
    public void dragOver(DragSourceDragEvent dsde) {
		DragSourceContext context = dsde.getDragSourceContext();
        int action = dsde.getDropAction();

		Cursor cursor = context.getCursor();
		// The cursor is replaced only when it differs from the one already shown.
		Cursor newCursor = DragSource.DefaultMoveDrop;
		if (!newCursor.equals(cursor))
	        context.setCursor(newCursor);
    }

	public void dragOver(DropTargetDragEvent event) {
		if (Browser.isDragging()) {
			event.rejectDrag();
			return;
		}

		event.acceptDrag(event.getDropAction());
    }

    /**
     * Specified by java.awt.dnd.DropTargetListener
     *
     * Drop an item on the toolbar.  This can result in a drag from the palette (dragging
     * one of the buttons) or a drag from the palette customizer(dragging a deleted button
     * back, or a drag from the component chooser list (drag a component in to the palette).
     * In addition, a drop from the palette here is actually a rearrangement of the buttons.
     */
	public void drop(DropTargetDropEvent event) {
	    DropTargetContext tc = event.getDropTargetContext();
        // Every drop is accepted first; malformed transfer data is later reported through
        // dropComplete(false).
        event.acceptDrop(event.getDropAction());
		Transferable transferable = event.getTransferable();
        int x = event.getLocation().x;
        Component component = event.getDropTargetContext().getComponent();
		String baseClass = "";
        int type = 0;  
        // A button released on itself is a nudge that adds or removes a separator beside it, not a
        // move.
        if (component == dragItem) {
			//find where the current drag button was initiated from
			PaletteItem item = (PaletteItem) component;
			int originalPosition = -1;
			// Because dragX is the button's x plus the grab offset, this equals the drop x within
			// the button minus the grab offset; a negative value means the button was released
			// left of where it was grabbed.
			int dragPosition = item.getX() + x - dragX;  

			// find the index of the button being dragged
			for (int i = 0; i < paletteItems.length; i++) {
				if (paletteItems[i] == item) {
					originalPosition = i;
					break;
				}
			}

			int size = paletteItems.length;
			int j;  //current position for new position
			boolean removeSeparator;  //dropping the separator
			// Nudging toward an adjacent separator removes it. For example, with [A, sep, B],
			// dragging B left gives j = 1 and the result [A, B]; the same happens to the right
			// when a separator follows the button.
			if (originalPosition > 0 && dragPosition < 0 && 
				paletteItems[originalPosition - 1] == null) {
				//removing a separator from the palette
				removeSeparator = true;
				j = originalPosition - 1;
			} else if (originalPosition < size - 1 && dragPosition > 0 && 
						paletteItems[originalPosition + 1] == null) {
				removeSeparator = true;
				j = originalPosition + 1;
			} else {
				// Otherwise a separator is added before index j. For [A, B, C] with B at index 1,
				// a release right of the grab point gives j = 1 and [A, sep, B, C]; a release left
				// of it gives j = 2 and [A, B, sep, C].
				removeSeparator = false;
				if (dragPosition < 0)
					j = 1 + originalPosition;
				else
					j = originalPosition;
			}

			int k = 0;
			// One slot shorter when a separator is removed, one slot longer when one is added.
			Project.PaletteItemDescriptor[] ary = 
							 new Project.PaletteItemDescriptor[removeSeparator ? size - 1 : size + 1];

			//save the new order if we moved the button...
			for (int i = 0; i < size; i++) {
				if (i == j && removeSeparator)
					continue;
				if (i == j) {
					Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
					descriptor.type = SEPERATOR_TYPE;
					descriptor.baseClass = "";
					ary[k++] = descriptor;
				}
				if (paletteItems[i] == null) {
					Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
					descriptor.type = SEPERATOR_TYPE;
					descriptor.baseClass = "";
					ary[k++] = descriptor;
				} else {
					PaletteItem p = paletteItems[i];
					String ext = p.getExternalBaseClass();
					Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
					descriptor.type = p.type;
					descriptor.baseClass = ext;
					ary[k++] = descriptor;
				}
			}
			// When j equals size (the last button, released left of its grab point) the loop never
			// reached j, so the separator goes into the extra final slot.
			if (j == size) {
				Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
                descriptor.type = SEPERATOR_TYPE;
				descriptor.baseClass = "";
				ary[size] = descriptor;
			}

            Project.currentProject.paletteItems = ary;
            Project.currentProject.storeState();

			// Marks the drop as handled here so dragDropEnd does not remove the button.
			localDrop = true;
            event.dropComplete(true);
			reconfigure();
			return;
		} else if (dragItem == null) {  //dropped from somewhere else
            // try to match the data flavors, if it fails. . .
	        try {
                // Parses the "baseClass:type" string built by dragGestureRecognized. A missing
                // colon, an unsupported flavor or a non-numeric type ends with
                // dropComplete(false).
                String s = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                int k = s.indexOf(':');
                if (k == -1) {
                    event.dropComplete(false);
					return;
				}
				baseClass = s.substring(0, k);
                type = Integer.parseInt(s.substring(k + 1));
				
				//dropped from foundation or foundation customizer, is standard foundation
				if (baseClass.startsWith(Palette.FOUNDATION))
					baseClass = "";
            } catch (Exception e) {
				event.dropComplete(false);
                return;
			}
        }

		//lay things out so the original location of the drag item is not returned, this gives the
		//feeling that the item really got moved and was not just hidden
		Point p = event.getLocation();
		// Set to 1 when the drop lands on the left half of a button; on a button 34 pixels wide, x
		// = 10 gives 1 and x = 20 gives 0.
		int currentPosition = 0;
		int size = paletteItems.length;
		boolean dropped = false;
		int i = 0, k = 0;

        // A new button needs one extra slot. A moved button keeps the size, because its old entry
        // is skipped below and written again where it lands.
        Project.PaletteItemDescriptor[] ary = 
            new Project.PaletteItemDescriptor[dragItem == null ? size + 1 : size];
		if (component instanceof PaletteItem) {
			Dimension d = component.getSize();
			currentPosition = p.x < (d.width / 2) ? 1 : 0;
		}

		// Copies the current order and writes the new entry just after the slot the drop chose.
		for (i = 0, k = 0; i < size; i++) {
            PaletteItem item = paletteItems[i];
			if (item == null) {
				Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
				descriptor.type = SEPERATOR_TYPE;
				descriptor.baseClass = "";
				ary[k++] = descriptor;
                continue;
			}

	    	Rectangle r = item.getBounds();
			boolean insertHere = false;

			// The moved button's old position is left out. In this branch the drop target is never
			// the dragged button itself, since that case returned above.
			if (item == dragItem && item != component)
				continue;

			//save the new order if we moved the button...
			{
				String ext = item.getExternalBaseClass();
				Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
				descriptor.type = item.type;
				descriptor.baseClass = ext;
				ary[k++] = descriptor;
			}
			
			// The slot is chosen in one of three ways: the drop landed on this button (insert
			// after it), on the left half of the next button (insert after this one, so before
			// that one), or on the toolbar's empty area.
			if (component == item && !dropped) {    //dropping on a button
				//insert the new button here
				insertHere = true;
			} else if (currentPosition > 0 && i < size - 1 && component == paletteItems[i + 1] && !dropped) {
				insertHere = true;  //dropping on the left half of the next button
			} else if (component == this && !dropped) {   //dropping in an empty spot at the end
				// On the toolbar itself, the entry goes after the first button whose right edge is
				// not left of the drop point and whose bottom is not above it, or after the last
				// button.
				if (i != size - 1 && (r.x + r.width < p.x ||  r.y + r.height < p.y)) 
					insertHere = false;
				else
					insertHere = true;
			}

			if (insertHere) {
				//the drop occurred on the current slot. . .
                Project.PaletteItemDescriptor descriptor;
                if (dragItem == null) {
                    descriptor = new Project.PaletteItemDescriptor();
                    descriptor.type = type;
					descriptor.baseClass = baseClass;
                } else {
                    descriptor = new Project.PaletteItemDescriptor();
                    descriptor.type = dragItem.type;
                    descriptor.baseClass = dragItem.getExternalBaseClass();
                }
				UDebug.NXJAssert(descriptor != null);
				ary[k++] = descriptor;
				dropped = true;
			}
		}

		// Nothing matched, for example a drop on the toolbar's parent, so the entry fills the last
		// slot.
		if (!dropped) {
            Project.PaletteItemDescriptor descriptor;
            if (dragItem == null) {
                descriptor = new Project.PaletteItemDescriptor();
                descriptor.type = type;
				descriptor.baseClass = baseClass;
            } else {
                descriptor = new Project.PaletteItemDescriptor();
                descriptor.type = dragItem.type;
                descriptor.baseClass = dragItem.getExternalBaseClass();
            }
            ary[ary.length - 1] = descriptor;
		}
        // localDrop stops dragDropEnd from also removing a moved button; the new order is then
        // saved and the toolbar rebuilt.
        localDrop = true;
        Project.currentProject.paletteItems = ary;
        Project.currentProject.storeState();
        event.dropComplete(true);
        reconfigure();
    }

    /**
     * Specified by java.awt.dnd.DragSourceListener
     */
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

	public void dropActionChanged(DropTargetDragEvent event) {
		if (Browser.isDragging()) {
			event.rejectDrag();
			return;
		}

		event.acceptDrag(event.getDropAction());
    }

	/**
	 * Drop the palette item at the specified X, Y location and return the control that was inserted
	 */
	JComponent dropComponent(String externalName, int type, JComponent component, int x, int y) {
		// Builds an instance button for the component and drops it with a 1 by 1 size, which drop
		// treats as a click drop using default or inherited sizes.
		PaletteItem item = getPaletteItemForBaseClass(externalName, type);
		return item.drop(component, x, y, 1, 1);
	}

	public static SimpleAttributeSet getAttributesForFoundationClass(String name) {
		// The form names have no button, so they are checked before the lookup. Any other name
		// yields a copy of the matching button's attributes, or null if no button matches.
		if (name.equals(allFoundationClassNames[0]))
			return FORM_ATTRIBUTES;
		if (name.equals(allFoundationClassNames[47]))
			return ACTIVITY_FORM_ATTRIBUTES;
		PaletteItem item = getPaletteItemForFoundationClass(name);
		return (item == null) ? null : new SimpleAttributeSet(item.set);
	}

	/**
	 * One descriptor per visible button in default order, with no separators.
	 */
	public static Project.PaletteItemDescriptor[] getPaletteDescriptorsForNewProject() {
		ArrayList al = new ArrayList();

		for (int i = 0; i < visiblePaletteItems.length; i++) {
			PaletteItem item = visiblePaletteItems[i];
            	Project.PaletteItemDescriptor descriptor = new Project.PaletteItemDescriptor();
                descriptor.type = item.type;
                descriptor.baseClass = item.getExternalBaseClass();
			al.add(descriptor);
		}

		return (Project.PaletteItemDescriptor[]) al.toArray(
				new Project.PaletteItemDescriptor[al.size()]);
	}

	PaletteItem getPaletteItemForBaseClass(String externalName, int type) {
		// Instance buttons copy the foundation button's image, default size and seed, carry
		// IS_COMPONENT, and keep only the resize freedom the foundation button has. The external
		// name serves as both tooltip and base class. The type must belong to a default button,
		// since item is used without a null check.
		int resizeOptions = IS_COMPONENT;
		PaletteItem item = getPaletteItemForFoundationClass(type);

		if (! item.isFixedHeight()) {
			resizeOptions |= CAN_CHANGE_HEIGHT;
		}

		if (! item.isFixedWidth()) {
			resizeOptions |= CAN_CHANGE_WIDTH;
		}

		return new PaletteItem(item.imageName, externalName,
							   HTML.Tag.DIV, "kind=instance", item.width, item.height, true, true, true,
							   resizeOptions, item.seed, MIN_SIZE, MIN_SIZE, type, externalName);
	}

	public static PaletteItem getPaletteItemForFoundationClass(int type) {
		// Linear search over all default buttons, including the hidden one.
		for (int i = 0; i < defaultPaletteItems.length; i++)
			if (defaultPaletteItems[i].getType() == type)
				return defaultPaletteItems[i];
		return null;
	}

	public static PaletteItem getPaletteItemForFoundationClass(
									String externalName) {
        // Everything from the first dot on is cut before matching, so "Classes/Foundation/Label.x"
        // matches index 19 and returns the Label button. The form names at 0 and 47 are null in
        // this table and never match here.
        int i = externalName.indexOf('.');
		if (i != -1) 
			externalName = externalName.substring(0, i);

		for (i = 0; i < foundationClassNames.length; i++)
			if (externalName.equals(foundationClassNames[i]))
				return getPaletteItemForFoundationClass(i);
		return null;
	}

	/**
	 * return the palette button that is currently selected (it is shown depressed)
	 */
	PaletteItem getSelection() {
		// While the chooser is active, every call builds a fresh instance button from the current
		// entry, using the entry's path as tooltip and base class.
		if (chooserSelected) {
			ChooserItem item = (ChooserItem) chooser.getSelectedItem();
			if (item == null)
				return null;

			PaletteItem which = getPaletteItemForFoundationClass(item.type);
			int resizeOptions = IS_COMPONENT;

			if (! which.isFixedHeight())
				resizeOptions |= CAN_CHANGE_HEIGHT;

			if (! which.isFixedWidth())
				resizeOptions |= CAN_CHANGE_WIDTH;

			return new PaletteItem(which.imageName, item.path,
								   HTML.Tag.DIV, "kind=instance", which.width,
								   which.height, true,  true, true, resizeOptions,
								   which.seed, MIN_SIZE, MIN_SIZE, item.type, item.path);
		} else
			return selection;
	}

	public static boolean isDragging() {
		// True only between dragGestureRecognized and the end of that drag, or until
		// recoverFromInvalidDnDOperationBug runs.
		return thePalette != null && thePalette.dragItem != null;
	}

	/**
	 * call the component chooser and stick the component at the specified location
	 */
	public void insertComponent(int x, int y) {
		// A generic component button with COMPONENT_TYPE and an empty base class; its drop sees
		// the empty base class and opens the component chooser.
		PaletteItem which = new PaletteItem("images/component.gif", "User-defined Component", HTML.Tag.DIV, "kind=instance",
										10, 10, true, true, true, IS_COMPONENT | CAN_CHANGE_WIDTH | CAN_CHANGE_HEIGHT, "component",
									    COMPONENT_TYPE);
		// A 1 by 1 rectangle makes this a click drop.
		which.drop(new Rectangle(x, y, 1, 1));
	}

	boolean isSticky() {
		return sticky;
	}

	/**
	 * called when a button is selected or deselected
	 *
	 * The correct action is the following:
	 * 1.  If a button that was not selected is selected, make it the only selected button
	 * 2.  If the selected button is deselected, select the pointer button
	 */
	public void itemStateChanged(ItemEvent arg0) {
		// Calling setSelected on the other buttons below fires further item events; the flag makes
		// those nested calls return at once.
		if (changingSelection)
			return;
		changingSelection = true;

        PaletteItem item = (PaletteItem) arg0.getSource();
		if (item.isSelected()) {
			// Makes the source the only selected button; separators are null and skipped.
			for (int i = 0; i < paletteItems.length; i++) {
				PaletteItem which = paletteItems[i];
				if (which == null) continue;
				if (which != item)
					which.setSelected(false);
			}

			item.setBackground(SELECTION_BACKGROUND);
			item.setBorderPainted(true);
			item.setBorder(SELECTION_BORDER);
			item.setOpaque(true);
			item.repaint();

			// The pointer never becomes the selection, so getSelection returns null in pointer
			// mode.
			if ((item.flags & NORMAL_MODE) == 0)
				selection = item;
			else
				selection = null;
			sticky = false;
			if (chooserSelected) {
				chooserSelected = false;
				chooser.repaint();
			}
		} else if (item == selection) {
			selection.setOpaque(false);
			selection = null;
            normalItem.setSelected(true);
		}

		changingSelection = false;
	}

	public void populateChooser() {
		ArrayList<ChooserItem> ary = new ArrayList<ChooserItem>();
		ChooserItem selected = (ChooserItem) chooser.getSelectedItem();
		for (int i = 0; i < types.length; i++) {
			int type = types[i];

			// For a toolbar layout, types whose default button is not supported in static HTML are
			// left out of the chooser.
			if (LayoutPanel.thePanel != null && LayoutPanel.thePanel.isToolBar) {
				PaletteItem item = getPaletteItemForFoundationClass(type);
				if (item != null && !item.isSupportedInStaticHTML())
					continue;
			}

			// All project files of this type; their paths are turned into forward-slash form
			// below.
			String[] known = Project.currentProject.getAllFiles(type, false);
			for (int j = 0; j < known.length; j++) {
				ChooserItem item = new ChooserItem();
				String itemPath = known[j].replace('\\', '/');
				Project p = Project.currentProject.getProject(itemPath);
				// The display name drops the first path segment and the extension, so "a/b/c.x"
				// shows as "b", the platform separator, then "c"; a path with no slash keeps its
				// whole name before the extension.
				int k = itemPath.indexOf('/');
				String displayName = ((k == -1) ? itemPath : itemPath.substring(k + 1)).
				                        replace('/', File.separatorChar);
				int n = displayName.lastIndexOf('.');
				displayName = (n == -1) ? displayName : displayName.substring(0, n);

				item.type = type;
				item.path = itemPath;
				item.displayName = displayName.replace('/', File.separatorChar);
				item.tooltip = p.getToolTip(itemPath);

				ary.add(item);
			}
		}
		ChooserItem[] array = ary.toArray(new ChooserItem[ary.size()]);
		// Sorting and then reselecting by path keeps the user's pick across refreshes. If the pick
		// is gone, or nothing was picked, the first entry is selected.
		Arrays.sort(array, itemComparator);
		chooser.setModel(new ArrayComboBoxModel(array));
		if (array.length != 0) {
			if (selected != null) {
				boolean found = false;
				for (int i = 0; i < array.length; i++)
					if (array[i].path.equals(selected.path)) {
						chooser.setSelectedIndex(i);
						found = true;
						break;
					}

				if (!found)
					chooser.setSelectedIndex(0);
			} else
				chooser.setSelectedIndex(0);
		}

		// Reapplies the current enabled state so the chooser is disabled when it has no entries.
		setEnabled(isEnabled());
	}

	/**
	 * rebuild the palette based on the customization options
	 */
	public void reconfigure() {
		PaletteItem[] items;

        //without a project or project palette settings, use the default palette
        if (Project.currentProject == null 
               || Project.currentProject.paletteItems.length == 0) {
			items = visiblePaletteItems;
        } else {
            // Each descriptor becomes a button: SEPERATOR_TYPE gives null, an empty or foundation
            // base class reuses the shared default button, and any other base class gets a new
            // instance button.
            Project.PaletteItemDescriptor[] descriptors = Project.currentProject.paletteItems;
            items = new PaletteItem[descriptors.length];
            for (int i = 0; i < descriptors.length; i++) {
                // A null descriptor, or a type with no default button, ends the method and leaves
                // the palette unchanged.
                if (descriptors[i] == null)
                    return;
				int type = descriptors[i].type;
				String externalBaseClass = descriptors[i].baseClass;
				
				if (type == SEPERATOR_TYPE)
					items[i] = null;
				else {
					PaletteItem item = getPaletteItemForFoundationClass(type);
					if (item == null)
						return;
					if (externalBaseClass == null || externalBaseClass.length() == 0 ||
						externalBaseClass.startsWith(FOUNDATION)) 
                    	items[i] = item;
					else {
						int resizeOptions = IS_COMPONENT;
						int n = externalBaseClass.lastIndexOf('.');
						if (! item.isFixedHeight())
							resizeOptions |= CAN_CHANGE_HEIGHT;

						if (! item.isFixedWidth())
							resizeOptions |= CAN_CHANGE_WIDTH;

						// The label is the base class without its extension, with separators in
						// platform form; the full base class is kept for saving and dropping.
						String externalName = (n == -1) ? externalBaseClass : externalBaseClass.substring(0, n);
						externalName = externalName.replace('\\', '/').replace('/', File.separatorChar);

                        items[i] = new PaletteItem(item.imageName,  externalName,
							   HTML.Tag.DIV, "kind=instance", item.width,
							   item.height, true, true, true, resizeOptions,
                               item.seed, MIN_SIZE, MIN_SIZE, type, externalBaseClass);
						// New buttons need the same listener, drop target and gesture wiring that
						// the constructor gives the default buttons.
						items[i].addItemListener(Palette.this);
						new DropTarget(items[i], DnDConstants.ACTION_COPY_OR_MOVE,
							 (DropTargetListener) Palette.this, true, null);
						dragSource.createDefaultDragGestureRecognizer(items[i],
							 DnDConstants.ACTION_COPY_OR_MOVE, Palette.this);
                   }
                }
            }
		}
        // The project path always passes a freshly built array, so the identity check in the
        // overload rebuilds the buttons.
        reconfigure(items);
	}

	private void reconfigure(PaletteItem[] v) {
		boolean enabled = isEnabled();

		// Rebuilds only for a different array; passing the array already shown changes nothing.
		if (v != paletteItems) {
			int separators = 0;

	    	// removeAll also takes out the chooser, which is added back below.
	    	removeAll();
			clearSeparators();
			for (int i = 0; i < v.length; i++) {
				PaletteItem item = v[i];
				if (item == null) {
					addSeparator();
					separators++;
				}
				else {
					item.setEnabled(enabled);
					add(item);
				}
			}
			// Adds a separator before the chooser unless the list already ends with one; v must
			// not be empty.
			if (v[v.length - 1] != null)
				addSeparator();
			chooser.setEditable(false);
			setEnabled(enabled);
			add(chooser);
			addSeparator();

			// The whole frame is laid out again because the toolbar's contents have changed.
			IDE.theFrame.invalidate();
			IDE.theFrame.validate();
			revalidate();
			repaint();
			// paletteItems must hold the new buttons before clearSelection, because
			// itemStateChanged walks this array to deselect the others.
			paletteItems = v;

			clearSelection();
		}
	}

	/**
	 * restore the palette toolbar to its default form
	 */
	public void restoreDefaults() {
		// Passing the visible array rebuilds the buttons unless the default palette is already
		// shown.
		reconfigure(visiblePaletteItems);
    }

	/**
	 * reset the drag state after a failed drag and drop operation
	 */
	public void recoverFromInvalidDnDOperationBug() {
		// Drops state left from an aborted drag, so isDragging is false and the next drop is not
		// treated as a move.
		localDrop = false;
		dragItem = null;
	}

	/**
	 * Enters chooser mode: the active button and the pointer are both deselected, so getSelection
	 * builds its item from the chooser entry.
	 */
	private void selectChooser() {
		if (selection != null) {
			selection.setSelected(false);
			selection = null;
			sticky = false;  //the button has to be released to end sticky mode
		} 

		// This fires itemStateChanged for a deselect of a button that is not the selection, so
		// that method does nothing.
		normalItem.setSelected(false);
		chooserSelected = true;
		chooser.repaint();
	}

	public void setArmed(boolean state) {
		// Read through MyModel.isArmed by every button.
		armed = state;
	}

    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        // Disabling closes the customize dialog, and buttons can be dragged only while that dialog
        // is open.
        if (!flag)
            CustomizePaletteDialog.close();
        // Customizing needs a current project that can be written.
        Action customizePaletteAction = (Action) IDEActions.getActions().get(IDE.CUSTOMIZE_ACTION);
        customizePaletteAction.setEnabled(Project.currentProject != null && Project.currentProject.canWrite());

        Component[] components = getComponents();

		// Whether the layout panel currently accepts inserted components.
		boolean canInsert = LayoutPanel.thePanel != null && LayoutPanel.thePanel.canInsertComponents();

        for (int i = 0; i < components.length; i++) {
			JComponent c = (JComponent) components[i];
            // The chooser is enabled only when the palette is enabled, insertion is allowed and it
            // has at least one entry.
            if (c == chooser)
				c.setEnabled(flag && canInsert && chooser.getItemCount() != 0);
			else {
	            PaletteItem r = (PaletteItem) c;
				// Rules are tried in order and the first match disables the button: character mode
				// without support, a project whose targets have a bit in mask 6 on a button not
				// supported by the C runtime, a non-form layout on a button without static HTML
				// support, or a component button while insertion is not allowed. Otherwise the
				// button follows flag.
				if (LayoutPanel.thePanel != null && LayoutPanel.thePanel.characterMode && !r.isSupportedInCharacterMode())
					r.setEnabled(false);
				else if (Project.currentProject != null && (Project.currentProject.targets & 6) != 0
									&& !r.isSupportedByCRuntime())
					r.setEnabled(false);
				else if (LayoutPanel.thePanel != null && !LayoutPanel.thePanel.isForm && !r.isSupportedInStaticHTML())
					r.setEnabled(false);
				else if (r.isComponent() && !canInsert)
					r.setEnabled(false);
				else
	            	r.setEnabled(flag);
			}
        }

        // The highlight of whichever button shows as selected is hidden while the palette is
        // disabled.
        if (selection == null) {
            normalItem.setOpaque(flag);
            normalItem.setBorderPainted(flag);
        } else {
            selection.setOpaque(flag);
            selection.setBorderPainted(flag);
        }

        chooser.repaint();
    }

    /**
     * Icon that draws another icon shifted right by depth times SPACE pixels; depth 2 moves it 20
     * pixels and widens the reported width by 20.
     */
    static class IndentIcon implements Icon{
      private Icon icon = null;
      private int depth = 0;

      final static int SPACE = 10;

		/**
		 * Draw the icon at the specified location. Icon implementations
		 * may use the Component argument to get properties useful for
		 * painting, e.g. the foreground or background color.
		 */
      public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x+depth*SPACE, y);
      }

		/**
		 * Return the icon's width.
		 */
      public int getIconWidth() {
        return icon.getIconWidth()+depth*SPACE;
      }

		/**
		 * Return the icon's height.
		 */
      public int getIconHeight() {
        return icon.getIconHeight();
      }
   }

	static class ChooserComboBox extends JComboBox {
		private final Palette palette;
		ChooserComboBox(Palette palette) {
			this.palette = palette;
			// Installs MyUI, whose popup reports its opening to the palette.
			setUI(new ChooserComboBox.MyUI(this));
		}

		static class MyPopup extends BasicComboPopup {
			private final ChooserComboBox chooser;
			MyPopup(ChooserComboBox chooser) {
				super(chooser);
				this.chooser = chooser;
			}

			public void show() {
				// Runs before the popup appears, so opening the drop-down makes the chooser the
				// active tool.
				chooser.palette.selectChooser();
				super.show();
			}
		}

		static class MyUI extends BasicComboBoxUI {
			private final ChooserComboBox chooser;
			MyUI(ChooserComboBox chooser) {
				this.chooser = chooser;
			}

			protected ComboPopup createPopup() {
				return new MyPopup(chooser);
			}

			public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
			   // The focus look is drawn only while the chooser is the active tool.
			   super.paintCurrentValue(g, bounds, hasFocus && chooser.palette.chooserSelected);
			}
		}

		public Dimension getPreferredSize() {
			Dimension res = super.getPreferredSize();
			// At least 200 pixels wide and always 24 pixels high, whatever the entries need.
			res = new Dimension(Math.max(res.width, 200), 24);

			return res;
		}
	}

	// orders chooser items by path
	static class ItemComparator implements Comparator {
		public int compare(Object o1, Object o2 ) {
			ChooserItem a = (ChooserItem) o1;
			ChooserItem b = (ChooserItem) o2;

			// Case-sensitive String order of the paths.
			return a.path.compareTo(b.path);
		}

		public boolean equals(Object obj1, Object obj2 ) {
			return compare( obj1, obj2 ) == 0;
		}
	}

	// draws drop down for readymade components
	static class MyComboBoxRenderer extends DefaultListCellRenderer
	{
	public Component getListCellRendererComponent( JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// With no value, or while the palette is disabled, the renderer shows blank text with the
		// empty icon.
		if (value != null && thePalette.isEnabled()) {
			super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
			ChooserItem item = (ChooserItem) value;

			// The icon is chosen by the entry's object type from FormNode.iconNames.
			setIcon( IconFactory.loadIcon("images/" + FormNode.iconNames[item.type]));
			setText(item.displayName);
			setToolTipText(item.tooltip);
		} else {
			super.getListCellRendererComponent( list, "", index, isSelected, cellHasFocus);
			ImageIcon li = IconFactory.loadIcon( "images/empty.gif");
			try {
				setIcon( li);
			} catch (Throwable t) {
			}
		}
		return this;
	}
	}

    /**
     * A palette button that drops the element it represents
     */
    static class PaletteItem extends JCheckBox {
        /**
         * Element name: used as the NameAttribute value, passed to the parser and compared against
         * tag constants in drop and getComponentJSP; either an HTML.Tag or a plain string such as
         * "TextBox".
         */
        private Object name;
        private String imageName;
        private String seed;  //used to generate identifiers for dropped elements
        private String attributes;
		private SimpleAttributeSet set;   //containing the attributes for HTMLDocument insertion
        private int width;
        private int height;
		private boolean characterMode;
		private boolean cRuntime;
		private boolean staticHTML;
		/**
		 * A combination of the Palette flag bits.
		 */
		private int flags;
		private int minWidth;
		private int minHeight;
		private int type;
		private String baseClass;			//set if user-defined component on toolbar

		PaletteItem(String image, String toolTip, Object name,
                    String attributes, int width, int height, boolean characterMode,
					boolean cRuntime, boolean staticHTML, 
					int flags, String seed, int type) {
			// Uses MIN_SIZE and an empty base class, which makes getExternalBaseClass fall back to
			// the foundation name.
			this(image, toolTip, name, attributes, width, height, characterMode, cRuntime, staticHTML, 
					flags, seed, MIN_SIZE, MIN_SIZE, type, "");
		}

        PaletteItem(String image, String toolTip, Object name,
                    String attributes, int width, int height, boolean characterMode,
					boolean cRuntime, boolean staticHTML, 
					int flags, String seed, int minWidth, int minHeight, int type, String baseClass) {
			super(IconFactory.loadIcon(image));

			// MyModel links arming to the palette-wide armed flag.
			setModel(new MyModel(this));
            setToolTipText(toolTip);
            this.name = name;
            this.imageName = image;
            this.attributes = attributes;
			set = new SimpleAttributeSet();
            this.width = width;
            this.height = height;
			this.characterMode = characterMode;
			this.staticHTML = staticHTML;
			this.cRuntime = cRuntime;
			this.flags = flags;
            this.seed = seed;
			this.minWidth = minWidth;
			this.minHeight = minHeight;
			this.type = type;
            this.baseClass = baseClass;

            // The attribute string is split on '@' and each token at its first '=';
            // "type=text@findable=false" yields type "text" and findable "false". Consecutive '@'
            // produce no empty token, each token must contain '=', and keys are trimmed while
            // values are kept as written.
            StringTokenizer t = new StringTokenizer(attributes, "@");
            while (t.hasMoreTokens()) {
                String token = t.nextToken();
                int offset = token.indexOf('=');
				String key = token.substring(0, offset).trim();
				String value = token.substring(offset + 1);
				Object attributeKey = HTMLParser.getAttributeKey(key);
				set.addAttribute(attributeKey, value);
			}
			// Added last, so the element name replaces any token that mapped to the same key.
			set.addAttribute(StyleConstants.NameAttribute, name);

        }

        //drops the component that this represents in the specified container
        //the bounds rectangle is the boundaries of that element in its drop container
        JComponent drop(Rectangle bounds) {
        	ContentPane contentPane = LayoutPanel.thePanel.contentPane;
            JComponent container;
            // Tabs must land in a tab set, navigation bars in a repeating area, and everything
            // else in the innermost container at the point; finding no container returns null.
            if ((flags & IS_TAB) != 0)
               container = (JComponent) contentPane.getNotebookAtPoint(bounds.x, bounds.y);
			else if ((flags & IS_NAVIGATION_BAR) != 0)
               container = (JComponent) contentPane.getRepeatingAreaAtPoint(bounds.x, bounds.y);
			else
               container = contentPane.getContainerAtPoint(bounds.x, bounds.y, false);
            if (container != null)
                return drop(container, bounds.x, bounds.y, bounds.width, bounds.height);
            return null;

		}


		//message to edit page to insert the palette item.
		//drop the control into its enclosing blocks or into the pane if there are no enclosing blocks
        //drop occurs with its top left at the specified target x and y
		JComponent drop(JComponent dropContainer, int targetX, int targetY, int atdW, int atdH) {
            // A user component from a project this page cannot use is refused here, with the error
            // shown by isDropValid.
            if (!isDropValid(baseClass))
                return null;
			
			//don't allow the drop if the dropContainer is the tabset and the tabset already has the max number of pages
			if (dropContainer instanceof Notebook && LayoutPanel.thePanel.isShowing() && ((Notebook) dropContainer).hasFullRowOfTabs()) {
				IDE.theFrame.displayError(IDEMsg.getMessage("TabSetLimit"));
				return null;
			}

			// On a toolbar layout there may be at most one menu (type 44) and at most one tree
			// (type 45).
			if (LayoutPanel.thePanel.isToolBar && type == 44 && hasInstance(Menu.class)) {
				IDE.theFrame.displayError(IDEMsg.getMessage("MaxOneMenuPerToolBar"));
				return null;
			}

			if (LayoutPanel.thePanel.isToolBar && type == 45 && hasInstance(TreeControl.class)) {
				IDE.theFrame.displayError(IDEMsg.getMessage("MaxOneTreePerToolBar"));
				return null;
			}

			// A Data View (type 36) may not go inside a repeating area.
			if (type == 36 && dropContainer instanceof RepeatingAreaPanel) {
				IDE.theFrame.displayError(IDEMsg.getMessage("DataviewsCannotGo"));
				return null;
			}

            boolean resizeWidth = true;
            boolean resizeHeight = true;
            int widthToUse, heightToUse;

			int anchorToRight = 0, anchorToBottom = 0;

			//compose the default width and height
			Dimension containerSize = dropContainer.getSize();
			// Room left to the right of and below the drop point, less a 10 pixel margin; a
			// container 500 wide with targetX 40 leaves 450.
			int availableWidth = containerSize.width - targetX - 10;
			int availableHeight = containerSize.height - targetY - 10;

			//set unless a click drop on an item that sizes to its image
			boolean dropResizesToContainer = !(atdW <= 1 && atdH <= 1 && (flags & RESIZES_WITH_IMAGE) != 0);
			// A dragged width is used only if the item can change width, and never below minWidth,
			// so a 5 pixel drag becomes 10. Otherwise the default width applies, and a Data View
			// is clamped to the available width.
			if (atdW != 1 && ((flags & CAN_CHANGE_WIDTH) != 0))
				widthToUse = Math.max(atdW, minWidth);
			else {
				widthToUse = width;
				if (type == 36)
					widthToUse = Math.min(widthToUse, availableWidth);
			}
			if (atdH != 1 && ((flags & CAN_CHANGE_HEIGHT) != 0))
				heightToUse = Math.max(atdH, minHeight);
			else {
				heightToUse = height;
				if (type == 36)
					heightToUse = Math.min(heightToUse, availableHeight);
			}

			// Clicking a Box into a table cell fills the cell less 12 pixels in each dimension.
			if (dropContainer instanceof TableCellPanel && (flags & GROUP_BOX) != 0) {

				Dimension d = dropContainer.getSize();

				if (atdW == 1)
					widthToUse = d.width - 12;
				if (atdH == 1)
					heightToUse = d.height - 12;
			}

            boolean fieldSpecified = (flags & FIELD) != 0;
            LayoutPanel layoutPanel = LayoutPanel.thePanel;
            ContentPane contentPane = LayoutPanel.thePanel.contentPane;
            HTMLParser parser = LayoutPanel.thePanel.parser;
            JComponent c = null;

			SimpleAttributeSet attrSet = new SimpleAttributeSet(set);
			// A unique name built from the seed, stored under the attribute key HTMLParser gives
			// for this tag.
			String generatedName = LayoutPanel.thePanel.generateUniqueIdentifier(dropContainer, seed, true);
			Object control;

			TagManager.fixInitialAttributes(name, attrSet);
			control = HTMLParser.getAttributeForKey(name);
			attrSet.addAttribute(control, generatedName);

			//tack on multi_valued=true if this is dropped in a repeating area
            JComponent dataRegion = PropertyTable.getDataRegion(dropContainer);
            // Walks up from the drop container. The first repeating area marks the element
            // multi-valued, and the walk stops at the data region.
            JComponent container = dropContainer;
            while (true) {
				if (container instanceof RepeatingAreaPanel) {
					attrSet.addAttribute(XAttribute.MULTI_VALUED.toString(), "true");
					break;
				}
				if (container == dataRegion)
					break;
				container = (JComponent) container.getParent();
			}

			// Grid snapping moves the point by the grid delta. Character mode instead rounds down
			// to 10 by 20 cells, so (57, 45) becomes (50, 40).
			if (IDEPreferences.snapToGrid) {
				Rectangle rel = ContentPane.getSnapToGridDelta(new Rectangle(targetX, targetY, widthToUse, heightToUse));
				targetX += rel.x;
				targetY += rel.y;
			} else if (LayoutPanel.thePanel.characterMode) {
				targetX = (targetX / 10) * 10;
				targetY = (targetY / 20) * 20;
			}

			String componentClass = null;
			if (isComponent()) {

				boolean useExisting = false;
				// An empty base class means the generic component button, so the component chooser
				// is shown. A foundation class picked there is handed to that class's own button
				// with the same rectangle.
				if (baseClass.length() == 0) {
					useExisting = true;
					int mode = LayoutPanel.thePanel.isToolBar ? 3 : 2;
					componentClass = ComponentChooser.display(!isSelected(), mode, dropContainer, targetX, targetY);
					if (componentClass == null || !isDropValid(componentClass)) 
						return null;
					if (componentClass.startsWith(Palette.FOUNDATION)) {
						PaletteItem item = Palette.getPaletteItemForFoundationClass(componentClass);
						return item.drop(new Rectangle(targetX, targetY, atdW, atdH));
					}
				} else
					componentClass = baseClass;

				if (Project.currentProject.getObjectType(componentClass) == 36 && 
					dropContainer instanceof RepeatingAreaPanel) {
					IDE.theFrame.displayError(IDEMsg.getMessage("DataviewsCannotGo"));
					return null;
				}

				//convert this x y into a point relative to the container
		        Point p = LayoutPanel.thePanel.getContentPanePoint(dropContainer, 0, 0);
                int x = targetX - p.x;
                int y = targetY - p.y;

				attrSet.addAttribute(XAttribute.BASE_CLASS.toString(), componentClass);
				attrSet.addAttribute("displaytop", Integer.toString(y));
				attrSet.addAttribute("displayleft", Integer.toString(x));
				NXJAttributeSet inheritedSet = null;
				PaletteItem ithPaletteItem = this;
				int inheritedWidth = -1, inheritedHeight = -1;
				try {
					// Loads the base class's inherited attributes and the button for its type; an
					// I/O failure shows an error and cancels the drop.
					inheritedSet = LayoutPanel.thePanel.getInheritedAttributes(componentClass);
					ithPaletteItem = getPaletteItemForFoundationClass(LayoutPanel.thePanel.getBaseClassType(componentClass));
				} catch (IOException e) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingBaseClass1", new Object[] {componentClass}));
					return null;
				}

				/**
				 * if the component was picked in the chooser, regenerate the name of the instance to correspond 
				 * to the seed of its foundation class
				 */
				if (useExisting)
					attrSet.addAttribute(control, LayoutPanel.thePanel.generateUniqueIdentifier(dropContainer, ithPaletteItem.seed, true));

				// Default size from the base class's fieldwidth and fieldheight. Both are parsed
				// in one try block, so a failure leaves the value being parsed, and any value
				// after it, at -1.
				String s = (String) inheritedSet.getAttribute("fieldwidth");
				String s1 = (String) inheritedSet.getAttribute("fieldheight");
				try {
					inheritedWidth = Integer.parseInt(s);
					inheritedHeight = Integer.parseInt(s1);
				} catch (Exception e) {
				}
				// The inherited width wins on a click drop or for a fixed-width base. Otherwise
				// the dragged width is kept and the difference becomes anchorToRight; a 300 pixel
				// drag over an inherited 200 gives 100 for adjustSubcomponentsForAnchors. Height
				// works the same way.
				if ((atdW == 1 || ithPaletteItem.isFixedWidth()) && inheritedWidth != -1) {
					widthToUse = inheritedWidth;
					resizeWidth = false;
				} else if (inheritedWidth != -1)
					anchorToRight = atdW - inheritedWidth;

				if ((atdH == 1 || ithPaletteItem.isFixedHeight()) && inheritedHeight != -1) {
					heightToUse = inheritedHeight;
					resizeHeight = false;
				} else if (inheritedHeight != -1) {
					UDebug.log("set anchor " + anchorToBottom);
					anchorToBottom = atdH - inheritedHeight;
				}
			}

		    // Drop-target mode is on while the parser creates the component and its container is
		    // resolved.
		    LayoutPanel.thePanel.setDropTarget(true);

			c = parser.createComponent(name, attrSet, true);
			// Navigation bars and tab pages are moved to the repeating area or tab set at the drop
			// point; if none is found, an error is shown.
			if (c instanceof NavigationBar) {
				dropContainer = (JComponent) LayoutPanel.thePanel.contentPane.getRepeatingAreaAtPoint(targetX, targetY);
				if (dropContainer == null) {
					IDE.theFrame.displayError(IDEMsg.getMessage("NavigationBarsCanOnlyGo"));
					return null;
				}
			}

            if (c instanceof NotebookPage && LayoutPanel.thePanel.isShowing()) {
               // this will get us the tabset
				dropContainer = LayoutPanel.thePanel.contentPane.getNotebookAtPoint(targetX, targetY);
				if (dropContainer == null) {
					IDE.theFrame.displayError(IDEMsg.getMessage("TabsCanOnlyGo"));
					return null;
				}
			}
		    LayoutPanel.thePanel.setDropTarget(false);

			if (c == null)
				return null;

			// A data view may hold one repeating area; the drop is refused if its data region
			// already contains one outside nested data regions.
			if (c instanceof RepeatingAreaPanel && hasRepeatingArea(dataRegion)) {
				IDE.theFrame.displayError(IDEMsg.getMessage("DuplicateRepeatingAreaInDataView"));
				return null;
			}

			// Tables ask for their size. In a repeating area only the column count is asked, with
			// one row. Cancelling either dialog ends the drop.
			int prompted_rows = -1, prompted_cols = -1;
			if (name == HTML.Tag.TABLE) {   //prompt for number of cols?
				if (dropContainer instanceof RepeatingAreaPanel) {
					prompted_rows = 1;
					prompted_cols = TableColumnsDialog.display();
					if (prompted_cols == -1)
						return null;
				} else {
					Dimension d = TableSizeDialog.display();
					if (d == null)
						return null;
					prompted_cols = d.width;
					prompted_rows = d.height;
				}
			}

			// Every edit from here to endBatch forms one undo step. For a table cell, the
			// enclosing table is logged first because its shape may change.
			LayoutPanel.thePanel.undoLog.startBatch();
			if (dropContainer instanceof TableCellPanel) {
				TablePanel tablePanel = (TablePanel) dropContainer.getParent();
				LayoutPanel.thePanel.undoLog.reshapeField(tablePanel);
			}

			//convert the drop point into the coordinate space of the cell or tab set
			if (dropContainer instanceof TableCellPanel || dropContainer instanceof Notebook) {
				// Converts the point into the cell's or tab set's coordinates by subtracting each
				// ancestor's location up to the content pane.
				JComponent current = dropContainer;
				while (current != contentPane) {
					Point p = current.getLocation();
					targetX -= p.x;
					targetY -= p.y;
					current = (JComponent) current.getParent();
				}
			}

			if (dropContainer instanceof TableCellPanel || dropContainer instanceof Notebook) {
	            if (fieldSpecified && dropContainer instanceof TableCellPanel &&
					((TablePanel) dropContainer.getParent()).isInRepeatingArea())
					attrSet.addAttribute(XAttribute.MULTI_VALUED, "true");
				// Inside cells and tab sets, the size travels as fieldwidth and fieldheight and
				// the parser places the element at the point.
				attrSet.addAttribute("fieldwidth", Integer.toString(widthToUse));
				attrSet.addAttribute("fieldheight", Integer.toString(heightToUse));
				parser.addComponent(dropContainer, c, attrSet, true, targetX, targetY);

				Dimension cellSize = dropContainer.getSize();
				Dimension childSize = dropContainer.getPreferredSize();

				//resize the table cell if the new element does not fit in it
				if (! (c instanceof TablePanel) &&
					  childSize.width > cellSize.width && 
					  (dropContainer instanceof TableCellPanel)) {
					TablePanel containingPanel = (TablePanel) dropContainer.getParent();
					NXJAttributeSet cellAttrs = LayoutPanel.thePanel.getAttributes(dropContainer);
					Object value = cellAttrs.getAttribute(HTML.Attribute.WIDTH);  //save the old value
					cellAttrs.addAttribute(HTML.Attribute.WIDTH, Integer.toString(childSize.width));
					containingPanel.resizeToPreferredSize();
					
					LayoutPanel.thePanel.undoLog.changeAttribute(dropContainer, HTML.Attribute.WIDTH, value);
				}

				if (! (c instanceof TablePanel) &&
					  childSize.height > cellSize.height 
					  && (dropContainer instanceof TableCellPanel)) {
					TablePanel containingPanel = (TablePanel) dropContainer.getParent();
					NXJAttributeSet cellAttrs = LayoutPanel.thePanel.getAttributes(dropContainer);
					Object value = cellAttrs.getAttribute(HTML.Attribute.HEIGHT); //save the old value
					cellAttrs.addAttribute(HTML.Attribute.HEIGHT, Integer.toString(childSize.height));
					containingPanel.resizeToPreferredSize();
					
					LayoutPanel.thePanel.undoLog.changeAttribute(dropContainer, HTML.Attribute.HEIGHT, value);
				}
			} else {
				// Elsewhere the element goes inside a new DivPanel whose bounds attribute holds
				// its position in the container, less the content pane's insets.
				Point point = LayoutPanel.thePanel.getContentPanePoint(dropContainer, 0, 0);
				int x = targetX - point.x;
				int y = targetY - point.y;
				int w = widthToUse;
				int h = heightToUse;

				if (dropContainer instanceof ContentPane) {
					Insets insets = dropContainer.getInsets();
					x -= insets.left;
					y -= insets.top;
				}

				//set the initial bounds to the dropped rectangle
				if (name == HTML.Tag.DIV || name.equals(HTMLParser.FIELDSET_TAG) || name.equals(HTMLParser.IFRAME_TAG)) {
					// Non-component DIV, fieldset and iframe elements are narrowed to keep a 6
					// pixel margin: a container 400 wide with no insets, x 100 and w 350 gives
					// min(350, 294) = 294. Navigation bars move up rather than shrink.
					Insets insets = dropContainer.getInsets();

					if (dropContainer instanceof Notebook)
						containerSize.height = -((Notebook) dropContainer).getTabHeight();
					if (!isComponent())
						w = Math.min(w, containerSize.width - insets.left - insets.right - x - 6);
					if (isNavigationBar())
						y = Math.min(y, containerSize.height - h - insets.top - insets.bottom - 6);
					else if (! isComponent())
						h = Math.min(h, containerSize.height - insets.top - insets.bottom - y - 6);
				} else if (name == HTML.Tag.TABLE) {
					Dimension d = c.getPreferredSize();
					w = d.width; 
					h = d.height;
				}

				//a box dropped in a repeating area becomes a header
				if (name.equals(HTMLParser.FIELDSET_TAG) && dropContainer instanceof RepeatingAreaPanel) {
					h = 25;
					attrSet.addAttribute(HTML.Attribute.CLASS, "HEADER");
					attrSet.addAttribute("legend", "");
				}

				//fields dropped in a repeating area hold a value per row
				if (fieldSpecified && dropContainer instanceof RepeatingAreaPanel)
					attrSet.addAttribute(XAttribute.MULTI_VALUED, "true");

				// The div's bounds are set first; after the container's layout, its normal bounds
				// are read back as the element's final place.
				Rectangle denorm = new Rectangle(x, y, w, h);
				DivPanel divPanel = new DivPanel();
				SimpleAttributeSet divSet = new SimpleAttributeSet();
				divSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.DIV);
				divSet.addAttribute("bounds", denorm);

				if (c instanceof NavigationBar) {
					divSet.addAttribute("navbarcontainer", "true");
				}

				parser.addComponent(dropContainer, divPanel, divSet, true);
				parser.addComponent(divPanel, c, attrSet, true);
				dropContainer.doLayout();

				Rectangle normal = divPanel.getNormalBounds();
				
				// A click-dropped item that sizes to its image keeps its natural size.
				if (dropResizesToContainer) {
					LayoutPanel.thePanel.setComponentSize(c, normal.width, normal.height, resizeWidth, resizeHeight);
				}
				// The place is kept whether or not the size was set, so the sheet's Left and Top
				// rows show it.
				String left = Integer.toString(normal.x);
				String top = Integer.toString(normal.y);

				NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(c);
				attrs.addAttribute("fieldleft", left);
				attrs.addAttribute("fieldtop", top);
				attrs.addAttribute("displayleft", left);
				attrs.addAttribute("displaytop", top);
            }

            // Logged as inserted and added to the outline before the table and data region
            // adjustments below.
            LayoutPanel.thePanel.undoLog.insertField(c);
			LayoutPanel.thePanel.insertComponentInOutline(c);

			if (c instanceof TablePanel) {
				TablePanel table = (TablePanel) c;   //newly dropped control
				JComponent parent = (JComponent) c.getParent();

				// A table gets the prompted rows and columns. Inside a div it is sized to at least
				// the dragged size, or to the repeating area's preferred table size, and the div
				// bounds and field and display attributes are updated to match.
				table.setInitialSize(prompted_rows, prompted_cols);

				if (parent instanceof DivPanel) {
					DivPanel divPanel = (DivPanel) parent;
					Dimension d = table.getPreferredSize();
					NXJAttributeSet divAttrs = LayoutPanel.thePanel.getAttributes(divPanel);
					NXJAttributeSet attrs = LayoutPanel.thePanel.getAttributes(table);
					Rectangle bounds = divPanel.getAbsoluteBounds();

					if (dropContainer instanceof RepeatingAreaPanel && c instanceof TablePanel)
						d = ((RepeatingAreaPanel) dropContainer).getPreferredTableSize(bounds.x, bounds.y);
					else {
						d.width = Math.max(d.width, widthToUse);
						d.height = Math.max(d.height, heightToUse);
					}

					bounds.width = d.width;
					bounds.height = d.height;

					divAttrs.addAttribute("bounds", bounds);
					divPanel.setBounds(bounds);

					//steps to propagate table size to its cells:
					table.setSize(table.getPreferredSize());
					table.adjustCellSizes(d.width, d.height);
					
					attrs.addAttribute("fieldleft", Integer.toString(bounds.x));
					attrs.addAttribute("fieldheight", Integer.toString(bounds.height));
					attrs.addAttribute("fieldwidth", Integer.toString(bounds.width));
					attrs.addAttribute("fieldtop", Integer.toString(bounds.y));
					attrs.addAttribute("displayleft", Integer.toString(bounds.x));
					attrs.addAttribute("displayheight", Integer.toString(bounds.height));
					attrs.addAttribute("displaywidth", Integer.toString(bounds.width));
					attrs.addAttribute("displaytop", Integer.toString(bounds.y));


					divPanel.validate();

					PropertyTable.thePropertyTable.populate();
					LayoutPanel.thePanel.setComponentSize(c, d.width, d.height);
				} else {
					// A table dropped straight into a cell or tab set takes the full size of that
					// container.
					Dimension d = dropContainer.getSize();
					LayoutPanel.thePanel.setComponentAttribute(c, HTML.Attribute.WIDTH, new Integer(d.width));
					LayoutPanel.thePanel.setComponentAttribute(c, HTML.Attribute.HEIGHT, new Integer(d.height));

					table.setSize(table.getPreferredSize());
					table.adjustCellSizes(d.width, d.height);

					if (dropContainer instanceof TableCellPanel)
						((TablePanel) dropContainer.getParent()).resizeToPreferredSize();
				}
			} else if (c instanceof RepeatingAreaPanel) {
				((RepeatingAreaPanel) c).setInitialized();
			} else if (name == HTML.Tag.DIV) {
				NXJAttributeSet attrSet2 = LayoutPanel.thePanel.getAttributes(c);
				String kind = (String) attrSet2.getAttribute(XAttribute.KIND);
				// A data region dropped directly, not through a component class, runs DBWizard; if
				// the wizard is accepted, its binding supplies the display name.
				if (kind != null && kind.equals("data_region") && componentClass == null) {
					if (DBWizard.display(c, 0, 0, true)) {
						//connection, class, property, service
						AttributeSet set = LayoutPanel.thePanel.getAttributes(c);
						String bindingType = (String) set.getAttribute(XAttribute.BINDING_TYPE);
						XAttribute varianceAttribute;
		
						// The binding type decides which attribute names the bound target, and
						// that value becomes the base name.
						if (bindingType.equals("connection"))
							varianceAttribute = XAttribute.TARGET_TABLE;
						else if (bindingType.equals("class"))
							varianceAttribute = XAttribute.BINDING_CLASS;
						else if (bindingType.equals("service_method"))
							varianceAttribute = XAttribute.BINDING_SERVICE;
						else
							varianceAttribute = XAttribute.BINDING_PROPERTY;
						// Characters '.', ':', space and '/' become '_', only the part after the
						// last backslash is kept and a leading '*' is dropped; "a.b c" becomes
						// "a_b_c".
						String base_name = ((String) set.getAttribute(varianceAttribute)).replace('.', '_').replace(':', '_').
								replace(' ', '_').replace('/', '_');
						int k = base_name.lastIndexOf('\\');
						if (k != -1)
							base_name = base_name.substring(k + 1);
						if (base_name.length() > 0 && base_name.charAt(0) == '*')
							base_name = base_name.substring(1);

						//must be a unique name
						ArrayList<String> ary = new ArrayList<String>();
						PropertyTable.getDataRegionNames(LayoutPanel.thePanel.contentPane, ary);
						// Number suffixes count up from 1; if "orders" and "orders1" already
						// exist, the result is "orders2".
						if (ary.contains(base_name)) {
							int uniqueInt = 1;
							while (ary.contains(base_name + uniqueInt)) 
								uniqueInt++;
							base_name = base_name + uniqueInt;
						}
						String oldValue = (String) set.getAttribute(XAttribute.DISPLAY_NAME);

						// The batch is ended before the rename and combined after it, and the old
						// display name is then logged so undo restores it; the element is reshaped
						// because its display name is shown.
						LayoutPanel.thePanel.undoLog.endBatch();
						LayoutPanel.thePanel.setComponentAttribute(c, XAttribute.DISPLAY_NAME, base_name);
						LayoutPanel.thePanel.renameComponentInOutline(c, oldValue, base_name);
						LayoutPanel.thePanel.undoLog.combineBatch();

						LayoutPanel.thePanel.undoLog.changeAttribute(c, XAttribute.DISPLAY_NAME, oldValue);
						LayoutPanel.thePanel.contentPane.doReshapeUnconditional(c, 0, 0, 0, 0); //display name is shown, so need to resize
					}
                    Dimension d= c.getSize();
            	    LayoutPanel.thePanel.setComponentSize(c, d.width, d.height);
				}
			} else if (dropContainer instanceof TableCellPanel && (c instanceof TextPane || c instanceof Label || c instanceof UnstyledTextPane)) {
				// if a text component is dropped in a table cell, apply the default LABEL attributes to the text component
				((TablePanel) dropContainer.getParent()).setDefaultLabelAttributes((TableCellPanel) dropContainer);
			} else if (dropContainer instanceof RepeatingAreaPanel && (c instanceof TextPane || c instanceof Label || c instanceof UnstyledTextPane)) {
				// Text dropped in a repeating area gets the HEADER class.
				LayoutPanel.thePanel.setComponentAttribute(c, HTML.Attribute.CLASS, "HEADER");
			} else {
				// Other elements take the computed size unless an image-sized item was
				// click-dropped; the repeating area is told of the reshape and a table cell's
				// table is refit.
				if (dropResizesToContainer) {
					LayoutPanel.thePanel.setComponentSize(c, widthToUse, heightToUse);
					c.setSize(new Dimension(widthToUse, heightToUse));
                    RepeatingAreaPanel.componentReshaped(c);

					if (dropContainer instanceof TableCellPanel)
						((TablePanel) dropContainer.getParent()).resizeToPreferredSize();
					
				}
            }

            if (c instanceof NotebookPage) {
                ((Notebook) dropContainer).setSelectedComponent(c.getParent());
			}

			if (name.equals(HTMLParser.FIELDSET_TAG)) {
				//transfer children to the group box
				contentPane.reparentForBox(dropContainer, c);
			}

			//adjust anchors if any change was needed in height
			if (anchorToRight != 0 || anchorToBottom != 0)
				LayoutPanel.thePanel.contentPane.adjustSubcomponentsForAnchors(c, anchorToRight, anchorToBottom);


			// Closes the undo step opened before insertion.
			LayoutPanel.thePanel.undoLog.endBatch();

			boolean showing = layoutPanel.isShowing();
			if (showing) {
                layoutPanel.revalidate();
                layoutPanel.repaint();
                c.requestFocus();
				final ContentPane thePane = contentPane;
				final JComponent theComp = c;
                // Selection is deferred until after the revalidation has run.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
						thePane.componentSelected(theComp, 0);
                    }
                });
 			}


            return c;
        }


		// only one such component is allowed on the toolbar
		private boolean hasInstance(Class clazz) {
			// Exact class comparison, so subclasses do not count.
			for (Object o : LayoutPanel.thePanel.getAllElements()) {
                if (o.getClass() == clazz)
					return true;
					
			}
			return false;
		}

		String getComponentJSP() {
			StringBuffer sb = new StringBuffer();
			// "TextBox" is not an HTML tag, so the page writes it as a span.
			Object nameToUse = (name == "TextBox") ? HTML.Tag.SPAN : name; 
			int w, h;

			// Containers other than the Data View use 350 by 250 instead of their own default
			// size. The form is 50 pixels larger in each direction and the element sits in a div
			// at 25, 25, so a Label of 34 by 21 gives a form of 84 by 71.
			if ((flags & IS_CONTAINER) != 0 && type != 36) {
				w = CONTAINER_WIDTH;
				h = CONTAINER_HEIGHT;
			} else {
				w = width;
				h = height;
			}

			sb.append("<html>\n");
			    sb.append("<body class=\"FORM\" >\n");
				sb.append("\n");
				sb.append("    <form\n");
				sb.append("        class=\"FORM\"\n");
				sb.append("        name=\"NXJForm\"\n");
				sb.append("        form_width=\"").append(w + 50).append("\"\n");
				sb.append("        form_height=\"").append(h + 50).append("\"\n");
				sb.append("        object_type=\"").append(Project.typeNames[type]).append("\"\n");
				sb.append(">\n");
				sb.append("\n");
				sb.append("    <div style=\"position: absolute; top: 25px;"); 
				sb.append(" left: 25px; ");
				sb.append("width:").append(w).append("px; height:").append(h).append("px\">\n");
				sb.append("        <").append(nameToUse);

				Enumeration enum2 = set.getAttributeNames();
				while (enum2.hasMoreElements()) {
					Object key = enum2.nextElement();
					Object value = set.getAttribute(key);
					// The name attribute is replaced with ".top."; an id attribute with the same
					// value is added when the tag is identified by ID.
					if (key.toString().equalsIgnoreCase("name"))
						value = ".top.";
					sb.append("\n        ").append(key).append("=\"").append(value).append("\"\n");
				}
				if (HTMLParser.getAttributeForKey(nameToUse) == HTML.Attribute.ID)
					sb.append("\n        id=\".top.\"\n");
				if ((flags & IS_CONTAINER) != 0) {
					sb.append("fieldwidth=\"").append(w).append("\"\n");
					sb.append("fieldheight=\"").append(h).append("\"\n");
				}
				sb.append("\n        >\n");
				// Closing text depends on the tag, and other tags get none. A table gets one row
				// with one cell, using the item's default width.
				if ((name == HTML.Tag.DIV) || (name == HTML.Tag.TEXTAREA) || (name == HTML.Tag.SELECT)) {
					sb.append("        </").append(nameToUse).append(">\n");
				} else if (name == HTML.Tag.TABLE) {
					sb.append("            <tr>\n");
					sb.append("                <td width=\"").append(width);
					sb.append("\" colspan=\"1\" height=\"50\" rowspan=\"1\"");
					sb.append(" id=\"cell1\">");
					sb.append("</td>\n");
					sb.append("            </tr>\n");
					sb.append("      </table>\n");
				} else if (name == HTML.Tag.A) {
					sb.append("        Link\n        </a>\n");
				} else if (name == HTMLParser.LABEL_TAG) {
					sb.append("        Label\n        </label>\n");
				} else if (name == "TextBox") {
					sb.append("        TextBox\n        </span>\n");
				}
				sb.append("    </div>\n");
				sb.append("    </form>\n");
			    sb.append("</body>\n");
				sb.append("\n");
			sb.append("</html>\n");

			return sb.toString();
		}

		private String getExternalBaseClass() {
			// A Label button with an empty base class and type 19 yields
			// "Classes/Foundation/Label"; buttons with negative types return their empty base
			// class.
			return (baseClass.length() == 0 && type >= 0) ? Palette.foundationClassNames[type] : baseClass;
		}

        int getObjectHeight() {
			return height;
		}

        int getObjectWidth() {
			return width;
		}

		boolean getResizeToContainer() {
			return (flags & RESIZE_TO_CONTAINER) != 0;
		}

		int getType() {
			return type;
		}

		private boolean hasRepeatingArea(JComponent container) {
			if (container instanceof RepeatingAreaPanel)
				return true;

			// Only these container kinds are searched. Their children are wrapped in Grabber, and
			// nested data regions are skipped.
			if (container instanceof BasePanel || container instanceof TableCellPanel || container instanceof Notebook || container instanceof ContentPane) {
				Component[] all = container.getComponents();
				for (int i = 0; i < all.length; i++) {

					JComponent child = ((Grabber) all[i]).getComponent();
                    String kind = (String) LayoutPanel.thePanel.getAttributes(child).getAttribute(XAttribute.KIND);
					if (kind != null && kind.equals("data_region"))
						continue;
					if (hasRepeatingArea(child))
						return true;
				}
			}
			return false;
		}

		boolean isBox() {
			return name.equals(HTMLParser.FIELDSET_TAG);
		}

		boolean isComponent() {
			return (flags & IS_COMPONENT) != 0;
		}

		boolean isDataView() {
			return (flags & DATA_VIEW) != 0;
		}

		boolean isSupportedByCRuntime() {
			return cRuntime;
		}

		boolean isFixedWidth() {
			return (flags & CAN_CHANGE_WIDTH) == 0;
		}

		boolean isFixedHeight() {
			return (flags & CAN_CHANGE_HEIGHT) == 0;
		}

		boolean isSupportedInCharacterMode() {
			return characterMode;
		}

		boolean isSupportedInStaticHTML() {
			return staticHTML;
		}

		private boolean isDropValid(String baseClass) {
			// An empty base class means a foundation element, which any page may use.
			if (baseClass.length() == 0)
				return true;
			Project sourceProject = Project.currentProject.getProject(baseClass);
			String destinationPath = LayoutPanel.thePanel.path;
			int objectType = LayoutPanel.thePanel.type;
			String foundation = Browser.getSourcePrefix(0) + "/Foundation/";

			// Unless the layout's object type is 17, the destination path's extension is replaced
			// by ".fx" before its project is looked up, so "a/b.x" becomes "a/b.fx"; the path must
			// contain a dot.
			if (objectType != 17) {
				int n = destinationPath.lastIndexOf('.');
				destinationPath = destinationPath.substring(0, n) + ".fx";
			}

			Project destinationProject = Project.currentProject.getProject(destinationPath);

			// The same project, or a source under the foundation prefix, is allowed; otherwise the
			// source must be one of the destination's libraries.
			if (sourceProject == destinationProject || Project.pathStartsWith(baseClass, foundation))
				return true;

			boolean found = false;

			Project[] all = destinationProject.getLibraries();
			for (int i = 0; i < all.length && !found; i++) 
				found |= all[i].isSameProject(sourceProject);

			if (!found) {
				String msg = IDEMsg.getMessage("BadDropInLibrary", 
					new Object[] {Project.typeNames[objectType], destinationProject.getLibraryName()});
				IDE.theFrame.displayError(msg);
				return false;
			}

			return true;
		}

		boolean isField() {
			return (flags & FIELD) != 0;
		}

		boolean isNavigationBar() {
			return (flags & IS_NAVIGATION_BAR) != 0;
		}

		boolean isTab() {
			return (flags & IS_TAB) != 0;
		}

		public void processMouseEvent(MouseEvent  mouseEvent) {
			// A double click only sets sticky; the event is not passed on, so it does not toggle
			// the button.
			if (mouseEvent.getClickCount() == 2)
				sticky = true;
			else {               
				// Presses on the pointer while it is selected are swallowed, so the pointer cannot
				// be toggled off by clicking it.
				if (this == normalItem && isSelected() && mouseEvent.getID() == MouseEvent.MOUSE_PRESSED)
					return;

				super.processMouseEvent(mouseEvent);
			}
		}

		public void setSelected(boolean selected) {
			// A selected button gets the shared selection color and border; an unselected one gets
			// a fixed plain background and no border.
			Color background = selected ? SELECTION_BACKGROUND : new Color(236, 233, 216);
			Border border = selected ? SELECTION_BORDER : null;
			super.setSelected(selected);
			setBackground(background);
			setBorderPainted(selected);
			setBorder(border);
			setOpaque(selected);
		}

		// the button is only armed while the palette is armed
		static class MyModel extends JToggleButton.ToggleButtonModel {
			private final PaletteItem item;
			MyModel(PaletteItem item) {
				this.item = item;
			}

			public boolean isArmed() {
				// A button arms only while the palette's armed flag is set.
				return thePalette.armed && super.isArmed();
			}
		}

    }

	//object types offered in the component chooser
	private static final int[] types = {
		19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
		42, 43, 44, 45, 49, 52,
	};

}
