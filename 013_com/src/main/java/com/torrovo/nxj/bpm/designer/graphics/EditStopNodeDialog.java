/*
 * Shows a small dialog for renaming a stop node and forwards confirmation to the
 * StopNodeDialogAdapter passed in. The caller sets the current name with setLabel, shows the
 * dialog, and reads the edited name with getLabel when the adapter receives an "OK" event. OK
 * clicks go through doEnterKeyPressed to the adapter, while Cancel, closing the window and
 * doEscapeKeyPressed dispose the dialog without notifying it. Besides making OK the default
 * button, this class adds no key bindings.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.StopNodeDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditStopNodeDialog extends JDialog implements
		EnterEscapeListeningDialog
{
	/**
	 * Receives each OK confirmation; it is set once in the constructor and must not be null when
	 * OK is pressed.
	 */
	private StopNodeDialogAdapter stopNodeDialogAdapter;
	private JLabel lbl_stopName;
	private DesignerTextField text_stopName;
	private JButton btn_ok;
	private JButton btn_cancel;

	private static Insets btn_insets = new Insets(2, 2, 2, 2);
	private Dimension btnDimension = new Dimension(73, 24);
	private Dimension labelArea = new Dimension(63, 24);

	/** Creates a new instance of EditStopNodeDialog */
	public EditStopNodeDialog(JFrame parent, boolean modal,
			StopNodeDialogAdapter sda)
	{
		super(parent, modal);
		stopNodeDialogAdapter = sda;
		initComponents();

		// pack computes a preferred size that setSize then replaces with a fixed 250x150;
		// centering uses that final size, so on a 1280x1024 screen the corner lands at (515, 437).
		pack();
		setSize(new Dimension(250, 150));
		setResizable(true);

		Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		Dimension dialogSize = getSize();
		setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);

	}

	/**
	 * get label of STOP node
	 * 
	 * @return String
	 */
	public String getLabel()
	{
		return text_stopName.getText();
	}

	/**
	 * set label of stop node
	 * 
	 * @param label
	 *            String
	 */
	public void setLabel(String label)
	{
		text_stopName.setText(label);
	}

	// ------END-------------- Accessor Methods
	// ----------------------------

	private void initComponents()
	{
		setTitle(DesignerMsg.getMessage("edit_stop_title"));
		GridBagLayout gbl = new GridBagLayout();
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(gbl);

		// The single gbc is reused for each component; GridBagLayout stores a copy on
		// setConstraints, so values not reset below carry over to later components.
		GridBagConstraints gbc = new GridBagConstraints();
		JComponent component;

		// Row 0
		lbl_stopName = new JLabel(DesignerMsg.getMessage("edit_stop_label_txt"));
		lbl_stopName.setPreferredSize(labelArea);
		lbl_stopName.setAlignmentX(1.0f);
		component = lbl_stopName;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 5, 0, 10);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		text_stopName = new DesignerTextField("     ");
		Dimension widgetArea = new Dimension(200, 20);
		text_stopName.setPreferredSize(widgetArea);
		component = text_stopName;
		// The name field spans columns 1 and 2, and its weightx of 2 lets it share extra width
		// with the blank panel.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.insets = new Insets(10, 2, 0, 5);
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

		// Re-add the same blank panel with row 2 constraints
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(4, 5, 0, 5);
		gbc.weighty = 0;
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Row 3
		// Ok / Cancel buttons at right bottom
		JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4,
				4));
		pane_okCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				Color.lightGray));

		btn_ok = new JButton(
				DesignerMsg.getMessage("edit_status_button_ok_txt"));
		// As the root pane's default button, OK can also be clicked by Enter, which then follows
		// the same listener to doEnterKeyPressed.
		getRootPane().setDefaultButton(btn_ok);
		btn_ok.setPreferredSize(btnDimension);
		// The click event is ignored and a new "OK" event with the dialog as source is sent, so
		// the adapter sees the same event either way.
		btn_ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				doEnterKeyPressed();
			}
		});

		btn_ok.setMargin(new Insets(2, 2, 2, 2));
		pane_okCancel.add(btn_ok);

		btn_cancel = new JButton(DesignerMsg
				.getMessage("edit_status_button_cancel_txt"));
		btn_cancel.setMargin(new Insets(2, 2, 2, 2));
		btn_cancel.setPreferredSize(btnDimension);
		btn_cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonCancelActionPerformed(evt);
			}
		});

		pane_okCancel.add(btn_cancel);
		component = pane_okCancel;
		// Row 3 inherits gridx 0, gridwidth 3 and horizontal fill from the blank panel's row-2
		// constraints, so the bordered button panel spans columns 0 to 2 with its buttons pushed
		// right.
		gbc.gridy = 3;
		gbc.insets = new Insets(2, 5, 10, 5); // top, left, bottom, right
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

	}

	final void closeDialog(WindowEvent evt)
	{
		// Hiding first ends a modal show call before the window's resources are released.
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
		// Only forwards to the adapter; closing the dialog, if wanted, is left to the adapter.
		ActionEvent event = new ActionEvent(this, 0, "OK");
		stopNodeDialogAdapter.actionPerformed(event);
	}

	/**
	 * Implements with ESCape key pressure actions
	 * 
	 */
	public void doEscapeKeyPressed()
	{
		// Disposes without notifying the adapter; no key is bound to this method within this
		// class.
		dispose();
	}

	private void jButtonCancelActionPerformed(ActionEvent evt)
	{
		// Cancel hides and disposes the dialog just as a title-bar close does, leaving the adapter
		// unaware of any edit.
		this.setVisible(false);
		this.dispose();
	}
}
