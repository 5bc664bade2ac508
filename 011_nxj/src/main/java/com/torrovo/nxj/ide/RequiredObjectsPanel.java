/*
 * Property-dialog page that edits the current project's list of required objects. Each row names
 * another project file, an object type and an object name. populate copies the project's entries
 * into a new table model, and the table's hooks offer a file chooser, type and name combo lists,
 * and a check on the project file. apply writes every row back as new entries, and isPanelValid
 * reports whether a pending cell edit could be committed.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.io.File;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

public class RequiredObjectsPanel extends PropertyDialogPanel
{
	/**
	 * Holds all the editing state; the panel only forwards layout, validation, apply and populate
	 * to it.
	 */
	private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();

	public RequiredObjectsPanel()
	{
		add(addDeleteTable);
	}
	public void doLayout()
	{
		Dimension size = getSize();
		addDeleteTable.setBounds(0, 0, size.width, size.height);
		addDeleteTable.validate();
	}
	public boolean isPanelValid(boolean displayError_)
	{
		// Valid only if any open cell editor can be stopped, so a value still being typed reaches
		// the model.
		return addDeleteTable.stopCellEditing();
	}
	public void apply()
	{
		addDeleteTable.apply();
	}
	public void populate()
	{
		addDeleteTable.populate(this);
	}
	static class MyAddDeleteTable extends AddDeleteTable
	{
		/**
		 * One chooser, set up once for single .prj files. lastPath remembers the last file picked
		 * so the next pick starts there.
		 */
		private OpenFileChooser chooser = new OpenFileChooser();
		private String lastPath;

		/**
		 * Model column indices; view columns are mapped to these through getModelColumn before
		 * comparing.
		 */
		private static final int PROJECT_NAME_COL = 0;
		private static final int OBJECT_TYPE_COL = 1;
		private static final int OBJECT_NAME_COL = 2;

		private static final String[] columnNames =
			{
				IDEMsg.getMessage("Project"),
				IDEMsg.getMessage("Type"),
				IDEMsg.getMessage("Name")
			};
		/**
		 * Initial widths, in the same order as columnNames.
		 */
		private static final int[] columnWidths =
			{
				400,
				60,
				150
			};

		MyAddDeleteTable()
		{
			super(columnNames, columnWidths);

			MnemonicMessage OK_MM = IDEMsg.getMnemonicMessage("OkMM");
			ExtensionFileFilter projectsFilter = new ExtensionFileFilter();
			projectsFilter.addExtension(".prj");
			projectsFilter.setDescription(IDEMsg.getMessage(
				"NXJFileDialogProjectsFilter"));

			chooser.setApproveButtonMnemonic(OK_MM.getMnemonic());
			chooser.setApproveButtonText(OK_MM.getText());
			chooser.setApproveButtonToolTipText(OK_MM.getText());
			chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel"));
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setFileFilter(projectsFilter);
			chooser.setMultiSelectionEnabled(false);
		}
		public void apply()
		{
			// Rebuilds the whole list from the model rows, so deleted rows are dropped and the
			// saved order follows the table.
			DefaultTableModel model = (DefaultTableModel) table.
				getTable().getModel();
			RequiredObjectEntry[]
				entries = new RequiredObjectEntry[model.getRowCount()];

			for (int i=0; i < entries.length; i++)
			{
				String projectName = (String) model.getValueAt(i, PROJECT_NAME_COL);
				String objectType = (String) model.getValueAt(i, OBJECT_TYPE_COL);
				String objectName = (String) model.getValueAt(i, OBJECT_NAME_COL);
				entries[i] = new RequiredObjectEntry(projectName, objectType, objectName);
			}
			Project.currentProject.setRequiredObjects(entries);
		}
		protected Object doAction(Object uneditedValue, int row, int column)
		{
			// Starts the chooser at lastPath, with a relative path resolved against the source
			// directory, or at the source directory when nothing has been picked yet. Returns the
			// chosen absolute path, or the cell's unedited value on cancel.
			String path = "";
			String sourceDir = Project.currentProject.getSourceDir();
			String selected = lastPath;
			File current;

			if (selected == null || selected.length() == 0)
			{
				current = new File(sourceDir);
			}
			else
			{
				current = new File(selected);

				if (!current.isAbsolute())
				{
					current = new File(sourceDir + "/" + selected);
				}
			}
			chooser.setCurrentDirectory(current);

			if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("Add")) ==
				JFileChooser.APPROVE_OPTION)
			{
				File selectedFile = chooser.getSelectedFile();
				path = selectedFile.getAbsolutePath();

				selected = path;
				lastPath = path;
			}
			// On cancel this returns the cell's unedited value.
			return path.length() > 0 ? path : uneditedValue;
		}
		protected Object[] getComboValues(int row_, int column_)
		{
			Object[] values = new Object[0];
			Table table1 = table.getTable();
			DefaultTableModel model = (DefaultTableModel) table1.getModel();
			int viewColumn = table1.getModelColumn(column_);

			// The type column offers a fixed list whose strings must match those tested in
			// getNamesArray. The name column lists names of that row's type. Any other column gets
			// an empty array.
			if (viewColumn == OBJECT_TYPE_COL)
			{
				values = new Object[5];
				values[0] = "All";
				values[1] = "Forms";
				values[2] = "Rules";
				values[3] = "Look And Feel";
				values[4] = "Resources";
			}
			else if (viewColumn == OBJECT_NAME_COL)
			{
				String objectType = (String) model.getValueAt(row_,
					OBJECT_TYPE_COL);

				values = getNamesArray(objectType, row_);
			}
			return values;
		}
		/**
		 * Loads the row's project file again on each call and returns its names for the given type
		 * plus "All". For "All" or an unrecognised type the result is just "All". A load failure
		 * shows an error and returns null.
		 */
		private Object[] getNamesArray(String objectType_, int row_)
		{
			DefaultTableModel model = (DefaultTableModel) table.getTable().
				getModel();
			HashSet set = new HashSet();
			String projectName = (String) model.getValueAt(row_,
				PROJECT_NAME_COL);
			Project project = null;

			try
			{
				project = new Project(projectName);
			}
			catch (Exception exception)
			{
				UDebug.log("Got an exception while creating the project");
				IDE.theFrame.displayError(
					IDEMsg.getMessage("ProjectReadError", new Object[]
					{ projectName }));
				return null;
			}
			if (row_ < model.getRowCount())
			{
				if (objectType_.equals("Forms"))
				{
					set = (HashSet) project.getFormNames();
				}
				else if (objectType_.equals("Rules"))
				{
					set = (HashSet) project.getRuleNames();
				}
				else if (objectType_.equals("Look And Feel"))
				{
					set = (HashSet) project.getLFNames();
				}
				else if (objectType_.equals("Resources"))
				{
					set = (HashSet) project.getResourceNames();
				}
			}
			set.add("All");
			return set.toArray();
		}
		protected int getStyle(int row_, int column_)
		{
			Table table1 = table.getTable();

			return table1.getModelColumn(column_) == PROJECT_NAME_COL ?
				4 :
				3;
		}
		/**
		 * Only project cells are checked: an empty name or an unreadable file shows an error and
		 * fails. Type and name cells always pass.
		 */
		public boolean isCellValid(Object value_, int row_, int column_)
		{
			boolean valid = true;
			Table table1 = table.getTable();
			DefaultTableModel model = (DefaultTableModel) table1.getModel();
			int viewColumn = table1.getModelColumn(column_);

			if (viewColumn == PROJECT_NAME_COL)
			{
				String fileName = (String) value_;
				File file = new File(fileName);

				if (fileName.length() == 0 || !file.canRead())
				{
					valid = false;
					IDE.theFrame.displayError(
						IDEMsg.getMessage("FileNotReadable", new Object[]
						{ fileName }));
				}
			}
			return valid;
		}
		public void populate(final RequiredObjectsPanel panel_)
		{
			Table table1 = table.getTable();
			// A new model replaces the old one, so repeated populate calls don't pile up rows.
			// data is reused for every row because DefaultTableModel.addRow copies the values into
			// a new row.
			DefaultTableModel model = new DefaultTableModel(columnNames, 0);
			Object[] data = new Object[3];
			RequiredObjectEntry[] requiredObjects = Project.currentProject.
				getRequiredObjects();

			for (int i=0; i < requiredObjects.length; i++)
			{
				data[PROJECT_NAME_COL] = requiredObjects[i].projectName;
				data[OBJECT_TYPE_COL] = requiredObjects[i].objectType;
				data[OBJECT_NAME_COL] = requiredObjects[i].objectName;
				model.addRow(data);
			}
			table1.setModel(model);
			// The listener is attached after the rows are added, so filling the model doesn't
			// notify the panel.
			model.addTableModelListener(panel_);

			// A read-only project makes the table read-only.
			if (Project.currentProject != null && !Project.currentProject.
				canWrite())
			{
				setEditable(false);
			}
		}
	}
}
