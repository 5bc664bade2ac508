/*
 * Builds and runs the editor preferences page: a token-type list with a color chooser, a font
 * family and size panel, tab and shift width fields, and option checkboxes. populate copies the
 * current IDEPreferences into the controls and into a private array of color strings, and apply
 * writes the controls back. The list and the color chooser share currentTokenType: choosing a row
 * loads that slot's color, and any color change is stored back into the same slot. Every component
 * is placed by hand in doLayout, and getPreferredSize repeats the same fixed gaps and row pitches.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.layout.ColorChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog panel for managing editor options.
 */
public class EditorOptionsPanel extends PropertyDialogPanel implements ListSelectionListener {
	/**
	 * Row i shows typeNames[i] and edits the color slot tokenTypes[i].
	 */
	private JList			tokenTypeList;
	private JPanel			fontPanel		= new JPanel();
	private JComboBox		fontComboBox	= new JComboBox();
	private JComboBox		fontSizeComboBox= new JComboBox();
	private JLabel			fontLabel		= new JLabel();
	private JCheckBox		autoIndentOption= new JCheckBox();
	private JTextField		tabSizeField	= new NumericTextField();
	private JLabel			tabSizeLabel	= new JLabel();
	private JTextField		shiftWidthField	= new NumericTextField();
	private JLabel			shiftWidthLabel	= new JLabel();
	private JCheckBox		lineNumberOption= new JCheckBox();
	private JCheckBox		sortAlphaOption	= new JCheckBox();
	private JCheckBox		autoComplete	= new JCheckBox();
	private JCheckBox		parseSource	= new JCheckBox();

	private static final int LABEL_GAP		= 10;
	private static final int FIELD_GAP		= 60;
	private static final int LH_GAP			= 10;
	private static final int RH_GAP			= 20;
	private static final int ROW_GAP		= 10;
	private static final int TOP_BOTTOM_GAP	= 20;
	private static final int NCOLORS		= 6;
	
	/**
	 * Working copy of the 13 editor color strings, filled by populate and written to the
	 * preferences only by apply.
	 */
	private String[]	editorColorNames;
	/**
	 * Slot in editorColorNames that the color chooser is editing at the moment.
	 */
	private int			currentTokenType;
	// token type indices into the editor color names, parallel to typeNames
	private static final int[] tokenTypes = { 1, 2, 10, 0, 4, 12, 3 };
	/**
	 * Row order must match tokenTypes, e.g. row 5, LineNumbersLabel, edits slot 12.
	 */
	private static final String[] typeNames   = { 	IDEMsg.getMessage("Comment"),
													IDEMsg.getMessage("Constant"),
													IDEMsg.getMessage("Delimiter"),
													IDEMsg.getMessage("Identifier"),
													IDEMsg.getMessage("Keyword"),
													IDEMsg.getMessage("LineNumbersLabel"),
													IDEMsg.getMessage("String") };
	/**
	 * Only these sizes are offered, so a saved size missing from the list cannot be selected in
	 * the combo.
	 */
	private static final int[] fontSizes   = { 6, 8, 10, 12, 14, 16, 18, 20, 24, 36, 48, 72};
	
	private JColorChooser	editorColorChooser = new JColorChooser();
	/**
	 * Preview panel for the color chooser; its foreground follows the chosen color.
	 */
	private JTextField		swatch		= new SwatchField();

	static class SwatchField extends JTextField {
		// This class adds a bit of extra width to the preferred size.

