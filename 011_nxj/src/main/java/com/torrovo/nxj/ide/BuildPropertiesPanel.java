/*
 * Edits the project's build settings as six labelled text fields placed row by row with
 * hand-computed bounds: host, build directory, include path, build script, DBNAME and DBPATH. A
 * test button sits beside the include path row. populate() copies the values from
 * Project.currentProject into the fields and makes the fields read-only when the project cannot be
 * written. apply() copies the field texts back. The constructor stores the newest instance in a
 * static field, so setPanelEnabled can switch that panel's fields and button on or off.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *Build properties panel
 **/

public class BuildPropertiesPanel extends PropertyDialogPanel implements ActionListener
{
	private JTextField hostField = new JTextField();
	private JLabel hostLabel = new JLabel();

	private JTextField buildDirField = new JTextField();
	private JLabel dirLabel = new JLabel();

	private JLabel dbnameLabel = new JLabel();
	private JTextField buildScriptField = new JTextField();
	private JLabel scriptLabel = new JLabel();

	private JTextField includePathField = new JTextField();
	private JLabel includeLabel = new JLabel();

	private JButton testButton = new JButton();

	private JLabel dbpathLabel = new JLabel();
	private JTextField dbNameField = new JTextField();
	private JTextField dbPathField = new JTextField();

	/**
	 * The most recently constructed panel, read by setPanelEnabled; this class sets it in the
	 * constructor and never clears it.
	 */
	static BuildPropertiesPanel thePanel;


	private static final int LABEL_GAP = 10;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int ROW_GAP = 10;
	private static final int ROW_HEIGHT = 35;
	private static final int FIELD_WIDTH = 300;
	private static final int BUTTON_GAP = 20;
	private static final int TOP_BOTTOM_GAP = 20;


	public BuildPropertiesPanel()
	{
		MnemonicMessage buildHost = IDEMsg.getMnemonicMessage("BuildHost");
		MnemonicMessage buildDir = IDEMsg.getMnemonicMessage("BuildDirectory");
		MnemonicMessage buildScript = IDEMsg.getMnemonicMessage("BuildScript");
		MnemonicMessage dbname= IDEMsg.getMnemonicMessage("DBNAME");
		MnemonicMessage dbpath= IDEMsg.getMnemonicMessage("DBPATH");
		MnemonicMessage includePath = IDEMsg.getMnemonicMessage("IncludePath");
		MnemonicMessage test = IDEMsg.getMnemonicMessage("TestMM");

		thePanel = this;

		// With no layout manager, component bounds come only from the overridden doLayout.
		setLayout(null);

		// Initial host; populate() overwrites it with the project's value.
		hostField.setText("localhost");
		hostLabel.setText(buildHost.getText());
		hostLabel.setDisplayedMnemonic(buildHost.getMnemonic());
		hostLabel.setLabelFor(hostField);
		
		dirLabel.setText(buildDir.getText());
		dirLabel.setDisplayedMnemonic(buildDir.getMnemonic());
		dirLabel.setLabelFor(buildDirField);

		scriptLabel.setText(buildScript.getText());
		scriptLabel.setDisplayedMnemonic(buildScript.getMnemonic());
		scriptLabel.setLabelFor(buildScriptField);

		includeLabel.setText(includePath.getText());
		includeLabel.setDisplayedMnemonic(includePath.getMnemonic());
		includeLabel.setLabelFor(includePathField);
		
		dbnameLabel.setText(dbname.getText());
		dbnameLabel.setDisplayedMnemonic(dbname.getMnemonic());
		dbnameLabel.setLabelFor(dbNameField);

		dbpathLabel.setText(dbpath.getText());
		dbpathLabel.setDisplayedMnemonic(dbpath.getMnemonic());
		dbpathLabel.setLabelFor(dbPathField);

		testButton.setText(test.getText());
		testButton.setMnemonic(test.getMnemonic());
		testButton.addActionListener(this);

		// Each field's document notifies the panel of edits.
		hostField.getDocument().addDocumentListener(this);
		buildDirField.getDocument().addDocumentListener(this);
		includePathField.getDocument().addDocumentListener(this);
		buildScriptField.getDocument().addDocumentListener(this);
		dbNameField.getDocument().addDocumentListener(this);
		dbPathField.getDocument().addDocumentListener(this);
		
		add(hostField);
		add(hostLabel);

		add(dirLabel);
		add(buildDirField);

		add(includePathField);
		add(includeLabel);

		add(scriptLabel);
		add(buildScriptField);

		add(dbnameLabel);
		add(dbpathLabel);
		add(dbNameField);
		add(dbPathField);

		add(testButton);
	}

