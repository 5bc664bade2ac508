/*
 * Shows a modal dialog where the user picks a color with a Swing JColorChooser or by typing a name
 * or hex value into an editable combo box, and converts between Color values and text. The static
 * display method builds a new dialog, seeds the chooser, the text and the sample field, blocks
 * while the dialog is visible and returns the chosen Color, or null when it is cancelled. Inside,
 * InnerPanel keeps chooser and text in step: a chooser change rewrites the text, and a text edit
 * is parsed back into the chooser, with two flags stopping each update from echoing back. OK also
 * stores the typed text at the head of the current project's recent-color list.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.EditableComboBox;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// must convert from string to Color
public class ColorChooser extends JDialog {

	private static final int WIDTH = 470;
	private static final int BOTTOM_INSET = 20;
	private static final int HEIGHT = 350;
	private static final int DIALOG_TITLE_GAP = 25;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int ROW_GAP = 20;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LABEL_FIELD_GAP = 10;
	private static final int BUTTON_GAP = 20;
	private static final int BUTTON_WIDTH = 110;
	private static final int BUTTON_HEIGHT = 25;
	private static final int MAX_LIST_SIZE = 50;
	/**
	 * Holds the dialog most recently built by display; each call replaces it with a new instance.
	 */
	private static ColorChooser dialog;
	private EditableComboBox rgbString = new EditableComboBox();
	private JTextField swatch = new JTextField(IDEMsg.getMessage("Sample"));
	private JColorChooser chooser = new JColorChooser();
	private boolean populating;
	/**
	 * Stays null unless OK is pressed, so Cancel, Escape or closing the window makes display
	 * return null.
	 */
	private Color result;
	private InnerPanel innerPanel;
	/**
	 * When true, chooser changes recolor the sample field's background; otherwise its foreground.
	 */
	private boolean chooseBG;
	/**
	 * Keys are upper-case "#RRGGBB" strings. The map is only used by colorToString to give a color
	 * a name; stringToColor has its own name chain.
	 */
	static private final HashMap standardNames = new HashMap();
	static {
		standardNames.put("#000000", "Black");
		standardNames.put("#C0C0C0", "Silver");
		standardNames.put("#808080", "Gray");
		standardNames.put("#FFFFFF", "White");
		standardNames.put("#800000", "Maroon");
		standardNames.put("#FF0000", "Red");
		standardNames.put("#800080", "Purple");
		standardNames.put("#FF00FF", "Fuchsia");
		standardNames.put("#008000", "Green");
		standardNames.put("#00FF00", "Lime");
		standardNames.put("#808000", "Olive");
		standardNames.put("#FFFF00", "Yellow");
		standardNames.put("#000080", "Navy");
		standardNames.put("#0000FF", "Blue");
		standardNames.put("#008080", "Teal");
		standardNames.put("#00FFFF", "Aqua");
	}
	/**
	 * Used as the marker for "transparent": colorToString names any alpha-0 color that way, but
	 * swatch code compares with equals, which matches only (0,0,0,0).
	 */
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	ColorChooser(String initial, boolean allowTransparent) {
		super(IDE.theFrame, "", true);
		Insets insets = getInsets();
		BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

		if (!System.getProperty("os.name").equals("Linux"))
			setResizable(false);
		innerPanel = new InnerPanel(initial, allowTransparent);
		chooser.setPreviewPanel(new JLabel()); // to remove preview panel
		getContentPane().add(innerPanel);
		getContentPane().setLayout(boxLayout);
	}

	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension preferredSize = innerPanel.getPreferredSize();

		// A zero top inset means the dialog has no real frame insets yet, so a title bar of 24 and
		// a bottom border of 4 are assumed. Example: a 470x365 panel then gives 470x393.
		if (insets.top == 0) {
			insets.top = DIALOG_TITLE_GAP - 1;
			insets.bottom = 4;
		} // end if
		return new Dimension(preferredSize.width + insets.left + insets.right,
				preferredSize.height + insets.top + insets.bottom);
	}

	public static Color display(JComponent parent, Color bg, Color fg,
			String title, boolean chooseBG, boolean transparent) {
		// Picks the color being edited, falling back to white for a null background or black for a
		// null foreground.
		Color c = chooseBG ? bg == null ? Color.white : bg
				: fg == null ? Color.black : fg;

		dialog = new ColorChooser(colorToString(c), transparent);
		// A transparent sample would be invisible, so it is shown as white text background or
		// black text.
		dialog.swatch.setBackground(TRANSPARENT.equals(bg) ? Color.white : bg);
		dialog.swatch.setForeground(TRANSPARENT.equals(fg) ? Color.black : fg);
		dialog.chooseBG = chooseBG;
		dialog.setTitle(title);
		dialog.populating = true;
		// Setting the chooser fires stateChanged only when the color differs from its current one,
		// so the text is also set explicitly below.
		dialog.chooser.setColor(c);
		try {
			dialog.rgbString.setText(colorToString(c));
		} catch (Throwable t) {
		}
		dialog.populating = false;
		Rectangle bounds = IDE.theFrame.getBounds();
		Dimension dim = dialog.getPreferredSize();
		// Centres the dialog over the IDE frame, clamped to the screen origin;
		// setLocationRelativeTo then repositions it against parent, so only the size from here is
		// kept.
		dialog.setBounds(Math.max(0, bounds.x + (bounds.width - dim.width) / 2),
				Math.max(0, bounds.y + (bounds.height - dim.height) / 2),
				dim.width, dim.height);
		dialog.validate();
		dialog.setLocationRelativeTo(parent);
		// The dialog is modal, so this blocks until an action hides it, and result is read
		// afterwards.
		dialog.setVisible(true);
		return dialog.result;
	}

	final static Color hexToColor(String a) {
		Color result = null;
		int len = a.length();
		String hexString;

		// Only a "#" form is cut to at most six digits: "#12345678" becomes "0x123456". Text
		// without "#" is used whole.
		if (a.startsWith("#")) {
			len = Math.min(a.length(), 7);
			hexString = a.substring(1, len);
		} else
			hexString = a;
		String hex = "0x" + hexString;
		try {
			// Color.decode reads the "0x" prefix as hexadecimal; "#" alone or non-hex digits throw
			// NumberFormatException and null is returned.
			result = Color.decode(hex);
		} // end try
		catch (NumberFormatException e) {
		} // end catch
		return result;
	}

	public static Color stringToColor(String s) {
		Color result = null;
		// System color names are matched first and case-sensitively, for example "Menu" but not
		// "menu". s must not be null, because the length check below runs on it.
		SystemColor systemColor = (SystemColor) nameToSystemColor.get(s);

		if (systemColor != null)
			return systemColor;
		int len = s.length();
		// An empty string yields white, not null.
		if (len == 0)
			return Color.white;
		if (s.charAt(0) == '#')
			result = hexToColor(s);
		else if (s.equalsIgnoreCase("transparent")) {
			result = TRANSPARENT;
		} // end else if
		else if (s.equalsIgnoreCase("Black"))
			result = hexToColor("#000000");
		else if (s.equalsIgnoreCase("Silver"))
			result = hexToColor("#C0C0C0");
		else if (s.equalsIgnoreCase("Gray"))
			result = hexToColor("#808080");
		else if (s.equalsIgnoreCase("White"))
			result = hexToColor("#FFFFFF");
		else if (s.equalsIgnoreCase("Maroon"))
			result = hexToColor("#800000");
		else if (s.equalsIgnoreCase("Red"))
			result = hexToColor("#FF0000");
		else if (s.equalsIgnoreCase("Purple"))
			result = hexToColor("#800080");
		else if (s.equalsIgnoreCase("Fuchsia"))
			result = hexToColor("#FF00FF");
		else if (s.equalsIgnoreCase("Green"))
			result = hexToColor("#008000");
		else if (s.equalsIgnoreCase("Lime"))
			result = hexToColor("#00FF00");
		else if (s.equalsIgnoreCase("Olive"))
			result = hexToColor("#808000");
		else if (s.equalsIgnoreCase("Yellow"))
			result = hexToColor("#FFFF00");
		else if (s.equalsIgnoreCase("Navy"))
			result = hexToColor("#000080");
		else if (s.equalsIgnoreCase("Blue"))
			result = hexToColor("#0000FF");
		else if (s.equalsIgnoreCase("Teal"))
			result = hexToColor("#008080");
		else if (s.equalsIgnoreCase("Aqua"))
			result = hexToColor("#00FFFF");
		else
			result = hexToColor(s);
		return result;
	}

	// given a Color, return its system or standard name, or #RRGGBB
	public static String colorToString(Color color) {
		String s;

		if (color == null)
			return "";
		// Any alpha-0 color counts as transparent whatever its RGB; partial alpha is dropped from
		// the hex output.
		if (color.getAlpha() == 0)
			return "transparent";
		if (color instanceof SystemColor) {
			// System colors are matched by reference. AppWorkspace and Window share
			// SystemColor.window, so which of the two names comes back depends on HashMap order; a
			// system color not in the map falls through to hex.
			for (Iterator iterator = nameToSystemColor.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();

				if ((SystemColor) entry.getValue() == color)
					return (String) entry.getKey();
			} // end for
		} // end if
		String redString, blueString, greenString;
		// Integer.toString gives lower-case digits without padding, so each part is padded to two.
		// Example: (255,128,0) gives "ff","80","00" and "#ff8000".
		redString = Integer.toString(color.getRed(), 16);
		blueString = Integer.toString(color.getBlue(), 16);
		greenString = Integer.toString(color.getGreen(), 16);
		if (redString.length() == 1)
			redString = "0" + redString;
		if (blueString.length() == 1)
			blueString = "0" + blueString;
		if (greenString.length() == 1)
			greenString = "0" + greenString;
		s = "#" + redString + greenString + blueString;
		// The lookup uses upper case, so (128,0,0) returns "Maroon"; an unnamed color keeps its
		// lower-case hex, such as "#ff8000".
		s = (String) standardNames.get(s.toUpperCase());
		if (s == null)
			s = "#" + redString + greenString + blueString;
		return s;
	}

	class CancelAction extends AbstractAction {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			result = null;
			ColorChooser.this.setVisible(false);
		} // end actionPerformed()
	} // end class CancelAction

	/**
	 * Offered only when the dialog allows transparency; it changes just the chooser, and OK still
	 * has to be pressed.
	 */
	class TransparentAction extends AbstractAction {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			// Alpha 0 makes stateChanged write "transparent" into the text field. textFieldChanged
			// skips the text that stateChanged writes.
			chooser.setColor(TRANSPARENT);
		} // end actionPerformed()
	} // end class TransparentAction

	class OKAction extends AbstractAction {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			if (Project.currentProject != null) {
				// Rebuilds the recent list: the trimmed text first, even if empty, then the
				// combo's existing items in order, with duplicates removed by equals and the total
				// capped at 50.
				ArrayList recentList = new ArrayList();
				HashSet set = new HashSet();
				EditableComboBox box = rgbString;
				String text = box.getText().trim();
				recentList.add(text);
				set.add(text);
				int len = box.getItemCount();
				for (int i = 0; i < len && recentList.size() < MAX_LIST_SIZE; i++) {
					Object o = box.getItemAt(i);
					if (!set.contains(o)) {
						recentList.add(o);
						set.add(o);
					} // end if
				} // end for
				Project.currentProject.recentColors = (String[]) recentList
						.toArray(new String[recentList.size()]);
				Project.currentProject.storeState();
			} // end if

			// The result comes from the chooser, not from the text, and is set whether or not a
			// project is open.
			result = chooser.getColor();
			ColorChooser.this.setVisible(false);
		} // end actionPerformed()
	} // end class OKAction

	class ColorRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel cell;

			cell = (JLabel) super.getListCellRendererComponent(list, value,
					index, isSelected, cellHasFocus);
			// Each list entry is taken to be a String and gets an icon drawn from its parsed
			// color, which is null for unparsable text.
			cell.setIcon(IconFactory.createIcon(stringToColor((String) value)));
			return cell;
		} // end getListCellRendererComponent()
	} // end class ColorRenderer

	class InnerPanel extends JPanel implements DocumentListener, ChangeListener {
		private JLabel colorLabel;
		private JLabel swatchLabel;
		private AbstractAction okAction = new OKAction();
		private AbstractAction cancelAction = new CancelAction();
		private boolean textFieldChanging;
		private boolean chooserChanging;
		private boolean allowTransparent;
		private JButton okButton = new JButton(IDEMsg.getMessage("OK"));
		private JButton transparentButton = new JButton(IDEMsg
				.getMessage("Transparent"));
		private JButton cancelButton = new JButton(IDEMsg
				.getMessage("Cancel"));

		public InnerPanel(String initial, boolean allowTransparent) {
			// With no layout manager, every child is placed by doLayout below.
			setLayout(null);
			this.allowTransparent = allowTransparent;
			add(chooser);
			swatchLabel = new JLabel(IDEMsg.getMessage("SampleLabel"));
			add(swatchLabel);
			// make swatch nonstandard appearance
			swatch.setUI(new javax.swing.plaf.basic.BasicTextFieldUI());
			add(swatch);

			MnemonicMessage mMessage = IDEMsg.getMnemonicMessage("ColorMM");

			colorLabel = new JLabel(mMessage.getText());
			colorLabel.setDisplayedMnemonic(mMessage.getMnemonic());
			colorLabel.setLabelFor(rgbString);
			add(colorLabel);
			add(rgbString);
			// Every edit of the combo's text runs textFieldChanged through the DocumentListener
			// methods.
			rgbString.getTextField().getDocument().addDocumentListener(this);
			rgbString.setRenderer(new ColorRenderer());
			if (Project.currentProject != null) {
				String[] recentColors = Project.currentProject.recentColors;
				int start = 0;
				// When an initial value is given it takes slot 0 and recentColors[0] is skipped.
				// Either way at most 50 items result: the initial value plus indexes 1 to 49, or
				// indexes 0 to 49. recentColors must not be null when a project is open.
				if (initial.length() > 0) {
					rgbString.addItem(initial);
					start = 1;
				} // end if
				for (int i = start; i < recentColors.length
						&& i < MAX_LIST_SIZE; i++)
					rgbString.addItem(recentColors[i]);
			} // end if
			okButton.addActionListener(okAction);
			add(okButton);
			if (allowTransparent) {
				transparentButton.addActionListener(new TransparentAction());
				add(transparentButton);
			} // end if
			cancelButton.addActionListener(cancelAction);
			add(cancelButton);
			// Chooser changes reach stateChanged, which syncs the text and the sample.
			chooser.getSelectionModel().addChangeListener(this);
			// set up key bindings for main panel actions
			registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			AbstractColorChooserPanel[] chooserPanels = chooser
					.getChooserPanels();
			// Drops the second of the chooser's panels, so the chooser must supply at least two.
			chooser.removeChooserPanel(chooserPanels[1]);
		} // end InnerPanel()

		// Document Listener interface
		public void changedUpdate(DocumentEvent e) {
			textFieldChanged();
		}

		public void doLayout() {
			Dimension dim = getSize();
			Dimension chooserDim = chooser.getPreferredSize();
			Dimension colorDim = colorLabel.getPreferredSize();
			Dimension swatchDim = swatchLabel.getPreferredSize();
			Dimension rgbDim = rgbString.getPreferredSize();
			Dimension swatchFieldDim = swatch.getPreferredSize();
			// Both labels share a column as wide as the wider one. Example: labels of 60 give
			// fieldX = 20 + 60 + 10 = 90 and, at width 470, fieldWidth = 470 - 110 = 360.
			int totalWidth = Math.max(colorDim.width, swatchDim.width);
			int fieldX = LH_GAP + totalWidth + LABEL_FIELD_GAP;
			int fieldWidth = dim.width - (LH_GAP + totalWidth
					+ LABEL_FIELD_GAP + RH_GAP);

			chooser.setBounds(LH_GAP, TOP_BOTTOM_GAP, chooserDim.width,
					chooserDim.height);
			// The sample row starts 20 below the chooser, which itself sits 20 from the top.
			int y = chooserDim.height + TOP_BOTTOM_GAP + ROW_GAP;

			swatchLabel.setBounds(LH_GAP, y, totalWidth, swatchDim.height);
			swatch.setBounds(fieldX, y, fieldWidth, swatchFieldDim.height);
			y += ROW_GAP + swatchFieldDim.height;
			colorLabel.setBounds(LH_GAP, y, totalWidth, colorDim.height);
			rgbString.setBounds(fieldX, y, fieldWidth, rgbDim.height);
			if (allowTransparent) {
				// Buttons are right-aligned on the panel's bottom row. Example with width 470: Cancel
				// x = 470 - 20 - 110 = 340, Transparent x = 210, OK x = 80 (OK x = 210 without
				// Transparent). All buttons sit at y = height - 20 - 25 (305 at the least height 350).
				okButton.setBounds(dim.width - RH_GAP - BUTTON_WIDTH
						- 2 * (BUTTON_WIDTH + BUTTON_GAP), dim.height
						- BOTTOM_INSET - BUTTON_HEIGHT, BUTTON_WIDTH,
						BUTTON_HEIGHT);
				transparentButton.setBounds(dim.width - RH_GAP - BUTTON_WIDTH
						- (BUTTON_WIDTH + BUTTON_GAP), dim.height
						- BOTTOM_INSET - BUTTON_HEIGHT, BUTTON_WIDTH,
						BUTTON_HEIGHT);
				cancelButton.setBounds(dim.width - RH_GAP - BUTTON_WIDTH,
						dim.height - BOTTOM_INSET - BUTTON_HEIGHT, BUTTON_WIDTH,
						BUTTON_HEIGHT);
			} // end if
			else {
				okButton.setBounds(dim.width - RH_GAP - BUTTON_WIDTH
						- (BUTTON_WIDTH + BUTTON_GAP), dim.height
						- BOTTOM_INSET - BUTTON_HEIGHT, BUTTON_WIDTH,
						BUTTON_HEIGHT);
				cancelButton.setBounds(dim.width - RH_GAP - BUTTON_WIDTH,
						dim.height - BOTTOM_INSET - BUTTON_HEIGHT, BUTTON_WIDTH,
						BUTTON_HEIGHT);
			} // end else
		} // end doLayout()

		public Dimension getPreferredSize() {
			Dimension chooserDim = chooser.getPreferredSize();
			Dimension swatchDim = swatch.getPreferredSize();
			// The panel is as wide as the chooser plus the side gaps. Both field rows are sized
			// with the sample's height, and the combo box's own height is not counted.
			int width = LH_GAP + chooserDim.width + RH_GAP;
			int height = chooserDim.height + 2 * TOP_BOTTOM_GAP + ROW_GAP
					+ swatchDim.height + ROW_GAP + swatchDim.height + ROW_GAP
					+ BUTTON_HEIGHT;

			// Height never goes below 350. Example: a 200 chooser and 20 rows give
			// 200+40+20+20+20+20+20+25 = 365, while a 150 chooser gives 315, raised to 350.
			height = Math.max(height, ColorChooser.HEIGHT);
			return new Dimension(width, height);
		} // end getPreferredSize()

		// interface DocumentListener
		public void insertUpdate(DocumentEvent e) {
			textFieldChanged();
		}

		// interface DocumentListener
		public void removeUpdate(DocumentEvent e) {
			textFieldChanged();
		}

		// JColorChooser Change Listener interface
		public void stateChanged(ChangeEvent event) {
			// Set first so that the document events raised by setText below are ignored by
			// textFieldChanged and do not feed back into the chooser.
			chooserChanging = true;
			Color color = chooser.getColor();
			String s = colorToString(color);
			if (chooseBG)
				swatch
						.setBackground(color.equals(TRANSPARENT) ? Color.white
								: color);
			else
				swatch
						.setForeground(color.equals(TRANSPARENT) ? Color.black
								: color);
			swatch.repaint();
			// Skipped when the change came from typing, so the user's own text is not replaced by
			// its normalized form, for example "ff0000" becoming "Red".
			if (!textFieldChanging)
				rgbString.setText(s);
			chooserChanging = false;
		}

		void textFieldChanged() {
			Color color;
			String s = rgbString.getText();

			// Empty text is ignored, so clearing the field leaves the chooser as it was.
			if (!chooserChanging && s.length() != 0) {
				// Makes stateChanged, triggered by chooser.setColor, leave the text field alone.
				textFieldChanging = true;
				color = stringToColor(s);
				// unparsable text, or transparent text where it is not offered, leaves the chooser
				// unchanged
				if (color != null && (allowTransparent || color.getAlpha() != 0))
					chooser.setColor(color);
				textFieldChanging = false;
			} // end if
		} // end textFieldChanged()

	} // end class InnerPanel

	/**
	 * Maps system color names, matched case-sensitively, to AWT SystemColor constants;
	 * stringToColor checks it before any other form, and colorToString uses it in reverse for
	 * SystemColor values.
	 */
	public static HashMap nameToSystemColor = new HashMap();
	static {
		nameToSystemColor.put("ActiveBorder", SystemColor.activeCaptionBorder);
		nameToSystemColor.put("ActiveCaption", SystemColor.activeCaption);
		nameToSystemColor.put("AppWorkspace", SystemColor.window);
		nameToSystemColor.put("Background", SystemColor.desktop);
		nameToSystemColor.put("ButtonFace", SystemColor.control);
		nameToSystemColor.put("ButtonHighlight", SystemColor.controlHighlight);
		nameToSystemColor.put("ButtonShadow", SystemColor.controlShadow);
		nameToSystemColor.put("ButtonText", SystemColor.controlText);
		nameToSystemColor.put("CaptionText", SystemColor.activeCaptionText);
		nameToSystemColor.put("GrayText", SystemColor.textInactiveText);
		nameToSystemColor.put("Highlight", SystemColor.textHighlight);
		nameToSystemColor
				.put("HighlightText", SystemColor.textHighlightText);
		nameToSystemColor.put("InactiveBorder",
				SystemColor.inactiveCaptionBorder);
		nameToSystemColor.put("InactiveCaption", SystemColor.inactiveCaption);
		nameToSystemColor.put("InactiveCaptionText",
				SystemColor.inactiveCaptionText);
		nameToSystemColor.put("InfoBackground", SystemColor.info);
		nameToSystemColor.put("InfoText", SystemColor.infoText);
		nameToSystemColor.put("Menu", SystemColor.menu);
		nameToSystemColor.put("MenuText", SystemColor.menuText);
		nameToSystemColor.put("Scrollbar", SystemColor.scrollbar);
		nameToSystemColor.put("ThreeDDarkShadow",
				SystemColor.controlDkShadow);
		nameToSystemColor.put("ThreeDHighlight",
				SystemColor.controlLtHighlight);
		nameToSystemColor.put("Window", SystemColor.window);
		nameToSystemColor.put("WindowFrame", SystemColor.windowBorder);
		nameToSystemColor.put("WindowText", SystemColor.windowText);
	} // end static

} // end class ColorChooser
