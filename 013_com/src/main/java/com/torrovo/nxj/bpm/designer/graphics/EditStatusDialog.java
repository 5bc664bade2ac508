/*
 * Shows a dialog for editing a status node's name, description and a subtree-scope flag, and hands
 * confirmation to the StatusDialogAdapter passed in. The caller fills the fields through the
 * setters, shows the dialog, and reads the values back through the getters when the adapter
 * receives an action event. That event comes either from the OK button or from the Enter key
 * binding installed in createRootPane. Cancel, Escape and closing the window all dispose the
 * dialog without notifying the adapter, and the isNew flag is only stored here for callers to
 * read.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.StatusDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextArea;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public class EditStatusDialog extends JDialog implements
		EnterEscapeListeningDialog
{
	private Dimension btnDimension = new Dimension(73, 24);
	/**
	 * Preferred size given to each label, so every label asks for 63 by 24 pixels whatever the
	 * length of its message text.
	 */
	private Dimension labelArea = new Dimension(63, 24);
	/**
	 * Receives OK clicks and Enter presses; it is set once in the constructor and must not be null
	 * by the time either happens.
	 */
	private StatusDialogAdapter statusDialogAdapter;
	/**
	 * Set by callers through setIsNew; this class never reads it except to return it.
	 */
	private boolean isNew;

	private JLabel lbl_statusName;
	private DesignerTextField text_statusName;
	private JLabel lbl_description;
	private DesignerTextArea textArea_description;
	private JLabel lbl_scope;
	private JCheckBox check_scope;
	private JButton btn_ok;
	private JButton btn_cancel;
	private JScrollPane scroll_description;

	/** Creates a new instance of EditStatusDialog */
	public EditStatusDialog(Frame parent, final boolean modal,
			StatusDialogAdapter sda)
	{
		// JDialog's constructor calls createRootPane inside this super call, before the adapter
		// field is assigned; the key actions only look up the adapter later, when a key is
		// pressed.
		super(parent, modal);

		statusDialogAdapter = sda;

		// initComponents must run before pack so there are components to size, and before the OK
		// listener is attached below, since btn_ok is created there.
		initComponents();
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centering uses this fixed 400x240 size rather than the size pack computed; for example,
		// on a 1920x1080 screen the top-left corner lands at (760, 420).
		Dimension dialogSize = new Dimension(400, 240);

		// Only the content pane is resized here; the dialog window keeps the size chosen by pack.
		getContentPane().setSize(dialogSize);

		setResizable(true);
		setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);

		// The adapter is the OK button's only listener, so clicking OK neither closes the dialog
		// nor checks input here; that is left to the adapter.
		btn_ok.addActionListener(statusDialogAdapter);
	}

	/**
	 * return whether this dialog is for a new status node
	 * 
	 * @return boolean
	 */
	public boolean getIsNew()
	{
		return isNew;
	}

	/**
	 * set boolean, create a new status node или edit one existed
	 * 
	 * @param b
	 *            boolean
	 */
	public void setIsNew(boolean b)
	{
		isNew = b;
	}

	/**
	 * return label of this status node
	 * 
	 * @return String
	 */
	public String getLabel()
	{
		return text_statusName.getText();
	}

	/**
	 * set label text of status node
	 * 
	 * @param label
	 *            String
	 */
	public void setLabel(String label)
	{
		text_statusName.setText(label);
	}

	/**
	 * set the description of this status node
	 * 
	 * @param description
	 *            String
	 */
	public void setDescription(String description)
	{
		// Null and whitespace-only input both clear the area; other text is stored trimmed, so "
		// Pending  " shows as "Pending".
		if (description != null)
		{
			String displayedText = description.trim();
			if (displayedText.length() > 0)
			{
				textArea_description.setText(displayedText);
				// Moving the caret to 0 and scrolling to an empty rectangle at the origin shows
				// the top of a long description rather than its end.
				textArea_description.setCaretPosition(0);
				scroll_description.scrollRectToVisible(new Rectangle());
			}
			else
			{
				textArea_description.setText("");
			}
		}
		else
		{
			textArea_description.setText("");
		}
	}

	/**
	 * get the description of this status node
	 * 
	 * @return String
	 */
	public String getDescription()
	{
		return textArea_description.getText();
	}

	/**
	 * set scope of status Node
	 * 
	 * 
	 */
	public void setScope(boolean applicableToEntireSubtree)
	{
		if (applicableToEntireSubtree == true)
		{
			check_scope.setSelected(true);
		}
		else
		{
			check_scope.setSelected(false);
		}
	}

	/**
	 * Get statu Node's scope
	 * 
	 * @return boolean
	 */
	public boolean getScope()
	{
		return check_scope.isSelected();
	}

	private void initComponents()
	{
		// Every component is added and then given its constraints; GridBagLayout keeps its own
		// copy on setConstraints, so the one gbc object is reused and any field not reset for a
		// component carries over from the previous one.
		GridBagLayout gbl = new GridBagLayout();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();
		JComponent component;

		// Row 0
		lbl_statusName = new JLabel();

		// make the label 63 по ширине and 24 по высоте
		lbl_statusName = new JLabel(
				DesignerMsg.getMessage("edit_status_label_name_txt"));
		lbl_statusName.setPreferredSize(labelArea);
		lbl_statusName.setAlignmentX(1.0f);
		component = lbl_statusName;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// 10 top, 0 вниз from statusNode label
		gbc.insets = new Insets(10, 5, 0, 2);
		gbc.ipadx = 0;
		gbc.ipady = 0;

		gbc.weightx = 0;
		gbc.weighty = 0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// statusNode name text field
		text_statusName = new DesignerTextField("annabelle");
		Dimension widgetArea = new Dimension(200, 20);
		text_statusName.setPreferredSize(widgetArea);
		component = text_statusName;
		gbc.anchor = GridBagConstraints.CENTER;
		// The name field spans columns 1 and 2, and its weightx of 2 lets it share extra width
		// with the blank panel.
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.insets = new Insets(10, 2, 0, 5);// top, left, bottom, right
		gbc.weightx = 2.0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Blank panel, for filling and padding
		component = new JPanel();
		gbc.gridwidth = 3;
		gbc.gridx = 5;
		gbc.insets = new Insets(10, 5, 0, 5);
		gbc.weightx = 2.0;
		component.setPreferredSize(widgetArea);
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Row 1
		lbl_description = new JLabel();
		lbl_description.setText(DesignerMsg
				.getMessage("edit_status_label_description_txt"));
		lbl_description.setPreferredSize(labelArea);
		component = lbl_description;
		// NORTH keeps the label at the top of its cell when the description row grows taller.
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(4, 5, 0, 2);
		// This zero carries over to the scroll pane below, which does not reset weightx.
		gbc.weightx = 0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		textArea_description = new DesignerTextArea();
		// With word wrapping on and no horizontal scrollbar, long descriptions grow only
		// vertically.
		textArea_description.setWrapStyleWord(true);
		textArea_description.setLineWrap(true);
		textArea_description.setMargin(new Insets(2, 2, 2, 2));
		textArea_description.setBorder(BorderFactory.createEmptyBorder(4, 4, 4,
				4));
		scroll_description = new JScrollPane(textArea_description,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll_description.setPreferredSize(new Dimension(240, 60));
		component = scroll_description;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		// REMAINDER makes the pane run from column 2 to the end of the row, and weighty 1 gives
		// row 1 all extra height on resize, since every other component has weighty 0.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 2;
		gbc.insets = new Insets(4, 2, 0, 5);
		gbc.weighty = 1.0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Row 2
		/**
		 * The label and the checkbox share one FlowLayout panel so that they
		 * are aligned on the left edge.
		 */
		JPanel pane_scope = new JPanel(
				new FlowLayout(FlowLayout.LEFT, 4, 0));
		lbl_scope = new JLabel(
				DesignerMsg.getMessage("edit_status_label_scope_txt"));
		lbl_scope.setPreferredSize(labelArea);
		pane_scope.add(lbl_scope);
		check_scope = new JCheckBox(
				DesignerMsg.getMessage("edit_status_checkbox_scope_txt"));
		pane_scope.add(check_scope);
		component = pane_scope;
		// Row 2 inherits REMAINDER width and CENTER anchor from the scroll pane, so with
		// horizontal fill the scope panel spans the full width from column 0.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(4, 5, 0, 5);
		gbc.weighty = 0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Row 3
		/**
		 * Ok / Cancel buttons at right bottom
		 */
		JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4,
				4));
		pane_okCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				Color.lightGray));

		// OK button
		btn_ok = new JButton(
				DesignerMsg.getMessage("edit_status_button_ok_txt"));
		getRootPane().setDefaultButton(btn_ok);
		btn_ok.setPreferredSize(btnDimension);
		btn_ok.setMargin(new Insets(2, 2, 2, 2));
		pane_okCancel.add(btn_ok);

		// CANCEL button
		btn_cancel = new JButton(DesignerMsg
				.getMessage("edit_status_button_cancel_txt"));
		btn_cancel.setMargin(new Insets(2, 2, 2, 2));
		btn_cancel.setPreferredSize(btnDimension);
		// Cancel closes without calling the adapter, so edits made in the fields are not reported.
		btn_cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				closeDialog(evt);
			}
		});

		pane_okCancel.add(btn_cancel);
		component = pane_okCancel;
		// Row 3 inherits gridx 0, REMAINDER width and horizontal fill from row 2, so the bordered
		// button panel spans the full width and FlowLayout.RIGHT pushes the buttons to its right
		// end.
		gbc.gridy = 3;
		gbc.insets = new Insets(2, 5, 10, 5);
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// close the dialog window
		addWindowListener(new WindowAdapter()
		{
			// Closing from the title bar disposes the dialog the same way Cancel does.
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

	}

	/**
	 * close status dialog
	 * 
	 * @param evt
	 *            ActionEvent
	 */
	private void closeDialog(ActionEvent evt)
	{
		// Hiding first ends a modal show call; dispose then releases the window's native
		// resources.
		setVisible(false);
		dispose();
	}

	/**
	 * close status dialog
	 * 
	 * @param evt
	 *            WindowEvent
	 */
	private void closeDialog(WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}

	// --------------------------EnterEscapeListeningDialog------------------------
	/**
	 * Implements with enter key pressure actions
	 * 
	 */
	public void doEnterKeyPressed()
	{
		// Enter reaches the same adapter as an OK click, but with this dialog as the event source
		// and "OK" as the command, instead of the button and its label.
		ActionEvent event = new ActionEvent(this, 0, "OK");
		statusDialogAdapter.actionPerformed(event);
	}

	/**
	 * Implements with ESCape key pressure actions
	 * 
	 */
	public void doEscapeKeyPressed()
	{
		// Escape disposes without hiding first and without notifying the adapter.
		dispose();
	}

	/**
	 * Both bindings use WHEN_IN_FOCUSED_WINDOW, so Enter and Escape act wherever focus is in the
	 * dialog, unless the focused component binds that key itself.
	 */
	protected JRootPane createRootPane()
	{
		JRootPane rootPane = new JRootPane();

		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rootPane.getActionMap().put("escPressed",
				new AbstractAction("escPressed")
				{
					public void actionPerformed(ActionEvent actionEvent)
					{
						doEscapeKeyPressed();
					}
				});

		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rootPane.getActionMap().put("enterPressed",
				new AbstractAction("enterPressed")
				{
					public void actionPerformed(ActionEvent actionEvent)
					{
						doEnterKeyPressed();
					}
				});

		return rootPane;
	}

	public void highlightLabelField()
	{
		// Selecting the whole name and grabbing focus means the user's first keystroke replaces
		// the current name.
		text_statusName.setCaretPosition(0);
		text_statusName.selectAll();
		text_statusName.grabFocus();
	}
}
