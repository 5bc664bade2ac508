/*
 * Builds a Swing dialog that shows field sets and operand display specs in a wrapping,
 * multi-select list and sends the dialog's button and key actions to a SelectFieldSetDialogAdapter
 * as action commands. The constructor fills listModel_accessibleOps from the given set, builds the
 * widgets in initComponents, then sizes and centres the window and sets the delete button and
 * empty-list label from the item count; reloadList later repeats that fill and toggle. Each
 * selection change refills tableModel_opsInUse with the operands of the highest-indexed selected
 * item. Enter and Escape send the same commands as the OK and Cancel buttons.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.FieldSet;
import com.torrovo.nxj.bpm.designer.OperandDisplaySpecs;
import com.torrovo.nxj.bpm.designer.listeners.SelectFieldSetDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.HeaderCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Dialog that lets the end user select field sets from a list.
 * 
 */
public class SelectFieldSetDialog extends JDialog implements EnterEscapeListeningDialog,
																											 MouseListener
{
	//common data
	private SelectFieldSetDialogAdapter 	adapter=null;
	
	/**
	 * Replaced in initComponents by a list bound to listModel_accessibleOps, so the renderer,
	 * listeners and scroll pane all attach to that later instance.
	 */
	private JList 					list_accessibleOps = new JList();
	private JList 					list_FieldSetOps = new JList();
	private DefaultTableModel 		tableModel_opsInUse = new DefaultTableModel();
	/**
	 * Holds the FieldSet and OperandDisplaySpecs items the list shows; it is filled in the
	 * constructor before initComponents binds the list to it, and it is the data the selection
	 * listener reads.
	 */
	private DefaultListModel      		listModel_accessibleOps = new DefaultListModel();

	private JScrollPane 			scrollPane_availableOps = new JScrollPane();
	private JLabel					availableOpsDesc = new JLabel();
	private JScrollPane				scrollPane_availableOpsDesc = new JScrollPane();
	private JPanel					availableOpsDescPane = new JPanel();
	private Font					boldFont = new Font("Dialog", Font.BOLD, 11);
	private Font					plainFont = new Font("Dialog", Font.PLAIN, 11);
	/**
	 * Static, so the selection background is shared by both cell renderers below.
	 */
	protected static Color			selectedBGColor = new Color(0, 64, 128); 
	protected static Color			LABEL_BG = new Color(25, 125, 179);
	private final Color 			LIGHTGRAY = new Color(240,240,240);
	
	// Model components
	private JTable              	table_opsInUse = new JTable();
	private JScrollPane				scrollPane_operandsInUse = new JScrollPane();
	private ListSelectionModel listSelectionModel;
	private JButton btn_addOp;
	private JButton btn_createNewOperand;
	private JButton btn_delete;
	/**
	 * Shown only while the list model is empty; the constructor and reloadList both keep it in
	 * step with btn_delete.
	 */
	private JLabel lbl_noItems;
	
	public SelectFieldSetDialog(Frame frame, String title, boolean modal, 
											SelectFieldSetDialogAdapter adapter, HashSet set_accessibleSpecs) 
	{
		// JDialog's constructor calls createRootPane here, before adapter is assigned; the key
		// actions read adapter only when a key is pressed, so that order works.
		super(frame, title, modal);
		
		try 
		{
			this.adapter = adapter;
			
			// Items go in HashSet iteration order, not sorted. Since i always equals the current
			// size, each add is an append.
			Iterator as = set_accessibleSpecs.iterator();
			int i=0;
			while(as.hasNext())
			{
				Object obj = as.next();
				listModel_accessibleOps.add(i, obj);
				i++;
			}
			// Must run before the item-count check below, because btn_delete and lbl_noItems are
			// only created in initComponents and are null until then.
			initComponents();
			pack();
			// The fixed size replaces the packed size. Centring example: on a 1920x1080 screen the
			// origin is ((1920-470)/2, (1080-358)/2) = (725, 361).
			Dimension dialogSize = new Dimension(470, 358);
			setSize(dialogSize);
			setResizable(true);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
			if(listModel_accessibleOps.size()>0)
			{
				btn_delete.setEnabled(true);
				lbl_noItems.setVisible(false);
			}
			else
			{
				btn_delete.setEnabled(false);
				lbl_noItems.setVisible(true);
			}
		} 
		catch (Exception ex) 
		{
			// A failure anywhere above is only printed, so the caller still gets a dialog that may
			// be partly built.
			ex.printStackTrace();
		}		
	}
	
	private void initComponents()
	{
		Dimension btnMinSize = new Dimension(80, 24);
		Dimension btnMaxSize = new Dimension(60, 24);
		Insets btn_insets = new Insets(2,2,2,2);
		
		// main panel
		JPanel pane_selectFieldSet = new JPanel(new BorderLayout(4, 4));
		pane_selectFieldSet.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
											BorderFactory.createEmptyBorder(2, 2, 2, 2)));	

		JPanel pane_North = new JPanel(new BorderLayout());
		pane_North.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray), 
											DesignerMsg.getMessage("dialog_selectfieldset_fieldset_title_txt")));
		
		JPanel pane_LHS = new JPanel(new BorderLayout(4, 4));
		JPanel pane_fieldList = new JPanel();
		pane_fieldList.setPreferredSize(new Dimension(300, 100));
		pane_fieldList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		pane_fieldList.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));

		list_accessibleOps = new JList(listModel_accessibleOps);
		ListCellRenderer lcr = list_accessibleOps.getCellRenderer();
		MyCellRenderer mcr = new MyCellRenderer(this);
		list_accessibleOps.setCellRenderer(mcr);

		// A row count of -1 with VERTICAL_WRAP fills as many rows as the visible height allows,
		// then wraps the items into further columns.
		list_accessibleOps.setVisibleRowCount(-1);
		list_accessibleOps.setLayoutOrientation(JList.VERTICAL_WRAP);
		list_accessibleOps.addMouseListener(this);
		listSelectionModel = list_accessibleOps.getSelectionModel();
		// Selection changes drive MyListDataListener, which refills the operands table.
		listSelectionModel.addListSelectionListener(new MyListDataListener());
					
		scrollPane_availableOps = new JScrollPane(list_accessibleOps,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Wider than the 470-pixel dialog, so the scroll bars appear as needed.
		scrollPane_availableOps.setPreferredSize(new Dimension(700, 200));

		lbl_noItems = new JLabel(DesignerMsg.getMessage("dialog_selectfields_noitems_title_txt"));
		lbl_noItems.setOpaque(true);
		lbl_noItems.setBorder(BorderFactory.createEmptyBorder(10, 4, 10, 4));
		lbl_noItems.setHorizontalAlignment(SwingConstants.LEFT);
		pane_North.add(lbl_noItems, BorderLayout.NORTH);
		pane_North.add(scrollPane_availableOps, BorderLayout.CENTER);
		
		JPanel pane_DeleteButton = new JPanel();
		btn_delete = new JButton(DesignerMsg.getMessage("dialog_selectfieldset_btn_delete_txt"));
		btn_delete.setPreferredSize(btnMinSize);
		btn_delete.setMargin(btn_insets);
		// The adapter tells the buttons apart by these action command strings.
		btn_delete.setActionCommand("deleteFieldSetTemplate");
		btn_delete.addActionListener(adapter);
		pane_DeleteButton.add(btn_delete);
		pane_North.add(pane_DeleteButton, BorderLayout.EAST);		
		
		pane_selectFieldSet.add(pane_North, BorderLayout.NORTH);
		
		JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 1));
		pane_okCancel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, 
											Color.lightGray), BorderFactory.createEmptyBorder(1, 1, 1, 1)));

		JButton btn_ok = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_ok_txt"));
		btn_ok.setPreferredSize(btnMinSize);
		btn_ok.setMargin(btn_insets);
		// The OK and Cancel commands match the ones doEnterKeyPressed and doEscapeKeyPressed send,
		// so keys and buttons take the same path.
		btn_ok.setActionCommand("dialog.worklist.ok");
		btn_ok.addActionListener(adapter);
		pane_okCancel.add(btn_ok);
		JButton btn_cancel = new JButton(DesignerMsg.getMessage("dialog_workItem_btn_cancel_txt"));
		btn_cancel.setPreferredSize(btnMinSize);
		btn_cancel.setMargin(btn_insets);
		btn_cancel.setActionCommand("dialog.worklist.cancel");
		btn_cancel.addActionListener(adapter);
		pane_okCancel.add(btn_cancel);
		pane_selectFieldSet.add(pane_okCancel, BorderLayout.SOUTH);
		
		getContentPane().add(pane_selectFieldSet, BorderLayout.CENTER);
	}
	
	
	/**
	 * Mouse Listener Methods
	 */
	public void mouseClicked(MouseEvent e)
	{
		
	}
	
	public void mousePressed(MouseEvent e)
	{
		
	}
	
	public void mouseReleased(MouseEvent e)
	{
	
	}
	
	public void mouseEntered(MouseEvent e)
	{
	
	}
	
	public void mouseExited(MouseEvent e)
	{
		
	}
	
	/**
	 * This adds the accessible operand(s)
	 * @param operands
	 */
	public void addAccessibleOperands(HashSet operands)
	{
		// Every element must be an OperandDisplaySpecs; any other type fails at this cast.
		Iterator iter = operands.iterator();
		while( iter.hasNext() )
			addAccessibleOperands( (OperandDisplaySpecs)iter.next() );
		
		// Only select first one if list has at least one operand
		if ( listModel_accessibleOps.size() > 0 )
			list_accessibleOps.setSelectedIndex(0);
		else if ( btn_addOp != null )
			btn_addOp.setEnabled(false);
	}
		
	/** Add an item to the list */
	public void addAccessibleOperands(Object specs)
	{
		// Keep the alphabetical order sorted.
		int index = listModel_accessibleOps.size(); // Default to append to list
		// Sorted insert: index becomes the first entry whose name compares greater than or equal
		// to the new one. Example: with "alpha" and "delta" listed, "beta" gets index 1. The
		// comparison is case-sensitive, so upper-case names sort first, and an equal name goes in
		// front of the existing one.
		if (specs instanceof OperandDisplaySpecs)
		{
			OperandDisplaySpecs ods = (OperandDisplaySpecs)specs;
			String operandName1 = adapter.getOperandName(ods, false);
			String operandName2 = null;
			OperandDisplaySpecs specs2 = null;
			for (int i=0; i< listModel_accessibleOps.size(); i++)
			{
				// Assumes every listed item is an OperandDisplaySpecs; a FieldSet already in the
				// list fails this cast.
				specs2 = (OperandDisplaySpecs)listModel_accessibleOps.elementAt(i);
				operandName2 = adapter.getOperandName(specs2, false);
				if ( operandName2.compareTo(operandName1) >=0 )
				{
					// operand2 >= operand1
					// insert operand 1 here
					index = i;
					break;
				}
			}
			listModel_accessibleOps.add(index, specs);
			OperandDisplaySpecs specsAdd = (OperandDisplaySpecs)specs;
			String name2Add = adapter.getOperandName(specsAdd, false);
		}
		else if (specs instanceof FieldSet)
		{
			FieldSet fs = (FieldSet)specs;
			// Field sets are appended at the end, outside the sorted order.
			listModel_accessibleOps.add(index, fs);			
		}
		
		// Set it to the selected item
		list_accessibleOps.setSelectedIndex(index);
		list_accessibleOps.scrollRectToVisible(list_accessibleOps.getCellBounds(index, index));
	}
	
	/**
	 * Returns the selected values of the list item
	 */
	public Vector getSelectedFieldsList()
	{
		Vector vSelectedFieldsList = new Vector();
		
		// Values come back in ascending index order and may mix FieldSet and OperandDisplaySpecs
		// items.
		Object[] obj = list_accessibleOps.getSelectedValues();
	    for (int i=0; i<obj.length; i++)
	    {
	    	vSelectedFieldsList.add(obj[i]);
	    }	
		return vSelectedFieldsList;
	}
	
	/**
	 * Uses only the highest selected index, so with several items selected the table shows the
	 * lowest one on screen.
	 */
	private class MyListDataListener implements ListSelectionListener 
	{
	    // valueChanged is triggered when the selection changes and used to update the panel.
	    public void valueChanged(ListSelectionEvent e) 
	    {
	        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	        int firstIndex = e.getFirstIndex();
	        int lastIndex = e.getLastIndex();
	        boolean isAdjusting = e.getValueIsAdjusting(); 
	        
	        // With no selection, the description and table keep their previous contents.
	        if (!lsm.isSelectionEmpty()) 
	        {
	            int minIndex = lsm.getMinSelectionIndex();
	            int maxIndex = lsm.getMaxSelectionIndex();
	            
	            Object element = null;
	            
	            if(listModel_accessibleOps.get(maxIndex) instanceof OperandDisplaySpecs)
	            {
	            	element = (OperandDisplaySpecs)listModel_accessibleOps.get(maxIndex);
	            	availableOpsDesc.setText(DesignerMsg.getMessage("dialog_selectfields_operand_txt")+adapter.getOperandName((OperandDisplaySpecs)element, false));

		            // Remove rows first
		        	if(tableModel_opsInUse.getRowCount() > 0)
		        	{
		            	// Removing from the last row down keeps the remaining indices from
		            	// shifting. Three rows are removed as 2, 1, 0.
		            	for (int j=tableModel_opsInUse.getRowCount(); j>0; j--)
		            	{        		
		            		tableModel_opsInUse.removeRow(j-1);
		            	}
		        	}
					// A single operand gives one row whose first cell is the spec itself.
					Object[] contents = { element, null, null};
					tableModel_opsInUse.addRow(contents);
	            }
	            else if(listModel_accessibleOps.get(maxIndex) instanceof FieldSet)
	            {
	            	FieldSet fs = (FieldSet)listModel_accessibleOps.get(maxIndex);
	        		availableOpsDesc.setText(DesignerMsg.getMessage("dialog_selectfields_fieldset_txt")+fs.getFieldSetLabel());

		            // Remove rows first
		        	if(tableModel_opsInUse.getRowCount() > 0)
		        	{
		            	for (int j=tableModel_opsInUse.getRowCount(); j>0; j--)
		            	{        		
		            		tableModel_opsInUse.removeRow(j-1);
		            	}
		        	}
		        	// Each operand of the field set becomes one row; a null array leaves the table
		        	// empty.
		        	OperandDisplaySpecs[] specs = fs.getOperandDisplaySpecs();
		        	if(specs != null)
		        	{
		        		for (int i=0; i<specs.length; i++)
				        {
				        	Object[] contents = { specs[i], null, null};
							tableModel_opsInUse.addRow(contents);
				        }
		        	}
	            }
	        } 
	    }
	}
	
	/**
	 * A table that acts as its own cell renderer, drawing every cell through one shared JLabel.
	 */
	private static class OperandSpecsTable 
		extends JTable
		implements TableCellRenderer, ActionListener 
	{
		private JLabel label;
		private static final String SPACE = " ";
		private DefaultTableModel myTableModel;
		private final String str_operand;
		private final SelectFieldSetDialog dialog; 
		
		public OperandSpecsTable(SelectFieldSetDialog dialog, DefaultTableModel tableModel)
		{
			super(tableModel);
			this.dialog = dialog; 
			myTableModel = null;
			str_operand = DesignerMsg.getMessage("dialog_editor_worklist_operandSpecs_name_txt");
			myTableModel = tableModel;
			// With the grid lines off, the row colours alone separate the rows.
			this.showVerticalLines = false;
			this.showHorizontalLines = false;
        	// disable DnD for the table header.
        	this.getTableHeader().setReorderingAllowed(false);
        	this.setRowHeight(20);
			Object[] colNames = { str_operand };
			// The model becomes a single column headed by the localized operand label.
			tableModel.setColumnIdentifiers(colNames);			
            HeaderCellRenderer renderer = new HeaderCellRenderer();
			this.getTableHeader().setDefaultRenderer(renderer);
            this.setRowSelectionAllowed(true);
			
            label = new JLabel(); 
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setOpaque(true);
			// Use this table as the renderer for all cells
			int vColIndex = 0;
			try 
			{
				// Registering for Object covers every column, because DefaultTableModel reports
				// Object as each column's class.
				setDefaultRenderer(Class.forName("java.lang.Object"), this);
			} 
			catch (ClassNotFoundException e)
			{
			}
		}
		
		/**
		 * Render object in the table cell. 
		 */
		public Component getTableCellRendererComponent(JTable table, Object object, 
				boolean isSelected, boolean hasFocus, int row, int col)
		{
	    	// Reads the row from the dialog's tableModel_opsInUse rather than from the object
	    	// argument, so the value passed in is not used.
	    	Object obj = dialog.tableModel_opsInUse.getValueAt(row, 0);
			if(obj instanceof OperandDisplaySpecs)
			{
				OperandDisplaySpecs specs = (OperandDisplaySpecs)obj;	
				// Drawing a row marks its spec read-only, which changes the shared spec object and
				// not just its display.
				specs.isReadOnly = true;

	    	    // Text is set only for column 0; other columns show whatever text the shared label
	    	    // last held.
	    	    if (col == 0)
	    	    {
		        	label.setHorizontalAlignment(SwingConstants.LEADING);
		        	String operandName = dialog.adapter.getOperandName(specs, false);
		        	label.setText(SPACE+operandName);	        	
	    	    }
				// Selected rows get a dark blue background with white text. Unselected rows
				// alternate by parity: row 0 is white and row 1 is LIGHTGRAY.
				if (isSelected)
				{
					String accessType = OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()];
					label.setBackground(selectedBGColor);
					label.setForeground(java.awt.Color.white);
				}
				else
				{
					label.setFont(dialog.plainFont);
					label.setForeground(java.awt.Color.black);
					if (row % 2 == 0)
					{
						label.setBackground(Color.white);
					}
					else
					{
						label.setBackground(dialog.LIGHTGRAY);
					}
				}
			}
			// For any value other than OperandDisplaySpecs the label is returned as the previous
			// call left it.
			return label;
		}
		
		/** Handles the editor action performed **/
		public void actionPerformed(ActionEvent actionEvent) 
		{
		}
	}
	
	/**
	 * One JLabel is reused for every list cell; setting it opaque makes the background colours
	 * paint.
	 */
	static class MyCellRenderer extends JLabel implements ListCellRenderer 
    {
		private final SelectFieldSetDialog dialog;
		
		public MyCellRenderer(SelectFieldSetDialog dialog)
		{
			this.dialog = dialog;
			setOpaque(true);
		}
    	
        public Component getListCellRendererComponent(JList list,
        											  Object value, // value to display
        											  int row, // cell index
        											  boolean isSelected, // is the cell selected
        											  boolean cellHasFocus) // the list and the cell have the focus
        {
    	    // Only field sets and operands set the text, so any other value keeps the text from the
    	    // last entry drawn.
    	    if(value instanceof FieldSet)
    	    {
    	    	FieldSet fs = (FieldSet)value;
				setText(" "+fs.getFieldSetLabel()+" ");
    	    }	
    	    else if(value instanceof OperandDisplaySpecs)
    	    {
    	    	setText(" "+dialog.adapter.getOperandName((OperandDisplaySpecs)value, false)+" ");
    	    }
            
            // Colours are reset on every call, because the reused label would otherwise keep the
            // last cell's colours.
            if (isSelected) 
            {
                setBackground(selectedBGColor);
                setForeground(java.awt.Color.white);
            }
            else 
            {
                setBackground(java.awt.Color.white);
                setForeground(java.awt.Color.black);
            }
            return this;
        }
    }
	
	/**
	 * Replaces the whole list in set order without sorting, then applies the same delete-button
	 * and empty-label rule as the constructor.
	 */
	public void reloadList(HashSet set_accessibleSpecs)
	{
		listModel_accessibleOps.removeAllElements();
		Iterator as = set_accessibleSpecs.iterator();
		int i=0;
		while(as.hasNext())
		{
			Object obj = as.next();
			listModel_accessibleOps.add(i, obj);
			i++;
		}
		if(listModel_accessibleOps.size()>0)
		{
			btn_delete.setEnabled(true);
			lbl_noItems.setVisible(false);
		}
		else
		{
			btn_delete.setEnabled(false);
			lbl_noItems.setVisible(true);
		}
	}
	
	/**
	 * This method creates the action when the user presses the ESC key or ENTER
	 */
	protected JRootPane createRootPane() 
	{
		// WHEN_IN_FOCUSED_WINDOW makes Escape and Enter work wherever the focus is inside the
		// dialog.
		JRootPane rootPane = new JRootPane();
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				doEscapeKeyPressed();
			}
		});
		
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") 
		{
			public void actionPerformed(ActionEvent actionEvent) 
			{
				doEnterKeyPressed();
			}
		});
		
		return rootPane;
	}
	
	public void doEnterKeyPressed()
	{
		// The event's source is the dialog, not a button; the command string matches the OK
		// button's.
		ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.ok");
		adapter.actionPerformed(event);
	}
	
	public void doEscapeKeyPressed()
	{
		// The command string matches the Cancel button's, so Escape is handled as Cancel.
		ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.cancel");
		adapter.actionPerformed(event);
	}
}