	public void doLayout()
	{
		// The label column is as wide as the widest label's preferred width; the last label's
		// height is used for every label.
		Component[] components = getComponents();

		int labelsWidth = 0;
		int y1; int width;
		int labelHeight = 0;
		for (int i = 0; i < components.length; i++)
		{
			Dimension size = components[i].getPreferredSize();

			if (components[i] instanceof JLabel)
			{
				labelsWidth = Math.max(labelsWidth, size.width);
				labelHeight = size.height;
			}
		}

		int fieldsLeft = LH_GAP + labelsWidth + LABEL_GAP;
		y1 = TOP_BOTTOM_GAP;

		Dimension thisSize = getSize();

		Dimension testSize = testButton.getPreferredSize();
		// Fields stretch into the width left after the label column, the button, its gap and the
		// right margin: a 600-wide panel with fieldsLeft 120 and a 60-wide button gives
		// 600-120-60-20-20 = 380.
		width = (thisSize.width - fieldsLeft - testSize.width - BUTTON_GAP - RH_GAP);

     	hostLabel.setBounds(LH_GAP, y1, labelsWidth, labelHeight);
		// hostField's preferred height sets the height and spacing of every field row.
		Dimension fieldSize = hostField.getPreferredSize();
      	hostField.setBounds(fieldsLeft, y1, width, fieldSize.height);
		y1 += fieldSize.height + ROW_GAP;
		
		dirLabel.setBounds(LH_GAP, y1, labelsWidth, labelHeight);
      	buildDirField.setBounds(fieldsLeft, y1, width, fieldSize.height);
		y1 += fieldSize.height + ROW_GAP;

		includeLabel.setBounds(LH_GAP, y1, labelsWidth, labelHeight);
      	includePathField.setBounds(fieldsLeft, y1, width, fieldSize.height);

		// The button shares the include path row and is placed before y1 advances.
		testButton.setBounds(fieldsLeft + width + BUTTON_GAP, y1, testSize.width, testSize.height);
		y1 += fieldSize.height + ROW_GAP;

		scriptLabel.setBounds(LH_GAP, y1, labelsWidth, labelHeight);
      	buildScriptField.setBounds(fieldsLeft, y1, width, fieldSize.height);
		y1 += fieldSize.height + ROW_GAP;

		dbnameLabel.setBounds(LH_GAP, y1, labelsWidth, labelHeight);
      	dbNameField.setBounds(fieldsLeft, y1, width, fieldSize.height);
		y1 += fieldSize.height + ROW_GAP;

		dbpathLabel.setBounds(LH_GAP, y1, labelsWidth, labelHeight);
      	dbPathField.setBounds(fieldsLeft, y1, width, fieldSize.height);
	}

	/**
	 * Calculate the preferred size of the panel.  In this case, the
	 * first column contains the labels and the second column the fields
	 **/
	public Dimension getPreferredSize()
	{
		Component[] components = getComponents();

		int labelsWidth = 0;
		int y = 0;
		int nFields = 0;
		int fieldHeight = 0;
		for (int i = 0; i < components.length; i++)
		{
			Dimension size = components[i].getPreferredSize();

			if (components[i] instanceof JLabel)
				labelsWidth = Math.max(labelsWidth, size.width);
			else if (components[i] instanceof JTextField)
			{
				nFields++;
				fieldHeight = size.height;
			}
		}

		Dimension size = testButton.getPreferredSize();
		// The field column is budgeted FIELD_WIDTH, with the test button and all gaps beside it.
		int width = LH_GAP + labelsWidth + LABEL_GAP + FIELD_WIDTH + BUTTON_GAP + size.width + RH_GAP;
		// LH_GAP above, the six fields with five ROW_GAPs between them, and TOP_BOTTOM_GAP below:
		// fields 20 high give 20+120+50+20 = 210.
		y = LH_GAP + (nFields * fieldHeight) + (nFields - 1) * ROW_GAP + TOP_BOTTOM_GAP;

		return new Dimension(width, y);
	}

	

	/**
	 * Does nothing before a panel has been constructed. It changes only the enabled state, which
	 * is separate from the editable flag that populate() sets.
	 */
	static void setPanelEnabled(boolean enabled)
	{
		if (thePanel != null)
		{
			thePanel.hostField.setEnabled(enabled);
			thePanel.buildDirField.setEnabled(enabled);
			thePanel.includePathField.setEnabled(enabled);
			thePanel.buildScriptField.setEnabled(enabled);
			thePanel.dbNameField.setEnabled(enabled);
			thePanel.dbPathField.setEnabled(enabled);

			thePanel.testButton.setEnabled(enabled);
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
	}

	public boolean isPanelValid(boolean complain)
	{
		String host = hostField.getText();
		String dir = buildDirField.getText();
		String include = includePathField.getText();
		String script = buildScriptField.getText();
		String dbname = dbNameField.getText();
		String dbpath = dbPathField.getText();

		return true;
	}

	public void populate()
	{
		// Expects Project.currentProject to be set, since it is read here directly.
		hostField.setText(Project.currentProject.buildHost);
		buildDirField.setText(Project.currentProject.buildDir);
		includePathField.setText(Project.currentProject.buildIncludePath);
		buildScriptField.setText(Project.currentProject.buildScript);
		dbNameField.setText(Project.currentProject.DBNAME);
		dbPathField.setText(Project.currentProject.DBPATH);

		if ((1 & Project.currentProject.targets) != 0)
		{
		}
		
		// The fields of a project that cannot be written become non-editable; this method never
		// turns editing back on.
		if (Project.currentProject != null && !Project.currentProject.canWrite())
		{
			hostField.setEditable(false);
			buildDirField.setEditable(false);
			includePathField.setEditable(false);
			buildScriptField.setEditable(false);
			dbNameField.setEditable(false);
			dbPathField.setEditable(false);
		}
	}

	public void apply()
	{
		// Writes each field's text to the matching project field, empty text included.
		Project.currentProject.buildHost = hostField.getText();
		Project.currentProject.buildDir = buildDirField.getText();
		Project.currentProject.buildIncludePath = includePathField.getText();
		Project.currentProject.buildScript = buildScriptField.getText();
		Project.currentProject.DBNAME = dbNameField.getText();
		Project.currentProject.DBPATH = dbPathField.getText();
	}
}
