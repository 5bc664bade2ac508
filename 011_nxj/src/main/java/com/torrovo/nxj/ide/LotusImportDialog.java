/*
 * Shows a modal dialog, owned by the IDE's main frame, that wraps a LotusImportPanel filled from
 * the current project's Lotus server and database names. With null layouts, doLayout sizes the
 * dialog to the panel's preferred size and places the button bar and the OK and Cancel buttons by
 * hand. display() is the entry point: a static flag blocks a second dialog while one is open, and
 * OK starts the import only after the panel reports valid input.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class LotusImportDialog
    extends JDialog {

    private javax.swing.JButton okButton = new javax.swing.JButton();
    private javax.swing.JButton cancelButton = new javax.swing.JButton();

    private javax.swing.AbstractAction okAction = new OKAction();
    private javax.swing.AbstractAction cancelAction = new CancelAction();

    private LotusImportPanel lotusPanel;

    private JPanel buttonPanel;


    /**
     * Set for as long as display() is running; since the dialog is modal, that covers the whole
     * time it is visible.
     */
    private static boolean displaying;


    private final static int buttonPanelHeight = 50;

    private final static int BUTTON_GAP = 10;

    private final static int WIDTH  = 450;
    private final static int HEIGHT = 350;



    public LotusImportDialog() {

	super(IDE.theFrame, true /* modal */);

        MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM");
        MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");

	lotusPanel = new LotusImportPanel(this);

	lotusPanel.populate(Project.currentProject.lotusServer,
				Project.currentProject.lotusDBNames);

	getContentPane().setLayout(null);
	getContentPane().add(lotusPanel);

	buttonPanel = new JPanel();
	buttonPanel.setLayout(null);
	buttonPanel.setBorder(new MyBorder());
	getContentPane().add(buttonPanel);

	okButton.setText(okMM.getText());
	okButton.setMnemonic(okMM.getMnemonic());
	okButton.addActionListener(okAction);

	cancelButton.setText(cancelMM.getText());
	cancelButton.setMnemonic(cancelMM.getMnemonic());
	cancelButton.addActionListener(cancelAction);

	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);

	setTitle(IDEMsg.getMessage("ReimportLotusDbTitle"));

	setSize(450, 400);	
	setResizable(false);
    }

                
    public void apply() {}


    /**
     * Lays out manually on each pass; for example with a usable width of 400 and an 80-pixel
     * button, Cancel starts at x = 310 and OK at x = 220.
     */
    public void doLayout() {
	super.doLayout();
	Dimension oSize = okButton.getPreferredSize();
	Dimension cSize = cancelButton.getPreferredSize();
	int bHeight = oSize.height;
	int bWidth  = Math.max(oSize.width, cSize.width);

	Insets insets = getInsets();
	Dimension panelSize = lotusPanel.getPreferredSize();

	// adjust size of dialog
	Dimension d = new Dimension(
	    panelSize.width + insets.left + insets.right,
	    panelSize.height + buttonPanelHeight + insets.top + insets.bottom );
	setSize(d);

	int usableWidth = d.width - insets.left - insets.right;

	// set bounds for panels
	lotusPanel.setBounds(0, 0, usableWidth, panelSize.height);
	buttonPanel.setBounds(0, panelSize.height, usableWidth, buttonPanelHeight);

	int x = usableWidth - bWidth - BUTTON_GAP;
	int y = (buttonPanelHeight - bHeight) / 2;
	cancelButton.setBounds(x, y, bWidth, bHeight);
	okButton.setBounds(x - (bWidth + BUTTON_GAP), y, bWidth, bHeight);
    }


    /**
     * Returns at once when a dialog is already showing, which stops a second dialog opening while
     * this one is up.
     */
    public static void display() {

	if (displaying) {
	    return;
	}

	displaying = true;
	LotusImportDialog d = new LotusImportDialog();

	Rectangle parentBounds = IDE.theFrame.getBounds();
	Insets insets = d.getInsets();
	if (insets.top == 0) {
	    // insets not known yet, use default values
	    insets.top = 24;
	    insets.bottom = 4;
	}

	Dimension d1 = d.lotusPanel.getPreferredSize();
	int width = d1.width + insets.left + insets.right;
	int height =
	    d1.height + buttonPanelHeight;

	// Centres using the fixed WIDTH and HEIGHT rather than the computed size; for a parent at x =
	// 100 with width 1000, x = 100 + 275 = 375.
	d.setBounds(
	    Math.abs(parentBounds.x + (parentBounds.width - WIDTH) / 2),
	    Math.abs(parentBounds.y + (parentBounds.height - HEIGHT) / 2),
	    width,
	    height + insets.top + insets.bottom);
	d.validate();
	// Blocks until the modal dialog closes, so the flag is cleared only after the user dismisses
	// it.
	d.setVisible(true);
	displaying = false;
    }


    public void populate() {}


    class CancelAction
	extends AbstractAction {

	public void actionPerformed(ActionEvent event) {

	    setVisible(false);
	    dispose();
	}
    }



    class OKAction
	extends AbstractAction {
	/**
	 * Invalid input leaves the dialog open; otherwise it closes before doImportData runs.
	 */
	public void actionPerformed(ActionEvent event) {

	    if (lotusPanel.isPanelValid()) {
		setVisible(false);
		dispose();

		lotusPanel.doImportData();
	    }
	}
    }


    /**
     * Draws a dark gray line over a white one near the top edge, giving the button bar a
     * separating rule; the insets reserve four pixels for it.
     */
    public class MyBorder
    implements Border {

	public void paintBorder(Component c, Graphics g, int x, int y,
	int w, int h) {
	    g.translate(x, y);
	    g.setColor(Color.darkGray);
	    g.drawLine(1, 1, w - 3, 1);
	    g.setColor(Color.white);
	    g.drawLine(1, 2, w - 3, 2);
	    g.translate(-x, -y);
	}


	public Insets getBorderInsets(Component c) {
	    return new Insets(4, 0, 0, 0);
	}


	public boolean isBorderOpaque() {
	    return true;
	}
    }
}
