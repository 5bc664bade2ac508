package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
* This class defines a JPanel with a JScrollPane containing a tree.
* The JPanel also contains a JTableHeader if this feature is enabled.
 */

public class ScrollingTree extends JPanel implements AdjustmentListener {
protected JTableHeader header;
protected JScrollPane scroller;

protected Tree tree;
private boolean checkExpanded;
private TableCellRenderer headerRenderer = new HeaderRenderer();
private boolean first = true;		// used to manage the size of the width columns
/**
 * Set to the sum of the column label widths by setTableColumns. MyTree then reports it as its
 * preferred width.
 */
private int preferredWidth = -1;	// if > -1, used to expand or contrast the width of the entire tree

/**
* Constructor for ScrollingTree without expansion checks.
 */
public ScrollingTree(NamedTreeNode treeRoot) {
	this(treeRoot, false);
}

/**
* Create a scrolling tree for the given root.
* 
@param treeRoot	The root of the tree to display.
*
@param  checkExpanded	Indicates the hasBeenExpanded method is checked. The programmer is otherwise responsible for filling the tree with children.
 */
public ScrollingTree(NamedTreeNode treeRoot, boolean checkExpanded) {
	super();

	// create the tree
	tree = new MyTree(treeRoot);
	this.checkExpanded = checkExpanded;

	// put the tree in a scroll pane
	scroller = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	setLayout(null);
	add(scroller);

	// watch for changes in the scroll pane horizontal scroll bar
	scroller.setBackground(Color.white);
	scroller.getHorizontalScrollBar().addAdjustmentListener(this);
	tree.setVisible(true);
}

/********************************************************************
* Handle renaming checks. Currently there are none
* 
@param renamedNode	The node being renamed.
*
@param newName	The name of the renamed node.
********************************************************************/
protected boolean acceptRename(NamedTreeNode renamedNode, String newName) {
	return true;
}

/********************************************************************
* Re-layout when the horizontal scroll bar moves and a header is shown.
********************************************************************/
public void adjustmentValueChanged(AdjustmentEvent e) {
	// The header sits outside the scroll pane, so it must be repositioned whenever the horizontal
	// bar moves.
	if (header != null)
		doLayout();
}

/********************************************************************
* Handle any key strokes here. The default is to let the tree take care of all of this. (For now)
* 
@param event	The event causing this method to be called.
********************************************************************/
protected boolean doHandleKeyEvent(KeyEvent event) {
	return false;
}

/********************************************************************
* Allow kanji characters in names. The default is to allow them
********************************************************************/
protected boolean allowKanjiInName () {
	return true;
}

/********************************************************************
* Lay out the header (if any) and the scroll pane.
********************************************************************/
public void doLayout() {

	Dimension size = getSize();

	// get the horizontal scroll bar and its position
	if (header == null) {
		scroller.setBounds(0, 0, size.width, size.height);
	}
	else {
		JScrollBar bar = scroller.getHorizontalScrollBar();

		// get the preferred size of the grid
	    Dimension headerSize = header.getPreferredSize();

		// position the header and scroll pane below it
		header.setBounds(-bar.getValue(), 0, size.width, headerSize.height);
	
		// allow the width to expand and contract the size of the last column
		if (!first && size.width > headerSize.width) {
			
			// all the columns now extend for the size of the box
			int increase = size.width - headerSize.width;
			DefaultTableColumnModel columnModel = (DefaultTableColumnModel)header.getColumnModel();
			TableColumn column = columnModel.getColumn(columnModel.getColumnCount()-1);
			
			column.setWidth(column.getWidth()+increase);
			column.setPreferredWidth(column.getPreferredWidth()+increase);
		}
			
		scroller.setBounds(0,headerSize.height,size.width,size.height-headerSize.height);

		// Adjust the size of columns if there's extra space (first layout only)
		if (first) {
			first = false;
			TableColumnModel tableColumnModel = header.getColumnModel();
			int columnCount = tableColumnModel.getColumnCount();
			int extra = size.width - headerSize.width;
			int each = extra/columnCount;
			
			for (int i = 0; i < columnCount; i++) {
				TableColumn column = tableColumnModel.getColumn(i);
				column.setPreferredWidth(column.getPreferredWidth()+each);
				column.setWidth(column.getPreferredWidth());
			}
		}
	}
}

/**
* Gets the ToolTipText attribute of the ScrollingTree object
* 
@param event	The event causing the ToolTip to be activated
*
@return		The text for the tool tip
********************************************************************/
public String getToolTipText(MouseEvent event){
	return null;
}

/**
 * Gets the tree attribute of the ScrollingTree object
 *
 * @return	The tree value
 */
public Tree getTree() {

	return tree;
}

/**
* Determine if this path has been expanded. Used when expansion checks are enabled. The default is false.
* 
@param path	The path to check.
********************************************************************/
public boolean hasBeenExpanded(TreePath path) {
	return false;
}

/**
* Determine whether a particular path is editable. Owners should override to get more control
* 
@param path	The path.
********************************************************************/
public boolean isPathEditable(TreePath path) {
	return true;
}

/********************************************************************
* Set the columns for this table
* 
@param columnNames		The names of the columns to add.
*
@param columnIdentifiers	The identifiers to use with the columns.
*
@param columnWidths	The column widths passed on to the tree.
********************************************************************/
public void setTableColumns(String[] columnNames, String[] columnIdentifiers, int[] columnWidths) {
	TableColumn tableColumn;
	DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
	JLabel label = new JLabel();

	// initialize the prefered width
	preferredWidth = 0;
	
	// create columns for each field
	for (int i = 0; i < columnNames.length; i++) {

		// create the new column
		tableColumn = new TableColumn(i);

		// initialize its attributes
		label.setText(columnNames[i]);
		tableColumn.setHeaderValue(columnNames[i]);
		tableColumn.setIdentifier(columnIdentifiers[i]);
		tableColumn.setPreferredWidth(label.getPreferredSize().width);
		preferredWidth += label.getPreferredSize().width;
		
		tableColumn.setResizable(true);
		tableColumn.setHeaderRenderer(headerRenderer);

		// add the column to the table model
		tableColumnModel.addColumn(tableColumn);
	}

	// create the header
	header = new JTableHeader(tableColumnModel);
	// Column reordering is off, so column positions keep matching the identifiers passed to the
	// tree.
	header.setReorderingAllowed(false);	
	add(header);
	
	// turn off the horizontal scroller
	scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);		
	
