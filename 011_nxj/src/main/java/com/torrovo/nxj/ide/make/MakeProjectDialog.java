/*
 * Shows a modal progress dialog while an NXJMake task runs, and lets the user cancel it. The
 * constructor builds a status label, an indeterminate progress bar and a Cancel button, starts a
 * 100 ms Swing timer and then calls the task's go(). Each timer tick copies the task's status into
 * the label. When the task asks for credentials, the tick opens a login dialog and passes the
 * answers back to the task. It closes the dialog once the task reports done(). The Cancel button,
 * the window close box and a cancelled host login all run CancelAction, which stops the task and
 * disposes the dialog.
 */
package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MakeProjectDialog extends JDialog {

	/**
	 * Timer period in milliseconds, so TimerListener polls the task ten times per second.
	 */
	public static final int ONE_TENTH_SECOND = 100;

	/**
	 * Fixed size used for the first layout and as the width and height when centring over the
	 * owner frame.
	 */
	private static final int WIDTH = 400;
	private static final int HEIGHT = 160;

	private Timer timer;
	private JButton cancelButton;
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private NXJMake makeTask;
	private String newline = "\n";
	private AbstractAction cancelAction = new CancelAction();
	private InnerPanel innerPanel;
	private boolean firstLayout = true;

	/**
	 * Sends the close box through the cancel path; this works only because the constructor sets
	 * DO_NOTHING_ON_CLOSE.
	 */
	class WindowHandler extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			cancelAction.actionPerformed(null);
		}
	}

	/**
	 * The innerPanel null check lets a second call skip the removals, but cancelButton must
	 * already exist because the listener removal runs every time.
	 */
	void close() {
		if (innerPanel != null) {
			getContentPane().remove(innerPanel);
			innerPanel.remove(cancelButton);
			innerPanel.remove(progressBar);
			innerPanel = null;
		}

		cancelButton.removeActionListener(cancelAction);
	}

	class InnerPanel extends JPanel {
		public InnerPanel() {
			setLayout(null);
		}

		/**
		 * Places each child by hand, since the panel has a null layout. The label goes at (20,
		 * 20), the bar below it, and the button is centred along the bottom edge, all using the
		 * dialog's insets. For a 400-wide panel, zero insets and an 80-pixel button, the button's
		 * x is (400 - 80 - 0) / 2 = 160.
		 */
		public void doLayout() {

			Dimension progSize = progressBar.getPreferredSize();
			Dimension mySize = getSize();
			Insets insets = MakeProjectDialog.this.getInsets();
			Dimension labelSize = statusLabel.getPreferredSize();
			statusLabel.setBounds(20, 20, mySize.width - insets.left
					- insets.right, labelSize.height);
			progressBar
					.setBounds(
							20,
							40 + labelSize.height - insets.left - insets.right,
							WIDTH - insets.left - insets.right - 40,
							progSize.height);

			Dimension btnSize = cancelButton.getPreferredSize();
			cancelButton.setBounds((mySize.width - btnSize.width - insets.right)/2,
					mySize.height - btnSize.height - insets.bottom,
					btnSize.width, btnSize.height);
		}
	}

	/**
	 * Builds the widgets and starts polling, then starts the task; it never makes the dialog
	 * visible, so the caller must.
	 */
	public MakeProjectDialog(NXJMake makeTask) {
		// Modal, owned by the IDE frame, titled by the task.
		super(IDE.theFrame, makeTask.getMakeTitle(), true);

		this.makeTask = makeTask;

		BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

		setSize(WIDTH, HEIGHT);

		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(false);

		cancelButton = new JButton(IDEMsg.getMessage("Cancel"));
		cancelButton.addActionListener(cancelAction);

		statusLabel = new JLabel("");

		innerPanel = new InnerPanel();
		getContentPane().add(innerPanel);

		innerPanel.add(statusLabel);
		innerPanel.add(cancelButton);
		innerPanel.add(progressBar);
		innerPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		innerPanel.setSize(WIDTH, HEIGHT);

		getContentPane().setLayout(boxLayout);
		setResizable(true);
		addWindowListener(new WindowHandler());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// The timer is created and started before go(), so polling is already set up when the task
		// begins.
		timer = new javax.swing.Timer(ONE_TENTH_SECOND, new TimerListener());

		timer.start();
		this.makeTask.go();
	}
	
	/**
	 * Centres over the IDE frame, or over the whole screen when there is none. Only the first call
	 * forces the 400x160 size; later calls keep the current size but still centre using WIDTH and
	 * HEIGHT. A frame at (100, 50) sized 1000x800 gives x = 100 + 600/2 = 400 and y = 50 + 640/2 =
	 * 370; negative results clamp to 0.
	 */
	public void doLayout() {
		Rectangle fBounds;
		
		if (IDE.theFrame != null)
			fBounds = IDE.theFrame.getBounds();
		else {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			fBounds = new Rectangle(0, 0, dim.width, dim.height);
		}

		if (firstLayout) {
			setSize(WIDTH, HEIGHT);
			firstLayout = false;
		}

		Dimension size = getSize();

		super.doLayout();

		setBounds(Math.max(0, fBounds.x + (fBounds.width - WIDTH) / 2), Math.max(
				0, fBounds.y + (fBounds.height - HEIGHT) / 2), size.width,
				size.height);
	}

	class TimerListener implements ActionListener {
		/**
		 * Last login dialog shown; null until the first prompt, and kept so a later login error
		 * appears over it.
		 */
		JDBCLoginDialog dlg;

		public void actionPerformed(ActionEvent evt) {
			if (makeTask.done()) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				timer.stop();
				statusLabel.setText(makeTask.getStatusMessage());
				cancelButton.setEnabled(false);
				dispose();
			} else {
				statusLabel.setText(makeTask.getStatusMessage());

				// show a JDBCLoginDialog if we were told to do so by the task

				if (makeTask.loginPrompt != null && dlg != null) { // display
																	// login
																	// error
					JOptionPane.showMessageDialog(dlg, makeTask.loginPrompt,
							IDEMsg.getMessage("LoginFailedTitle"),
							JOptionPane.INFORMATION_MESSAGE);
					// Clearing the prompt makes each error message appear only once.
					makeTask.loginPrompt = null;
				}

				if (makeTask.needLoginDialog()) {

					// Reset before showing, so the flag reflects only this prompt.
					makeTask.loginDialogCanceled = false;
					// create new user/pass dialog
					dlg = new JDBCLoginDialog(makeTask.loginDialogText, makeTask
							.getRealm());

					dlg.pack();

					// show the modal dialog
					dlg.setVisible(true);

					// Cancelling the prompt whose title equals the build host ends the whole make.
					// Cancelling any other prompt sends empty credentials with loginDialogCanceled
					// set.
					if (dlg.isCanceled) {
						if ((makeTask.getLoginDialogTitle()
								.compareTo(makeTask.getBuildHostname()) == 0)) {
							cancelAction.actionPerformed(evt);
						} else {
							makeTask.loginDialogCanceled = true;
							makeTask.setUserPass("", "");
						}
					} else { // ok
						String user = dlg.userTextField.getText();
						char[] passChars = dlg.passwordField.getPassword();
						String pass = new String(passChars);
						// The realm field is read back only when the task already has a realm.
						if (makeTask.getRealm() != null) {
							String realm = dlg.realmTextField.getText();
							makeTask.setRealm(realm);
						}
						makeTask.setUserPass(user, pass);
					}
				}
			}
		}
	};

	/**
	 * Shared by the button, the close box (with a null event) and a cancelled host login; the task
	 * is stopped before the timer and the final status is read afterwards.
	 */
	class CancelAction extends AbstractAction {
		public void actionPerformed(ActionEvent evt) {
			makeTask.stop();
			java.awt.Toolkit.getDefaultToolkit().beep();
			timer.stop();
			cancelButton.setEnabled(false);
			statusLabel.setText(makeTask.getStatusMessage());
			dispose();
		}
	};
}
