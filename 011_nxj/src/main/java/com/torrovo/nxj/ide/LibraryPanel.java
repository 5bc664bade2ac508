/*
 * Edits the current project's library list in a one-column table. MyAddDeleteTable holds the rows
 * and validates each new path: it must exist, be readable, open and convert as a project, not
 * repeat the project or any library already reachable, and not lead back to the current project.
 * Up and down buttons reorder rows. populate loads Project.currentProject.libraryNames into a
 * fresh model; apply writes the non-blank rows back and, only after model changes, reloads master
 * projects and refreshes tags and the browser; the panel then refreshes the browser's subclass
 * state and the palette chooser.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.layout.TagManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 *  This class implements a user interface to allow the user to edit the
 *  list of libraries that are being used by the current project.
 */

public class LibraryPanel extends PropertyDialogPanel {
	private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();

	private static final int LH_GAP = 20; // left-hand side gap
	private static final int RH_GAP = 20; // right-hand side gap

	public LibraryPanel() {
		add(addDeleteTable);
		// The table is added first, then given an empty model that has both the panel and the
		// table as listeners.
		addDeleteTable.initialize(this);
	}

	public void doLayout() {
		Dimension size = getSize();
		// The table starts 20 pixels in and its width subtracts only that gap, so it reaches the
		// right edge; height leaves 20 pixels at the top and the bottom.
		addDeleteTable.setBounds(LH_GAP, LH_GAP, size.width - LH_GAP, size.height - (LH_GAP * 2));

		// Validate so the table lays out its own children at the new bounds.
		addDeleteTable.validate();
	}

	public Dimension getPreferredSize() {
		Dimension pref = addDeleteTable.getPreferredSize();
		int width = LH_GAP + pref.width + RH_GAP;
		// Height is the table's preferred height alone, with no vertical gap added.
		int height = pref.height;

		return new Dimension(width, height);
	}

	public boolean isPanelValid(boolean displayError) {
		// Ensure that cell is valid.
		if (!addDeleteTable.stopCellEditing()) return false;

		return true;
	}

	public void apply() {
		addDeleteTable.apply();

		Browser.theBrowser.setCreateSubclassState();
		Palette.thePalette.populateChooser();
	}

	public String[] getLibraries() { return addDeleteTable.getLibraries(); }

	public void populate() { addDeleteTable.populate(this); }

	static class MyAddDeleteTable extends AddDeleteTable implements ListSelectionListener, TableModelListener {
		private OpenFileChooser chooser = new OpenFileChooser();
		private JButton upButton = new JButton();
		private JButton downButton = new JButton();
		/**
		 * Set by any model event and cleared by apply, so master projects are reloaded only after
		 * real edits.
		 */
		private boolean changedSinceApply;
		/**
		 * Normalized paths of the current project, each listed library and their libraries; built
		 * lazily by isCellValid, then kept in step by isCellValid and removeRow.
		 */
		private HashSet allLibs;

		private static final int NAME_COL = 0;
		private static final String columnNames[] = { IDEMsg.getMessage("Library") };
		private static final int[] columnWidths = { 400 };

		/**
		 * filterTypes and filterNames are parallel arrays matched by index.
		 */
		private static final String filterTypes[] = { ".jar",
		            ".prj", ".zip" };
		private static final String filterNames[] = { "Jar Files",
		            "Projects",
		            "ZIP Files" };
		MyAddDeleteTable() {
			super(columnNames, columnWidths);

			Table table = getTable();
			table.setSortingEnabled(false);
			table.setAutoInsert(false);

			// Add up and down buttons

			ImageIcon upIcon = IconFactory.loadIcon("images/up.gif");
			ImageIcon downIcon = IconFactory.loadIcon("images/down.gif");

			upButton.setIcon(upIcon);
			upButton.setDisabledIcon(IconFactory.getStippledIcon(upIcon));
			upButton.setEnabled(false);
			upButton.addActionListener(new UpAction());

			downButton.setIcon(downIcon);
			downButton.setEnabled(false);
			downButton.setDisabledIcon(IconFactory.getStippledIcon(downIcon));
			downButton.addActionListener(new DownAction());

			addButton(2, upButton);
			addButton(3, downButton);
			table.getSelectionModel().addListSelectionListener(this);

			// Set up file chooser

			chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);

			ExtensionFileFilter nprjFilter = null;
			ExtensionFileFilter filter;

			for (int i=0; i<filterTypes.length; i++) {
				filter = new ExtensionFileFilter(filterTypes[i], filterNames[i]);

				if (filterTypes[i].equals(".prj")) nprjFilter = filter;

				chooser.addChoosableFileFilter(filter);
			}

			// The project filter is preselected in the chooser.
			chooser.setFileFilter(nprjFilter);

			// Set up table

			DefaultTableModel model = new DefaultTableModel(columnNames, 0);
		}