		SwatchField() {
			super.setHorizontalAlignment(CENTER);
		}
		public Dimension getPreferredSize() {
			// A 60-pixel preferred width comes back as 70.
			Dimension d = super.getPreferredSize();
			return new Dimension(d.width+10,d.height);
		}
	}
	public EditorOptionsPanel() {
		MnemonicMessage autoI = IDEMsg.getMnemonicMessage("AutoIndent");
		MnemonicMessage tabSz = IDEMsg.getMnemonicMessage("TabSize");
		MnemonicMessage shiftW = IDEMsg.getMnemonicMessage("ShiftWidth");
		MnemonicMessage lineNum= IDEMsg.getMnemonicMessage("LineNumberShow");
		MnemonicMessage sortAlpha= IDEMsg.getMnemonicMessage("SortAlphaMM");
		MnemonicMessage parseSrc= IDEMsg.getMnemonicMessage("PARSE_SOURCE");
		MnemonicMessage autoComp= IDEMsg.getMnemonicMessage("AutoCompletionMM");
		
		// With no layout manager, components get position and size only from doLayout.
		setLayout(null);
		tokenTypeList = new JList(typeNames);
		tokenTypeList.setBorder(new EtchedBorder());

		// build font panel
		TitledBorder b = new TitledBorder(IDEMsg.getMessage("FontTitle"));
		fontPanel.setBorder(b);
		fontPanel.setLayout(null);
		//set swatch properties
		swatch.setText(IDEMsg.getMessage("Sample"));
		// Starts in the chooser's default color until populate or a list selection loads a slot.
		swatch.setForeground(editorColorChooser.getColor());
		swatch.setSize(swatch.getPreferredSize());
		//add swatch to editor color chooser
		editorColorChooser.setPreviewPanel(swatch);
		
		// Placeholder families; populate clears them and lists the installed font families.
		fontComboBox.addItem("Arial");
		fontComboBox.addItem("Times New Roman");
		autoIndentOption.setText(autoI.getText());
		autoIndentOption.setMnemonic(autoI.getMnemonic());
		// Default shown until populate puts in the saved tab size.
		tabSizeField.setText("4");
		tabSizeLabel.setText(tabSz.getText());
		tabSizeLabel.setDisplayedMnemonic(tabSz.getMnemonic());
		tabSizeLabel.setLabelFor(tabSizeField);

		shiftWidthField.setText("4");
		shiftWidthLabel.setText(shiftW.getText());
		shiftWidthLabel.setDisplayedMnemonic(shiftW.getMnemonic());
		shiftWidthLabel.setLabelFor(shiftWidthField);

		fontPanel.add(fontSizeComboBox);
		fontPanel.add(fontComboBox);
		lineNumberOption.setText(lineNum.getText());
		lineNumberOption.setMnemonic(lineNum.getMnemonic());
		sortAlphaOption.setText(sortAlpha.getText());
		sortAlphaOption.setMnemonic(sortAlpha.getMnemonic());
		parseSource.setText(parseSrc.getText());
		parseSource.setMnemonic(parseSrc.getMnemonic());
		autoComplete.setText(autoComp.getText());
		autoComplete.setMnemonic(autoComp.getMnemonic());
		
		//add all components to the main panel
		add(tokenTypeList);
		add(editorColorChooser);
		add(shiftWidthField);
		add(autoIndentOption);
		add(lineNumberOption);
		add(sortAlphaOption);
		add(parseSource);
		add(autoComplete);
		
		add(tabSizeLabel);
		add(tabSizeField);
		add(shiftWidthLabel);
		add(fontLabel);
		add(fontPanel);
		
		//add listeners to components
		tabSizeField.getDocument().addDocumentListener(this);
		shiftWidthField.getDocument().addDocumentListener(this);
		fontComboBox.addItemListener(this);
		fontSizeComboBox.addItemListener(this);
		autoIndentOption.addItemListener(this);
		lineNumberOption.addItemListener(this);
		sortAlphaOption.addItemListener(this);
		parseSource.addItemListener(this);
		autoComplete.addItemListener(this);
		tokenTypeList.addListSelectionListener(this);
		editorColorChooser.getSelectionModel().addChangeListener(this);
		// remove the second and third default chooser tabs
		AbstractColorChooserPanel[] chooserPanels = editorColorChooser.getChooserPanels();
		editorColorChooser.removeChooserPanel(chooserPanels[1]);
		editorColorChooser.removeChooserPanel(chooserPanels[2]);
		// add an etched border
		editorColorChooser.setBorder(new EtchedBorder());

	}
	/* (non-Javadoc)
	 * @see com.torrovo.nxj.ide.PropertyDialogPanel#apply()
	 */
	public void apply() {
		// Old values are kept so that the outline is rebuilt only when one of these two settings
		// really changes.
		boolean sort = IDEPreferences.sortOutlineAlphabetically;
		boolean parser = IDEPreferences.parseSource;
		// Hands over the working copy that valueChanged and stateChanged have been editing.
		IDEPreferences.setEditorColors(editorColorNames);
		IDEPreferences.autoIndent = autoIndentOption.isSelected();
		IDEPreferences.lineNumbers = lineNumberOption.isSelected();
		IDEPreferences.sortOutlineAlphabetically = sortAlphaOption.isSelected();
		
		IDEPreferences.autoCompleteAfterDot = autoComplete.isSelected();
		
		IDEPreferences.parseSource = parseSource.isSelected();
		String font = (String) fontComboBox.getSelectedItem();
		// Needs populate to have filled the size combo with Integer items; an empty combo returns
		// null here.
		int size = ((Integer)fontSizeComboBox.getSelectedItem()).intValue();
		IDEPreferences.editorFont = new Font(font,Font.PLAIN,size);
		IDEPreferences.editorFontFamily = font;
		IDEPreferences.editorFontSize = size;
		// If the tab size fails to parse, neither value is stored; if only the shift width fails,
		// the new tab size is already stored.
		try {
			IDEPreferences.tabSize = Integer.parseInt(tabSizeField.getText());
			IDEPreferences.shiftWidth = Integer.parseInt(shiftWidthField.getText());
		} catch (Exception e) {
			UDebug.log(e);
		}
		// For example, changing only the font leaves the outline alone, while toggling parseSource
		// rebuilds it.
		if (sort != IDEPreferences.sortOutlineAlphabetically ||
			parser != IDEPreferences.parseSource)
				//clear and rebuild outline tree
				OutlineTree.theTree.repopulate();
	}

