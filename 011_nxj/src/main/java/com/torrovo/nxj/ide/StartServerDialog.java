/*
 * Asks the user whether to start the development server and, on Yes, starts it and waits for it in
 * a modal dialog. display builds the dialog, stores it in the static dialog field that both
 * actions use, and blocks in setVisible until the dialog is disposed. Yes starts a background
 * thread that launches the server, polls jasLayer.isServerRunning until it answers or the timeout
 * passes, then disposes the dialog. No disposes at once. Callers read the outcome from the static
 * fields status, JBossTimeOut and JBossWaitThreadException after display returns.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.jaslayer.JASLayer;
import com.torrovo.util.NTServiceControl;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class StartServerDialog extends JDialog
{
	/**
	 * Set by display. YesAction and NoAction dispose and reposition this instance rather than
	 * their enclosing one.
	 */
	private static StartServerDialog dialog = null;

	private JTextArea ta;
	private JPanel taPanel;
	private JPanel buttonPanel;
 
	private int minHeight;
	private int minWidth;
	/**
	 * 0 for Yes, 1 for No. It is static, so it can still be read after the dialog is disposed.
	 */
	static int status;
	/**
	 * Set by the wait thread when polling gives up. Both this flag and the exception below are
	 * cleared each time Yes starts a new wait.
	 */
	static boolean JBossTimeOut;
	static Exception JBossWaitThreadException;
	private String serverName;
	private JASLayer jasLayer;
	private boolean debugDeploy;

	private static final String JDK_DIR = "j2sdk";
	private static final String JBOSS_DIR = "jboss";
	private static final String DEFAULT_JAVA_OPTS = "-Dunify.startedFromIDE=true -Xms64m -Xmx256m";
	private static final String DEBUG_JAVA_OPTS = "-classic -Xdebug -Xnoagent -Djava.compiler=NONE -Xrunjdwp:transport=dt_socket,address=9000,server=y,suspend=n";
	private static final String JBOSS_RUN_JAR = "run.jar";
	private static final String JDK_TOOLS_JAR = "tools.jar";
	private static final String JBOSS_MAIN_CLASS = "org.jboss.Main";
	/**
	 * Milliseconds of accumulated sleep after which polling stops, counted in SLEEPTIME steps.
	 */
	private static final int TIMEOUT =  180000; // 3 minutes
	private static final int SLEEPTIME = 2000;

	private static final String DEFAULT_BATCH_FILE = "run.bat";

	private com.torrovo.util.UnifyButton yesButton;
	private com.torrovo.util.UnifyButton noButton;

	/**
	 * Once the wait thread runs, both actions return early, so Enter, Escape and window close
	 * cannot restart or cancel it.
	 */
	private boolean waitThreadStarted = false;

	private StartServerDialog()
	{
		// Only the parameterized constructor may be used.
		throw new IllegalStateException();
	} 

	public StartServerDialog(String message, String serverName, boolean debugDeploy,  JASLayer jasLayer)
	{
		// Modal, so setVisible in display does not return until dispose is called.
		super(IDE.theFrame, IDEMsg.getMessage("START_JBOSS_SERVER_TITLE"), true);
		this.serverName = serverName;
		this.jasLayer = jasLayer;
		this.debugDeploy = debugDeploy; 
		setResizable(false);

		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		Insets insets = new Insets(5, 5, 5, 5);

		taPanel = new JPanel(); 
		ta = new JTextArea();
		ta.setRequestFocusEnabled(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setEditable(false);
		ta.setFont(getFont());
		ta.setBackground(getBackground());
		ta.setText(message);
		// Fixing the width at 380 makes getPreferredSize return the height of the wrapped message.
		Dimension dim = new Dimension(380, 20);
		ta.setSize(dim);
		dim = ta.getPreferredSize();

		taPanel.setLayout(new GridBagLayout());
		GridBagConstraints ctp = new GridBagConstraints();
		ctp.gridx = 0;	
		ctp.gridy = 0;
		ctp.gridwidth = 0;
		ctp.gridheight = 0;
		ctp.weightx = 1.0;
		ctp.weighty = 1.0;
		ctp.fill = GridBagConstraints.HORIZONTAL;
		ctp.insets = insets ;
		taPanel.add(ta, ctp);

		c.gridx = 0;
		c.gridy = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = insets ;
		getContentPane().add(taPanel, c);

		//Button panel.
		MnemonicMessage yesMsg = IDEMsg.getMnemonicMessage("YesMM");
		MnemonicMessage noMsg = IDEMsg.getMnemonicMessage("No");

		// Both UnifyButtons get the wider of the two plain buttons' preferred widths, so Yes and
		// No match in size.
		JButton yb = new JButton(yesMsg.getText());	// Use a plain button to get the preferred size.
		JButton nb = new JButton(noMsg.getText());
		Dimension bdim = yb.getPreferredSize();
		int width = bdim.width;
		int height = bdim.height;
		width = Math.max(nb.getPreferredSize().width, width);	
		yesButton = new com.torrovo.util.UnifyButton(width, height);
		noButton = new com.torrovo.util.UnifyButton(width, height);

		YesAction yesAction = new YesAction();
		NoAction noAction = new NoAction();
		yesButton.setText(yesMsg.getText());
		yesButton.setMnemonic(yesMsg.getMnemonic());
		yesButton.addActionListener(yesAction);
		noButton.setText(noMsg.getText());
		noButton.setMnemonic(noMsg.getMnemonic());
		noButton.addActionListener(noAction);

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());        
		ctp.gridy = 0;
		ctp.gridx = GridBagConstraints.RELATIVE;
		ctp.insets = insets;
		ctp.fill = GridBagConstraints.HORIZONTAL;
		ctp.anchor = GridBagConstraints.EAST;
		ctp.weightx = 1.0;
		ctp.weighty = 0.0;
		ctp.gridwidth = 1;
		ctp.gridheight = 1;
		// The empty label takes all extra width (weightx 1), which pushes the buttons to the
		// right.
		buttonPanel.add(new JLabel(""), ctp);	
		ctp.weightx = 0.0;
		buttonPanel.add(yesButton, ctp);
		buttonPanel.add(noButton, ctp);
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(buttonPanel, c);

		//Put it up on top of the main window.

		Dimension minSize = getMinDialogSize();
		minWidth = minSize.width;
		minHeight = minSize.height;
		Rectangle rect = IDE.theFrame.getBounds();
		setLocationRelativeTo(IDE.theFrame);
		// Centres the dialog on the frame using its minimum size, clamped at 0. For example, frame
		// x 0, width 300 and minWidth 400 give -50, which becomes 0.
		setLocation(new Point(Math.max(
					0,
					rect.x + (rect.width - minWidth)/2),
				Math.max(
					0,
					rect.y + (rect.height - minHeight)/2)));
		yesButton.requestFocus();

		//Set up some easy key bindings.
		buttonPanel.registerKeyboardAction(noAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Enter acts as Yes and Escape as No while focus is anywhere inside the button panel.
		buttonPanel.registerKeyboardAction(yesAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pack();

		addWindowListener(new WindowAdapter() 
		{
			// Closing the window counts as No. After Yes, NoAction ignores it and the close
			// operation is DO_NOTHING_ON_CLOSE.
			public void windowClosing(WindowEvent we)
			{
				(new NoAction()).actionPerformed(null);
			}
		});

	}

	private Dimension getMinDialogSize()
	{
		// Height is the wrapped text height plus the button panel height plus 40, and width is the
		// wider of the two plus 10, both plus the window insets. A 200 text height and a 35 panel
		// height give 275 before insets.
		Dimension dim = getSize();
		ta.setSize(dim.width-20, 51);
		dim = ta.getPreferredSize();
		Dimension dim2 = buttonPanel.getPreferredSize();
		int h = dim.height + dim2.height + 40;
		int w = Math.max(dim.width, dim2.width);

		w += 10; 
		Insets insets = getInsets();

		if (insets != null)
		{
			h += insets.top + insets.bottom;
			w += insets.left + insets.right;
		}
		return new Dimension(w, h);
	}

	public static int display(String message, String serverName, boolean debugDeploy, JASLayer jasLayer)
	{
		//Create a modal dialog with the given message, Yes and No buttons and return the status
		//which is 0 if the user selects Yes and 1 if the user selects No.

		dialog = new StartServerDialog(message, serverName, debugDeploy, jasLayer);
		dialog.yesButton.requestFocus();
		// Blocks here until the wait thread or NoAction disposes the dialog, after which status is
		// returned.
		dialog.setVisible(true);
		return status;
	}

	class YesAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent ev)
		{
			// Ignores presses after the first one has started the wait thread.
			if (waitThreadStarted)
				return;
			Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
			IDE.theFrame.setCursor(busyCursor);
			dialog.getContentPane().setCursor(busyCursor);
			// Final copy so the anonymous thread can read the server name.
			final String waitForServer = serverName;
			Thread thread = new Thread()
			{
				public void run()
				{
					int delay = 0;
					int elapsedTime = 0;
					String unifyHome = System.getProperty("unify.home");
					String unifyWork = System.getProperty("unify.work");
					String jbossDir = unifyHome + File.separator + JBOSS_DIR;
					String jbossName = "Unify NXJ Development Server";
					String jbossInBinFileName = jbossDir + File.separator + "bin" + File.separator + "run.bat";
					try
					{
						String ntServicePath = unifyHome+ File.separator +"bin" + File.separator+ "NXJService.exe";
						NTServiceControl sc = NTServiceControl.getNTServiceControl(ntServicePath);
						String processCommand1[] = null;
						// Start the installed NT service unless deploying for debugging.
						if (!debugDeploy && NTServiceControl.isServiceInstalled(jbossName, sc) == 1) {
							// The quotes keep the service name, which contains spaces, as one
							// argument.
							String[] NXJServicecommandArgs = {ntServicePath, "-start", "\"" + jbossName + "\""};

							processCommand1 = NXJServicecommandArgs;
						}
						// Reached when debugging, or when the service is not installed.
						if (processCommand1 == null) {	
							// Use the Windows shell to run the batch file in its own console window.
							processCommand1 = new String[6];
							// The outer cmd exits once start has opened a new console running
							// run.bat, so exec returns without waiting for the server.
							processCommand1[0] = "cmd.exe";
							processCommand1[1] = "/c";
							processCommand1[2] = "start";
							processCommand1[3] = "cmd.exe";
							processCommand1[4] = "/c";
							processCommand1[5] = jbossInBinFileName;
							// Appends -debug as a seventh argument.
							if (debugDeploy)
							{
								// Add -debug option of run.bat
								ArrayList tmpArr = new ArrayList();
								tmpArr.add(processCommand1[0]);
								tmpArr.add(processCommand1[1]);
								tmpArr.add(processCommand1[2]);
								tmpArr.add(processCommand1[3]);
								tmpArr.add(processCommand1[4]);
								tmpArr.add(processCommand1[5]);
								tmpArr.add("-debug");
								processCommand1 = new String[tmpArr.size()];
								tmpArr.toArray(processCommand1);
							}
						}

						Runtime.getRuntime().exec(processCommand1);
						boolean firstTime = true;
						boolean ready = false;
						// The servlet container will take a long time to come up. Wait for it
						// but don't wait forever.
						do
						{
							// Sleeps before each check. delay counts only sleep time and grows
							// 2000 per miss, so it first exceeds 180000 on the 92nd check (delay
							// 182000), roughly 184 seconds plus polling time.
							Thread.sleep(SLEEPTIME);
							if (firstTime)
							{
								// Brings the dialog back to the front once, after the first sleep.
								dialog.toFront();
								firstTime = false;
							}
							ready = jasLayer.isServerRunning(waitForServer);
							if (!ready && delay > TIMEOUT)
							{
								JBossTimeOut = true;
								// Forces the loop to end. Callers tell success from giving up by
								// JBossTimeOut.
								ready = true;
							}
							else
								delay += SLEEPTIME;
						}                   
						while (!ready);

						// Cursors are restored and the dialog disposed here on the normal path;
						// after an exception the catch below does the same.
						dialog.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						IDE.theFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						dialog.dispose();
					}
					catch (Exception ex)
					{
						// Keeps the exception for the caller and runs the same cleanup, so display
						// still returns.
						UDebug.log(ex);
						JBossWaitThreadException = ex;
						dialog.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						IDE.theFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						dialog.dispose();
					}
				}
			};
			// Cleared before the thread starts, so values from an earlier run do not linger.
			JBossTimeOut = false;
			JBossWaitThreadException = null;
			waitThreadStarted = true;
			thread.start();
			// display only sees this after the thread disposes the dialog.
			status = 0;
			// Don't allow the buttons to be used anymore.
			yesButton.setEnabled(false);
			noButton.setEnabled(false);
			// Stops the window from closing while the server is being awaited.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	class NoAction extends AbstractAction
	{   
		public void actionPerformed(ActionEvent ev)
		{
			if (waitThreadStarted)
				return;
			// Disposing unblocks display, which then returns 1.
			status = 1;
			dialog.dispose();
		}
	}
}
