package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This panel is used to specify the display and edit of Currency Values.
 */
public class CurrencyPanel extends PropertyDialogPanel
{
	private JRadioButton useServer = new JRadioButton();
	private JRadioButton useSpecified = new JRadioButton();
	private JLabel scaleLabel = new JLabel();
	private JTextField symbolField = new JTextField();
	private JTextField scaleField = new NumericTextField();
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JPanel groupBox = new JPanel();
	
	private static final int LABEL_GAP = 10;
	private static final int LH_GAP = 20;
	private static final int TOP_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int ROW_GAP = 10;
	private static final int ROW_HEIGHT = 35;
	private static final int FIELD_WIDTH = 50;
	private static final int FIELD_HEIGHT = 20;
	private static final int LABEL_X = 70;

	/**
	 * Create a Currency Panel.
	 */
	public CurrencyPanel()
	{
		// setup the Mnemonic Strings for this Panel:
		MnemonicMessage useServerMM = IDEMsg.getMnemonicMessage("UseServerMM");
		MnemonicMessage useSpecifiedMM = IDEMsg.getMnemonicMessage("UseSpecifiedMM");
		MnemonicMessage symbolMM = IDEMsg.getMnemonicMessage("CurrencySymbolMM");
		MnemonicMessage scaleMM = IDEMsg.getMnemonicMessage("CurrencyScaleMM");
		
		// Absolute positioning: doLayout and getPreferredSize must stay in step with the same gap
		// constants.
		setLayout(null);

		// The box title reuses the symbol mnemonic key as plain text.
		groupBox.setBorder(new TitledBorder(IDEMsg.getMessage("CurrencySymbolMM")));
		groupBox.setLayout(null);
		
		useServer.setText(useServerMM.getText());
		useServer.setMnemonic(useServerMM.getMnemonic());
		useServer.addItemListener(this);
		
		useSpecified.setText(useSpecifiedMM.getText());
		useSpecified.setMnemonic(useSpecifiedMM.getMnemonic());
		useSpecified.addItemListener(this);
		
		symbolField.getDocument().addDocumentListener(this);
		symbolField.setHorizontalAlignment(JTextField.RIGHT);
		
		scaleLabel.setText(scaleMM.getText());
		scaleLabel.setDisplayedMnemonic(scaleMM.getMnemonic());
		scaleLabel.setLabelFor(scaleField);

		buttonGroup.add(useServer);
		buttonGroup.add(useSpecified);
		groupBox.add(useServer);
		groupBox.add(useSpecified);
		groupBox.add(symbolField);
		
		add(groupBox);
		add(scaleLabel);
		add(scaleField);
	}

	/**
	 * Specify the Layout Manager value coordinates, width, and height for this Panel.
	 */
	public void doLayout()
	{
		// get the preferred sizes
		Dimension orderBoxPS = getGroupBoxPreferredSize();
		Dimension srPS = scaleLabel.getPreferredSize();
		Dimension usPS = useServer.getPreferredSize();
		Dimension uspPS = useSpecified.getPreferredSize();
		Dimension tPS = symbolField.getPreferredSize();
		
		groupBox.setBounds(LH_GAP, TOP_GAP, orderBoxPS.width, orderBoxPS.height);
		// Symbol field column starts past the wider radio button, so it lines up beside "use
		// specified".
		int x = LH_GAP + Math.max(usPS.width, uspPS.width) + LABEL_GAP;
		int y = TOP_GAP; // base for other values
		useServer.setBounds(LH_GAP, y, usPS.width, usPS.height);
		y += usPS.height + ROW_GAP;
		useSpecified.setBounds(LH_GAP, y, uspPS.width, uspPS.height);
		symbolField.setBounds(x, y, FIELD_WIDTH, tPS.height);

		// Scale row sits one ROW_GAP below the group box.
		y = TOP_GAP + orderBoxPS.height + ROW_GAP;
		x = LABEL_X + srPS.width + LABEL_GAP;
		scaleLabel.setBounds(LABEL_X, y, srPS.width, srPS.height);
		scaleField.setBounds(x, y, FIELD_WIDTH, tPS.height);
	}
	
	private Dimension getGroupBoxPreferredSize()
	{
		Dimension usPS = useServer.getPreferredSize();
		Dimension uspPS = useSpecified.getPreferredSize();
		Dimension tPS = symbolField.getPreferredSize();
		
		int w = LH_GAP + Math.max(usPS.width, uspPS.width) + LABEL_GAP;
		w += FIELD_WIDTH + RH_GAP;
		
		int h = TOP_GAP;
		h += usPS.height + ROW_GAP; // use server
		h += Math.max(uspPS.height, tPS.height);
		// The second TOP_GAP gives the same space at the bottom of the box as above the first row.
		h += TOP_GAP; // bottom
		
		// These are this panel's insets, not the group box's.
		Insets ins = getInsets();
		w += ins.left + ins.right;
		h += ins.top + ins.bottom;
		return new Dimension(w, h);
	}
	
	/**
	 * Return the panels Preferred size.
	 * 
	 * @return	The Panel's Preferred dimensions.
	 */
	public Dimension getPreferredSize()
    {
		Dimension orderBoxPS = getGroupBoxPreferredSize();
		Dimension srPS = scaleLabel.getPreferredSize();

		int w = orderBoxPS.width + LH_GAP + RH_GAP;
		// Width is the larger of the group box row and the scale row, so neither row is clipped.
		w = Math.max(w, LH_GAP + srPS.width + LABEL_GAP + FIELD_WIDTH + RH_GAP);
		int h = TOP_GAP + orderBoxPS.height + ROW_GAP + srPS.height + TOP_GAP;
		Dimension result = new Dimension(w, h);

		return result;
    }

	/**
	 * Determine if the user selections are considered valid and consistent.
	 *
	 * @param silent - Does the method output any error messages.
	 * @return true if the selection is Valid, false if not in a valid state.
	 */
	public boolean isPanelValid(boolean silent)
	{
		return true; // always true
	}

	/**
	 * Notify the Panel to apply and commit any changes to the Document Object.
	 */
	public void apply()
	{
		Project.currentProject.useCurrencyFromServerLocale = useServer.isSelected();
		Project.currentProject.currencySymbol = symbolField.getText();
		// Text that is not a number, including an empty field, is logged and the previous scale is
		// kept; the symbol and server choice are still saved.
		try
		{
			Project.currentProject.currencyScale = Integer.parseInt(scaleField.getText());
		}
		catch (Exception ex)
		{
			UDebug.log(ex);
		}
	}

	/**
	 * Notify the Panel to refresh itself from the Document Object its Property values.
	 */
	public void populate()
	{
		// Selecting a button fires itemStateChanged, which enables or disables the symbol field to
		// match.
		if (Project.currentProject.useCurrencyFromServerLocale)
		{
			useServer.setSelected(true);
		}
		else
		{
			useSpecified.setSelected(true);
		}
		symbolField.setText(Project.currentProject.currencySymbol);
		scaleField.setText(Integer.toString(Project.currentProject.currencyScale));
	}

	/**
	 * Method called by a change in the State of a JComponent Item.
	 * 
	 * @param e The JComponent that changed.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		super.itemStateChanged(e);
		boolean useSpecd = useSpecified.isSelected();
		// The symbol is only editable when the specified option is chosen; the server-locale
		// option disables it.
		symbolField.setEnabled(useSpecd);
	}
	
	
}
