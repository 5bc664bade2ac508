/*
 * Loads a process definition from a BPM server and shows its diagram as a zoomable image, with a
 * process tree in a side panel. It runs as an applet or, through main, inside a frame. init starts
 * two threads: run shows a progress bar and loading text, while ProcessStateCreator builds the UI,
 * points the proxy at the server and checks out the process, raising the static PROGRESS to 50, 75
 * and then 100. The threads share the static PROGRESS, noError, classLoader and message board;
 * showMessage writes to that board and needs no instance. displayProcessState swaps the progress
 * pane for panel_realContents, which initComponents fills.
 */
package com.torrovo.nxj.bpm.processViewer.graphics;

import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;
import com.torrovo.nxj.bpm.processViewer.AppletResourceLoader;
import com.torrovo.nxj.bpm.processViewer.DrawingMediator;
import com.torrovo.nxj.bpm.processViewer.ProcessTree;
import com.torrovo.nxj.bpm.processViewer.ViewerUtils;
import com.torrovo.nxj.bpm.processViewer.listeners.ProcessViewerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/**
 * As a Runnable it supplies the progress loop run by the "progressBar" thread started in init.
 */
public class ProcessViewerApplet extends JApplet implements ProcessBrowser, Runnable {

	private static Log log = LogFactory.getLog(ProcessViewerApplet.class);

	/**
	 * Cleared by the loader thread on any failure; the progress loop in run tests it and stops
	 * when it is false.
	 */
	public static boolean noError = true;
	/**
	 * Set only by main, before init, so that getParameter reads system properties instead of
	 * applet parameters.
	 */
	private boolean isStandalone = false;
	private JSplitPane splitPane_main = new JSplitPane();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JScrollPane scrollPane_tree = new JScrollPane();
	private JScrollPane scrollPane_drawing = new JScrollPane();
	private JLabel label_image = new JLabel();

	/* the 'message board' */
	private static JTextArea txtArea_messages = new JTextArea();
	/* list of all processes */
	private JList jListProcessList = new JList();

	// Information bar displayed at the bottom of this applet.
	private JPanel pane_info = new JPanel();

	private static JLabel lbl_message = new JLabel();
	private JLabel lbl_legend;
	private JLabel lbl_lastUpdated;
	private JLabel lbl_zoom;

	private JButton btn_toggleProcessTree = null;
	private ProcessTree processTree = null;

	/* zoom factors */
	private JComboBox combo_zoom;
	private DrawingPanel drawingPanel;

	/* zoom factors */
	private HashMap map_zoomFactors;

	/** listener for mouse, tree, process selection, etc. */
	private ProcessViewerListener adapter = null;

	/** class loader set by the process state creator thread */
	public static ClassLoader classLoader = null;
	private static boolean FINISHED_PROCESSING = false;
	/**
	 * Load percentage written by the loader thread (0, 50, 75, 100) and polled by run; reaching
	 * 100 ends the progress loop.
	 */
	public static int PROGRESS = 0;

	/** panel for the real info contents */
	private JPanel panel_realContents = null;

	// returns def if the parameter is not set.
	public String getParameter(String key, String def) {
		// Example: getParameter("testingOnly", "false") returns "false" when the applet tag has no
		// such parameter, or, when standalone, when no such system property is set.
		return isStandalone ? System.getProperty(key, def)
				: (getParameter(key) != null ? getParameter(key) : def);
	}

	public void init() {
		// The progress thread starts first so its pane appears while loading runs at the same time
		// on the second thread.
		Thread progressBarThread = new Thread(this, "progressBar");
		progressBarThread.start();

		// The applet is passed twice, once as the owner whose fields are set and once as the
		// browser UI handed to the listener.
		ProcessStateCreator pscThread = new ProcessStateCreator(this,
				"processStateViewer", this);
		pscThread.start();
	}

	/**
	 * Does the whole load in one pass: resources, components, proxy URL, proxy login, process
	 * checkout, then the final display.
	 */
	private class ProcessStateCreator extends Thread {
		ProcessViewerApplet pvApplet;
		private final ProcessViewerApplet owner;

