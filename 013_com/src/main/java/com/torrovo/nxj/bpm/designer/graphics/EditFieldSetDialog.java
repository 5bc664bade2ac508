/*
 * A Swing dialog for editing a field set: its label, a flag for whether it applies to all forms,
 * and an ordered list of chosen operands, each with a display type. The constructor receives the
 * accessible operands as a set and sorts them into the left list. Chosen operands are stored in
 * column 0 of a three-column table model on the right; the other two columns are drawn from that
 * same specs object. Every button, a double-click in the list and the Enter and Escape keys send
 * action commands to the adapter, which calls back into public methods such as
 * addToChosenOperands, moveSelection, removeAllSelectedUsedOps and reloadOperandList. After a
 * reload, operands are matched by operandId, so no operand appears in both views; the adapter
 * reads the results back through getFieldSetLabel, getIsIncluded and getAllSelectedUsedOps.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.FieldSet;
import com.torrovo.nxj.bpm.designer.OperandDisplaySpecs;
import com.torrovo.nxj.bpm.designer.listeners.EditFieldSetDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;
import com.torrovo.nxj.bpm.designer.util.HeaderCellRenderer;
import com.torrovo.nxj.bpm.designer.util.MyComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Listens to its own widgets: mouse clicks on the available list and the table, and item changes
 * on the "include" checkbox. Enter and Escape reach it through the key bindings installed in
 * createRootPane.
 */
public class EditFieldSetDialog extends JDialog implements EnterEscapeListeningDialog, MouseListener, ItemListener{
	
	/**
	 * Receives every action command from this dialog. It is also asked for the initial label, the
	 * include flag, operand names and the accessible operands used on reload.
	 */
	private EditFieldSetDialogAdapter adapter = null;
	private JButton btn_addOp;
	private JButton btn_createNewOperand;
    /* Buttons for moving up/down rows in Used Ops table*/
    private JButton btn_moveUp;
    private JButton btn_moveDown;
    private JButton btn_editOp;
    private JButton btn_remove;
    private JButton btn_removeAllOp;
    private DesignerTextField text_FieldSetLabel;   
    private JScrollPane scrollPane_operandsInUse = new JScrollPane();
    private JTable table_opsInUse = null;
    /**
     * Preferred size of the field set name label in the General panel.
     */
    private Dimension labelArea = new Dimension(63,24);
	private DefaultTableModel tableModel_opsInUse = new DefaultTableModel();
    /**
     * Records whether the chosen-operand buttons (remove, remove all, edit, move up, move down)
     * are currently enabled. Add and remove paths compare against it so the buttons are switched
     * only when the state changes.
     */
    private boolean deletionAllowed = false;
    private JCheckBox jcb_isIncluded;
    private Font boldFont  = new Font("Dialog", Font.BOLD, 11);
    private Font plainFont = new Font("Dialog", Font.PLAIN, 11);
    protected static Color selectedBGColor = new Color(0, 64, 128);
    protected static Color LABEL_BG = new Color(25, 125, 179);
    
    /**
     * Background for odd rows in both the table and the list; even rows are white.
     */
    private final Color LIGHTGRAY = new Color(240, 240, 240);
    private JList list_accessibleOps = new JList();
    private DefaultListModel listModel_accessibleOps = new DefaultListModel();
    /**
     * Captured from the list built in initComponents. getSelectedOperand, removeSelectedOperand
     * and reloadOperandList depend on it, so they must not run before initComponents.
     */
    private ListSelectionModel listSelectionModel;
    private JScrollPane scrollPane_availableOps = new JScrollPane();

