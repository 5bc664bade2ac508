/*
 * Provides the bottom output area: a tabbed notebook with search results and compiler errors above
 * a status bar showing messages and the caret position. As an ErrorLogger it turns compiler errors
 * and warnings into CompilerError entries that are added to the list on the Swing event thread.
 * Errors are also kept in shortened form so dumpMessages can log a grouped count of them when the
 * unify.errors system property is set. The constructor publishes itself in the static
 * theOutputPanel, and layout is manual with the status bar fixed at 25 px.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.compiler.ErrorLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class OutputPanel extends JPanel 
	implements MouseListener, ErrorLogger {
	private JTabbedPane notebook = new TabbedPane(JTabbedPane.BOTTOM);
	private GlobalFindTree searchResults = new GlobalFindTree();
	private JScrollPane searchScroller = new JScrollPane(searchResults);
	private CompilerErrorList compilerResults = new CompilerErrorList();
	private JScrollPane compilerScroller = new JScrollPane(compilerResults);
	private JTextArea serverOutput = new JTextArea();
	private JScrollPane serverScroller = new JScrollPane(serverOutput);
	private static final boolean isWindows =
		System.getProperty("os.name").startsWith("Windows");
	private StatusBar statusBar = new StatusBar();
	private Font normalStatusFont;
	private Font modeIndicatorFont;
	/**
	 * Shortened error texts collected by logError for dumpMessages; cleared together with the
	 * error list.
	 */
	private ArrayList messages = new ArrayList();

    public static OutputPanel theOutputPanel;

	public OutputPanel() {
		IDEActions.getActions();
        theOutputPanel = this;
		serverOutput.setEditable(false);
		add(notebook);
		add(statusBar);
		notebook.setBorder(null);
		searchScroller.setBorder(null);
		compilerScroller.setBorder(null);
		serverScroller.setBorder(null);
		serverOutput.setBorder(null);
        searchResults.setBorder(null);
        compilerResults.setBorder(null);
        
		notebook.addTab(IDEMsg.getMessage("SEARCH_RESULTS_TAB_TITLE"), null, searchScroller,
						IDEMsg.getMessage("SEARCH_RESULTS_TAB_TITLE"));
		notebook.addTab(IDEMsg.getMessage("COMPILER_TAB_TITLE"), null, compilerScroller,
						IDEMsg.getMessage("COMPILER_TAB_TITLE"));
		setLayout(null);
		// The bold mode-indicator font copies the status label's family and size, so switching
		// fonts keeps the bar's height steady.
		normalStatusFont = statusBar.statusLabel.getFont();
		modeIndicatorFont = new Font(
			normalStatusFont.getFamily(),
			normalStatusFont.BOLD,
			normalStatusFont.getSize());
	}

	public void activateCompilerPanel() {
		notebook.setSelectedComponent(compilerScroller);
		IDE.theFrame.activateOutputWindow();
	}

	public void activateSearchPanel() {
		notebook.setSelectedComponent(searchScroller);
		IDE.theFrame.activateOutputWindow();
	}

	public void addError(String file, int line, boolean warning, String message) {
		addError(file, line, 0, warning, message);
	}

	/**
	 * The CompilerError is built on the calling thread, but the list itself is updated only
	 * through invokeLater, on the event dispatch thread.
	 */
	private void addError(final String file, final int line, final int col, 
		final boolean warning, final String message) {
		final CompilerError error = new CompilerError(file, line, col, warning, message);
        SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					compilerResults.addError(error);
				}
			});
	}
	public void dumpMessages() {
	// Only collect and sort the messages when error dumping is requested
		String showError = System.getProperty("unify.errors");
		if (showError == null) return;

		String[] source = (String[]) messages.toArray(new String[messages.size()]);
		String msg;
		String last = null;
		int count = 0;
		ArrayList result = new ArrayList();

		// Sorting brings equal messages together so each run can be counted. Count starts at 0, so
		// the logged number is occurrences minus one: "a", "a", "b" gives "1\ta" and "0\tb".
		Arrays.sort(source);
		for (int i = 0; i < source.length; i++) {
			msg = source[i];
			if (last == null) {
				count = 0;
				last = msg;
			} else if (msg.equals(last)) {
				count++;
			} else {
				result.add(count + "\t" + last);
				count = 0;
				last = msg;
			}
		}
		if (last != null) {
			result.add(count + "\t" + last);
		}
		source = (String[]) result.toArray(new String[result.size()]);
		// The grouped lines are sorted as text, so they are ordered by the leading digits of the
		// count.
		Arrays.sort(source);
		for (int i = 0; i < source.length; i++) {
			UDebug.log(source[i]);
		}
	}

	/** From ErrorLogger */
	public void logError(String file, int line, int col, String message) {
		// The message is cut before "in class" for grouping. Messages that lack it or that mention
		// com.torrovo are cut at the first newline instead.
		int inx = message.indexOf("in class");

		// For example "x cannot be resolved in class Foo" is cut to "x cannot be resolved ", which
		// groups the same error across classes.
		if (inx == -1 || message.indexOf("com.torrovo") != -1) {
			inx = message.indexOf('\n');
		}
		String shortMessage = (inx == -1) ? message : message.substring(0, inx);
		messages.add(shortMessage);
		addError(file, line, col, false, message);
	}
	/** From ErrorLogger */
	public void logWarning(String file, int line, int col, String message) {
		addError(file, line, col, true, message);
	}
	public void logMessage(String message) {
		addError("", 0, true, message);
	}
	public void clearErrors() {
		messages.clear();
		compilerResults.clear();
		CompilerError.clear();
	}
	public void clearPosition() {
		statusBar.positionLabel.setText("");
	}
	public void clearStatus() {
		statusBar.statusLabel.setText("");
	}

	public void mouseClicked(MouseEvent event) {
		return;
	}
	public void mouseEntered(MouseEvent event) {
		return;
	}
	public void mouseExited(MouseEvent event) {
		return;
	}
	public void mousePressed(MouseEvent event) {
		return;
	}
	public void mouseReleased(MouseEvent event) {
		return;
	}
	public void setStatus(String message) {
		statusBar.statusLabel.setFont(normalStatusFont);
		statusBar.statusLabel.setForeground(Color.black);
		statusBar.statusLabel.setText(message);
	}
	public void setPosition(int row, int col) {
		statusBar.positionLabel.setText(row + ":" + col);
	}
	/**
	 * When on, the status label shows the synchronization-disabled text in bold red; when off,
	 * setStatus restores the normal font and black colour.
	 */
	public void showModeIndicator(boolean indicate) {
		if (indicate) {
			statusBar.statusLabel.setFont(modeIndicatorFont);
			statusBar.statusLabel.setForeground(Color.red);
			statusBar.statusLabel.setText(
				IDEMsg.getMessage("SynchronizationDisabled"));
		} else {
			setStatus("");
		}
	}

	public void doLayout() {
		Dimension size = getSize();
		// The notebook fills everything except the bottom 25 px, which go to the status bar.
		notebook.setBounds(0, 0, size.width, size.height - 25);
		statusBar.setBounds(0, size.height - 25, size.width, 25);
	}
    public Dimension getPreferredSize() {
        Dimension size = notebook.getPreferredSize();
        // The preferred height is fixed at 300 px whatever the notebook asks for; only its width
        // is used.
        return new Dimension(size.width, 300);
    }

	static class StatusBar extends JPanel {
		JLabel statusLabel = new JLabel();
		JLabel positionLabel = new JLabel("", JLabel.CENTER);
		StatusBar() {
			BevelBorder border = new BevelBorder(BevelBorder.LOWERED);
			statusLabel.setBorder(border);
			positionLabel.setBorder(border);
			add(statusLabel);
			add(positionLabel);
		}
		public void doLayout() {
			Font font = statusLabel.getFont();
			FontMetrics fm = statusLabel.getFontMetrics(font);
			Dimension size = getSize();
			// The position label is made just wide enough for "  99999:99  " in the current font,
			// and the status label takes the rest of the width.
			int width = fm.stringWidth("  99999:99  ");
			statusLabel.setBounds(0, 0, size.width - width, size.height);
			positionLabel.setBounds(size.width - width, 0, width, size.height);
			statusLabel.validate();
			positionLabel.validate();
		}
		public Dimension getMinumumSize() {
			return new Dimension(300, 30);
		}
		public Dimension getPreferredSize() {
			return new Dimension(300, 30);
		}
	}
}
