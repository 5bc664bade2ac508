package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.tigris.gef.base.Globals;

/**
 * PrintDialog is the designer's customized print dialog box.
 */
public class PrintDialog extends JDialog {

	/**
	 * The PRINT_* page selections (0..2) and the PRINT_TO_* destination bits share numbers but are
	 * separate value sets. Only the PRINT_TO_* values are combined as bits in destination.
	 */
	public final static int PRINT_DIAGRAM = 0;
	public final static int PRINT_PROCTREE = 1;
	public final static int PRINT_ALL = 2;
	public final static int PRINT_TO_PRINTER = 1;
	public final static int PRINT_TO_FILE = 2;
	public final static int PAGE_LETTER = 0;
	public final static int PAGE_LEGAL = 1;
	public final static int PAGE_A4 = 2;
	public final static int PAGE_CUSTOM = 3;

	private static final int POINTS_PER_INCH = 72;

	private final String STR_FIT_TO_PAGE = DesignerMsg.getMessage("PrintFitToPage");
	private final String STR_SAVE_TO_FILE = DesignerMsg.getMessage("SavePostscriptFileAs");
	private PageFormat pageFormat;
	private int pagesToPrint;
	private int destination;
	private double[] margin;
	private String postscriptFile;
	private PrinterJob printerJob;
	private JFileChooser psFileChooser;
	private Vector printables;

	private ButtonGroup btnGrp_printItems;
	private ButtonGroup btn_orientation;
	private JPanel pane_pageSetup;
	private JPanel pane_margin;
	private JLabel label_top;
	private DesignerTextField tf_top;
	private JLabel label_bottom;
	private DesignerTextField tf_bottom;
	private JLabel label_left;
	private DesignerTextField tf_left;
	private JLabel label_right;
	private DesignerTextField tf_right;
	private JPanel pane_paperOrientation;
	private JLabel label_paperSize;
	private PaperSelector paperSelector;
	private JLabel label_orientation;
	private JPanel pane_orientation;
	private JRadioButton radio_portrait;
	private JRadioButton radio_landscape;
	private JPanel pane_top;
	private JPanel pane_printItems;
	private JRadioButton radio_diagram;
	private JRadioButton radio_processTree;
	private JRadioButton radio_both;
	private JPanel pane_destination;
	private JCheckBox check_printToPrinter;
	private JButton btn_printerSettings;
	private JCheckBox check_printToFile;
	private JButton btn_psSettings;
	private JLabel label_filename;
	private JPanel pane_approve;
	private JButton btn_printNow;
	private JButton btn_cancel;
	private JCheckBox check_fitToPage;

	/**
	 * The drawing panel that has been last selected by the user for printing.
	 */
	private DrawingPanel parentDrawingPanel = null;

