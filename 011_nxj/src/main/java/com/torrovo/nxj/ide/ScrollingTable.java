package com.torrovo.nxj.ide;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
* This class defines a JScrollPane containing a table to be used within a JPanel
 */

public class ScrollingTable extends JPanel {
private Table table;
private JTableHeader header;
private JScrollPane scroller;

/**
* Constructor for ScrollingTable from column names and widths.
*/
public ScrollingTable(String[] tableColumnNames, int[] tableColumnWidths){
	this(new Table(tableColumnNames, tableColumnWidths));
}

/**
* ScrollingTable constructor wrapping an existing table.
*/
public ScrollingTable(Table table) {
	super();

	// create the table
	this.table = table;

	header = table.getTableHeader();
	// With the horizontal bar disabled, columns must fit the viewport width.
	scroller = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	// enable interaction with the header and separation from the viewport
	scroller.setColumnHeaderView(header);
	add(scroller);

	setLayout(null);
	
	// set the borders
	scroller.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));	

	// match the scroller background to the header
	scroller.setBackground(header.getBackground());

	// allow reordering and resizing of the tables
	header.setResizingAllowed(true);		
	header.setReorderingAllowed(true);
	table.setVisible(true);			
	header.setVisible(true);
}

/********************************************************************
* Fill the panel with the scroll pane.
********************************************************************/
public void doLayout() {

	// get the size as determined by the frame
	Dimension size = getSize();

	// just imbed the scroll pane
	scroller.setBounds(0,0,size.width,size.height);
	// The scroll pane is revalidated at once so it lays out at its new bounds.
	scroller.invalidate();
	scroller.validate();
}

/********************************************************************
 * Get the header component.
 *
 * @return Table header
 ********************************************************************/
public JTableHeader getHeader(){
	return header;
}

/********************************************************************
* Preferred size: the scroller's width and a fixed height.
********************************************************************/
public Dimension getPreferredSize() {
	// Height is fixed at 200 whatever the row count; only the width follows the scroll pane.
	return new Dimension(scroller.getPreferredSize().width,200);
}

/********************************************************************
 * Get the embedded Table component.
 *
 * @return Table
 ********************************************************************/
public Table getTable(){
	return table;
}

/********************************************************************
 * Get the embedded JScrollPane component's viewport.
 *
 * @return JViewport
 ********************************************************************/
public JViewport getViewport(){
	return scroller.getViewport();
}
}