	// assign the column specs and default column widths
	tree.setTableHeader(header, columnIdentifiers, columnWidths);
}

class HeaderRenderer extends DefaultTableCellRenderer {

	/**************************************************************************
	 * Renders the cell
	 *************************************************************************/
	public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){

		// just enable one color and attributes.
		setText(value == null ? "" : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setHorizontalAlignment(SwingConstants.LEFT);
		return this;
	}
}

class MyTree extends Tree {
	MyTree(NamedTreeNode treeRoot) {
		super(treeRoot);
	}
	
	/**
	@param renamedNode	The node being renamed.
	*
	@param newName	The name of the renamed node.
	 */
	protected boolean acceptRename(NamedTreeNode renamedNode, String newName) {
		return ScrollingTree.this.acceptRename(renamedNode, newName);
	}

	protected boolean allowKanjiInName () {
		return ScrollingTree.this.allowKanjiInName();
	}	
	
	/**
	 * Use the column-based preferred width when one is set.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		
		// -1 means no columns were set and the tree's own width is kept.
		if (ScrollingTree.this.preferredWidth != -1)
			d.width = ScrollingTree.this.preferredWidth;
			
		return d;
	}

	/********************************************************************
	* Gets the ToolTipText, preferring the ScrollingTree's text
	* 
	@param event	The event causing the ToolTip to be activated
	*
	@return		The text for the tool tip
	********************************************************************/
	public String getToolTipText(MouseEvent event){
		String text = ScrollingTree.this.getToolTipText(event);
		
		return text == null ? super.getToolTipText(event) : text;
	}
	
	/**
	 * @param path	The path to check.
	 *
	 * @return	Whether the path has been expanded.
	 */
	public boolean hasBeenExpanded(TreePath path) {
		// Expansion state comes from the owner only when checkExpanded was requested.
		if (ScrollingTree.this.checkExpanded)
			return ScrollingTree.this.hasBeenExpanded(path);
		else
			return super.hasBeenExpanded(path);
	}
	
	/**
	 * @param path	The path.
	 *
	 * @return	The node's editable status.
	 */
	public boolean isPathEditable(TreePath path) {
		// Both the owner and the tree must allow editing.
		if (ScrollingTree.this.isPathEditable(path))
			return super.isPathEditable(path);
		else
			return false;
	}
			
	/**
	* To handle any key strokes in a unique way
	* 
	@param event	The key event
	********************************************************************/
	public void processKeyEvent(KeyEvent event) {
		// The tree handles the key only if the owner's hook returns false.
		if (!ScrollingTree.this.doHandleKeyEvent(event))
			super.processKeyEvent(event);
	}
}
}
