package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.FileHistoryManager;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeFigColor;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeImageIcon;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeLineWidth;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.DesignerMenuListener;
import com.torrovo.nxj.bpm.designer.listeners.DesignerToolbarAdapter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The designer's main window: menus, the drawing tool bar with the zoom box, the graphic looks
 * bar (colours, line width, picture), the process tree on the left and one tab per open
 * drawing. Menu commands go to the DesignerMenuListener.
 */
public class DesignerFrame extends JFrame {

	/**
	 * Looked up once, when the class loads; the window title and the dialog captions use it.
	 */
	public static final String APP_NAME = DesignerMsg.getMessage("BPMDesigner_title");

	/** Set when the designer runs inside the IDE: closing then only hides the window. */
	public static boolean calledFromIDE = false;

	/** The IDE project the designer was opened for. */
	public static String nxjProjectName = null;

	/**
	 * Static, so the static getters return null until a frame is built, and a later frame replaces
	 * these.
	 */
	private static JPanel processTreePanel;
	private static JToolBar graphicLooksComponent;

	private final DesignerFrameListener frameListener;
	private final DesignerMenuListener menuListener;
	private final DesignerToolBar designerToolbar;
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final JScrollPane treeScroll = new JScrollPane();
	private final JSplitPane split;
	private final JMenu fileMenu;
	private final JMenuItem saveItem, uploadItem, uploadAsItem, downloadItem, browseItem, loginItem, logoutItem;
	private final JCheckBoxMenuItem treeItem, looksItem, clipItem;
	/**
	 * The recent-file items now in the File menu, kept so the next refresh can remove exactly
	 * these.
	 */
	private final Vector historyItems = new Vector();
	private ProcessTree tree;
	private boolean graphicLooksVisibleNextTime = true;