		public ProcessStateCreator(ProcessViewerApplet owner, String threadName,
				ProcessViewerApplet browserUI) {
			super(threadName);
			this.owner = owner;
			pvApplet = null;
			pvApplet = browserUI;
		}

		/**
		 * Any exception after the URL step is shown on the message board and clears noError, so
		 * the progress loop stops.
		 */
		public void run() {
			/* do initialization stuff. */
			classLoader = getClass().getClassLoader();
			try {
				/*
				 * set listener for appletBrowserUI first before any
				 * initProcessTree()
				 */
				owner.adapter = new ProcessViewerListener();
				// The adapter must exist before initComponents, which registers it as the action
				// listener of the tree toggle button and the zoom combo.
				owner.adapter.setBrowserUI(pvApplet);
				// Resources and graphics configuration are loaded before the components are built,
				// so figure colours are set before any drawing.
				pvApplet.startViewProcessWizard();
				owner.initComponents();

				/* authentication token for the BPM proxy */
				String authenticationToken = owner.getParameter("authenToken",
						"");

				/* for testing purpose */
				String isTesting = owner.getParameter("testingOnly", "false");
				// Test mode uses frontDeskURL and processId exactly as given instead of the
				// applet's code base.
				if (isTesting.compareToIgnoreCase("true") == 0) {
					// Test mode uses these two parameters as given; the code-base host and port
					// are not used, and the run ends here.
					String frontDeskURL = owner.getParameter("frontDeskURL", null);
					String instanceId = owner.getParameter("processId", null);
					PROGRESS = 50;
					owner.adapter.initializeProxy(authenticationToken);
					owner.adapter.performTest(frontDeskURL, instanceId);
					PROGRESS = 100;
					pvApplet.displayProcessState();
					return;
				}

				PROGRESS = 50;

				/* get host port # and frondesk path from parameters */
				String host = pvApplet.getCodeBase().getHost();
				int port = pvApplet.getCodeBase().getPort();
				String frontDeskPath = getFronDeskPath(owner
						.getParameter("frontDeskURL"));
				String frontDeskURL = "http://" + host + ":" + port
						+ frontDeskPath;

				// The cast requires the listener's proxy to be an XMLBPMProxy; a
				// ClassCastException falls to the outer catch.
				try {
					((XMLBPMProxy) owner.adapter.getBPMProxy())
							.setURL(new URL(frontDeskURL));
				} catch (MalformedURLException e) {
					String errorMsg = "Can't access BPM Server's FrontDesk URL."
							+ e;

					ProcessViewerApplet.showMessage(errorMsg);
					// Clearing noError stops the progress loop, and the return skips the login and
					// checkout.
					ProcessViewerApplet.noError = false;
					e.printStackTrace();
					return;
				}

				// In applet, user must initialize the XML proxy by himself.
				owner.adapter.initializeProxy(authenticationToken);
				PROGRESS = 75;

				/* start create process tree diagram */
				String processId = owner.getParameter("processId", "");
				// The parameter defaults to an empty id when absent.
				owner.adapter.doCheckoutProcessDefinition(processId);
				PROGRESS = 100;
				pvApplet.displayProcessState();
			} catch (Exception e) {
				// Failures in the listener's setup, login or checkout end here, leaving PROGRESS
				// below 100 so only noError stops the loop.
				ProcessViewerApplet.showMessage("Unable to load the process. " + e);
				ProcessViewerApplet.noError = false;
				e.printStackTrace();
			}
		}
		
		private String getFronDeskPath(String url){
			if(url == null || url.trim().length() == 0){
				return null;
			}
			
			int index ;
			
			index = url.indexOf("http://");
			if(index == -1 && url.charAt(0) == '/'){
				return url;
			}
			
			index = url.lastIndexOf(":");
			if(index != -1){
				if(url.startsWith("//", index + 1)){
					index += 3;
				}
				index = url.indexOf('/', index);
				if(index != -1){
					return url.substring(index, url.length());
				}
			}
			return null;
		}

	}