	/**
	 * Create a PrintDialog.
	 * 
	 * @param parent
	 *            class: Frame needed for super constructor.
	 * @param modal
	 *            class: boolean -- Only allows interaction with this dialog
	 *            box.
	 * @param parentDrawingPanel
	 *            the drawing panel to print.
	 */
	public PrintDialog(Frame parent, boolean modal, DrawingPanel parentDrawingPanel) {
		super(parent, modal);
		pageFormat = new PageFormat();
		pagesToPrint = PRINT_DIAGRAM;
		// Bit set of PRINT_TO_PRINTER (1) and PRINT_TO_FILE (2), so both can be on at once (value
		// 3). It starts with no bits set and changes only when a destination checkbox is toggled.
		// The print run itself reads the checkboxes directly.
		destination = 0x0; // no settings
		margin = new double[] { 1, 1, 1, 1 };
		postscriptFile = "designer.ps";
		printerJob = PrinterJob.getPrinterJob();
		printables = new Vector();

		this.parentDrawingPanel = parentDrawingPanel;

		initComponents();

		// Apply the initial margins and paper size to the page format
		savePrintSettings();

		// Position the dialog on-screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// pack() has already run in initComponents, so getSize() returns the laid-out size used to
		// center the dialog on the screen.
		Dimension dialogSize = getSize();
		setLocation((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 2);
	}

	/**
	 * Initialize components and visual layout for the PrintDialog.
	 */
	private void initComponents() {
		RadioListener radioListener = new RadioListener();
		CheckboxListener checkboxListenter = new CheckboxListener();
		checkboxListenter.printDialog = this;
		btnGrp_printItems = new ButtonGroup();
		btn_orientation = new ButtonGroup();

		pane_pageSetup = new JPanel();
		pane_margin = new JPanel();

		label_top = new JLabel();
		tf_top = new DesignerTextField();
		label_bottom = new JLabel();
		tf_bottom = new DesignerTextField();
		label_left = new JLabel();
		tf_left = new DesignerTextField();
		label_right = new JLabel();
		tf_right = new DesignerTextField();
		pane_paperOrientation = new JPanel();
		label_paperSize = new JLabel();
		paperSelector = new PaperSelector(this, this);
		label_orientation = new JLabel();
		pane_orientation = new JPanel();
		radio_portrait = new JRadioButton();
		radio_landscape = new JRadioButton();
		pane_top = new JPanel();
		pane_printItems = new JPanel();

		// The page selection radio buttons share one group, so only one of diagram, process tree
		// or both can be active. Diagram is the initial choice, matching pagesToPrint.
		radio_diagram = new JRadioButton();
		radio_processTree = new JRadioButton();
		radio_both = new JRadioButton();
		pane_destination = new JPanel();
		check_printToPrinter = new JCheckBox();
		btn_printerSettings = new JButton();
		check_printToFile = new JCheckBox();
		btn_psSettings = new JButton();
		label_filename = new JLabel();
		pane_approve = new JPanel();
		btn_printNow = new JButton();
		btn_cancel = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(DesignerMsg.getMessage("dialog_print_title"));
		setName(DesignerMsg.getMessage("dialog_print_name_txt"));
		setResizable(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		pane_pageSetup.setLayout(new BorderLayout());

		pane_pageSetup.setBorder(new TitledBorder(new EtchedBorder(), DesignerMsg
				.getMessage("dialog_print_border_pageSetup_txt"), TitledBorder.LEADING,
				TitledBorder.TOP));
		pane_pageSetup.setPreferredSize(new Dimension(520, 150));

		pane_margin.setLayout(new GridLayout(4, 2));
		pane_margin.setBorder(new CompoundBorder(new TitledBorder(null, DesignerMsg
				.getMessage("dialog_print_border_margins_txt"), TitledBorder.RIGHT,
				TitledBorder.DEFAULT_POSITION), new EmptyBorder(new Insets(1, 20, 1, 20))));
		pane_margin.setPreferredSize(new Dimension(180, 120));
		label_top.setText(DesignerMsg.getMessage("dialog_print_label_top_txt"));
		label_top.setPreferredSize(new Dimension(16, 20));
		pane_margin.add(label_top);

		tf_top.setText("1\"");
		pane_margin.add(tf_top);

		label_bottom.setText(DesignerMsg.getMessage("dialog_print_label_bottom_txt"));
		pane_margin.add(label_bottom);

		tf_bottom.setText("1\"");
		pane_margin.add(tf_bottom);

		label_left.setText(DesignerMsg.getMessage("dialog_print_label_left_txt"));
		pane_margin.add(label_left);

		tf_left.setText("1\"");
		pane_margin.add(tf_left);

		label_right.setText(DesignerMsg.getMessage("dialog_print_label_right_txt"));
		pane_margin.add(label_right);

		tf_right.setText("1\"");
		pane_margin.add(tf_right);

		pane_pageSetup.add(pane_margin, BorderLayout.WEST);

		pane_paperOrientation.setBorder(new TitledBorder(null, DesignerMsg
				.getMessage("dialog_print_border_paper_txt"), TitledBorder.RIGHT,
				TitledBorder.TOP));
		pane_paperOrientation.setPreferredSize(new Dimension(250, 120));
		label_paperSize.setHorizontalAlignment(SwingConstants.CENTER);
		label_paperSize.setText(DesignerMsg.getMessage("dialog_print_label_paperSize_txt"));
		Dimension dimension_btn2 = new Dimension(100, 25);
		label_paperSize.setPreferredSize(dimension_btn2);
		pane_paperOrientation.add(label_paperSize);

		pane_paperOrientation.add(paperSelector);

		label_orientation.setHorizontalAlignment(SwingConstants.CENTER);
		label_orientation.setText(DesignerMsg.getMessage("dialog_print_label_orientation_txt"));
		label_orientation.setPreferredSize(dimension_btn2);
		pane_paperOrientation.add(label_orientation);

		pane_orientation.setPreferredSize(new Dimension(150, 50));

		radio_portrait.setText(DesignerMsg.getMessage("dialog_print_radio_portrait_txt"));
		radio_portrait.addActionListener(radioListener);
		btn_orientation.add(radio_portrait);
		radio_portrait.setPreferredSize(new Dimension(120, 20));
		pane_orientation.add(radio_portrait);

		radio_landscape.setText(DesignerMsg.getMessage("dialog_print_radio_landscape_txt"));
		radio_landscape.addActionListener(radioListener);
		radio_landscape.setSelected(true);
		// Landscape is the initial orientation. The radio button and pageFormat are set together
		// so the selection and the format match before any user input.
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
		btn_orientation.add(radio_landscape);
		radio_landscape.setPreferredSize(new Dimension(120, 20));
		pane_orientation.add(radio_landscape);

		pane_paperOrientation.add(pane_orientation);

		pane_pageSetup.add(pane_paperOrientation, BorderLayout.CENTER);

		getContentPane().add(pane_pageSetup, BorderLayout.CENTER);

		pane_top.setLayout(new GridLayout(1, 2));
		pane_top.setPreferredSize(new Dimension(520, 130));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		pane_printItems.setLayout(gbl);

		pane_printItems.setBorder(new TitledBorder(new EtchedBorder(), DesignerMsg
				.getMessage("dialog_print_border_printItems_txt"), TitledBorder.LEADING,
				TitledBorder.TOP));
		pane_printItems.setPreferredSize(new Dimension(150, 250));
		radio_diagram.setText(DesignerMsg.getMessage("dialog_print_radio_diagramOnly_txt"));

		radio_diagram.addActionListener(radioListener);
		radio_diagram.setSelected(true);
		btnGrp_printItems.add(radio_diagram);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(4, 6, 2, 4);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		pane_printItems.add(radio_diagram);
		gbl.setConstraints(radio_diagram, gbc);

		radio_processTree.setText(DesignerMsg.getMessage("dialog_print_radio_processTreeOnly_txt"));

		radio_processTree.addActionListener(radioListener);
		btnGrp_printItems.add(radio_processTree);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 6, 2, 4);
		pane_printItems.add(radio_processTree);
		gbl.setConstraints(radio_processTree, gbc);

		radio_both.setText(DesignerMsg.getMessage("dialog_print_radio_both_txt"));
		radio_both.addActionListener(radioListener);
		btnGrp_printItems.add(radio_both);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(2, 6, 4, 4);

		pane_printItems.add(radio_both);
		gbl.setConstraints(radio_both, gbc);

		pane_top.add(pane_printItems);

		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();

		pane_destination.setLayout(gbl);

		pane_destination.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(), DesignerMsg
						.getMessage("dialog_print_border_destination_txt"),
						TitledBorder.LEADING, TitledBorder.TOP), BorderFactory
				.createEmptyBorder(2, 2, 2, 2)));
		pane_destination.setPreferredSize(new Dimension(150, 250));
		// Printer output is checked at start and fit-to-page is on by default. Both are read again
		// when printing begins.
		check_printToPrinter.setSelected(true);
		check_printToPrinter.setText(DesignerMsg.getMessage("dialog_print_check_printer_txt"));
		check_printToPrinter.addActionListener(checkboxListenter);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(4, 4, 2, 2);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		pane_destination.add(check_printToPrinter);
		gbl.setConstraints(check_printToPrinter, gbc);

		btn_printerSettings.setText(DesignerMsg.getMessage("dialog_print_btn_settings_txt"));
		btn_printerSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btn_printerSettingsActionPerformed(evt);
			}
		});

		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(4, 2, 2, 4);
		gbc.weightx = 0;
		gbc.weighty = 0;
		pane_destination.add(btn_printerSettings);
		gbl.setConstraints(btn_printerSettings, gbc);

		check_printToFile.setText(DesignerMsg.getMessage("dialog_print_check_postscriptFile_txt"));
		check_printToFile.addActionListener(checkboxListenter);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(2, 4, 2, 4);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		pane_destination.add(check_printToFile);
		gbl.setConstraints(check_printToFile, gbc);

		check_fitToPage = new JCheckBox(STR_FIT_TO_PAGE, true);
		check_fitToPage.addActionListener(checkboxListenter);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(2, 4, 4, 4);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		pane_destination.add(check_fitToPage);
		gbl.setConstraints(check_fitToPage, gbc);

		pane_top.add(pane_destination);
		getContentPane().add(pane_top, BorderLayout.NORTH);

		pane_approve.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pane_approve.setBackground(Color.gray);
		pane_approve.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(new Insets(5,
				5, 5, 5))));

		pane_approve.setPreferredSize(new Dimension(520, 50));
		btn_printNow.setText(DesignerMsg.getMessage("dialog_print_btn_printNow_txt"));
		// Print Now is the root pane's default button, so Enter activates it as well.
		getRootPane().setDefaultButton(btn_printNow);
		btn_printNow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Printing runs on a separate thread, so the wait cursor can be painted while the
				// work runs. The default cursor is restored when btn_printNowActionPerformed
				// returns.
				Thread runner = new Thread() {
					public void run() {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						btn_printNowActionPerformed();

						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				};

				runner.start();
			}
		});
		pane_approve.add(btn_printNow);

		btn_cancel.setMnemonic(1);
		btn_cancel.setText(DesignerMsg.getMessage("dialog_print_btn_cancel_txt"));
		btn_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btn_cancelActionPerformed(evt);
			}
		});

		pane_approve.add(btn_cancel);

		getContentPane().add(pane_approve, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Shows a file browser dialog box, and allows the user to select a file to
	 * print the diagram to (Postscript File Only)
	 * 
	 * @param evt
	 *            class: ActionEvent
	 */
	private void btn_psSettingsActionPerformed(ActionEvent evt) {
		if (psFileChooser == null) {
			psFileChooser = new JFileChooser();
			psFileChooser.setFileFilter(new PostscriptFilter(this));
		}

		int result = psFileChooser.showSaveDialog(this);
		// 0 is JFileChooser.APPROVE_OPTION. A ".ps" ending is appended when missing, so "out"
		// becomes "out.ps".
		if (result == 0) {
			postscriptFile = psFileChooser.getSelectedFile().getAbsolutePath();
			if (!postscriptFile.toLowerCase().endsWith(".ps")) {
				postscriptFile += ".ps";
			}

			// Display the filename on the label.
			label_filename.setText(postscriptFile.substring(0, postscriptFile.lastIndexOf(".ps"))
					+ ".ps");
		}
	}

	/**
	 * Brings up the printer-specific settings for the user, such as number of
	 * copies, orientation, etc.
	 * 
	 * @param evt
	 *            class: ActionEvent
	 */
	private void btn_printerSettingsActionPerformed(ActionEvent evt) {
		// Current field values are pushed into pageFormat before the platform dialog opens. If the
		// user confirms, pageFormat is replaced by the job's default page and the controls are
		// refreshed from it. If the user cancels, the earlier format is kept.
		savePrintSettings();

		if (printerJob.printDialog()) // the user confirmed the dialog
		{
			pageFormat = printerJob.defaultPage();

			loadPrintSettings();
		}
	}

	/**
	 * Hide the print dialog and dispose of its components.
	 * 
	 * @param evt
	 *            class: ActionEvent
	 */
	private void btn_cancelActionPerformed(ActionEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Enables or disables the postscript options.
	 * 
	 * @param evt
	 *            class: ActionEvent
	 */
	private void check_printToFileActionPerformed(ActionEvent evt) {
		if (check_printToFile.isSelected()) {
			btn_psSettings.setEnabled(true);
			label_filename.setEnabled(true);
		} else {
			btn_psSettings.setEnabled(false);
			label_filename.setEnabled(false);
		}
	}

	/**
	 * Prints the diagram to the printer, postscript file, or both, depending on
	 * what the user set in the dialog.
	 */
	final void btn_printNowActionPerformed() {
		// The settings are saved first so every page built below uses the current margins and
		// paper. The dialog is hidden before printing starts.
		savePrintSettings();
		setVisible(false);

		Vector vDrawingPanels = new Vector();
		/* If the print options specify diagrams, add a page for each drawing panel.
		 * 
		 * If the print option specifies a proc tree page only, print that page.
		 * Otherwise, if its set for a combination, print them all.
		 */
		if (pagesToPrint == PRINT_DIAGRAM) {
			// Fills vDrawingPanels with one entry per drawing panel reachable from
			// parentDrawingPanel. Each entry becomes one diagram page, in that order.
			DrawingMediator.getAllDrawingPanels(parentDrawingPanel, vDrawingPanels);

			DiagramPage dp = null;
			for (int i = 0; i < vDrawingPanels.size(); i++) {
				dp = new DiagramPage();
				dp.setDrawingPanelToPrint((DrawingPanel) vDrawingPanels.elementAt(i));
				dp.setDiagramName(DesignerGlobals.getDesignerFrame().getSelectedTab().getName());
				dp.setFitDiagramToPage(check_fitToPage.isSelected());
				printables.add(new DesignerPrintables(dp, pageFormat));
			}
		} // Print the Process Tree Page.
		else if (pagesToPrint == PRINT_PROCTREE) {
			// Add the process tree page with the same page format.
			ProcessTreePage ptp = new ProcessTreePage();
			ptp.setDiagramName(DesignerGlobals.getDesignerFrame().getSelectedTab().getName());
			ptp
					.setFitDiagramToPage(check_fitToPage.isSelected());
			printables.add(new DesignerPrintables(ptp, pageFormat));
		} // Print all Diagrams, and the proc tree as well, in order
		else if (pagesToPrint == PRINT_ALL) // Add the corresponding diagram page to
		{ // be printed.
			// In PRINT_ALL the diagram pages come first and the process tree page is appended
			// last. The tree page therefore sits at index vDrawingPanels.size(), which the
			// combined-file branch below depends on.
			DrawingMediator.getAllDrawingPanels(parentDrawingPanel, vDrawingPanels);

			// Print the diagrams, in order.
			DiagramPage dp = null;
			for (int i = 0; i < vDrawingPanels.size(); i++) {
				dp = new DiagramPage();
				dp.setDrawingPanelToPrint((DrawingPanel) vDrawingPanels.elementAt(i));
				dp.setDiagramName(DesignerGlobals.getDesignerFrame().getSelectedTab().getName());
				dp.setFitDiagramToPage(check_fitToPage.isSelected());
				printables.add(new DesignerPrintables(dp, pageFormat));
			}

			// Add the process tree page.
			ProcessTreePage ptp = new ProcessTreePage();
			ptp.setDiagramName(DesignerGlobals.getDesignerFrame().getSelectedTab().getName());
			ptp
					.setFitDiagramToPage(check_fitToPage.isSelected());
			printables.add(new DesignerPrintables(ptp, pageFormat));
		}

		// Print to a postscript file.
		if (check_printToFile.isSelected()) {
			JFileChooser psFileChooser = new JFileChooser(ProcessMediator.getDesignerHome());
			psFileChooser.setDialogTitle(STR_SAVE_TO_FILE);
			psFileChooser.setFileFilter(new PostscriptFilter(this));

			int result = psFileChooser
					.showSaveDialog(DesignerGlobals.getDesignerFrame());
			if (result == JFileChooser.APPROVE_OPTION) // User selected a file
			{
				postscriptFile = psFileChooser.getSelectedFile().getAbsolutePath();
				if (!postscriptFile.toLowerCase().endsWith(".ps")) {
					postscriptFile += ".ps";
				}

				// The base name without ".ps" is kept so each written file name can be rebuilt as
				// base + ".ps".
				String filename = postscriptFile.substring(0, postscriptFile.lastIndexOf(".ps"));
				Vector vFilename = new Vector();

				DesignerPrintables sp = null;
				// Only print the diagram or proc tree, not both, in a separate file.
				if (!radio_both.isSelected()) {
					// With a single page type selected, the first diagram page is printed to the
					// file and the loop stops at the break. Process tree pages are printed as they
					// are met.
					for (int i = 0; i < printables.size(); i++) {
						sp = (DesignerPrintables) printables.get(i);
						if (sp.getDocument() instanceof DiagramPage) {
							vFilename.add(filename + ".ps");

							DiagramPage dp = (DiagramPage) sp.getDocument();
							dp.setDrawingPanelToPrint(parentDrawingPanel);
							dp.print((String) vFilename.get(i), sp.getPageFormat());

							break;
						} // Print a procTree page instead.
						else if (sp.getDocument() instanceof ProcessTreePage) {
							vFilename.add(filename + ".ps");
							((ProcessTreePage) sp.getDocument()).print((String) vFilename.get(i), sp
									.getPageFormat());
						}
					}
				} // Only print one consecutive postscript file, with the diagram pages first.
				else {
					// Both types were queued. The diagram page and the tree page are written into
					// one file through DiagramPage.print with the tree page as an extra argument.
					// The order in the queue decides which element is taken as which type.
					sp = (DesignerPrintables) printables.get(0);

					if (sp.getDocument() instanceof DiagramPage) {
						// Retrieve and cast the first page of the vector as a diagram page.
						DiagramPage diagramPage = (DiagramPage) ((DesignerPrintables) printables
								.get(0)).getDocument();
						diagramPage.setDrawingPanelToPrint(parentDrawingPanel);

						// Retrieve and cast the last page of the vector as a procTree page.
						ProcessTreePage procTreePage = (ProcessTreePage) ((DesignerPrintables) printables
								.get(vDrawingPanels.size())).getDocument();

						// Print both objects to the same file.
						vFilename.add(filename + ".ps");
						diagramPage.print(filename + ".ps", sp.getPageFormat(), procTreePage);
					} // The second option is to place the Diagram Page last, done here.
					else {
						// This Diagram Page is placed last in the vector.
						DiagramPage diagramPage = (DiagramPage) ((DesignerPrintables) printables
								.get(printables.size() - 1)).getDocument();
						diagramPage.setDrawingPanelToPrint(parentDrawingPanel);

						// This Process Tree Page is first in the vector.
						ProcessTreePage procTreePage = (ProcessTreePage) ((DesignerPrintables) printables
								.get(0)).getDocument();

						// Print both objects to the same file.
						vFilename.add(filename + ".ps");
						diagramPage.print(filename + ".ps", sp.getPageFormat(), procTreePage);
					}
				}

				// Display a message that tells the user the actual filename(s) that the
				// diagram was printed as.
				filename = "";
				// Joins the written file names with ", " for the confirmation message. With one
				// file the message holds just that name.
				for (int i = 0; i < vFilename.size(); i++) {
					filename += (String) vFilename.get(i);
					if (i + 1 < vFilename.size()) {
						filename += ", ";
					}
				}
				String msg = DesignerMsg.getMessage("PrintToFile_fmt", new Object[] { filename });
				JOptionPane.showMessageDialog(this, msg, DesignerMsg.getMessage("Printing_title"),
						JOptionPane.INFORMATION_MESSAGE);

			}
		}

		// Print to a printer
		if (check_printToPrinter.isSelected()) {
			try {
				// Each queued page is sent as its own print job. A PrinterException ends the loop,
				// so later pages are not printed, and only a status message is shown.
				for (int i = 0; i < printables.size(); i++) {
					printerJob.setPrintable(((DesignerPrintables) printables.get(i)).getDocument(),
							((DesignerPrintables) printables.get(i)).getPageFormat());

					printerJob.print();
				}
			}
			// Report printer failures in the status bar
			catch (PrinterException pe) {
				Globals.showStatus(DesignerMsg.getMessage("PrinterException_txt"));
			}
		}

		Globals.showStatus(DesignerMsg.getMessage("PrintingFinished_txt"));
		// The queue is emptied after every run. Without this, the next print would repeat the
		// pages of earlier runs.
		printables.removeAllElements();
	}

	/**
	 * Closes the dialog.
	 * 
	 * @param evt
	 *            class: WindowEvent
	 */
	final void closeDialog(WindowEvent evt) {
		setVisible(false);
		dispose();
	}

	/**
	 * Saves the user settings.
	 */
	private void savePrintSettings() {
		String value = new String();
		int index = -1;

		try {
			value = tf_top.getText();
			if ((index = value.lastIndexOf("\"")) > -1) {
				value = value.substring(0, index);
			}
			// Margins are typed in inches and stored in points (72 per inch). A trailing inch mark
			// is cut at its last occurrence first, so "0.5\"" gives 0.5 * 72 = 36. Text that does
			// not parse, including an empty field, falls back to 72, i.e. one inch.
			margin[0] = Double.parseDouble(value) * 72.0;
		} catch (NumberFormatException e) {
			margin[0] = 72.0;
		}

		try {
			value = tf_bottom.getText();
			if ((index = value.lastIndexOf("\"")) > -1) {
				value = value.substring(0, index);
			}
			margin[1] = Double.parseDouble(value) * 72.0;
		} catch (NumberFormatException e) {
			margin[1] = 72.0;
		}

		try {
			value = tf_left.getText();
			if ((index = value.lastIndexOf("\"")) > -1) {
				value = value.substring(0, index);
			}
			margin[2] = Double.parseDouble(value) * 72.0;
		} catch (NumberFormatException e) {
			margin[2] = 72.0;
		}

		try {
			value = tf_right.getText();
			if ((index = value.lastIndexOf("\"")) > -1) {
				value = value.substring(0, index);
			}
			margin[3] = Double.parseDouble(value) * 72.0;
		} catch (NumberFormatException e) {
			margin[3] = 72.0;
		}

		double paperW = paperSelector.getPaperWidth();
		double paperH = paperSelector.getPaperHeight();

		// Account for margins when getting width and height
		Paper paper = new Paper();
		paper.setSize(paperW, paperH);
		// The imageable area starts at (left, top) and is the paper size minus both opposing
		// margins. Letter paper with one-inch margins gives x=72, y=72, width 612-72-72 = 468 and
		// height 792-72-72 = 648.
		paper.setImageableArea(margin[2], margin[0], paperW - margin[2] - margin[3], paperH
				- margin[0] - margin[1]);
		// The paper is set on the shared pageFormat, which every DesignerPrintables built
		// afterwards refers to. Orientation is kept separately on the same object by
		// RadioListener.
		pageFormat.setPaper(paper);

	}

	/**
	 * Loads the current print settings into the dialog controls.
	 */
	private void loadPrintSettings() {
		// Load the destination options.
		label_filename.setText(postscriptFile);
		// Only the file bit is tested here. The file label stays enabled in both branches, while
		// the PostScript settings button follows the bit.
		if ((destination & PRINT_TO_FILE) == PRINT_TO_FILE) {
			btn_psSettings.setEnabled(true);
			label_filename.setEnabled(true);
		} else {
			btn_psSettings.setEnabled(false);
			label_filename.setEnabled(true);
		}

		// Set the margins, in inches
		tf_top.setText(String.valueOf(margin[0] / 72.0) + "\"");
		tf_bottom.setText(String.valueOf(margin[1] / 72.0) + "\"");
		tf_left.setText(String.valueOf(margin[2] / 72.0) + "\"");
		tf_right.setText(String.valueOf(margin[3] / 72.0) + "\"");

		pageFormat.getWidth();
		pageFormat.getHeight();

		// Set the orientation
		if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
			radio_portrait.setSelected(true);
		} else {
			radio_landscape.setSelected(true);
		}
	}

	/**
	 * Empty main entry point.
	 * 
	 * @param args
	 *            class: String Command-Line arguments.
	 */
	public static void main(String[] args) {
	}

	/**
	 * RadioListener listens for a user to select a radio button, and behaves
	 * accordingly.
	 */
	private class RadioListener implements ActionListener {
		// Check which button was selected.
		public void actionPerformed(ActionEvent e) {
			// Page selection and orientation share one listener, and each button updates only its
			// own setting. Orientation is applied directly to the shared pageFormat.
			if (e.getSource() == radio_both) {
				pagesToPrint = PRINT_ALL;
			} else if (e.getSource() == radio_diagram) {
				pagesToPrint = PRINT_DIAGRAM;
			} else if (e.getSource() == radio_processTree) {
				pagesToPrint = PRINT_PROCTREE;
			} else if (e.getSource() == radio_landscape) {
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
			} else if (e.getSource() == radio_portrait) {
				pageFormat.setOrientation(PageFormat.PORTRAIT);
			}
		}
	}

	/**
	 * CheckboxListener listens for a user to select a checkbox, and behaves
	 * accordingly.
	 */
	private class CheckboxListener implements ActionListener {
		private PrintDialog printDialog;

		// Check which button was selected.
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == check_printToPrinter) {
				if (check_printToPrinter.isSelected()) {
					btn_printerSettings.setEnabled(true);
					// Set the printer-bit.
					destination |= PRINT_TO_PRINTER;
				} else {
					btn_printerSettings.setEnabled(false);
					// Unset the printer-bit.
					destination &= ~PRINT_TO_PRINTER;
				}
			} else if (e.getSource() == check_printToFile) {
				if (check_printToFile.isSelected()) {
					btn_psSettings.setEnabled(true);
					label_filename.setEnabled(true);
					// Set the file-bit.
					destination |= PRINT_TO_FILE;
				} else {
					btn_psSettings.setEnabled(false);
					label_filename.setEnabled(false);
					// Unset the file-bit.
					destination &= ~PRINT_TO_FILE;
				}
			}

			// When neither the printer nor the file destination is checked, every control is
			// disabled. setEditable then re-enables the destination checkboxes and Cancel, so the
			// user can turn a destination back on or leave.
			if (!(check_printToPrinter.isSelected() || check_printToFile.isSelected())) {
				// Disable everything if the printer and file checkboxes are unselected.
				printDialog.setEditable(false);
			} else {
				// Re-enable everything after it was previously disabled.
				printDialog.setEditable(true);
			}
		}
	}

	/**
	 * PaperSelector is a JComboBox without an editable text field for
	 * selection. Contains custom paper sizes.
	 */
	private static class PaperSelector extends JComboBox implements ActionListener {
		private PrintDialog parent;
		private double paperWidth;
		private double paperHeight;
		private final String widthLabel;
		private final String heightLabel;
		private final String inchesLabel;
		private final String customPaperTitle;
		private final PrintDialog dialog;

		/**
		 * Create a PaperSelector.
		 */
		public PaperSelector(PrintDialog dialog, PrintDialog parentDialog) {
			super(new String[] {
					DesignerMsg.getMessage("dialog_print_paperSelector_list_letter_txt"),
					DesignerMsg.getMessage("dialog_print_paperSelector_list_legal_txt"),
					DesignerMsg.getMessage("dialog_print_paperSelector_list_a4_txt"),
					DesignerMsg.getMessage("dialog_print_paperSelector_list_custom_txt") });

			this.dialog = dialog;
			// Starts at letter size in points, which matches the first list entry selected by
			// default.
			paperWidth = 612;
			paperHeight = 792;
			widthLabel = DesignerMsg.getMessage("CustomPaperWidth");
			heightLabel = DesignerMsg.getMessage("CustomPaperHeight");
			inchesLabel = DesignerMsg.getMessage("CustomPaperInches");
			customPaperTitle = DesignerMsg.getMessage("CustomPaperTitle");

			parent = parentDialog;

			setPreferredSize(new Dimension(150, 25));
			addActionListener(this);
		}

		/** Returns the width of the selected paper. */
		public double getPaperWidth() {
			return paperWidth;
		}

		/** Returns the height of the selected paper. */
		public double getPaperHeight() {
			return paperHeight;
		}

		/**
		 * Updates the paper size for the selected entry, and asks the user for
		 * custom paper dimensions if CUSTOM is selected.
		 * 
		 * @param event
		 *            class: ActionEvent
		 */
		public void actionPerformed(ActionEvent event) {
			// Index 3 is the custom entry. The user is asked for width and height in inches, and a
			// confirmed entry replaces the list item with a label that shows the chosen size.
			if (getSelectedIndex() == 3) {
				new JOptionPane();

				DesignerTextField text_width = new DesignerTextField();
				DesignerTextField text_height = new DesignerTextField();

				GridBagLayout gbl = new GridBagLayout();
				GridBagConstraints gbc = new GridBagConstraints();
				JPanel message = new JPanel(gbl);
				JComponent comp = new JLabel(widthLabel);
				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.insets = new Insets(4, 4, 2, 2);
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;

				message.add(comp);
				gbl.setConstraints(comp, gbc);

				gbc.anchor = GridBagConstraints.CENTER;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.insets = new Insets(4, 2, 2, 4);
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;

				message.add(text_width);
				gbl.setConstraints(text_width, gbc);
				comp = new JLabel(inchesLabel);

				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 2;
				gbc.gridy = 0;
				gbc.insets = new Insets(4, 4, 2, 4);
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;

				message.add(comp);
				gbl.setConstraints(comp, gbc);
				comp = new JLabel(heightLabel);

				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 0;
				gbc.gridy = 1;
				gbc.insets = new Insets(2, 4, 4, 2);
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				message.add(comp);
				gbl.setConstraints(comp, gbc);

				gbc.anchor = GridBagConstraints.CENTER;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.gridx = 1;
				gbc.gridy = 1;
				gbc.insets = new Insets(2, 2, 4, 4);
				gbc.weightx = 1.0;
				gbc.weighty = 1.0;
				message.add(text_height);
				gbl.setConstraints(text_height, gbc);
				comp = new JLabel(inchesLabel);

				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 2;
				gbc.gridy = 1;
				gbc.insets = new Insets(2, 4, 4, 4);
				gbc.weightx = 0.0;
				gbc.weighty = 0.0;
				message.add(comp);
				gbl.setConstraints(comp, gbc);

				int result = JOptionPane.showOptionDialog(parent, message, customPaperTitle,
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
						null);

				// YES_OPTION and OK_OPTION share the value 0, so this tests for OK. Cancelling
				// leaves the previous paper size in place.
				if (result == JOptionPane.YES_OPTION) {
					// Convert the doubles from inches to points
					try {
						// Inches to points: an entry of 8.5 x 11 gives 612 x 792. If either value
						// does not parse, both fall back to letter size.
						paperWidth = Double.parseDouble(text_width.getText()) * POINTS_PER_INCH;
						paperHeight = Double.parseDouble(text_height.getText()) * POINTS_PER_INCH;
					} catch (NumberFormatException e) {
						// Fall back to letter size.
						paperWidth = 612.0;
						paperHeight = 792.0;
					}

					// replace the 4th string with new paper size
					removeItemAt(3);
					addItem("Custom Size (" + (paperWidth / POINTS_PER_INCH) + " x "
							+ (paperHeight / POINTS_PER_INCH) + ")");
					setSelectedIndex(3);
				}
			} else {
				// Sizes are in points at 72 per inch. Letter is 8.5 x 11 in = 612 x 792, and legal
				// is 8.5 x 14 in = 612 x 1008. Any other index leaves the current size unchanged.
				switch (getSelectedIndex()) {
					case PAGE_LETTER:
						paperWidth = 612.0;
						paperHeight = 792.0;
						break;
					case PAGE_LEGAL:
						paperWidth = 612.0;
						paperHeight = 1008.0;
						break;
					case PAGE_A4:
						paperWidth = 595.296;
						paperHeight = 841.896;
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Enables or disables everything in this dialog window.
	 * 
	 * @param active
	 *            boolean True = Enable everything, False = Disable everything.
	 */
	public void setEditable(boolean active) {
		// Walks every component tree of the dialog. Afterwards the destination checkboxes, their
		// pane and Cancel are always re-enabled, so the dialog can never be left with no way out.
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			setEditable(active, components[i]);
		}

		// Keep the destination checkboxes and the cancel button enabled.
		check_printToPrinter.setEnabled(true);
		check_printToFile.setEnabled(true);
		pane_destination.setEnabled(true);
		btn_cancel.setEnabled(true);
	}

	/** Enables or disables a single component and its subcomponents. */
	private void setEditable(boolean active, Component c) {
		// Buttons, checkboxes, radio buttons, combo boxes and labels are enabled or disabled. Text
		// fields only lose editability and stay enabled. Containers are then searched recursively,
		// so nested panels are covered.
		if (c instanceof AbstractButton) {
			((AbstractButton) c).setEnabled(active);
		} else if (c instanceof JTextComponent) {
			((JTextComponent) c).setEditable(active);
		} else if (c instanceof JComboBox) {
			((JComboBox) c).setEnabled(active);
		} else if (c instanceof JLabel) {
			((JLabel) c).setEnabled(active);
		}

		if (c instanceof Container) {
			Component[] components = ((Container) c).getComponents();
			for (int i = 0; i < components.length; i++) {
				setEditable(active, components[i]);
			}
		}
	}

	/**
	 * A class used to store Printable output in the default PageFormat
	 * specified in the Print dialog box.
	 */
	public class DesignerPrintables {
		/**
		 * Pairs a page with the PageFormat it was queued with. That format is the dialog's shared
		 * pageFormat object, so it reflects the latest setting changes.
		 */
		private Printable doc;
		private PageFormat pageFormat;

		public DesignerPrintables() {
		}

		/**
		 * Constructor that takes in the actual PRINTABLE document, and its
		 * corresponding PageFormat to print at.
		 */
		public DesignerPrintables(Printable document, PageFormat format) {
			doc = document;
			pageFormat = format;
		}

		/** Gets the PRINTABLE document. */
		public Printable getDocument() {
			return doc;
		}

		/** Gets the PageFormat to print to. */
		public PageFormat getPageFormat() {
			return pageFormat;
		}
	}

	/**
	 * File filter for the PostScript choosers. Directories are accepted so the user can still
	 * browse into folders, and a file matches on a case-insensitive ".ps" ending. The dialog
	 * reference is only stored here.
	 */
	private static class PostscriptFilter extends FileFilter {
		private final PrintDialog dialog;

		private PostscriptFilter(PrintDialog dialog) {
			this.dialog = dialog;
		}

		public boolean accept(File f) {
			if (f.isDirectory() || f.getName().toLowerCase().endsWith(".ps")) {
				return true;
			} else {
				return false;
			}
		}

		public String getDescription() {
			return "Postscript Files (*.ps)";
		}
	}

	/**
	 * A helper method for an enter keyPress event.
	 */
	public void doEnterKeyPressed() {
		// Same threaded print run as the Print Now button, reached through the Enter key binding.
		Thread runner = new Thread() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				btn_printNowActionPerformed();

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};

		runner.start();
	}

	/**
	 * A helper method for an escape keyPress event.
	 */
	public void doEscapeKeyPressed() {
		// Escape disposes the dialog without hiding it first, unlike Cancel and closing the
		// window.
		dispose();
	}

	/**
	 * Create the appropriate key bindings for keyboard support of the Print
	 * Properties dialog.
	 * 
	 * @see javax.swing.JDialog#createRootPane()
	 */
	protected JRootPane createRootPane() {
		// The key bindings work anywhere in the focused dialog. Escape disposes the dialog, and
		// Enter starts the same threaded print run as the Print Now button.
		JRootPane rootPane = new JRootPane();

		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
			public void actionPerformed(ActionEvent actionEvent) {
				doEscapeKeyPressed();
			}
		});

		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
			public void actionPerformed(ActionEvent actionEvent) {
				doEnterKeyPressed();
			}
		});

		return rootPane;
	}
}
