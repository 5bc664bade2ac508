/*
 * Edits a mapping string of the form "parent=child;parent=child" with an optional "readonly"
 * token. The edit uses a two-column table whose cells take values from the parent and child
 * field-name lists, plus a read-only checkbox. The constructor stores the incoming string in
 * result. populate parses it into table rows and the checkbox state, and apply rebuilds result
 * from them, so getResult returns edited text only after apply. isPanelValid first ends any open
 * cell edit so that typed text reaches the model before apply reads it.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

//=========================================================================
//--------------------------- CallFormPanel -----------------------------
//=========================================================================
public class CallFormPanel extends PropertyDialogPanel {
	
	private final String[] columnNames = {
		IDEMsg.getMessage("ParentField"),
		IDEMsg.getMessage("ChildField")
	};
	
	private final int[] columnWidths = { 100, 100 };
	/**
	 * Instance initializers run in text order, so this line must stay below columnNames and
	 * columnWidths or the table would receive nulls.
	 */
	private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable(columnNames, columnWidths);
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private String result;
	private String[] childFieldNames;
	private String[] parentFieldNames;
	
	//---------------------------------------------------------------------------------------------
	public CallFormPanel(String data, String[] parentFieldNames, String[] childFieldNames) {
		this.parentFieldNames = parentFieldNames;
		this.childFieldNames = childFieldNames;
		this.result = data;
		// A null string is turned into an empty one so that populate's StringTokenizer always gets
		// non-null input and yields no rows.
		if(result == null) {
			result = "";
		}
		this.add(this.addDeleteTable);
	}
	
	//---------------------------------------------------------------------------------------------
	public void doLayout() {
		Dimension d = getSize();
		// Example: in a 300x200 panel the table gets bounds (20, 20, 280, 160), which leaves a
		// 20-pixel gap left, top and bottom but none on the right.
		addDeleteTable.setBounds(LH_GAP, LH_GAP, d.width - LH_GAP, d.height - (2 * LH_GAP));
		addDeleteTable.validate();
	}
	
	//---------------------------------------------------------------------------------------------	
	public Dimension getPreferredSize() {
		Dimension d = this.addDeleteTable.getPreferredSize();
		// Width adds both side gaps, but height is the table's own, with no vertical gaps added.
		int width = LH_GAP + d.width + RH_GAP;
		int height = d.height;
		return new Dimension(width, height);
	}
	
	//---------------------------------------------------------------------------------------------
	public boolean isPanelValid(boolean showErrorMessage) {
		// A false result means the open edit could not be committed, so the panel is reported
		// invalid; showErrorMessage is not consulted.
		if(! this.addDeleteTable.stopCellEditing()) {
			return false;
		}
		return true;
	}
	
	//---------------------------------------------------------------------------------------------
	public void apply() {
		addDeleteTable.apply();
	}
	
	//---------------------------------------------------------------------------------------------
	public void populate() {		
		addDeleteTable.populate();
	}
	
	//---------------------------------------------------------------------------------------------
	public String getResult() {
		return this.result;
	}
		
	//=====================================================================
	//---------------------------- MyAddDeleteTable -----------------------
	//=====================================================================
	class MyAddDeleteTable extends AddDeleteTable {
		
		private static final int PARENT_FIELD_COL = 0;
		private static final int CHILD_FIELD_COL = 1;		
		/**
		 * One style value per model column, looked up by getStyle.
		 */
		private final int[] styles = new int[] {
			3, 3
		};
		private JCheckBox checkbox = new JCheckBox(IDEMsg.getMessage("ReadOnly"));
		private JLabel formLabel = new JLabel(IDEMsg.getMessage("Form"));
		
		//-----------------------------------------------------------------------------------------
		MyAddDeleteTable(String[] columnNames, int[] columnWidths) {
			super(columnNames, columnWidths);
			this.add(this.checkbox);
			this.add(this.formLabel);
	    }
		
		//-----------------------------------------------------------------------------------------
		public void doLayout() {
			super.doLayout();
			// Moves the remove button up by LH_GAP, then places the checkbox 40 pixels and the
			// label 60 pixels below its new top, with the label indented 25 pixels.
			JComponent rb = this.removeButton;
			Dimension cbd = this.checkbox.getPreferredSize(); 
			Dimension lbd = this.formLabel.getPreferredSize();
			Rectangle bounds = rb.getBounds();
			int y = bounds.y - LH_GAP;
			rb.setLocation(bounds.x, y);
			this.checkbox.setBounds(bounds.x, y + 40, cbd.width, cbd.height);
			this.formLabel.setBounds(bounds.x + 25, y + 60, lbd.width, lbd.height);			
		}
		
		//-----------------------------------------------------------------------------------------
		public void apply() {
			// Example: rows ("a","x"), ("","y"), ("b","z") with the box ticked give
			// "a=x;b=z;readonly". A row with either cell blank after trimming is skipped, and each
			// cell is cast to String.
			TableModel model = this.table.getTable().getModel();
			List<Map<String, Object>> stmts = new ArrayList<Map<String, Object>>();
			StringBuilder parms = new StringBuilder();
			for(int row = 0, rowCount = model.getRowCount(); row < rowCount; row++) {
				String parentField = ((String)model.getValueAt(row, PARENT_FIELD_COL)).trim();
				String data = ((String)model.getValueAt(row, CHILD_FIELD_COL)).trim();
				if(parentField.length() == 0 || data.length() == 0) {
					continue;
				}
				
				if(parms.length() > 0) {
					parms.append(";");
				}
				parms.append(parentField).append("=").append(data);
			}
			
			// With no kept rows this yields ";readonly", which populate still reads because
			// StringTokenizer skips empty tokens.
			if(this.checkbox.isSelected()) {
				parms.append(";").append("readonly");
			}
			CallFormPanel.this.result = parms.toString();
		}

		//-----------------------------------------------------------------------------------------
		protected Object[] getComboValues(int row, int column) {
			// Choices depend on the model column, so reordering view columns keeps the right list.
			// Any other column gets an empty array.
			Table table = this.table.getTable();
			TableModel model = table.getModel();
			int modelColumn = table.getModelColumn(column);
			Object[] names = new String[0];
			if(modelColumn == PARENT_FIELD_COL) {
				names = CallFormPanel.this.parentFieldNames;
			} else if(modelColumn == CHILD_FIELD_COL) {
				names = CallFormPanel.this.childFieldNames;
			}
			// Sorts the panel's own field-name arrays in place, so the arrays passed to the
			// constructor end up reordered.
			Arrays.sort(names);
			return names;
		}
		
		//-----------------------------------------------------------------------------------------
		protected int getStyle(int row, int column) {
			// The view column is translated to a model column before indexing styles, since styles
			// has one entry per model column.
			int modelColumn = this.table.getTable().getModelColumn(column);
			return this.styles[modelColumn];
		}
		
		//-----------------------------------------------------------------------------------------
		protected void insertRow() {
			Table table = getTable();
			// New rows hold empty strings, which apply drops unless both cells are later filled.
			Object[] row = new Object[2];
			row[0] = "";
			row[1] = "";
			table.insertRow(row);
		}
				
		//-----------------------------------------------------------------------------------------
		public boolean isCellValid(Object value, int viewRow, int viewColumn) {
			Table table = this.getTable();
			int modelColumn = table.getModelColumn(viewColumn);
			DefaultTableModel model = (DefaultTableModel)table.getModel();
			// Every value is accepted.
			return true;
		}
		
		//-----------------------------------------------------------------------------------------
		public boolean isCellEditable(int row, int col) {
			return true;
		}
		
		//-----------------------------------------------------------------------------------------
		private void populate() {
			Table table = this.table.getTable();
			// Each call builds a fresh model and replaces the table's previous rows instead of
			// appending to them.
			DefaultTableModel model = new DefaultTableModel(CallFormPanel.this.columnNames, 0);
			// One array is reused for every row, because DefaultTableModel.addRow copies its
			// entries into a new row vector.
			Object[] row = new Object[2];
			StringTokenizer tokens = new StringTokenizer(CallFormPanel.this.result, ";");
			while(tokens.hasMoreTokens()) {
				// Example: "a=x;readonly;b;c=d=e" adds the row (a, x) and ticks the box. "b" and
				// "c=d=e" are dropped, since they split into one part and three parts.
				String[] parts = tokens.nextToken().split("=");
				String parent = parts[0];
				if(parts.length == 2) {
					String child = parts[1];
					row[0] = parent;
					row[1] = child;
					model.addRow(row);
				} else if(parent.equalsIgnoreCase("readonly")) {
					this.checkbox.setSelected(true);
				}
			}			
			table.setModel(model);
		}
	}
}