	/* (non-Javadoc)
	 * @see java.awt.Container#doLayout()
	 */
	public void doLayout() {
		Dimension all = getSize();
		Dimension listed = tokenTypeList.getPreferredSize();
		Dimension ec = editorColorChooser.getMinimumSize();
		Dimension psp = fontSizeComboBox.getPreferredSize();
		Dimension pfc = fontComboBox.getPreferredSize();
		// Get the maximum of the two heights of font controls
		int bh = Math.max(psp.height,pfc.height);
		Insets ins = fontPanel.getInsets();
		Insets bins= fontPanel.getBorder().getBorderInsets(fontPanel);
		
		tokenTypeList.setBounds(LH_GAP,TOP_BOTTOM_GAP,listed.width,listed.height);
		// The chooser is at least 25 pixels taller than the list: a list of 120 and a chooser
		// minimum of 130 give 145.
		int ech = Math.max(ec.height,listed.height+25);
		// With a list 100 wide, the chooser starts at x 120 and is all.width-130 wide, ending 10
		// pixels from the right edge.
		editorColorChooser.setBounds(LH_GAP+listed.width+LABEL_GAP,
									 TOP_BOTTOM_GAP,
									 all.width-(RH_GAP+listed.width+LABEL_GAP),
									 ech);
		// The font panel sits one ROW_GAP below the chooser.
		int fy = TOP_BOTTOM_GAP+ech+ROW_GAP;
		fontPanel.setBounds(LH_GAP,fy,all.width-LH_GAP-LH_GAP,bh+ROW_GAP+ins.top+ins.bottom);
		// put the combo boxes at the given font height
		int buf = bins.top+((fontPanel.getHeight()-bins.top-bins.bottom-fontComboBox.getPreferredSize().height)/2);
		fontComboBox.setBounds(LH_GAP,buf,pfc.width,bh);
		// The size combo sits 50 pixels to the right of the font combo.
		fontSizeComboBox.setBounds(LH_GAP+pfc.width+50,buf,psp.width,bh);
		
		int fw = 40; // text field arbitrary width 
		int tfh = 21; // text field arbitrary height
		// Bottom edge of the font panel, which uses the same height sum as the setBounds call
		// above.
		int y = fy+bh+ROW_GAP+ins.top+ins.bottom;
		int x = LH_GAP;
		Dimension psl = tabSizeLabel.getPreferredSize();
		Dimension ssl = shiftWidthLabel.getPreferredSize();
		Dimension aid = autoIndentOption.getPreferredSize();
		Dimension lid = lineNumberOption.getPreferredSize();
		Dimension spd = sortAlphaOption.getPreferredSize();
		Dimension acd = autoComplete.getPreferredSize();
		Dimension prd = parseSource.getPreferredSize();
		y += ROW_GAP;
		tabSizeLabel.setBounds(x,y,psl.width,psl.height);
		tabSizeField.setBounds(x+psl.width+LABEL_GAP,y,fw,tfh);
		Rectangle r = tabSizeField.getBounds();
		// Next control starts FIELD_GAP pixels after the field's right edge, so tab size, shift
		// width and auto indent share one row.
		x = r.x+r.width+FIELD_GAP;
		shiftWidthLabel.setBounds(x,y,ssl.width,ssl.height);
		shiftWidthField.setBounds(x+ssl.width+LABEL_GAP,y,fw,tfh);
		r = shiftWidthField.getBounds();
		x = r.x+r.width+FIELD_GAP;
		autoIndentOption.setBounds(x,y,aid.width,aid.height);
		// Each later checkbox sits on its own row at a fixed 31-pixel pitch, whatever its
		// preferred height.
		y += 31;
		lineNumberOption.setBounds(LH_GAP,y,lid.width,lid.height);
		y += 31;
		sortAlphaOption.setBounds(LH_GAP,y,spd.width,spd.height);
		y += 31;
		parseSource.setBounds(LH_GAP,y,prd.width,prd.height);
		y += 31;
		autoComplete.setBounds(LH_GAP,y,acd.width,acd.height);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// compute the size based on the components
		Dimension listed = tokenTypeList.getPreferredSize();
		// Uses the preferred sizes, while doLayout uses the chooser's minimum size.
		Dimension ec = editorColorChooser.getPreferredSize();
		Dimension pfc = fontPanel.getPreferredSize();
		Insets insets = getInsets();
		// Same rule as doLayout so the reserved height matches the laid-out chooser.
		int ech = Math.max(ec.height,listed.height+25);
		int th = shiftWidthField.getPreferredSize().height;
		// The extra 21 corresponds to the fixed text field height used in doLayout.
		// The 4*31 covers the four extra checkbox rows placed at a fixed 31-pixel pitch in doLayout.
		int height = TOP_BOTTOM_GAP+insets.top+ech+ROW_GAP+pfc.height+ROW_GAP+th+ROW_GAP+insets.bottom+TOP_BOTTOM_GAP+21+ROW_GAP+4*31;
		// Adds FIELD_GAP between list and chooser, while doLayout uses LABEL_GAP, so the preferred
		// width leaves 50 pixels spare.
		int width = LH_GAP+listed.width+FIELD_GAP+ec.width+RH_GAP;
		return new Dimension(width,height);	
	}