		public void apply() {
			// The names are stored on every apply, but the reload and refreshes below happen only
			// when the model changed.
			Project.currentProject.libraryNames = getLibraries();

			// Reload the master projects if we added or deleted libraries

			if (changedSinceApply) {
				Project.currentProject.reloadMasterProjects();
				TagManager.refresh();
				Browser.theBrowser.refresh();

				changedSinceApply = false;
			}
		}

		/**
		 * The chooser opens in projectDir; a chosen absolute path is returned only if it passes
		 * isCellValid, otherwise, or on cancel, the old value stays.
		 */
		protected Object doAction(Object value, int row, int column) {
			String text = "";
			File dir = new File(IDEPreferences.projectDir);
			chooser.setCurrentDirectory(dir);
			String buttonText = IDEMsg.getMessage("Add");

			if (chooser.showDialog(IDE.theFrame, buttonText) == JFileChooser.APPROVE_OPTION) {
				text = chooser.getSelectedFile().getAbsolutePath();

				if (isCellValid(text, row, NAME_COL)) return text;
			}

			return value;
		}

		protected Object[] getComboValues(int row, int column) {
			return new String[0];
		}

		public String[] getLibraries() {
			// Paths are trimmed and blank rows dropped, so rows "a.prj ", "" and " " yield just
			// "a.prj".
			DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
			int count = model.getRowCount();
			ArrayList list = new ArrayList(count);

			for (int i=0; i<count; i++) {
				String path = ((String) model.getValueAt(i, NAME_COL)).trim();

				if (path.length() != 0) list.add(path);
			}

			return (String[]) list.toArray(new String[list.size()]);
		}

		// Return a normalized path. This only takes the slash/backslash
		// variation into account and does not check whether the path is relative
		// or absolute. It also folds the case if we are in Windows.

		private String getNormalizedPath(String path) {
			// "C:\Lib\A.prj" becomes "c:/lib/a.prj" on Windows and "C:/Lib/A.prj" elsewhere.
			String normalized = path.replace('\\', '/');

			return IDE.isWindows ? normalized.toLowerCase() : normalized;
		}

		protected int getStyle(int row, int column) {
			return 4;
		}

		private void initialize(LibraryPanel listener) {
			Table table = this.table.getTable();
			DefaultTableModel model = new DefaultTableModel(columnNames, 0);
			table.setModel(model);
			model.addTableModelListener(listener);
			model.addTableModelListener(this);
		}

		protected void insertRow() {
			Table table = getTable();
			table.insertRow(new Object[] { "" });
		}

		public boolean isCellValid(Object value, int row, int col) {
			DefaultTableModel model = (DefaultTableModel) table.getTable().getModel();
			String trimmed = (String) value;
			// The comparison happens before trimming, so a value differing only in spaces still
			// goes through the checks below.
			String oldPath = (String) model.getValueAt(row, NAME_COL);
			String trimmedOld = oldPath;

			// If no change, tell user everything is ok.
			if (trimmedOld.equals(trimmed)) return true;

			trimmed = trimmed.trim();

			// If deleting, tell user everything is ok

			if (trimmed.length() == 0) {
				if (allLibs != null) allLibs.remove(getNormalizedPath(oldPath));

				return true;
			}

			// Check if file exists

			File file = new File(trimmed);

			if (!file.isAbsolute()) {
				// A relative path is resolved by joining it directly onto projectDir, with no
				// separator inserted.
				file = new File(IDEPreferences.projectDir + trimmed);
			}

			if (!file.exists()) {
				IDE.theFrame.displayError(IDEMsg.getMessage(
				                "FileNotFoundError", new Object[] { trimmed }));

				return false;
			}

			if (!file.canRead()) {
				IDE.theFrame.displayError(IDEMsg.getMessage(
				                "ReadError", new Object[] { trimmed }));

				return false;
			}

			// If necessary, convert the project.

			try {
				// A constructor exception shows an open error; a false result from convertIfNeeded
				// rejects the value without a message here.
				Project lib = new Project(trimmed);

				if (!NXJConverter.convertIfNeeded(lib)) return false;
			} catch (Exception e) {
				String msg = IDEMsg.getMessage("ProjectOpenError", new Object[] { trimmed });
				IDE.theFrame.displayError(msg);
				return false;
			}

			// If we haven't built a list of all libraries, do it now.

			if (allLibs == null) {
				try {
					HashSet hs = new HashSet();
					int i, j;

					hs.add(getNormalizedPath(Project.currentProject.path));

					for (i=0; i<model.getRowCount(); i++) {
						String libName = (String) model.getValueAt(i, NAME_COL);

						if (libName.trim().length() == 0) continue;

						Project proj = new Project(libName);
						Project[] projs = proj.getLibraries();

						String norm = getNormalizedPath(libName);
						hs.add(norm);

						for (j=0; j<projs.length; j++) {
							norm = getNormalizedPath(projs[j].path);
							hs.add(norm);
						}
					}

					allLibs = hs;
				} catch (Exception ex) {
					UDebug.log(ex);
					IDE.theFrame.displayError(
					                "There was an error validating the library list ");
					return false;
				}
			}

			// Check if library already exists.
			String normVal = getNormalizedPath(trimmed);

			// The value is rejected if it is the project, an existing row, or a library of an
			// existing row.
			if (allLibs.contains(normVal)) {
				IDE.theFrame.displayError(
				                "The project (or one of its libraries) already uses library " +
				                trimmed);
				return false;
			}

			// Check to see if this might cause a circular dependency.
			try {
				// The current project's path is compared with each project returned by the
				// candidate's getLibraries.
				Project proj = new Project(trimmed);
				Project[] projs = proj.getLibraries();
				int i;

				for (i=0; i<projs.length; i++) {
					if (Project.isSamePath(Project.currentProject.path, projs[i].path)) {
						IDE.theFrame.displayError(
						                "Adding this library would create a circular dependency");
						return false;
					}
				}
			} catch (Exception ex) {
				UDebug.log(ex);
				IDE.theFrame.displayError(
				                "There was an error validating the library list ");
				return false;
			}

			// The old path is swapped for the new one so later edits see the current rows.
			allLibs.remove(getNormalizedPath(oldPath));
			allLibs.add(normVal);

			return true;
		}

