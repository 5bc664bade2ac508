/*
 * A browser tree node for a process definition file, with open, delete, remove, rename, import and
 * export entries in its popup menu. Opening hands the node's file path to BPMProcess and then
 * enables the shared save-all action. Delete, remove and rename first run the base node behaviour
 * and then update BPMProcess's record for the same path. The nested modal dialog shows the node's
 * window title and a checkbox bound to the includeInWar flag of the matching project classpath
 * entry; OK writes a changed flag back and saves the project.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.BPMProcess;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ProcessNode extends BrowserNode
{
	/**
	 * One instance serves two routes: the action map entry under OPEN_NODE_ACTION and
	 * doDefaultAction, so its enabled flag governs both.
	 */
	private AbstractAction openAction = new OpenAction();

	private static final String[] menuCommands = {
		IDE.OPEN_NODE_ACTION, null, 
		IDE.DELETE_ACTION, IDE.REMOVE_ACTION, IDE.RENAME_ACTION, 
		null, IDE.IMPORT_OBJECT_ACTION, IDE.EXPORT_OBJECT_ACTION
		};


	/**
	 * Width kept for the path text in getPreferredSize, added after the label width and LABEL_GAP.
	 */
	private final static int WIDTH = 200;

	/**
	 * Multiplied by four in getPreferredSize, giving 80 pixels of vertical slack around the rows
	 * and buttons.
	 */
	private final static int BOTTOM_INSET = 20;

	private final static int HEIGHT = 180;

	private final static int DIALOG_TITLE_GAP = 25;

	private final static int LH_GAP = 20;

	private final static int RH_GAP = 20;

	private final static int BOTTOM_GAP = 10;

	private final static int LABEL_GAP = 20;

	private final static int BUTTON_GAP = 10;

	private final static int BUTTON_WIDTH = 90;

	private final static int BUTTON_HEIGHT = 25;

	private final static int ROW_GAP = 10;

	private final static int TEXT_WIDTH = 250;

	private final static int TEXT_HEIGHT = 150;

	/**
	 * The node name comes from the base name of path, while filePath is the key passed to
	 * BPMProcess.
	 */
	ProcessNode(String filePath, String path)
	{
		super(filePath, getBaseName(path), "images/process.gif", false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		// Reads IDE.allowBPMIntegration only once, so the action keeps the value the flag had when
		// this node was built.
		openAction.setEnabled(IDE.allowBPMIntegration);
		super.setPopupMenu(menuCommands);
	}

	void deleteUnconditional()
	{
		// The base deletion runs first; the modified flag is then reset and the open definition
		// closed, both keyed by the same file path.
		super.deleteUnconditional();
        BPMProcess.setModified(getFilePath(), false);	
        BPMProcess.closeProcessDefinition(getFilePath());
	}

	public void doDefaultAction()
	{
		// When BPM integration left the action disabled, the default action does nothing; the null
		// event is never read by OpenAction.
		if (openAction.isEnabled())
		{
			openAction.actionPerformed(null);
		}
	}
	
	/**
	 * Overrides the default implementation.
	 * 
	 * @return false --- if the node has an extension, that part is not included
	 * in the node name.
	 */
	boolean isExtensionPartOfNodeName()
	{
		return false;
	}

	void removeUnconditional()
	{
		// Same follow-up as deleteUnconditional: reset the modified flag, then close the
		// definition for this path.
		super.removeUnconditional();
			BPMProcess.setModified(getFilePath(), false);
	        BPMProcess.closeProcessDefinition(getFilePath());
	}
	

    
	/* (non-Javadoc)
	 * @see com.torrovo.nxj.ide.BrowserNode#rename(java.lang.String, boolean)
	 */
	public void rename(String newName, boolean isFilePath)
	{
		// The path is read before super.rename, so BPMProcess gets the path the definition was
		// known by, together with the new name.
		String filePath = getFilePath();		
		super.rename(newName, isFilePath);
		BPMProcess.renameProcessDefinition(filePath, newName);
		
	}
		

	class OpenAction extends AbstractAction
	{
		OpenAction()
		{
			super(IDE.OPEN_NODE_ACTION);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Fetched from the shared action table and cast, so that entry must be an
			// AbstractAction.
			AbstractAction saveAllAction =
				(AbstractAction) IDEActions.getActions().get(IDE.SAVE_ALL_ACTION);
			BPMProcess.openProcessDefinition(ProcessNode.this.getFilePath(), true);
			saveAllAction.setEnabled(true);
		}
	}

	/**
	 * Modal dialog owned by IDE.theFrame; the static field keeps the most recently displayed
	 * instance.
	 */
	static class JarPropertiesDialog extends JDialog
	{
		private static JarPropertiesDialog dialog;

		private InnerPanel innerPanel;

		private static String TITLE = IDEMsg.getMessage("JarPropertiesTitle");

		JarPropertiesDialog(ProcessNode jarNode)
		{
			super(IDE.theFrame, TITLE, true);

			innerPanel = new InnerPanel(jarNode);
			// The starting size is only the frame insets plus one or two pixels; display later
			// sets the real bounds from the preferred size.
			Insets insets = getInsets();
			BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
			setSize(1 + insets.left + insets.right, 2 + insets.top
				+ insets.bottom);

			if (!System.getProperty("os.name").equals("Linux"))
				setResizable(false);

			getContentPane().add(innerPanel);

			getContentPane().setLayout(layout);
			setResizable(true);
		}

		public static void display(ProcessNode jarNode)
		{
			dialog = new JarPropertiesDialog(jarNode);
			Rectangle rect = IDE.theFrame.getBounds();
			Dimension size = dialog.getPreferredSize();
			// Centres the dialog on the IDE frame and clamps to 0. Example: frame x 100, width
			// 800, dialog width 400 gives x 300; frame x 0, width 300 gives -50, clamped to 0.
			dialog.setBounds(Math.max(0, rect.x + (rect.width - size.width) / 2),
				Math.max(0, rect.y + (rect.height - size.height) / 2), size.width,
				size.height);
			dialog.validate();
			dialog.setVisible(true);
		}

		class InnerPanel extends JPanel
		{
			private JLabel pathLabel = new JLabel();

			private JLabel pathField = new JLabel();
			
			private JCheckBox include = new JCheckBox();

			private ProcessNode node;

			private AbstractAction okAction = new OKAction();

			private AbstractAction cancelAction = new CancelAction();

			private JButton okButton = new JButton();

			private JButton cancelButton = new JButton();

			public InnerPanel(ProcessNode jarNode)
			{
				MnemonicMessage okMnemonic = IDEMsg.getMnemonicMessage("OkMM");
				MnemonicMessage cancelMnemonic = IDEMsg.getMnemonicMessage("CancelMM");
				MnemonicMessage pathMnemonic = IDEMsg.getMnemonicMessage("PathMM");

				this.node = jarNode;

				setLayout(null);

				pathLabel.setText(pathMnemonic.getText());
				add(pathLabel);

				add(pathField);

				include.setText(IDEMsg.getMessage("IncludeInWar"));
				add(include);

				// Backslashes become slashes on both sides of the comparison, so Windows-style
				// classpath entries still match. The loop has no break, so the last matching entry
				// decides; with no match the box stays unchecked.
				String classPath = node.getFilePath().replace('\\', '/');
				ClassPathEntry[] cp = Project.currentProject.getExpandedClasspath();
				boolean ic = false;
				
				for (int i = 0; i < cp.length; i++)
				{
					ClassPathEntry cpe = cp[i];
					if (classPath.equals (cpe.classPath.replace('\\', '/')))
					{
						ic = cpe.includeInWar;
					}
				}
				
				pathField.setText(jarNode.getWindowTitle());
			
				include.setSelected(ic);

				okButton.setText(okMnemonic.getText());
				okButton.setMnemonic(okMnemonic.getMnemonic());
				okButton.addActionListener(okAction);
				add(okButton);

				cancelButton.setText(cancelMnemonic.getText());
				cancelButton.setMnemonic(cancelMnemonic.getMnemonic());
				cancelButton.addActionListener(cancelAction);
				add(cancelButton);

				// Enter fires OK and Escape fires Cancel while focus is anywhere inside this
				// panel.
				registerKeyboardAction(okAction, "",
					KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
				registerKeyboardAction(cancelAction, "",
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			}

			/**
			 * Manual placement, since the layout manager is null. Both buttons take the wider
			 * preferred width and sit at the bottom right: with panel width 400 and buttons 80
			 * wide, Cancel sits at x 300 and OK 15 pixels to its left at x 205.
			 */
			public void doLayout()
			{
				Dimension size = getSize();

				Dimension pathSize = pathLabel.getPreferredSize();
				Dimension icSize = include.getPreferredSize();
				Dimension okSize = okButton.getPreferredSize();
				int buttonWidth = okSize.width;

				Dimension cancelSize = cancelButton.getPreferredSize();
				buttonWidth = Math.max(buttonWidth, cancelSize.width);

				int labelOffset = LH_GAP + pathSize.width + LABEL_GAP;
				int fieldWidth = size.width - RH_GAP - labelOffset;
				int top = LH_GAP;
				pathLabel.setBounds(LH_GAP, top, pathSize.width, pathSize.height);
				pathField.setBounds(labelOffset, top, fieldWidth, pathSize.height);
				top += pathSize.height + 10;
				include.setBounds(LH_GAP, top, icSize.width, icSize.height);
				
				labelOffset = size.width - RH_GAP - buttonWidth;
				okButton.setBounds(labelOffset - 15 - buttonWidth,
					size.height - okSize.height - BOTTOM_GAP, buttonWidth,
					okSize.height);
				cancelButton.setBounds(labelOffset, size.height - okSize.height
					- BOTTOM_GAP, buttonWidth, okSize.height);
			}

			public Dimension getPreferredSize()
			{
				Dimension pathSize = pathLabel.getPreferredSize();
				Dimension okSize = okButton.getPreferredSize();
				Dimension icSize = include.getPreferredSize();			

				// Width is the wider of the checkbox and label plus gap plus 200, then both
				// margins. Example: label 40 gives 40 + 20 + 200 = 260, then 300 once margins are
				// added.
				int width = Math.max(icSize.width, pathSize.width + LABEL_GAP + WIDTH) + LH_GAP
					+ RH_GAP;
								

				return new Dimension(width, pathSize.height + ROW_GAP + icSize.height + BOTTOM_INSET*4
					+ okSize.height);
			}

			class OKAction extends AbstractAction
			{
				public void actionPerformed(ActionEvent e)
				{
					// The dialog is hidden first. The loop stops at the first matching entry, and
					// the project is backed up and stored only if the checkbox differs from that
					// entry's flag.
					JarPropertiesDialog.this.setVisible(false);
					String classPath = InnerPanel.this.node.getFilePath().replace('\\', '/');
					
					ClassPathEntry[] cp = Project.currentProject.getExpandedClasspath();
					boolean ic = InnerPanel.this.include.isSelected();
					
					for (int i = 0; i < cp.length; i++)
					{
						ClassPathEntry cpe = cp[i];
						if (classPath.equals (cpe.classPath.replace('\\', '/')))
						{
							if (ic != cpe.includeInWar)
							{
								cpe.includeInWar = ic;
								Project.currentProject.backup();
								Project.currentProject.storeProperties();
								BrowserNode node = Browser.theBrowser.getProjectNode();
								// Refreshes the project node's icon after the stored properties
								// change.
								node.setIcon();
							}														
							break;
						}
					}					
				}
			}

			class CancelAction extends AbstractAction
			{
				public void actionPerformed(ActionEvent e)
				{
					// Hides without writing, so the checkbox state is discarded.
					JarPropertiesDialog.this.setVisible(false);
				}
			}
		}
	}
}
