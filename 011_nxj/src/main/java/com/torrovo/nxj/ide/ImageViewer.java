/*
 * Shows an image resource in a modal dialog with an OK button. display builds the dialog, centers
 * it over the IDE frame and shows it. Because the dialog is modal, setVisible blocks until an
 * action hides it, and the dialog is then disposed. InnerPanel loads the image with JAI and lays
 * out its children by hand in doLayout and getPreferredSize. Any loading failure becomes an
 * IOException, which display reports as ErrorLoadingImage1.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

/*
 * This class implements the image viewer dialog box.
 */
public class ImageViewer extends JDialog {

    private static final int WIDTH           = 200;      // dialog box width
    private static final int BOTTOM_INSET    = 20;


    private static final int HEIGHT = 180; 


    // Layout constants
    private static final int DIALOG_TITLE_GAP =  25;
    private static final int LH_GAP           =  20;
    private static final int RH_GAP           =  20;
    private static final int BOTTOM_GAP       =  10;
    private static final int LABEL_GAP        =  20;
    private static final int BUTTON_GAP       =  10;
    private static final int BUTTON_WIDTH     =  90;
    private static final int BUTTON_HEIGHT    =  25;
    private static final int ROW_GAP          =  10;

    private static final int TEXT_WIDTH       = 250;

    private static final int TEXT_HEIGHT       = 150;
    
    /**
     * Holds the most recently created dialog; display assigns it each time it is called.
     */
    private static ImageViewer dialog;

    private InnerPanel innerPanel;



    private static String TITLE = "Image ";
    

    ImageViewer(ResourceNode resource) throws IOException {
	// The title is TITLE followed by the relative path, with '/' replaced by the platform
	// separator; for example, "img/a.gif" becomes "img\a.gif" on Windows.
	super(IDE.theFrame, TITLE+resource.getRelativePath().replace('/', File.separatorChar), true);
	this.innerPanel = new InnerPanel(resource);
	getInsets();
	BoxLayout layout    = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
	getContentPane().add(innerPanel);
	getContentPane().setLayout(layout);
    }

    /**
     * Shows the image of the resource in a modal dialog centered over the IDE frame.
     */
    public static void display(ResourceNode resource) {	
	try {
	    dialog = new ImageViewer(resource);
	    
	    Rectangle bounds = IDE.theFrame.getBounds();
	    Dimension size = dialog.getPreferredSize();
	    // Centers the dialog on the frame but never lets it start at a negative position. For
	    // example, a frame at x=0 that is 800 wide and a 200-wide dialog give x = 0 + (800-200)/2
	    // = 300. A dialog wider than a frame at 0 clamps to 0.
	    dialog.setBounds(Math.max(0, bounds.x + (bounds.width-size.width)/2), 
			     Math.max(0, bounds.y + (bounds.height-size.height)/2),
			     size.width, 
			     size.height);
	    dialog.validate();
	    // This call blocks until OKAction or CancelAction hides the dialog, and dispose then
	    // releases it.
	    dialog.setVisible(true);
	    dialog.dispose();
	} catch (IOException ex) {
	    IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingImage1"));
	}
    }
    
    /**
     * Inner panel holding the image label and the buttons.
     */
    class InnerPanel extends JPanel {
	private AbstractAction okAction     = new OKAction();
	private AbstractAction cancelAction = new CancelAction();

	private JButton okButton            = new JButton();
	private JButton cancelButton        = new JButton();

        private JLabel label;

	public InnerPanel(ResourceNode resource) throws IOException {
	    MnemonicMessage okLabel       = IDEMsg.getMnemonicMessage("OkMM");
	    MnemonicMessage cancelLabel   = IDEMsg.getMnemonicMessage("CancelMM");

	    try {
		// The fileload operation reads the image from the resource's file path. getAsBufferedImage
		// then gives Swing an image it can wrap in an ImageIcon.
		PlanarImage image = JAI.create("fileload", resource.getFilePath());
		BufferedImage temp = image.getAsBufferedImage();
		
		label = new JLabel();
		label.setIcon(new ImageIcon(temp));
		label.setBorder(new LineBorder(Color.black));
	    } catch (Throwable t) {
		// Any Throwable, including errors from the JAI classes, is turned into an empty
		// IOException, so callers only handle that type.
		throw new IOException("");
	    }

	    setBackground(Color.white);
	    
	    okButton.setText(okLabel.getText());
	    okButton.setMnemonic(okLabel.getMnemonic());
	    okButton.addActionListener(okAction);
	    add(label);

	    add(okButton);
	    add(cancelButton);

	    // Enter and Escape both hide the dialog while focus is anywhere inside this panel.
	    registerKeyboardAction(okAction,     "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,  0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	public void doLayout() {
	    Dimension size = getSize();
	    Dimension labeld = label.getPreferredSize();
	    Dimension okd = okButton.getPreferredSize();
	    Dimension cancel   = cancelButton.getPreferredSize();
	    
	    // The OK button is given the wider of the two buttons' preferred widths.
	    int maxButtonWidth = Math.max(okd.width, cancel.width);
	    
	    int labelWidth1 = LH_GAP + labeld.width + RH_GAP;

	    int y1 = 40;
	    // The label is centered horizontally, 40 pixels below the panel top. This matches the 40
	    // added to the height in getPreferredSize.
	    label.setBounds((size.width - labeld.width)/2, y1, labeld.width, labeld.height);
	    int x =  (size.width - maxButtonWidth)/2;
	    // The OK button sits centered with its bottom edge BOTTOM_GAP (10) pixels above the
	    // panel's bottom.
	    okButton.setBounds(x, 
			       size.height - okd.height - BOTTOM_GAP,
			       maxButtonWidth, okd.height);
	}
	
	public Dimension getPreferredSize() {
	    Dimension labeld = label.getPreferredSize();
	    Dimension okd = okButton.getPreferredSize();
	    Dimension cancel   = cancelButton.getPreferredSize();
	    int maxButtonWidth = Math.max(okd.width, cancel.width);

	    int labelWidth1 = LH_GAP + labeld.width + RH_GAP;
	    
	    // The width is at least WIDTH. For example, a label 100 wide, 80 high and a 25-high button
	    // give width max(200, 100+40) = 200 and height 40+80+25+60 = 205.
	    return new Dimension(Math.max(WIDTH, labeld.width + LH_GAP + RH_GAP),
				 40 + labeld.height + okd.height + 60);
	}
	
	class OKAction extends AbstractAction {
	    public void actionPerformed(ActionEvent ev) {
		// Hiding the modal dialog lets the blocked setVisible call in display return.
		ImageViewer.this.setVisible(false);

	    }
	}

	class CancelAction extends AbstractAction {
	    public void actionPerformed(ActionEvent ev) {
		ImageViewer.this.setVisible(false);

	    }
	}
    }
}