	/**
	 * Component initialization.
	 * 
	 * @throws Exception
	 */
	private void initComponents() throws Exception {

		this.setSize(new Dimension(400, 400));
		panel_realContents = new JPanel();
		panel_realContents.setBorder(BorderFactory.createMatteBorder(1, 1, 1,
				1, Color.black));
		panel_realContents.setLayout(new BorderLayout());
		this.getContentPane().setBackground(SystemColor.textInactiveText);
		this.setSize(new Dimension(400, 300));
		label_image.setBackground(Color.white);
		label_image.setOpaque(true);
		label_image.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		label_image.setHorizontalAlignment(SwingConstants.CENTER);
		Font boldFont = new Font("Dialog", Font.BOLD, 10);
		label_image.setForeground(new Color(102, 102, 204));
		label_image.setFont(boldFont);

		/* prepare the contents pane */
		pane_info.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				Color.gray));
		pane_info.setLayout(new BorderLayout());
		// Bottom bar layout: legends in the centre, tree toggle button on the west side.
		JPanel pane_legends = new LegendPane();
		pane_info.add(pane_legends, BorderLayout.CENTER);

		JPanel pane_otherControls = new JPanel();
		pane_otherControls.setOpaque(true);
		pane_otherControls.setBackground(Color.white);

		FlowLayout flow = new FlowLayout(FlowLayout.RIGHT, 4, 2);
		pane_otherControls.setLayout(flow);

		/* button for toggle the process tree */
		String title = AppletResourceLoader.getMessage(
				"applet.button.title.showTree", "Show Process Tree");
		btn_toggleProcessTree = new JButton(title);
		btn_toggleProcessTree.setBackground(new Color(233, 130, 19));
		btn_toggleProcessTree.setBorder(BorderFactory.createMatteBorder(2, 2,
				2, 2, new Color(167, 93, 14)));
		btn_toggleProcessTree.setPreferredSize(new Dimension(100, 24));
		btn_toggleProcessTree.setFont(new Font("Dialog", Font.PLAIN, 10));
		pane_otherControls.add(btn_toggleProcessTree);
		btn_toggleProcessTree.setVisible(true);
		btn_toggleProcessTree.addActionListener(adapter);
		// The "toggleTree" command is how the shared adapter tells this button's events apart from
		// the zoom combo's.
		btn_toggleProcessTree.setActionCommand("toggleTree");
		pane_info.add(pane_otherControls, BorderLayout.WEST);

		lbl_message.setHorizontalAlignment(SwingConstants.CENTER);
		lbl_message.setFont(boldFont);
		lbl_message.setForeground(new Color(102, 102, 204));
		ResourceLoader.addResourceExtension("gif");
		ResourceLoader.addResourceLocation("");
		panel_realContents.add(splitPane_main, BorderLayout.CENTER);

		// The tree pane is added and then detached at once, so the split starts with only the
		// drawing side; toggleProcessTree attaches it again on demand.
		splitPane_main.add(scrollPane_tree, JSplitPane.LEFT);
		splitPane_main.setLeftComponent(null);
		scrollPane_tree.setVisible(false);

		// The process list is the tree pane's first view; renderProcessTree and setProcessTree
		// replace it with a JTree.
		scrollPane_tree.getViewport().add(jListProcessList, null);

		txtArea_messages.setEditable(false);
		txtArea_messages.setForeground(Color.BLUE);
		txtArea_messages.setMargin(new Insets(10, 10, 10, 10));
		// The message board is the first right-hand view, so loading text and errors show there
		// until renderImageMap puts the image label in its place.
		scrollPane_drawing.setViewportView(txtArea_messages);
		/* end of init list and message board */

		splitPane_main.add(scrollPane_drawing, JSplitPane.RIGHT);
		splitPane_main.setDividerSize(5);
		splitPane_main.setOneTouchExpandable(true);

		/* hide the tree view */
		scrollPane_tree.setVisible(false);

		/* add the divider / legend panel and this info bar */
		panel_realContents.add(pane_info, BorderLayout.SOUTH);
		// The header bar with the timestamp and zoom controls goes at the top, the legend bar at
		// the bottom.
		panel_realContents.add(createInfoPane(), BorderLayout.NORTH);

		splitPane_main.setDividerLocation(200);
	}

	public String getAppletInfo() {
		return "This applet displays the process map of a process with the given process ID.\n It also shows the states of activities.";
	}

	public String[][] getParameterInfo() {
		return null;
	}

	// main method for standalone use
	public static void main(String[] args) {
		ProcessViewerApplet applet = new ProcessViewerApplet();
		// The flag must be set before init, because the loader thread reads parameters through
		// getParameter.
		applet.isStandalone = true;
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("Applet Frame");
		frame.getContentPane().add(applet, BorderLayout.CENTER);
		applet.init();
		applet.start();
		frame.setSize(400, 420);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame. Example: on a 1280x1024 screen a 400x420 frame is placed at (440,
		// 302).
		frame.setLocation((d.width - frame.getSize().width) / 2,
				(d.height - frame.getSize().height) / 2);
		frame.setVisible(true);
	}

	/**
	 * List entries come from addProcesses, so any selected value is a Process.
	 */
	public com.torrovo.nxj.bpm.engine.processMediation.Process getSelectedProcess() {
		Object selectedProcess = jListProcessList.getSelectedValue();
		if (selectedProcess != null)
			return (com.torrovo.nxj.bpm.engine.processMediation.Process) selectedProcess;
		else
			return null;
	}

	/**
	 * Sorts processes by lower-cased label. The running index keeps equal labels apart in the
	 * TreeMap: "Order" and "order" become "order (0)" and "order (1)", and both are kept. Among
	 * equal labels, order follows string order, so "(10)" sorts before "(2)".
	 */
	public void addProcesses(Collection processes) {
		TreeMap sortedTree = new TreeMap();

		Iterator iter = processes.iterator();
		int i = 0;
		while (iter.hasNext()) {
			com.torrovo.nxj.bpm.engine.processMediation.Process proc = (com.torrovo.nxj.bpm.engine.processMediation.Process) iter
					.next();
			String listEntry = new StringBuffer()
					.append(proc.getLabel().toLowerCase()).append(" (")
					.append(i).append(")").toString();
			sortedTree.put(listEntry, proc);
			i++;
		}
		jListProcessList.setListData(sortedTree.values().toArray());
	}

	/**
	 * Replaces whatever the drawing viewport showed, including the message board, with the image
	 * label.
	 */
	public void renderImageMap(Image image) {
		ImageIcon imgIcon = new ImageIcon(image);

		label_image.setIcon(imgIcon);
		scrollPane_drawing.setViewportView(label_image);
	}

	/**
	 * The union starts from an empty rectangle at (0,0), and a zero width is not negative, so the
	 * origin is always included. Example: one fig at (50,40) sized 100x60 gives (0,0,150,100).
	 * With no figs the result is (0,0,0,0).
	 */
	public Rectangle getImageDimension(Editor editor) {
		Rectangle rectangle = new Rectangle();

		Enumeration enumeration = editor.figs();
		while (enumeration.hasMoreElements()) {
			Fig fig = (Fig) enumeration.nextElement();
			rectangle.add(fig.getBounds());
		}
		return rectangle;
	}

	/**
	 * Loads applet messages, registers "gif" resources and gives DesignerBaseFig this class's
	 * loader. Then it reads the viewer config; a missing or unreadable file is logged and shown on
	 * the board. Figure colours are loaded from ViewerUtils.graphicsConfig in every case.
	 */
	public void startViewProcessWizard() {

		AppletResourceLoader.loadAppletResources();

		ClassLoader classLoader = ProcessViewerApplet.class.getClassLoader();
		ResourceLoader.addResourceLocation("");
		ResourceLoader.addResourceExtension("gif");

		DesignerBaseFig.setResourceClassLoader(classLoader);
		try {
			ViewerUtils.loadAllConfig(classLoader);
		} catch (FileNotFoundException e) {
			String errorMsg = "Can't find resource files... reverting to default settings.";
			log.error(errorMsg);
			showMessage(errorMsg);
		} catch (IOException e) {
			String errorMsg = "Unable to load resource files... reverting to default settings.";
			log.error(errorMsg);
			showMessage(errorMsg);
		}

		DesignerBaseFig.loadFigColors(ViewerUtils.graphicsConfig);
	}

	public void renderImageMap(
			com.torrovo.nxj.bpm.engine.processMediation.Process p) {
	}

	/*
	 * Receives argument Process TreeModel and draws it. Note, it does not
	 * construct the model, it only expects the argument to be complete. Also
	 * note, the viewer does not manage or keep track of the model, ie it does
	 * not actively reflect actual changes to it.
	 */
	public void renderProcessTree(final ProcessTree processTree) {

		// The JTree is built with asksAllowsChildren false and row 0 (the root) selected. The pane
		// becomes visible, but it stays out of the split until toggleProcessTree attaches it.
		this.processTree = processTree;

		JTree tree_processTree = new JTree(processTree.getRootNode(), false);
		scrollPane_tree.setViewportView(tree_processTree);
		tree_processTree.setCellRenderer(new AppletProcessTreeRenderer());
		scrollPane_tree.setVisible(true);
		tree_processTree.setSelectionRow(0);

	}

	/**
	 * Reports on lbl_message whether the "stop24" icon can be found with a null resource class
	 * loader.
	 */
	public static void tester() {

		/* TEST ONLY */
		DesignerBaseFig.setResourceClassLoader(null);
		ResourceLoader.addResourceExtension("gif");
		ResourceLoader.addResourceLocation("");
		ImageIcon imageIcon = ResourceLoader.lookupIconResource("stop24",
				DesignerBaseFig.getResourceClassLoader());

		lbl_message.setText(imageIcon == null ? "icon is null"
				: "icon is not null");
		lbl_message.setIcon(imageIcon);
	}

	public static void showMessage(String message) {
		showMessage(message, false);
	}

	/**
	 * Appends a newline and then the message, so a board cleared just before begins with an empty
	 * line. Being static, it can be called from any thread.
	 */
	public static void showMessage(String message, boolean doLog) {
		txtArea_messages.setText(new StringBuffer().append(
				txtArea_messages.getText()).append("\n").append(message)
				.toString());

		if (doLog)
			log.error(message);
	}

	/**
	 * Checks whether the tree pane is attached to the split to decide which way to switch, then
	 * detaches it or attaches it again at 200 px. The button label follows the new state.
	 */
	public void toggleProcessTree() {
		// do nothing if the tree is not in GUI
		if (scrollPane_tree == null) {
			btn_toggleProcessTree.setEnabled(false);
			return;
		}

		if (splitPane_main.getLeftComponent() != null) {
			splitPane_main.setLeftComponent(null);
			String title = AppletResourceLoader.getMessage(
					"applet.button.title.showTree", "Show Process Tree");
			btn_toggleProcessTree.setText(title);
		} else {
			splitPane_main.add(scrollPane_tree, JSplitPane.LEFT);
			scrollPane_tree.setPreferredSize(new Dimension(200, 200));
			splitPane_main.setDividerLocation(200);
			String title = AppletResourceLoader.getMessage(
					"applet.button.title.hideTree", "Hide Process Tree");
			btn_toggleProcessTree.setText(title);
		}
	}

	/**
	 * shows the process tree associated with the selected process
	 * 
	 * @param tree
	 */
	public void setProcessTree(ProcessTree tree) {
		// Does the same as renderProcessTree but sets the view through the viewport and leaves the
		// split unchanged.
		this.processTree = tree;

		JTree tree_processTree = new JTree(processTree.getRootNode(), false);
		tree_processTree.setCellRenderer(new AppletProcessTreeRenderer());

		tree_processTree.setSelectionRow(0);

		// update the JViewport with the new tree
		scrollPane_tree.getViewport().setView(tree_processTree);
		scrollPane_tree.setVisible(true);
	}

	/**
	 * Shows a progress bar pane, then polls every 100 ms until PROGRESS reaches 100 or noError is
	 * cleared.
	 */
	public void run() {
		// for loading purpose.
		JPanel pane_progress = new JPanel();
		pane_progress.setBackground(Color.WHITE);
		pane_progress.setOpaque(true);
		this.getContentPane().add(pane_progress, BorderLayout.CENTER);

		GridBagLayout gbl = new GridBagLayout();
		pane_progress.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();

		/* add the 'progress' component */
		JProgressBar progressBar = new JProgressBar(0, 100);
		JComponent component = progressBar;
		progressBar.setPreferredSize(new Dimension(500, 30));
		progressBar.setBorderPainted(true);
		progressBar.setStringPainted(true);

		/* add the 'progress' content */
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(0, 20, 0, 20);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		pane_progress.add(component);
		gbl.setConstraints(component, gbc);
		txtArea_messages.setText("");

		Thread currentThread = Thread.currentThread();
		String[] flipflop = { "|", "\\", "--", "/" };
		int flipflopCount = 0;
		// Once initComponents has created panel_realContents, the contents replace the progress
		// pane. The loading text then keeps appearing on the message board inside them.
		while (PROGRESS < 100 && noError) {
			if (panel_realContents != null && !panel_realContents.isShowing()) {
				displayProcessState();
			}

			// The spinner frame is the count modulo 4, so count 5 gives "\\", and the text reads
			// e.g. "loading...50%" followed by it on the next line.
			String message = new StringBuffer().append("loading...").append(
					PROGRESS).append("%").append('\n').append(
					flipflop[(flipflopCount++) % flipflop.length]).toString();

			// The board is cleared first because showMessage appends; otherwise the frames would
			// pile up.
			txtArea_messages.setText("");
			showMessage(message, false);

			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}

		}
		currentThread.stop();

	}

	/**
	 * Called from both threads, which explains the repeated swaps. Each call installs a new
	 * BorderLayout content pane that holds only panel_realContents.
	 */
	public void displayProcessState() {
		getContentPane().removeAll();
		JPanel contentPane = new JPanel(new BorderLayout());
		setContentPane(contentPane);

		this.getContentPane().add(panel_realContents, BorderLayout.CENTER);
		contentPane.setVisible(false); // Must to force an update
		contentPane.setVisible(true);
	}

	/**
	 * Builds the header. The timestamp label has weightx 1, so it takes the spare width on the
	 * left, and the zoom label and combo sit to its right. The date pattern comes from the
	 * "dateFormat" config entry, and the time is fixed when the pane is built.
	 */
	private JPanel createInfoPane() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JComponent component;

		JPanel infoPane = new GradientFilledPane();
		infoPane.setLayout(gbl);
		String title = AppletResourceLoader.getMessage(
				"applet.header.title.lastUpdate", "Status as of ");
		Date curDate = new Date();
		String dateFormat = Utils.config.getProperty("dateFormat",
				"EEE M/d/yyyy hh:mm:ss a");
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

		title = new StringBuffer().append("<html>").append(title).append(
				"<font color=\"Blue\"><b>").append(sdf.format(curDate)).append(
				"</b></font></html>").toString();

		component = lbl_lastUpdated = new JLabel(title);
		lbl_lastUpdated.setFont(new Font("Dialog", Font.PLAIN, 11));
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.insets = new Insets(0, 10, 0, 0);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		infoPane.add(component);
		gbl.setConstraints(component, gbc);

		component = lbl_zoom = new JLabel();

		ResourceLoader
				.addResourceLocation("com/torrovo/nxj/bpm/processViewer/graphics");
		ResourceLoader.addResourceLocation("gif");

		ImageIcon imgIcon = ResourceLoader.lookupIconResource("zoom24");
		// The zoom icon is used only if it loads and is at least 16 px wide; otherwise a text
		// label is shown.
		if (imgIcon != null && imgIcon.getIconWidth() >= 16) {
			lbl_zoom.setIcon(imgIcon);
		} else {

			lbl_zoom.setText("Zoom: ");
		}

		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 0;
		infoPane.add(component);
		gbl.setConstraints(component, gbc);

		// The combo strings must match the map keys exactly, because getCurrentZoomFactor looks
		// the selected string up in the map.
		String[] zoomFactors = { "25%", "50%", "75%", "100%", "150%", "200%" };
		map_zoomFactors = new HashMap();
		map_zoomFactors.put("25%", new Float(.25));
		map_zoomFactors.put("50%", new Float(.5));
		map_zoomFactors.put("75%", new Float(.75));
		map_zoomFactors.put("100%", new Float(1));
		map_zoomFactors.put("150%", new Float(1.5));
		map_zoomFactors.put("200%", new Float(2));

		component = combo_zoom = new JComboBox(zoomFactors);
		combo_zoom.setSelectedItem("100%");
		combo_zoom.setFont(new Font("Dialog", Font.PLAIN, 10));
		combo_zoom.setBackground(new Color(191, 219, 229));
		combo_zoom.addActionListener(adapter);
		combo_zoom.setActionCommand("zoom");

		// since there's no image yet, we disable the combobox
		combo_zoom.setEnabled(false);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 10);

		infoPane.add(component);
		gbl.setConstraints(component, gbc);
		return infoPane;
	}

	/**
	 * Example: "150%" gives 1.5f. A null selection gives 1.
	 */
	public float getCurrentZoomFactor() {
		// set to the factor in combobox
		String strZoom = (String) combo_zoom.getSelectedItem();

		// if there's no image yet, set factor to 1
		if (strZoom == null) {
			return 1;
		}

		// get the factor from the map
		float zoomValue = ((Float) map_zoomFactors.get(strZoom)).floatValue();

		return zoomValue;
	}

	/**
	 * Always renders at factor 1, whatever the combo shows.
	 */
	public void renderImageMap(DrawingPanel drawingPanel) {
		renderImageMap(drawingPanel, 1);
	}

	/**
	 * Draws the drawing panel into the scrollable viewport using the specified
	 * zoom factor.
	 * 
	 * @param drawingPanel
	 *            The original drawing panel.
	 * @param zoomFactor
	 *            The zoom factor.
	 */
	public void renderImageMap(DrawingPanel drawingPanel, double zoomFactor) {

		// A zero factor is treated as 1, which keeps the scaled size above zero.
		if (zoomFactor == 0)
			zoomFactor = 1;

		Rectangle dimension = getImageDimension(drawingPanel.getEditor());

		// Add an offset value (padding) so diagram's border won't touch the
		// viewport's borders.
		int x = 0, y = 0, w = dimension.width + 30, h = dimension.height + 30;

		// The image size is the fig union plus 30 px. Example: figs spanning (0,0,150,100) give a
		// 180x130 image, which 1.5 scales to 270x195. The union starts at the origin, so the
		// padding falls on the right and bottom only.
		BufferedImage bufferedImage = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_RGB);

		Graphics imageGraphics = bufferedImage.getGraphics();
		imageGraphics.setColor(Color.white);
		imageGraphics.fillRect(x, y, w, h);
		imageGraphics.setClip(0, 0, w, h);
		// The editor prints its figs onto the white background, clipped to the image bounds.
		drawingPanel.getEditor().print(imageGraphics);

		// Scale the image based on the current zoom factor.
		Image imageToShow = bufferedImage.getScaledInstance(
				(int) (w * zoomFactor), (int) (h * zoomFactor),
				Image.SCALE_AREA_AVERAGING);

		renderImageMap(imageToShow);

		/* enable the combobox once it has image */
		if (!combo_zoom.isEnabled()) {
			combo_zoom.setEnabled(true);
		}
	}

	public DrawingMediator getDrawingMediator() {
		return drawingMediator;
	}

	public void setDrawingMediator(DrawingMediator drawingMediator) {
		this.drawingMediator = drawingMediator;
	}

	/**
	 * Holds whatever mediator was last passed to setDrawingMediator; null until then.
	 */
	private DrawingMediator drawingMediator;
}