    public EditFieldSetDialog(Frame frame, String title,
            boolean modal,EditFieldSetDialogAdapter adapter, HashSet set_accessibleSpecs) {
        // The accessible operands are placed in the list model before initComponents, because
        // initComponents wraps that same model in the JList.
        super(frame, title, modal);
        try{
        	//Add accessible fields to the list
        	//Set adapter
        	this.adapter = adapter; 
        	
        	Iterator as = set_accessibleSpecs.iterator();
			TreeMap map_sortedSpecs = new TreeMap();
			//sort ops by name, then by path depth, then by path
			while (as.hasNext()) { 
				OperandDisplaySpecs specs = (OperandDisplaySpecs)as.next();
				// The first part of the sort key comes from the label path with false; the display
				// path with true supplies the depth and the tie-break.
				String opName = specs.getDummyOperandLabelPath(false);
				//to display
				String lp = specs.getDummyOperandLabelPath(true);
				// Tokens are counted on "/", so for a path such as "Order/Line/Amount" there are
				// three tokens and the depth is 2.
				StringTokenizer strTok = new StringTokenizer(lp, "/"); 
				int slashCount = (strTok.countTokens() - 1);
	    		// The key joins the false-path text, the depth and the display path, for example
	    		// "Amount" + 2 + "Order/Line/Amount" giving "Amount2Order/Line/Amount". The
	    		// TreeMap orders keys as strings, and two specs that produce the same key leave
	    		// only the last one in the map.
	    		map_sortedSpecs.put((opName + ((slashCount)) + lp), specs);
			}
			as = map_sortedSpecs.values().iterator();
			int i = 0;
			while (as.hasNext()) {
				OperandDisplaySpecs specs = (OperandDisplaySpecs)as.next();
				listModel_accessibleOps.add(i++, specs);
			}
            
            initComponents();
            pack();
            // setSize after pack overrides the packed size with a fixed 700 by 400 window.
            Dimension dialogSize = new Dimension(700,400);
            this.setSize(dialogSize);
            setResizable(true);
            Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog on the screen: on a 1920 by 1080 screen it is placed at (610,
            // 340).
            setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
        }
		catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    /**
     * Builds the layout in nested BorderLayouts. The General panel (label text field and include
     * checkbox) goes at the top, the available list and the chosen-operand table in the middle,
     * and OK and Cancel at the bottom. Each button is wired to the adapter through its action
     * command.
     */
    private void initComponents() {    	
    	Dimension btn_sizeWider = new Dimension(80,24);
        Dimension buttonSize = new Dimension(70,24);
        Insets btn_insets = new Insets(2,2, 2,2);

        //1.) main panel
        JPanel pane_editFieldSet = new JPanel(new BorderLayout(4, 4));
        pane_editFieldSet.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        //2.) edit form panel widgets
        JPanel pane_editForm = new JPanel(new BorderLayout(4, 4));
        pane_editForm.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));        

        //3.) General: field set label panel
        JPanel pane_editLabel = new JPanel(new BorderLayout(4, 4));
        pane_editLabel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray),
                DesignerMsg.getMessage("edit_fieldset_general_title_txt")
                ));
        // The General panel uses a GridBagLayout with a single constraints object. Each later
        // component changes only the fields it needs, so gridy, fill and anchor carry over from
        // the first component.
        GridBagLayout gbl = new GridBagLayout();
        pane_editLabel.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel lbl_FieldSetName = new JLabel(DesignerMsg.getMessage("edit_fieldset_label_name_txt"));
        lbl_FieldSetName.setPreferredSize(labelArea);
        lbl_FieldSetName.setAlignmentX(Component.RIGHT_ALIGNMENT ); 
        JComponent component = lbl_FieldSetName;
        // 10 and 2 are the GridBagConstraints values CENTER and HORIZONTAL.
        gbc.anchor = 10;
        gbc.fill = 2;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 2, 2);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        // The component is added first and given its constraints afterwards; GridBagLayout keeps
        // constraints per component and uses them at layout time, so this order works.
        pane_editLabel.add(component);
        gbl.setConstraints(component, gbc);
        
        // The text field starts with the label supplied by the adapter; getFieldSetLabel later
        // reads back whatever the user typed.
        text_FieldSetLabel = new DesignerTextField(adapter.getFieldSetLabel());
         component = text_FieldSetLabel;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.insets = new Insets(0, 2, 2, 2);
        gbc.weightx = 3D;
        pane_editLabel.add(component);
        gbl.setConstraints(component, gbc);
        //use this field set for all forms
        JLabel lbl_isIncluded = new JLabel(DesignerMsg.getMessage("edit_fieldset_label_include_label_txt"));
        // The checkbox uses the label's text as its caption. The JLabel itself is never added to
        // the panel.
        jcb_isIncluded = new JCheckBox(lbl_isIncluded.getText());
        jcb_isIncluded.setSelected(adapter.isFieldSetAvailableToAllForms());
        jcb_isIncluded.addItemListener(this);
        component = jcb_isIncluded;
        gbc.gridwidth = 1;
        gbc.gridx = 2;
        gbc.insets = new Insets(0, 2, 2, 2);
        gbc.weightx = 3
        ;
        pane_editLabel.add(component);
        gbl.setConstraints(component, gbc);
        pane_editFieldSet.add(pane_editLabel, BorderLayout.NORTH);
        
        
        //Fields panel: available ops
        JPanel pane_Fields = new JPanel(new BorderLayout(4, 4));
        pane_Fields.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray),
                DesignerMsg.getMessage("edit_fieldset_fields_title_txt")
                ));
        
        JPanel pane_editAvailableOperands = new JPanel(new BorderLayout(4, 4));
        JLabel lbl_AvailableOperands = new JLabel(DesignerMsg.getMessage("edit_fieldset_label_availableoperands_txt"));
        lbl_AvailableOperands.setOpaque(true);
        lbl_AvailableOperands.setHorizontalAlignment(SwingConstants.LEFT);
        lbl_AvailableOperands.setPreferredSize(new Dimension(140, 20));
        pane_editAvailableOperands.add(lbl_AvailableOperands, BorderLayout.NORTH);
        // The list is rebuilt here on the model already filled by the constructor, replacing the
        // placeholder JList created at field initialisation.
        list_accessibleOps = new JList(listModel_accessibleOps);
        MyCellRenderer mcr = new MyCellRenderer(this);
        list_accessibleOps.setCellRenderer(mcr);
        list_accessibleOps.setVisibleRowCount(-1);
        list_accessibleOps.setLayoutOrientation(JList.VERTICAL);
        // The dialog listens for double-clicks on the list; see mouseClicked.
        list_accessibleOps.addMouseListener(this);
        // Selection is read through the list's own selection model. Multiple selection is left at
        // the JList default, which allows it.
        listSelectionModel = list_accessibleOps.getSelectionModel();
        scrollPane_availableOps = new JScrollPane(list_accessibleOps, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane_availableOps.setPreferredSize(new Dimension(90,50));
        pane_editAvailableOperands.add(scrollPane_availableOps, BorderLayout.CENTER);
        JPanel pane_editOperandsCommands = new JPanel();
        pane_editOperandsCommands.setPreferredSize(new Dimension(140,30));
        pane_editOperandsCommands.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        pane_editOperandsCommands.setLayout(new GridLayout(1,2));
        btn_createNewOperand = new JButton(DesignerMsg.getMessage("edit_fieldset_btn_new_label_txt"));
        btn_createNewOperand.setMaximumSize(buttonSize);
        btn_createNewOperand.setMargin(btn_insets);
        btn_createNewOperand.setActionCommand("newOperand");
        // "newOperand" is handled entirely by the adapter, and nothing in this class changes state
        // for it.
        btn_createNewOperand.addActionListener(adapter);
        btn_createNewOperand.setEnabled(true);
        pane_editOperandsCommands.add( btn_createNewOperand);
        btn_addOp =  new JButton(DesignerMsg.getMessage("edit_fieldset_btn_add_label_txt"));       
        btn_addOp.setMaximumSize(buttonSize);
        btn_addOp.setMargin(btn_insets);
        btn_addOp.setActionCommand("addOp");
        btn_addOp.addActionListener(adapter);
        btn_addOp.setEnabled(true);
        pane_editOperandsCommands.add(btn_addOp);
        pane_editAvailableOperands.add(pane_editOperandsCommands, java.awt.BorderLayout.SOUTH);
       
        pane_Fields.add( pane_editAvailableOperands, java.awt.BorderLayout.WEST);
        
      //Fields panel: selected ops
        JPanel pane_editSelectedOperands = new JPanel(new BorderLayout(4, 4));
        JLabel lbl_header = new JLabel(DesignerMsg.getMessage("edit_fieldset_label_fieldspecification_txt"));
        lbl_header.setOpaque(true);
        lbl_header.setHorizontalAlignment(SwingConstants.LEFT);
        lbl_header.setPreferredSize(new Dimension(180, 20));
        pane_editSelectedOperands.add(lbl_header, BorderLayout.NORTH);
        // The table's model is the dialog's own tableModel_opsInUse. Its renderer and editor read
        // the specs object from column 0 of each row.
        table_opsInUse = new OperandSpecsTable(this, tableModel_opsInUse);
        table_opsInUse.setIntercellSpacing(new Dimension(0,0));
        // Clicks on the table also reach mouseClicked, which acts only on double-clicks in the
        // list.
        table_opsInUse.addMouseListener(this);
        scrollPane_operandsInUse = new JScrollPane(table_opsInUse);
        scrollPane_operandsInUse.setBackground(Color.white);
        scrollPane_operandsInUse.setOpaque(false);
        scrollPane_operandsInUse.getViewport().setBackground(Color.white);
        scrollPane_operandsInUse.setOpaque(true);
        java.awt.Dimension opQueuePanelDim = new java.awt.Dimension(500,300);
        scrollPane_operandsInUse.setPreferredSize(opQueuePanelDim);
        pane_editSelectedOperands.add( scrollPane_operandsInUse, java.awt.BorderLayout.CENTER);
        JPanel pane_editCommands = new JPanel();
        pane_editCommands.setPreferredSize(new Dimension(300,30));
        pane_editCommands.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        pane_editCommands.setLayout(new FlowLayout(FlowLayout.LEFT, 4,2));
 
        btn_remove = new JButton(DesignerMsg.getMessage("edit_fieldset_btn_remove_label_txt"));
        btn_remove.setPreferredSize(buttonSize);
        btn_remove.setMargin(btn_insets);
        btn_remove.setActionCommand("remove");
        btn_remove.addActionListener(adapter);
        pane_editCommands.add(btn_remove);
        btn_editOp = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_edit_txt"));
        btn_editOp.setPreferredSize(buttonSize);
        btn_editOp.setMargin(btn_insets);
        btn_editOp.setActionCommand("edit");
        btn_editOp.addActionListener(adapter);
        pane_editCommands.add(btn_editOp);
        btn_moveUp = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_moveUp_txt"));
        btn_moveUp.setPreferredSize(btn_sizeWider);
        btn_moveUp.setMargin(btn_insets);
        btn_moveUp.setActionCommand("moveUp");
        btn_moveUp.addActionListener(adapter);
        pane_editCommands.add(btn_moveUp);
        btn_moveDown = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_moveDown_txt"));
        btn_moveDown.setPreferredSize(btn_sizeWider);
        btn_moveDown.setMargin(btn_insets);
        btn_moveDown.setActionCommand("moveDown");
        btn_moveDown.addActionListener(adapter);
        pane_editCommands.add(btn_moveDown);
        btn_removeAllOp = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_removeAll_txt"));
        btn_removeAllOp.setPreferredSize(btn_sizeWider);
        btn_removeAllOp.setMargin(btn_insets);
        btn_removeAllOp.setActionCommand("removeAllOp");
        btn_removeAllOp.addActionListener(adapter);
        pane_editCommands.add(btn_removeAllOp);
        
        pane_editSelectedOperands.add(pane_editCommands, java.awt.BorderLayout.SOUTH );       
        pane_Fields.add(pane_editSelectedOperands,  java.awt.BorderLayout.EAST);
 
        pane_editFieldSet.add(pane_Fields,  java.awt.BorderLayout.CENTER);
  
      //5.) Ok, cancel
        JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 1));
        pane_okCancel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray),
                BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        JButton btn_ok = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_ok_txt"));
        btn_ok.setPreferredSize(new Dimension(80,24));
        btn_ok.setMargin(btn_insets);
        // OK and Cancel use the same commands that doEnterKeyPressed and doEscapeKeyPressed send,
        // so keys and buttons take the same path through the adapter.
        btn_ok.setActionCommand("dialog.worklist.ok");
        btn_ok.addActionListener(adapter);
        pane_okCancel.add(btn_ok);
        
        JButton btn_cancel = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_cancel_txt"));
        btn_cancel.setPreferredSize(new Dimension(80,24));
        btn_cancel.setMargin(btn_insets);
        btn_cancel.setActionCommand("dialog.worklist.cancel");
        btn_cancel.addActionListener(adapter);
        pane_okCancel.add(btn_cancel);

        pane_editFieldSet.add(pane_okCancel, BorderLayout.SOUTH);
  
        // getContentPane is cast to JPanel so a border can be set; this relies on JDialog's
        // default content pane being a JPanel.
        getContentPane().setLayout(new BorderLayout(4, 4));
        ((JPanel)getContentPane()).setBorder(
                BorderFactory.createEmptyBorder(10, 5, 10, 5));
        getContentPane().add(pane_editFieldSet, BorderLayout.CENTER);

        // At this point the model has no rows, so the chosen-operand buttons start disabled. They
        // are enabled by the first add.
        if (tableModel_opsInUse.getRowCount() == 0){
        	deletionAllowed = false;
    		setEnabledChosenOpsButtons(deletionAllowed);
        }
    }
    
    /**
     *(MouseListener)dbl clicked on available op
     */
    public void mouseClicked(MouseEvent e) {
		// The point is in the list's own coordinates because the event comes from the list, so
		// contains() checks that the click landed inside it.
		Point clickPt = e.getPoint();
		int clickCount = e.getClickCount();
		// A double-click on an available operand is treated exactly like the Add button: it sends
		// "addOp" to the adapter with the dialog as the source.
		if (e.getSource() == list_accessibleOps && list_accessibleOps.contains(clickPt) && clickCount == 2) {
			adapter.actionPerformed(new ActionEvent(this, 0, "addOp"));
		}
	}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    /**
     * Table of chosen operands, rendering each row and editing its display type
     *
     */
    private static class OperandSpecsTable 
    	extends JTable
            implements TableCellRenderer, ActionListener
    {
    	
        /**
         * One label is shared by every non-combo cell. Each render call resets its text, alignment
         * and colours before returning it.
         */
        private JLabel label;
        private static final String SPACE = " ";
        private DefaultTableModel myTableModel = null;
        private final String str_operand;
        private final String str_displayType;
        private final String str_message;
        /**
         * A single editor, and its combo box, serves the display type column of every row.
         * actionPerformed therefore works out which row the combo currently sits on.
         */
        private MyComboBoxEditor combo_displayType;
        private TableColumn column_accessType = null;
       
        //access to outer class
        private final EditFieldSetDialog dialog;
        
        //constructor
        public OperandSpecsTable(EditFieldSetDialog dialog, DefaultTableModel tableModel) {
        	// The model passed in is the dialog's tableModel_opsInUse; it is kept as myTableModel,
        	// but the renderer reads through dialog.tableModel_opsInUse.
        	super(tableModel);
        	this.dialog = dialog;
        	str_operand = DesignerMsg.getMessage("dialog_editor_worklist_operandSpecs_name_txt");
			str_displayType = DesignerMsg.getMessage("dialog_editor_worklist_operandSpecs_displayType_txt");
			str_message = DesignerMsg.getMessage("dialog_editor_worklist_operandSpecs_message_txt");
        	combo_displayType = null;
			column_accessType = null;
        	this.myTableModel = tableModel;
			this.showVerticalLines = false;
            this.showHorizontalLines = false;
            this.getTableHeader().setReorderingAllowed(false);
            this.setRowHeight(20);
            Object[] Xstr;
           // Add column headers
           	Xstr = new Object[]{str_operand,//name includes path
               						str_displayType,
               						str_message
                      				};
            // Setting the identifiers makes JTable rebuild its columns from the model. getColumn
            // by header text and getColumnModel().getColumn(1) below only work after this.
            tableModel.setColumnIdentifiers(Xstr);
    		//header renderer
    		getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
    		//Set preferred size
    		this.getColumn(str_displayType).setPreferredWidth(60);
    		this.setRowSelectionAllowed(true);
    		//one renderer one editor for all cols
    		label = new JLabel();
    		label.setHorizontalAlignment(JLabel.LEFT);
    		label.setOpaque(true);
    		
    		//combo boxes for displayType
    		String[] values = OperandDisplaySpecs.STR_TYPES;
    		// Column 1 is the display type column. Its combo lists OperandDisplaySpecs.STR_TYPES,
    		// so a combo index is also a display type value and an index into STR_TYPES.
    		int vColIndex = 1;
    		column_accessType = this.getColumnModel().getColumn(vColIndex);
    		JComboBox comboBox = new JComboBox(values);
    		comboBox.setSelectedIndex(0);
    		this.combo_displayType = new  MyComboBoxEditor(comboBox);                    
    		this.column_accessType.setCellEditor(combo_displayType);
    		// The action command is set after the listener is attached; actionPerformed checks
    		// this command before doing anything.
    		this.combo_displayType.getComboBox().addActionListener(this);
    		this.combo_displayType.getComboBox().setActionCommand("comboDisplayTypeChanged");

    		//Add the above renderer to all columns of type Object (Object,Boolean,String e.t.c.)
    		try {
					// Makes this table the renderer for every column whose class is Object, which
					// with DefaultTableModel covers all three columns. The empty catch only
					// satisfies the checked exception, since java.lang.Object is always present.
					this.setDefaultRenderer(Class.forName("java.lang.Object"), this);
				} catch (ClassNotFoundException e) {
				}
        }
        /**
         * Only the display type column of a row that is not read only can be edited
         */
        public boolean isCellEditable(int row, int col) {
        	// Only column 1 is editable, and only for rows whose specs are not read-only. The
        	// specs object is taken from column 0 of the same row.
        	if (col == 1){
        		if (!((OperandDisplaySpecs)this.getValueAt(row, 0)).isReadOnly){
        	
        			return true;
        		}
        	}
        	return false;
        }
        public Component getTableCellRendererComponent(JTable table,
            Object object,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int col) {
        	//get operand cellspecs
            OperandDisplaySpecs specs = (OperandDisplaySpecs)dialog.tableModel_opsInUse.getValueAt(row, 0);

            // Each column reads a different field of the same specs; the model's own values in
            // columns 1 and 2 are always null and are ignored.
            if (col == 0) {
                //get label (operand name)
                label.setHorizontalAlignment(JLabel.LEADING);
                // Leading space is padding; the adapter decides the shown name, and the full
                // display path appears as the tooltip.
                label.setText(SPACE + dialog.adapter.getOperandName(specs, false));
                //hover over tip
                label.setToolTipText(specs.getDummyOperandLabelPath(true));
            }
            else if (col == 1) {
            	// A display type of -1 cannot index STR_TYPES, so null is returned and no
            	// component is drawn for that cell.
            	if (specs.getDisplayType() == -1){
            		return null;
            	}//should not happen
            	// For the first selected row, when it is not read-only, the shared combo is
            	// returned in place of the label so the cell looks like its editor. getSelectedRow
            	// gives the lowest selected index, so in a multi-row selection only the top row
            	// shows a combo.
            	String accessType = OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()];

                //Selected
                if ((table.getSelectedRow() == row)&& !specs.isReadOnly) {             	
                    //Show as combo
                	combo_displayType.setSelectedItem(accessType);
                    return combo_displayType.getComboBox();
                }
                //Not Selected
                else {
                    //Show as label
                    label.setHorizontalAlignment(JLabel.CENTER);
                    label.setText(SPACE + accessType);
                }
            }
            else if (col == 2) {
                //get label (message)
                label.setHorizontalAlignment(JLabel.LEADING);
                label.setText(SPACE + specs.getMessage());
            }

        	//Selected cell
            if (isSelected) {
            	// Runs for every selected cell, including columns 0 and 2, so the combo keeps
            	// showing the display type of the first selected editable row.
            	String accessType = OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()];
                //if row has combo, and is selected (not the combo) then use combo.setSelectedItem
            	if ((table.getSelectedRow() == row)&& !specs.isReadOnly){
            		combo_displayType.setSelectedItem(accessType);
            	}
                label.setBackground(selectedBGColor);
                label.setForeground(Color.white);
            }
            else {
                // The font is reset only for unselected cells; selected cells keep whatever font
                // the shared label had last.
                label.setFont(dialog.plainFont);
                label.setForeground(Color.black);

                // Alternating colours by row: row 4 gets white and row 5 gets LIGHTGRAY, the same
                // rule the list renderer uses.
                if (row % 2 == 0) {
                    label.setBackground(Color.white);
                }
                else {
                    label.setBackground(dialog.LIGHTGRAY);
                }

            }

            return label;
        }
        /**
         * Stores the display type chosen in the combo box in the specs of its row
         */
        public void actionPerformed(ActionEvent actionEvent) {
        	// Acts only on the combo's own command; other actions reaching this listener are
        	// ignored.
        	String actionCmd = actionEvent.getActionCommand();            	
           	if (actionCmd == "comboDisplayTypeChanged") {

           		Point point = null;
           		try
           		{
           			// The shared combo has no row index of its own, so the row is found from its
           			// screen position. getLocationOnScreen throws when the combo is not showing,
           			// and in that case nothing is changed.
           			point = ((JComboBox) actionEvent.getSource()).getLocationOnScreen();
           		}
           		catch (IllegalComponentStateException e) {
           			return;
           		}
                
                // The screen point is converted into table coordinates.
                SwingUtilities.convertPointFromScreen(point, this);
                // It is then moved 2 pixels right and down so it falls inside the cell rather than
                // on its top-left edge.
                point.translate(2, 2);
                // rowAtPoint returns -1 when the point lies outside every row; that case is
                // handled just below.
                int selectedRow = this.rowAtPoint(point);
                //Error case: can't find row
                if (selectedRow == -1) {
                    return;
                }
                // The specs object itself is changed, not the model cell, so no table-changed
                // event is fired for this edit.
                OperandDisplaySpecs specs = (OperandDisplaySpecs)dialog.tableModel_opsInUse.getValueAt(selectedRow, 0);

                //value
                int selectedIndex = combo_displayType.getComboBox().getSelectedIndex();
                // With no item chosen (-1), the current display type is kept instead of being
                // overwritten with an invalid index.
                if (selectedIndex == -1) {
                    selectedIndex = specs.getDisplayType();
                }
                specs.setDisplayType(selectedIndex);
            }
        }
    }
    /**
     * removeSelected
     */
    public void removeAllSelectedUsedOps(){
    	
    	// Removes the selected rows of the chosen-operand table, selects a nearby row and returns
    	// the removed operands to the available list through reloadOperandList.
    	int[] indices = table_opsInUse.getSelectedRows();
        if (indices.length > 0){
    		OperandDisplaySpecs specs = null;
			String str_InstanceNameOperand = getInstanceNameOperand(); 
	    	String operandName = null;
	    	for (int i = 0; i < indices.length; i++){
	    		specs = (OperandDisplaySpecs)tableModel_opsInUse.getValueAt(indices[i], 0);
    		}
    		
			//Remove from table and var.
    		for (int i = indices.length-1; i > -1; i--){
    			// Rows are removed from the highest index down so the indices still to be removed
    			// keep pointing at the same rows.
    			if (indices[i] > -1){
    				tableModel_opsInUse.removeRow(indices[i]);
    			}
    		}
    		//Set selection to one row above the first removed one
    		int index = indices[0];
    		// Selects the row above the first removed one. For example, removing rows [2, 3] of 5
    		// leaves 3 rows and selects row 1. Removing row 0 selects the new row 0, or nothing if
    		// the table is now empty.
    		if (index > 0)	{
    			index = index - 1;
    		}
    		else {
    			if (tableModel_opsInUse.getRowCount() > 0){
    				index = 0;
    			}
    			else {
    				index = -1;
    			}
    		}
    		//Raises event notifying table select, updates var and editor
    		if (index > -1){
    			// Selecting a row fires the table's selection events, which other listeners may
    			// act on.
    			table_opsInUse.setRowSelectionInterval(index, index);
    		}
    		
    		//disable remove operation button
            if (tableModel_opsInUse.getRowCount() == 0){
            	deletionAllowed = false;
        		setEnabledChosenOpsButtons(deletionAllowed);
            }
            
            // The list is rebuilt from the adapter so that removed operands, no longer in the
            // table, reappear as available.
            reloadOperandList();
    	}
    }
    
    /**
     * Selects all rows and removes them
     */
    public void removeAllSelectedUsedOps(boolean emptyTheList){
    	// A row count of 0 gives -1, which is turned into an interval of 0..0; otherwise every row
    	// from 0 to the last is selected before removal.
    	int rowCount = tableModel_opsInUse.getRowCount() -1;
    	table_opsInUse.setRowSelectionInterval(0,(rowCount==-1?0:rowCount));
    	removeAllSelectedUsedOps();
    
    }
    
    
    /**
     * MoveSelected
     * @param moveUp
     */
    public void moveSelection(boolean moveUp){
    	
    	// Moves the selected rows one step up or down as a single block. A selection with gaps is
    	// closed up into consecutive rows at the target position.
    	Vector vSelected = new Vector();
    	int[] indices = table_opsInUse.getSelectedRows();
    	if (indices.length > 0){
			// Collects and removes rows from the highest index down. The collected list is
			// therefore in reverse table order, and the repeated inserts below at one index
			// restore the original order.
			for (int i = indices.length-1; i > -1; i--){
				vSelected.add(tableModel_opsInUse.getValueAt(indices[i], 0));
    			
    			tableModel_opsInUse.removeRow(indices[i]);
    			
    		}
			int insertIndex = indices[0];
    		//not at first or last row
    		if (moveUp == false && (insertIndex < (tableModel_opsInUse.getRowCount()))){
    			// Worked example with rows A,B,C,D,E and B and C selected, moving down. After
    			// removal the rows are A,D,E; insertIndex goes from 1 to 2; inserting C and then B
    			// at 2 gives A,D,B,C,E. A block already at the bottom stays there, because the
    			// index is not below the row count.
    			insertIndex = insertIndex + 1;//move down one row
    		}
    		else if (moveUp == true && insertIndex > 0){
    			// At the top, index 0 is left unchanged, so moving up from the first row keeps the
    			// block in place.
    			insertIndex = insertIndex - 1;//move up one row
    		}
    		// Each item is inserted at the same index, which pushes the earlier inserts down. This
    		// restores the order reversed by the removal loop.
    		for (int i = 0; i < vSelected.size(); i++){
    			
    			// add inserted rows to table
				Object[] Xstr = {		vSelected.get(i),//name
										null,
										null
	    			                  };
    			// Columns 1 and 2 are left null, as in every other row; the renderer derives them
    			// from the specs object in column 0.
    			tableModel_opsInUse.insertRow(insertIndex, Xstr);
    		}
    		//select the inserted rows
    		table_opsInUse.setRowSelectionInterval(insertIndex, (insertIndex + vSelected.size()-1));
			
    		// Selects the moved block so repeated clicks keep moving the same rows.
    		vSelected = null;
    	}
    }

    public String getInstanceNameOperand() {
		
		return "";
	}
    /**
     * add selected Operands
     */
    public void addAccessibleOperands(OperandDisplaySpecs specs){
    	// Adds one operand unless a row already has the same operandId, so duplicates are silently
    	// skipped.
    	boolean found = false;
        //Load existing work item specs
        int iRowCount = tableModel_opsInUse.getRowCount();
        for (int j = 0; j < iRowCount; j++) {
        	Object obj2 = tableModel_opsInUse.getValueAt(j, 0);
            if (obj2 instanceof OperandDisplaySpecs) {
                OperandDisplaySpecs ops2 = (OperandDisplaySpecs)obj2;
                // Matching is by operandId alone; two specs objects with equal ids count as the
                // same operand.
                if (specs.getOperandId().equals(ops2.getOperandId())) {
                    found = true;
                    break;
                }
            }
        }
        //Not found
        if (!found) {
        	// Only column 0 carries data; the other two cells are drawn from the specs object.
        	Object[] Xstr = {		specs,//name
						null,
						null
	                  };
	        //Add to table
			tableModel_opsInUse.addRow(Xstr);
        }
        //select the last row for edit
        int index = tableModel_opsInUse.getRowCount()-1;
        // The last row is selected even when the operand was already present and nothing was
        // added; this relies on the table having at least one row.
        table_opsInUse.setRowSelectionInterval(index, index);
        // The chosen-operand buttons are enabled on the first addition, and deletionAllowed
        // records that they are on.
        if (deletionAllowed == false){
    		setEnabledChosenOpsButtons(true);
    		deletionAllowed = true;
    	}

    }
    /**
     * getSelected for worklist spec editing
     * @return
     */
    public OperandDisplaySpecs getDisplaySpecsForEdit(){
    	// Returns the specs of the lowest selected row, or null when no row is selected. Only that
    	// one row is returned even when several rows are selected.
    	int index = table_opsInUse.getSelectedRow();
    	if (index == -1){
    		return null;
    	}
    	 return (OperandDisplaySpecs)(table_opsInUse.getValueAt(index, 0));
    	
    }
    /**
     * Add selected Operands
     */
    public void addToChosenOperands(Vector vSpecs){
    	// Adds each operand whose operandId is not yet in the table. The row count is read again
    	// for every operand, so duplicates within vSpecs are also added only once.
    	for (int i = 0; i < vSpecs.size(); i++){
    		OperandDisplaySpecs specs = (OperandDisplaySpecs)vSpecs.get(i);
    		boolean found = false;
        	//Load existing work item specs
            int iRowCount = tableModel_opsInUse.getRowCount();
            for (int j = 0; j < iRowCount; j++) {
            	Object obj2 = tableModel_opsInUse.getValueAt(j, 0);
                if (obj2 instanceof OperandDisplaySpecs) {
                    OperandDisplaySpecs ops2 = (OperandDisplaySpecs)obj2;
                    if (specs.getOperandId().equals(ops2.getOperandId())) {
                        found = true;
                        break;
                    }                	
                }
            }
            //Not found
            if (!found) {
            	// Same row shape as in addAccessibleOperands: the specs object in column 0 and
            	// null in the other two columns.
            	Object[] Xstr = {specs, null, null};
		        //Add to table
				tableModel_opsInUse.addRow(Xstr);
            }
    	}

        // After the batch the first row is selected, not the newly added ones. The buttons are
        // enabled whenever the table has rows.
        if (table_opsInUse.getRowCount() > 0){
        	table_opsInUse.setRowSelectionInterval(0, 0);
        	if (deletionAllowed == false){
        		setEnabledChosenOpsButtons(true);
        		deletionAllowed = true;
        	}
        }
    }
    /**
     * Enables or disables the buttons acting on the chosen operands
     * @param enabled
     */
    private void setEnabledChosenOpsButtons(boolean enabled){
    	// These five buttons act on table rows, so their enabled state follows whether the table
    	// has any rows.
    	btn_remove.setEnabled(enabled);
        btn_removeAllOp.setEnabled(enabled);
        btn_editOp.setEnabled(enabled);
        btn_moveUp.setEnabled(enabled);
        btn_moveDown.setEnabled(enabled);
    }

    public String getFieldSetLabel(){
    	// Returns the text as currently typed, whether or not it was changed from the adapter's
    	// initial value.
    	return text_FieldSetLabel.getText();
    }
    
    public boolean getIsIncluded(){
    	// Reads the checkbox directly. itemStateChanged never changes the value it returns.
    	return jcb_isIncluded.isSelected();
    }
    /**
     * getAllSelectedUsedOps
     */
    public OperandDisplaySpecs[] getAllSelectedUsedOps(){
    	OperandDisplaySpecs specs = null;
    	// Despite the name, returns every row in table order, not only the selected ones. It also
    	// writes each row's index into its specs through setOrder, so the visible order becomes
    	// the saved order.
    	OperandDisplaySpecs[] selectedFields = new OperandDisplaySpecs[tableModel_opsInUse.getRowCount()];
		for (int i = 0; i < tableModel_opsInUse.getRowCount(); i++){
			specs = (OperandDisplaySpecs)(tableModel_opsInUse.getValueAt(i, 0));	
			specs.setOrder(i);
			selectedFields[i] = specs;
		}
    	return selectedFields;
    }
    
    public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
	    // Reacts only to the include checkbox, and only on deselection, where it sets the box to
	    // the unchecked state it already has.
	    if (source == jcb_isIncluded) {
	        if (e.getStateChange() == ItemEvent.DESELECTED) {
	        	jcb_isIncluded.setSelected(false);
	        }
	    }
	}
    
    public Vector getOperandAlreadyUsed(){
    	Vector vOperandAlreadyUsed = new Vector();
    	// Returns the column-0 value of every row in table order; these are the specs objects
    	// placed there by the add methods.
    	int index = tableModel_opsInUse.getRowCount();
    	for (int i = 0; i < index; i++){
    		Object obj = tableModel_opsInUse.getValueAt(i, 0);
    		vOperandAlreadyUsed.add(obj);
    	}
    	return vOperandAlreadyUsed;
    }
    
    public Vector getSelectedOperand(){
		Vector vSelectedOperand= new Vector();
		// Walks from the lowest to the highest selected index and tests each one, so a selection
		// with gaps such as {1, 4} yields only items 1 and 4.
		if (!listSelectionModel.isSelectionEmpty()) {
			int minIndex = listSelectionModel.getMinSelectionIndex();
			int maxIndex = listSelectionModel.getMaxSelectionIndex();
			for (int i = minIndex; i <= maxIndex; i++) {
				if (listSelectionModel.isSelectedIndex(i)) {
					// Non-specs entries are skipped, so the result holds only OperandDisplaySpecs
					// objects.
					if (listModel_accessibleOps.get(i) instanceof OperandDisplaySpecs){
						OperandDisplaySpecs specs = (OperandDisplaySpecs)listModel_accessibleOps.get(i);
						vSelectedOperand.add(specs);
					}
				}
			}
		}
		return vSelectedOperand;
	}
	/**
	 * Remove the selectedOperand from the list of accessible OperandSpecs
	 */
	public void removeSelectedOperand(){
		if (!listSelectionModel.isSelectionEmpty()) {
			// Walks indices downward so removing an entry does not shift the entries still to be
			// checked.
			int maxIndex = listModel_accessibleOps.size();
			for (int i = maxIndex; i >= 0; i--) { 
				if (listSelectionModel.isSelectedIndex(i)) {
					listModel_accessibleOps.remove(i);
				}
			}
		}
		// When the list becomes empty the Add button is disabled; reloadOperandList enables it
		// again once items return.
		if (listModel_accessibleOps.size() <= 0) {
			btn_addOp.setEnabled(false);
		}
	}
	
	 /**
	 * ListCellRenderer whose label will contain the same information as the one for the table
	 */
	static class MyCellRenderer extends JLabel implements ListCellRenderer {
		/**
		 * One label instance renders every list cell, so text, tooltip and colours are set on each
		 * call.
		 */
		private final EditFieldSetDialog dialog;
		public MyCellRenderer(EditFieldSetDialog dialog) {
			this.dialog = dialog;
			// Opaque so the background colour set below is actually painted.
			setOpaque(true);
		}
		public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected, boolean cellHasFocus) {
			// Shows specs with the same adapter-supplied name and path tooltip as the table's
			// first column.
			if (value instanceof OperandDisplaySpecs) {
				OperandDisplaySpecs specs = (OperandDisplaySpecs)value;
				//Get name and add a leading and trailing space
				String labelPath = dialog.adapter.getOperandName(specs, false);
				setText(" " + labelPath + " ");
				setToolTipText(specs.getDummyOperandLabelPath(true));
			}
			else if (value instanceof FieldSet) {
				// FieldSet values show their label. For any other value the text from the previous
				// call is left unchanged.
				FieldSet fs = (FieldSet)value;
				setText(" " + fs.getFieldSetLabel() + " ");
			}
			// Same colour scheme as the table: white on the dark selection colour when selected,
			// otherwise alternating white and LIGHTGRAY rows.
			if (isSelected) {
				setBackground(selectedBGColor);
				setForeground(Color.white);
			} else {
				setBackground((row % 2 == 0)?Color.white:dialog.LIGHTGRAY);
				setForeground(Color.black);
			}
			
			return this;
		}
	}
	
	public void reloadOperandList(){
		//Add accessible fields to the list
    	HashSet set_accessibleSpecs = adapter.loadAccessibleOperands(adapter.getCurrentProcess(), adapter.getIsCompletionForm());
    	Iterator as = set_accessibleSpecs.iterator();
    	//first of all erase the list model
    	listModel_accessibleOps.removeAllElements();
		TreeMap map_sortedSpecs = new TreeMap();

		while (as.hasNext()) {
			Object obj = as.next(); 
			OperandDisplaySpecs ods = (OperandDisplaySpecs)obj;
	    	// An operand is skipped when any table row has the same operandId. Each operand is
	    	// compared against every row, so the work grows with list size times table size.
	    	boolean notSelected = true;
			int tableModelSize = tableModel_opsInUse.getRowCount();
			for (int j = 0; j < tableModelSize; j++) {
				OperandDisplaySpecs odsRow = (OperandDisplaySpecs)tableModel_opsInUse.getValueAt(j, 0);

	            /*
	             * Skip the operand if its operandId is already chosen
	             */
	            if (ods.getOperandId().equals(odsRow.getOperandId())) {
	            	notSelected = false;
	            	break;
	            }
			}
			if (notSelected == true){
				//sorted by name, then by path depth, then by path
				String lp = ods.getDummyOperandLabelPath(true);
				int slashCount = (new StringTokenizer(lp, "/").countTokens() - 1);
				// Uses the same key as the constructor (false-path text, depth, display path), so
				// the order matches the initial list. Identical keys keep only one entry.
				map_sortedSpecs.put((ods.getDummyOperandLabelPath(false) + slashCount + lp), ods);
			}
		}
		as = map_sortedSpecs.values().iterator();
		// The values are appended in key order.
		int i = 0;
		while (as.hasNext()) {
			Object obj = as.next(); 
			listModel_accessibleOps.add(i, obj);
			i++;
		}
        
		// With no entries Add is disabled; otherwise the first entry is selected so a following
		// Add or double-click has a target.
		if (listModel_accessibleOps.size() <= 0) {
			btn_addOp.setEnabled(false);
		}
		else {
			listSelectionModel.setSelectionInterval(0, 0);
			btn_addOp.setEnabled(true);
		}
	}
	public void doEnterKeyPressed() {
		// Enter takes the same path as the OK button, except that the event's source is the dialog
		// rather than the button.
		ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.ok");
		adapter.actionPerformed(event);
	}
	/**
	 * This method is called when the escape key is pressed - cancels the dialog
	 */
	public void doEscapeKeyPressed() {
		// Sends the Cancel command with the dialog as source, matching the Cancel button's command
		// string.
		ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.cancel");
		adapter.actionPerformed(event);    
	}
	/**
	 * JDialog obtains its root pane from this method while it is being constructed, so the Enter
	 * and Escape bindings exist before initComponents builds the content.
	 */
	protected JRootPane createRootPane() {
	    JRootPane rootPane = new JRootPane();
	    // WHEN_IN_FOCUSED_WINDOW makes Escape fire from any focused component in the dialog.
	    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
	        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
	    rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
	    	public void actionPerformed(ActionEvent actionEvent) {
	            doEscapeKeyPressed();
	        }
	    });
	    // Enter is bound in the same way. A focused component that consumes Enter itself can keep
	    // it from reaching this binding.
	    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
	            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
	        rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
	        	public void actionPerformed(ActionEvent actionEvent) {
	                doEnterKeyPressed();
	            };
	    });
	    return rootPane;
	}
}