		private void populate(LibraryPanel listener) {
			Table table = this.table.getTable();
			DefaultTableModel model = new DefaultTableModel(columnNames, 0);

			// Build an array of the library names

			Object names[] = new Object[1];
			// One row per stored name, in stored order; the new model replaces the old one, so
			// both listeners are attached again.
			String list[] = Project.currentProject.libraryNames;

			for (int i=0; i<list.length; i++) {
				names[0] = list[i];
				model.addRow(names);
			}

			table.setModel(model);
			model.addTableModelListener(listener);
			model.addTableModelListener(this);

			// If the panel was created to look at some other project, then it might
			// not be editable.

			if (Project.currentProject != null &&
			            !Project.currentProject.canWrite()) {
				setEditable(false);
			}
		}

		public void tableChanged(TableModelEvent event) {
			changedSinceApply = true;
		}

		protected void removeRow() {
			// allLibs is kept in step only once built; the selected row's path is removed before
			// the base class removes the row.
			if (allLibs != null) {
				// Find the library node
				JTable table = this.table.getTable();
				String oldPath = (String) ((DefaultTableModel) table.getModel()).getValueAt(table.getSelectedRow(), NAME_COL);

				allLibs.remove(getNormalizedPath(oldPath));
			}

			super.removeRow();
		}

		public void valueChanged(ListSelectionEvent event) {
			Table table = this.table.getTable();
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			int rowCount = model.getRowCount();
			int rowNumber = table.getSelectedRow();

			// A row number of -1 means nothing is selected
			upButton.setEnabled(editable && rowCount > 0 && rowNumber > 0);
			downButton.setEnabled(editable && rowCount > 0 && rowNumber >= 0 && rowNumber < rowCount - 1);
		}

		class DownAction extends AbstractAction {
			public void actionPerformed(ActionEvent event) {
				Table table = MyAddDeleteTable.this.table.getTable();
				// The edit is committed first so the value moved is the committed text.
				if (!table.stopCellEditing()) return;

				DefaultTableModel model = (DefaultTableModel) table.getModel();
				int col = table.getSelectedColumn();
				int row = table.getSelectedRow();

				Object values[] = new Object[] { model.getValueAt(row, 0) };

				// With rows A, B, C and B selected, removing it leaves A, C; inserting at 2 gives
				// A, C, B, and the selection follows to row 2.
				table.removeRow(row);

				// Insert the moved value at one row lower
				table.insertRow(row + 1, values);

				table.selectCell(row + 1, col);
			}
		}

		class UpAction extends AbstractAction {
			public void actionPerformed(ActionEvent event) {
				// If the cell being edited could not be updated, then do not
				// proceed with the operation.

				Table table = MyAddDeleteTable.this.table.getTable();
				if (!table.stopCellEditing()) return;

				DefaultTableModel model = (DefaultTableModel) table.getModel();
				int col = table.getSelectedColumn();
				int row = table.getSelectedRow();

				Object values[] = new Object[] { model.getValueAt(row, 0) };

				// With rows A, B, C and B selected, removing it leaves A, C; inserting at 0 gives
				// B, A, C, and the selection follows to row 0.
				table.removeRow(row);

				// Insert the moved value at one row higher
				table.insertRow(row - 1, values);

				table.selectCell(row - 1, col);
			}
		}
	}
}
