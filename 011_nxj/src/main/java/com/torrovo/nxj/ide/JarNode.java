/*
 * A browser tree node for a jar file, whose open action shows a modal dialog with the jar's path
 * and a check box for including the jar in the war. The dialog finds the current project's
 * expanded classpath entry whose path matches the node's file path, with backslashes turned into
 * slashes, and sets the box from that entry's includeInWar flag. On OK, a changed flag is written
 * back to the classpath, the project is backed up and its properties stored. Delete, rename,
 * remove and a changed flag each refresh the project node's icon after the work is done.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JarNode extends BrowserNode {
	private AbstractAction openAction = new OpenAction();
	
	/**
	 * HEIGHT works out to 200 - 20 = 180; WIDTH is the room getPreferredSize reserves for the path
	 * text beside its label.
	 */
	private static final int WIDTH = 200,
						BOTTOM_INSET = 20,
						HEIGHT = WIDTH-BOTTOM_INSET;

	private static final String menuCommands[] = {IDE.OPEN_NODE_ACTION, null, 
		IDE.DELETE_ACTION,
		IDE.REMOVE_ACTION,
		IDE.RENAME_ACTION};

	JarNode(String path, String name) {
		super(path, BrowserNode.getBaseName(name), "images/jar_tree.gif", false);
		// Registering openAction under OPEN_NODE_ACTION lets both the popup's open command and
		// doDefaultAction reach the properties dialog.
		actions.put(IDE.OPEN_NODE_ACTION,openAction);	
		super.setPopupMenu(menuCommands);
	}
	
	class OpenAction extends AbstractAction {
	    OpenAction() {super(IDE.OPEN_NODE_ACTION);}

		public void actionPerformed(ActionEvent e) {
			JarPropertiesDialog.display(JarNode.this);
		}

		public boolean isEnabled() {return true;}
	}
    
	void delete() {
		super.delete();
		// Update jar markers
		Browser.theBrowser.getProjectNode().setIcon();

	}
	public boolean rename() {
		// The icon is refreshed whatever rename returns, and the result is passed back unchanged.
		boolean r = super.rename();
		// Update jar markers
		Browser.theBrowser.getProjectNode().setIcon();
		return r;
	}
	
	void remove() {
		super.remove();
		// Update jar markers
		Browser.theBrowser.getProjectNode().setIcon();

	}

	public void doDefaultAction() {
		// Passes null as the event, which OpenAction.actionPerformed never reads.
		openAction.actionPerformed(null);
	}

	boolean isExtensionPartOfNodeName() {return false;}

	static class JarPropertiesDialog extends JDialog {
		/**
		 * Holds the most recently shown dialog; each display call replaces it with a new instance.
		 */
		private static JarPropertiesDialog dialog;
		private InnerPanel innerPanel;

		private static final int
				DIALOG_TITLE_GAP = 25,
				LH_GAP = 20, RH_GAP = 20, BOTTOM_GAP = 10,
				LABEL_GAP = 20, BUTTON_GAP = 10,
				BUTTON_WIDTH = 90, BUTTON_HEIGHT = 25,
				ROW_GAP = 10;

		private static String TITLE = IDEMsg.getMessage("JarPropertiesTitle");

		JarPropertiesDialog(JarNode jarNode) {
			super(IDE.theFrame, TITLE, true);
			innerPanel = new InnerPanel(jarNode);
			Insets insets = getInsets();
			BoxLayout boxLayout = new BoxLayout(getContentPane(),BoxLayout.Y_AXIS);
			// placeholder size; display() sets the real bounds
			setSize(1 + insets.left + insets.right,
				2 + insets.top + insets.bottom);
			if (!System.getProperty("os.name").equals("Linux"))
				setResizable(false);
			getContentPane().add(innerPanel);
			getContentPane().setLayout(boxLayout);
			setResizable(true);
		}

		class InnerPanel extends JPanel {
			private static final int
	TEXT_WIDTH = 250,TEXT_HEIGHT = 150;
			class OKAction extends AbstractAction {
				OKAction() {
					super();
				}
				public void actionPerformed(ActionEvent e) {
					JarPropertiesDialog.this.setVisible(false);
					// Both sides are compared with forward slashes, so a path stored with
					// backslashes still matches; if no entry matches, nothing is saved.
					String path = node.getFilePath().replace('\\','/');
					ClassPathEntry[] cpEntries = Project.currentProject.getExpandedClasspath();
					boolean include = InnerPanel.this.include.isSelected();
					for (int i = 0; i < cpEntries.length; i++) {
						ClassPathEntry entry = cpEntries[i];
						if (!path.equals(entry.classPath.replace('\\','/')))
							continue;
						// An unchanged flag stops the search without saving, so the project is
						// only rewritten on a real change.
						if (include == entry.includeInWar)
							break;
						entry.includeInWar = include;
						// The changed entry lives in the same array that was fetched, so writing
						// the array back carries the new flag.
						Project.currentProject.setExpandedClasspath(cpEntries);
						Project.currentProject.backup();
						Project.currentProject.storeProperties();
						Browser.theBrowser.getProjectNode().setIcon();
						break;
					}

				}
			}

			class CancelAction extends AbstractAction {
				public void actionPerformed(ActionEvent e) {
					JarPropertiesDialog.this.setVisible(false);
				}
			}

			private JLabel pathLabel = new JLabel(), pathField = new JLabel();
			private JCheckBox include = new JCheckBox();
			private JarNode node;
			private AbstractAction okAction = new OKAction(), cancelAction = new CancelAction();
			private JButton okButton = new JButton(), cancelButton = new JButton();

			public InnerPanel(JarNode jarNode) {
				super();
				MnemonicMessage okMM = IDEMsg.getMnemonicMessage("OkMM");
				MnemonicMessage cancelMM = IDEMsg.getMnemonicMessage("CancelMM");
				MnemonicMessage pathMM = IDEMsg.getMnemonicMessage("PathMM");

				node = jarNode;
				setLayout(null);

				pathLabel.setText(pathMM.getText());
				add(pathLabel);
				add(pathField);
				include.setText(IDEMsg.getMessage("IncludeInWar"));
				add(include);
				String path = node.getFilePath().replace('\\','/');
				ClassPathEntry[] cpEntries = Project.currentProject.getExpandedClasspath();
				// With no break in this loop, a later matching entry overrides an earlier one;
				// with no match the box starts unchecked.
				boolean include = false;
				for (int i = 0; i < cpEntries.length; i++) {
					ClassPathEntry entry = cpEntries[i];
					if (!path.equals(entry.classPath.replace('\\','/')))
						continue;
					include = entry.includeInWar;
				}
				pathField.setText(node.getWindowTitle());
				// The local boolean shadows the field, so this.include is needed to reach the
				// check box.
				this.include.setSelected(include);
				
			
				okButton.setText(okMM.getText());
				okButton.setMnemonic(okMM.getMnemonic());
				okButton.addActionListener(okAction);
				add(okButton);
				cancelButton.setText(cancelMM.getText());
				cancelButton.setMnemonic(cancelMM.getMnemonic());
				cancelButton.addActionListener(cancelAction);
				add(cancelButton);
				// Enter runs OK and Escape runs Cancel while focus is anywhere inside the panel.
				registerKeyboardAction(okAction, "",
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				registerKeyboardAction(cancelAction, "",
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

			}

			public void doLayout() {
				Dimension size = getSize();
				Dimension dim  = pathLabel.getPreferredSize();
				Dimension dim1 = include.getPreferredSize();
				Dimension okDim  = okButton.getPreferredSize();
				int butWid = okDim.width;
				int cancelWid = cancelButton.getPreferredSize().width;
				int maxButWid = Math.max(butWid, cancelWid);
				// With a 40-pixel label, promptEnd is 60, the path field starts at 80 and, in a
				// 400-pixel panel, gets 400 - 20 - 60 - 20 = 300 pixels.
				int promptEnd = LH_GAP + dim.width;
				int topY = LABEL_GAP;
				int nextY = topY + dim.height + ROW_GAP;
				int panelWid = size.width -  LH_GAP - promptEnd - RH_GAP;
				pathLabel.setBounds(LH_GAP, topY, dim.width, dim.height);
				pathField.setBounds(promptEnd + LABEL_GAP, topY, panelWid,
					dim.height);
				include.setBounds(LH_GAP, nextY, dim1.width, dim1.height);
				// Both buttons get the wider of the two widths; with a 400-pixel panel, an
				// 80-pixel Cancel and a 70-pixel OK, cancelX is 300 and OK starts at 300 - 15 - 70
				// = 215.
				int cancelX = size.width - RH_GAP - cancelWid;
				okButton.setBounds(cancelX - 15 - butWid,
					size.height - okDim.height - BOTTOM_GAP,
					maxButWid,okDim.height);
				cancelButton.setBounds(cancelX, size.height - okDim.height - BOTTOM_GAP,
					maxButWid,okDim.height);
			}
			
			public Dimension getPreferredSize() {
				Dimension dim  = pathLabel.getPreferredSize();
				Dimension dim1 = include.getPreferredSize();
				Dimension dim2 = okButton.getPreferredSize();
				// Example: a 40-pixel label and a 150-pixel check box give max(150, 40 + 20 + 200)
				// = 260, plus 40 for the side gaps, so 300.
				int width = Math.max(dim1.width,dim.width + LABEL_GAP + JarNode.WIDTH);
				width += LH_GAP + RH_GAP;
				// The fixed 80 leaves room between the check box row and the buttons, which
				// doLayout pins to the bottom edge.
				int height = dim.height + ROW_GAP + dim1.height + 80 + dim2.height;
				return new Dimension(width, height);
			}

		}

		public static void display(JarNode jarNode) {
			dialog = new JarPropertiesDialog(jarNode);
			Rectangle ecRect = IDE.theFrame.getBounds();
			Dimension dim = dialog.getPreferredSize();
			// Centres the dialog on the IDE frame, clamped at 0: a frame at x 100 that is 800 wide
			// and a 300-wide dialog give 100 + 250 = 350.
			int pLeft = Math.max(0, ecRect.x + (ecRect.width - dim.width)/2),
				pTop = Math.max(0,  ecRect.y + (ecRect.height - dim.height)/2);
			dialog.setBounds(pLeft, pTop, dim.width, dim.height);
			dialog.validate();
			// The dialog was built as modal, so this call blocks until OK or Cancel hides it.
			dialog.setVisible(true);
			}
	}



}
