/*
 * Shows a modal dialog that lists the unresolved form paths, one row each, split into directory
 * and file name, with an editable project column. OK collects the distinct project names entered
 * into projectNameList. Cancel or closing the window sets isCanceled instead. The caller reads
 * both fields after setVisible returns. Components are placed with absolute bounds, and doLayout
 * fixes the dialog size and centres it over the IDE frame.
 */
package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.Table;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class UnresolvedFormsDialog extends JDialog
{
    /**
     * These are the fixed dialog size used by doLayout. With a null layout, the scroller and
     * buttons are positioned from the constants below.
     */
    private static final int WIDTH = 420;
    private static final int HEIGHT = 340;

    private static final int SCROLLER_HEIGHT = 260;
    private static final int SCROLLER_WIDTH = 400;

    private static final int BUTTON_WIDTH = 75;
    private static final int BUTTON_HEIGHT = 25;
    private static final int BUTTON_PAD = 10;

    /** Columns of the table */
    private static final int DIRECTORY_NAME_COLUMN=0;
    private static final int FORM_NAME_COLUMN=1;
    private static final int PROJECT_NAME_COLUMN=2;

    private FormsTable table;

    private JButton OkButton = 	new JButton();
    private JButton CancelButton =	new JButton();

	private JScrollPane scroller;

    /** th' header of the table */
    protected JTableHeader header;

    private AbstractAction okAction = new OkAction();
    private AbstractAction cancelAction = new CancelAction();

    /**
     * Set to true only by Cancel or the window close button; OK leaves it false.
     */
    public boolean isCanceled =	false;

    // List of project name(s) used to resolve unresolved form(s).
	public String projectNameList[] = null;  

	private static final String[] columnTitles = {	"Directory",	"File",	"Project"	};
    /**
     * The widths are handed to the Table constructor, which decides how they are applied.
     */
    private static final int[]  columnWidths = {       42,              24,         24       };

    /**
     * The dialog is modal and owned by the IDE frame. Any exception during setup is only printed,
     * so the dialog can appear partly built.
     */
    public UnresolvedFormsDialog(ArrayList initData)
    {
        super(IDE.theFrame, "Unresolved Forms", true);
        try
        {
            // The model starts with no rows; jbInit adds one row per path.
            DefaultTableModel model = new DefaultTableModel(columnTitles,0);
            table = new	FormsTable(columnTitles,columnWidths);
            table.setModel(model);

            jbInit(initData);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initialise the content of this dialog
     */
    private void jbInit(ArrayList initData) throws Exception
    {
 		// With a null layout, each component needs explicit bounds, which is why setBounds is
 		// called on each of them.
 		getContentPane().setLayout(null);
        scroller = new JScrollPane(table,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        scroller.setBounds(new Rectangle(5,5,SCROLLER_WIDTH,SCROLLER_HEIGHT));
        scroller.setPreferredSize(new Dimension(SCROLLER_WIDTH,SCROLLER_HEIGHT));

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setBounds(new Rectangle(5,5,SCROLLER_WIDTH,SCROLLER_HEIGHT));

        header=table.getTableHeader();
        scroller.setColumnHeaderView(header);
        scroller.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
        scroller.setBackground(header.getBackground());

        header.setResizingAllowed(true);

		//-- create default control buttons,
		int x = 130, y = SCROLLER_HEIGHT+20;	// where the buttons start

		// The buttons sit at y = 260 + 20 = 280. OK is at x = 130, and Cancel is at 130 + 75 + 10
		// = 215.
		OkButton.setText("OK");
		OkButton.setBounds(new Rectangle(x,y,BUTTON_WIDTH,BUTTON_HEIGHT));
		OkButton.addActionListener(okAction);

		x += BUTTON_WIDTH + BUTTON_PAD;
		CancelButton.setText("Cancel");
		CancelButton.setBounds(new Rectangle(x,y,BUTTON_WIDTH,BUTTON_HEIGHT));
        CancelButton.addActionListener(cancelAction);

        getContentPane().add(scroller,null);
		getContentPane().add(OkButton,null);
		getContentPane().add(CancelButton,null);

		addWindowListener(new WindowHandler());
        // Closing the window is handled only through WindowHandler, so it counts as a cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
		// Add files passed into this Dialog called from above.
        for (int i = 0; i < initData.size(); i++)
    	{
    		// For example, "forms/orders" gives directory "forms" and file "orders". A bare name
    		// has a null parent.
    		String path = (String) initData.get(i);
    		File file = new File(path);
    		Object dataRow[] = new Object[3];
    		dataRow[DIRECTORY_NAME_COLUMN] = file.getParent();
    		dataRow[FORM_NAME_COLUMN] = file.getName();
    		// The project cell starts empty until the user types a project name.
    		dataRow[PROJECT_NAME_COLUMN] = new String("");

    		// Add the row to the table
			table.insertRow(dataRow);
    	}
	}

    /**
     * For example, a frame at x = 100 with width 1000 gives x = 100 + (1000 - 420) / 2 = 390. The
     * result is clamped at 0 when the frame is smaller than the dialog or sits off-screen.
     */
    public void doLayout()
    {	// centralise in the window
        Rectangle r = IDE.theFrame.getBounds();

        setSize(WIDTH,HEIGHT);
        super.doLayout();
	        setBounds(
	        Math.max(0, r.x + (r.width - WIDTH) / 2),
	        Math.max(0, r.y + (r.height - HEIGHT) / 2),
        	WIDTH, HEIGHT
	        );
    }

    class WindowHandler extends WindowAdapter
    {
        /**
         * Event handler for the close button
         *
         * @param e The event
         */
        public void windowClosing(WindowEvent e)
		{
			UnresolvedFormsDialog.this.dispose();
			isCanceled = true;
		}
	}

    class OkAction extends	AbstractAction
    {
		public void actionPerformed(ActionEvent event)
		{
			// The dialog is disposed first; the table values are still read afterwards.
			dispose();
			
			// Set up list of unique projects to support all the unresolved forms 
			// that exist in the table.
			Hashtable projectNames = new Hashtable();
			for (int i = 0; i < table.getRowCount(); i++)
			{
				String projectName = (String) table.getValueAt(i, PROJECT_NAME_COLUMN);
				// Using the name as the Hashtable key drops duplicates, and rows left blank
				// collapse into a single "" entry. The resulting array order is not defined.
				projectNames.put(projectName, projectName);
			}
			projectNameList = (String []) projectNames.values().toArray(new String[projectNames.size()]);
		}
    }

    class CancelAction extends	AbstractAction
    {
		public void actionPerformed(ActionEvent event)
		{
			UnresolvedFormsDialog.this.dispose();
			isCanceled = true;
		}
	}

	class FormsTable extends Table
	{
        /**
         *  Create a FormsTable with the given column titles and column widths
         */

        public FormsTable(String columnTitles[], int columnWidths[])
        {
            super (columnTitles,columnWidths);
        }
        /**
         * Non editable columns are Directory Name, File Name
         */
        public boolean isCellEditable(int row, int col)
        {
            // Only the project column is editable.
            if (col != DIRECTORY_NAME_COLUMN && col != FORM_NAME_COLUMN)
            {
                return true;
            }
            return false;
        }
    }
}