	public DesignerFrame(DesignerFrameListener frameListener, DesignerMenuListener menuListener) {
		super(APP_NAME);
		this.frameListener = frameListener;
		this.menuListener = menuListener;
		// Closing the window must go through exitDesigner, which can stop the exit when the user
		// cancels a save prompt.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitDesigner();
			}
		});

		JMenuBar bar = new JMenuBar();
		fileMenu = menu("menu_file_txt");
		fileMenu.add(item("menuitem_file_new_txt", "new", KeyEvent.VK_N));
		fileMenu.add(item("menu_file_open_txt", "open", KeyEvent.VK_O));
		saveItem = fileMenu.add(item("menu_file_save_txt", "save", KeyEvent.VK_S));
		fileMenu.add(item("menu_file_saveAs_txt", "saveAs", 0));
		fileMenu.add(item("menu_file_close_txt", "close", 0));
		fileMenu.add(item("menu_file_closeAll_txt", "closeAll", 0));
		fileMenu.addSeparator();
		fileMenu.add(item("menu_file_export_txt", "export", 0));
		fileMenu.add(item("menu_file_pageSetup_txt", "pagesetup", 0));
		fileMenu.add(item("menu_file_print_txt", "print", KeyEvent.VK_P));
		fileMenu.addSeparator();
		fileMenu.add(item("menu_file_exit_txt", "exit", 0));
		bar.add(fileMenu);

		JMenu edit = menu("menu_edit_txt");
		edit.add(item("menu_edit_tree_edit_txt", "edit.tree.edit", 0));
		edit.add(item("menu_edit_tree_cut_txt", "edit.tree.cut", 0));
		edit.add(item("menu_edit_tree_copy_txt", "edit.tree.copy", 0));
		edit.add(item("menu_edit_tree_paste_txt", "edit.tree.paste", 0));
		edit.add(item("menu_edit_tree_delete_txt", "edit.tree.delete", 0));
		edit.add(item("menu_edit_tree_clipPad_txt", "edit.tree.clipPad", 0));
		bar.add(edit);

		JMenu view = menu("menu_view_txt");
		view.add(item("menu_view_zoomIn_txt", "zoomin", 0));
		view.add(item("menu_view_zoomOut_txt", "zoomout", 0));
		view.add(item("menu_view_zoomTo_txt", "zoomto", 0));
		view.addSeparator();
		treeItem = check("menu_view_processTree_txt", "toggleProcessTree");
		view.add(treeItem);
		looksItem = check("menu_view_graphicLooks_txt", "toggleGraphicLooksPanel");
		view.add(looksItem);
		clipItem = check("menu_view_clipExplorer_txt", "toggleClipExplorer");
		view.add(clipItem);
		bar.add(view);

		JMenu server = menu("menu_server_txt");
		loginItem = server.add(item("menu_server_login_txt", "login", 0));
		logoutItem = server.add(item("menu_server_logout_txt", "logout", 0));
		server.addSeparator();
		uploadItem = server.add(item("menu_server_upload_txt", "upload", 0));
		uploadAsItem = server.add(item("menu_server_uploadAs_txt", "uploadAs", 0));
		downloadItem = server.add(item("menu_server_download_txt", "download", 0));
		browseItem = server.add(item("menu_server_browse_txt", "browse", 0));
		bar.add(server);

		JMenu help = menu("menu_help_txt");
		help.add(item("menu_help_contents_txt", "contents", KeyEvent.VK_F1));
		help.add(item("menu_help_tutorial_txt", "tutorial", 0));
		help.add(item("menu_help_about_txt", "about", 0));
		bar.add(help);
		setJMenuBar(bar);

		designerToolbar = new DesignerToolBar(new DesignerToolbarAdapter());
		ZoomToolbar zoom = new ZoomToolbar();
		// DrawingPanel holds the zoom bar statically, so every drawing shares this one.
		DrawingPanel.setZoomToolbar(zoom);
		graphicLooksComponent = makeGraphicLooksBar();
		JPanel tools = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout());
		top.add(designerToolbar, BorderLayout.CENTER);
		top.add(zoom, BorderLayout.EAST);
		tools.add(top, BorderLayout.NORTH);
		tools.add(graphicLooksComponent, BorderLayout.SOUTH);

		processTreePanel = new JPanel(new BorderLayout());
		processTreePanel.add(treeScroll, BorderLayout.CENTER);
		processTreePanel.setPreferredSize(new Dimension(220, 400));
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, processTreePanel, tabbedPane);
		split.setDividerLocation(220);
		// Selecting a tab makes its drawing the current one. A null selection, as after the last
		// tab goes, leaves the current drawing unchanged.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				DrawingPanel dp = getSelectedTab();
				if (dp != null)
					DesignerFrameListener.setCurrentDrawingPanel(dp);
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tools, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(1000, 720);
		// The frame starts logged out and with Save disabled.
		setWorkOnline(false);
		setSavingEnabled(false);
		// Runs last so the check boxes match the layout just built.
		updateViewMenu();
	}

	private JMenu menu(String key) {
		return new JMenu(DesignerMsg.getMessage(key));
	}

	private JMenuItem item(String key, String command, int accelerator) {
		JMenuItem item = new JMenuItem(DesignerMsg.getMessage(key));
		item.setActionCommand(command);
		item.addActionListener(menuListener);
		// F1 needs no modifier, other keys take Ctrl, and 0 means no shortcut.
		if (accelerator == KeyEvent.VK_F1)
			item.setAccelerator(KeyStroke.getKeyStroke(accelerator, 0));
		else if (accelerator != 0)
			item.setAccelerator(KeyStroke.getKeyStroke(accelerator, java.awt.Event.CTRL_MASK));
		return item;
	}

	private JCheckBoxMenuItem check(String key, String command) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(DesignerMsg.getMessage(key));
		item.setActionCommand(command);
		item.addActionListener(menuListener);
		return item;
	}

	/** Colour buttons for fill, line and text, the line width and the activity picture. */
	private JToolBar makeGraphicLooksBar() {
		JToolBar looks = new JToolBar();
		looks.setFloatable(false);
		// One picker serves all three buttons; it asks the button that opened it which part to
		// colour.
		final ColorPickerPopup picker = new ColorPickerPopup();
		looks.add(new ColorButton("looks_fillColor_tip", CmdChangeFigColor.FILL, picker));
		looks.add(new ColorButton("looks_lineColor_tip", CmdChangeFigColor.LINE, picker));
		looks.add(new ColorButton("looks_textColor_tip", CmdChangeFigColor.TEXT, picker));
		// The items are parsed with Float.parseFloat, so each must stay a plain number.
		final JComboBox width = new JComboBox(new String[] { "0.5", "1", "2", "3", "4" });
		// Set before the listener is added, so the initial choice issues no command.
		width.setSelectedItem("1");
		width.setMaximumSize(new Dimension(60, 24));
		width.setToolTipText(DesignerMsg.getMessage("looks_lineWidth_tip"));
		width.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new CmdChangeLineWidth(Float.parseFloat((String) width.getSelectedItem())).doIt();
			}
		});
		looks.add(width);
		final JButton image = new JButton(DesignerMsg.getMessage("looks_image_txt"));
		image.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A shared popup, opened just below the button.
				CmdChangeImageIcon.theImagePickerPopup.show(image, 0, image.getHeight());
			}
		});
		looks.add(image);
		return looks;
	}

	/** A button that opens the colour picker for one part of the selected figures. */
	private static class ColorButton extends JButton implements ColorPickerPopup.Trigger {
		private final int part;

		ColorButton(String tipKey, int part, final ColorPickerPopup picker) {
			super(DesignerMsg.getMessage(tipKey));
			this.part = part;
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					picker.show(ColorButton.this);
				}
			});
		}

		/**
		 * Read by the colour picker to know which part of the figures to change.
		 */
		public int getPartToColor() {
			return part;
		}
	}

	public static Component getProcessTreePanel() {
		return processTreePanel;
	}

	public static Component getGraphicLooksComponent() {
		return graphicLooksComponent;
	}

	public DesignerToolBar getDesignerToolbar() {
		return designerToolbar;
	}

	public JTabbedPane getDesignerTabPanes() {
		return tabbedPane;
	}

	public ProcessTree getTree() {
		return tree;
	}

	/** Shows the process tree of the drawing in front. */
	public void setTree(ProcessTree tree) {
		this.tree = tree;
		treeScroll.setViewportView(tree);
	}

	public void showProcessTree() {
		split.setLeftComponent(processTreePanel);
		// Puts the divider back at the panel's initial width of 220.
		split.setDividerLocation(220);
	}

	public void hideProcessTree() {
		split.setLeftComponent(null);
	}

	public void setGraphicLooksPanelVisible(boolean visible) {
		graphicLooksComponent.setVisible(visible);
	}

	/** Remembers (in the designer's settings) whether the looks bar shows at the next start. */
	public void setGraphicLooksComponentVisibleNextTime(boolean visible) {
		graphicLooksVisibleNextTime = visible;
		Utils.graphicsConfig.setProperty("SHOW_GRAPHIC_LOOKS", String.valueOf(visible));
	}

	/** Ticks the View menu's items after what is shown. */
	public void updateViewMenu() {
		// The tree panel has a parent only while it is the split's left side; hideProcessTree
		// removes it.
		treeItem.setSelected(processTreePanel.getParent() != null);
		looksItem.setSelected(graphicLooksComponent.isVisible());
		// Null while no clip viewer exists; the item is then unticked.
		Component clip = (Component) DesignerFrameListener.getClipViewer();
		clipItem.setSelected(clip != null && clip.isVisible());
	}

	public void setSavingEnabled(boolean enabled) {
		saveItem.setEnabled(enabled);
	}

	public void setUploadingEnabled(boolean enabled) {
		// Logged out, upload stays off even when enabled is true; the Logout item is enabled only
		// while online.
		uploadItem.setEnabled(enabled && logoutItem.isEnabled());
		uploadAsItem.setEnabled(enabled && logoutItem.isEnabled());
	}

	/** Enables the server commands that need a login. */
	public void setWorkOnline(boolean online) {
		loginItem.setEnabled(!online);
		logoutItem.setEnabled(online);
		uploadItem.setEnabled(online);
		uploadAsItem.setEnabled(online);
		downloadItem.setEnabled(online);
		browseItem.setEnabled(online);
	}

	/** Rebuilds the recent files at the end of the File menu (before Exit). */
	public void refreshFileHistoryMenu(FileHistoryManager history) {
		// Removes the previous history items first, so refreshing never stacks duplicates.
		for (int i = 0; i < historyItems.size(); i++)
			fileMenu.remove((Component) historyItems.get(i));
		historyItems.clear();
		String[] files = history.getRecentFilesList();
		// Inserts before the last item, Exit. The menu has 12 items, separators included, so the
		// first entry goes to index 11 and Exit moves to 12.
		int at = fileMenu.getItemCount() - 1;
		for (int i = 0; files != null && i < files.length; i++) {
			// Labels are numbered from 1, while the command carries the 0-based index into the
			// list.
			JMenuItem item = new JMenuItem((i + 1) + " " + files[i]);
			item.setActionCommand(DesignerMenuListener.STR_FILE_OPEN_HISTORY + i);
			item.addActionListener(menuListener);
			fileMenu.insert(item, at++);
			historyItems.add(item);
		}
	}

	public void addDrawingPanel(String title, DrawingPanel drawingPanel) {
		tabbedPane.addTab(title, drawingPanel);
		tabbedPane.setSelectedComponent(drawingPanel);
	}

	public DrawingPanel getSelectedTab() {
		return (DrawingPanel) tabbedPane.getSelectedComponent();
	}

	public void setSelectedTab(DrawingPanel drawingPanel) {
		// A drawing whose tab was taken away gets its tab back here.
		if (tabbedPane.indexOfComponent(drawingPanel) < 0)
			tabbedPane.addTab(drawingPanel.getTitle(), drawingPanel);
		tabbedPane.setSelectedComponent(drawingPanel);
	}

	/** The open root drawings (one per open process). */
	public Component[] getAllParentDrawingPanels() {
		Vector roots = new Vector();
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			// Every tab holds a DrawingPanel; the cast fails otherwise.
			DrawingPanel dp = (DrawingPanel) tabbedPane.getComponentAt(i);
			if (dp.getParentDrawingPanel() == null)
				roots.add(dp);
		}
		return (Component[]) roots.toArray(new Component[roots.size()]);
	}

	/** Closes a root drawing with its subprocess drawings, offering to save changes first. */
	public void removeDrawingPanel(DrawingPanel drawingPanel) {
		if (drawingPanel.isSavingRequired()) {
			int answer = JOptionPane.showConfirmDialog(this,
					DesignerMsg.getMessage("SaveChanges_fmt", new Object[] { drawingPanel.getTitle() }), APP_NAME,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Cancel, or closing the prompt, keeps the drawing open.
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
				return;
			if (answer == JOptionPane.YES_OPTION) {
				// menuSaveFile takes no drawing, so this tab is selected first.
				setSelectedTab(drawingPanel);
				menuListener.menuSaveFile();
				// Still unsaved means the save did not complete; the drawing stays open.
				if (drawingPanel.isSavingRequired())
					return;
			}
		}
		drawingPanel.close();
	}

	/** Takes the drawing's tab away (its process stays open); with askToSave like removeDrawingPanel. */
	public void removeDrawingPanel(DrawingPanel drawingPanel, boolean askToSave) {
		if (askToSave) {
			removeDrawingPanel(drawingPanel);
			return;
		}
		tabbedPane.remove(drawingPanel);
		// With no tabs left, the title and the Save item go back to their empty state.
		if (tabbedPane.getTabCount() == 0) {
			setTitle(APP_NAME);
			setSavingEnabled(false);
		}
	}

	/** Closes every drawing (offering to save) and ends the designer (only hides it inside the IDE). */
	public void exitDesigner() {
		// The roots are taken once, before any closing changes the tabs.
		Component[] roots = getAllParentDrawingPanels();
		for (int i = 0; i < roots.length; i++) {
			removeDrawingPanel((DrawingPanel) roots[i]);
			// The root still has a tab, so the user kept it; the exit stops here and the
			// configuration is not saved.
			if (tabbedPane.indexOfComponent(roots[i]) >= 0)
				return;
		}
		// Reached only when every root drawing has been closed.
		frameListener.saveConfigurations();
		if (calledFromIDE) {
			setVisible(false);
		} else {
			dispose();
			System.exit(0);
		}
	}
}