	/* (non-Javadoc)
	 * @see com.torrovo.nxj.ide.PropertyDialogPanel#isPanelValid(boolean)
	 */
	public boolean isPanelValid(boolean issueAlert) {
		// Starting at -1 makes text that does not parse fall into the invalid branch below.
		int value = -1;
		try {
			value = Integer.parseInt(tabSizeField.getText());
		} catch (Exception e) {}
		// Accepts 1 to 100: "0", "101" and "abc" fail, "100" passes.
		if (value <= 0 || value > 100) {
			if (issueAlert)
				IDE.theFrame.displayError(IDEMsg.getMessage("TabSizeInvalidMsg"));
			return false;
		}
		// Reset so a failed parse of the shift width is not judged by the tab size value.
		value = -1;
		try {
			value = Integer.parseInt(shiftWidthField.getText());
		} catch (Exception e) {}
		if (value <= 0 || value > 100) {
			if (issueAlert)
				IDE.theFrame.displayError(IDEMsg.getMessage("ShiftWidthInvalidMsg"));
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.torrovo.nxj.ide.PropertyDialogPanel#populate()
	 */
	public void populate() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontFamilies= ge.getAvailableFontFamilyNames();
		// work on a copy so the preferences are only changed on apply
		editorColorNames = new String[13];
		for (int i=0;i<13;i++)
			editorColorNames[i] = IDEPreferences.editorColorNames[i];
		// Set before selecting row 0, so a selection event that does not fire still leaves the
		// chooser on the first row's slot.
		currentTokenType = tokenTypes[0];
		tokenTypeList.setSelectedIndex(0);
		editorColorChooser.setColor(ColorChooser.stringToColor(editorColorNames[currentTokenType]));
		fontComboBox.removeAllItems();
		for (int i=0;i<fontFamilies.length;i++)
			fontComboBox.addItem(fontFamilies[i]);
		// A saved family that is not installed leaves the combo's selection unchanged.
		fontComboBox.setSelectedItem(IDEPreferences.editorFontFamily);
		fontSizeComboBox.removeAllItems();
		for (int i=0;i<fontSizes.length;i++)
			fontSizeComboBox.addItem(new Integer(fontSizes[i]));
		// A saved size not in fontSizes leaves the size selection unchanged.
		fontSizeComboBox.setSelectedItem(new Integer(IDEPreferences.editorFontSize));
		autoIndentOption.setSelected(IDEPreferences.autoIndent);
		lineNumberOption.setSelected(IDEPreferences.lineNumbers);
		sortAlphaOption.setSelected(IDEPreferences.sortOutlineAlphabetically);
		parseSource.setSelected(IDEPreferences.parseSource);
		autoComplete.setSelected(IDEPreferences.autoCompleteAfterDot);
		tabSizeField.setText(Integer.toString(IDEPreferences.tabSize));
		shiftWidthField.setText(Integer.toString(IDEPreferences.shiftWidth));
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		//update the respective string and swatch to reflect
		//color change
		Color color = editorColorChooser.getColor();
		// Fires on every selection-model change, including the setColor calls in populate and
		// valueChanged.
		String colorStr = ColorChooser.colorToString(color);
		editorColorNames[currentTokenType] = colorStr;
		swatch.setForeground(color);
		// The event is also passed to the PropertyDialogPanel implementation.
		super.stateChanged(e);
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// called when item in list is selected
		int index = tokenTypeList.getSelectedIndex();
		// selection was cleared
		if (index < 0)
			return;
		// Maps the row to its color slot, e.g. row 2, Delimiter, gives slot 10.
		currentTokenType = tokenTypes[index];
		Color color = ColorChooser.stringToColor(editorColorNames[currentTokenType]);
		// currentTokenType is updated first, so the stateChanged this call triggers writes the
		// color back into the new slot and not the old one.
		editorColorChooser.setColor(color);
		swatch.setForeground(color);
	}
}
