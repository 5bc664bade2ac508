package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.exceptions.LoginException;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the server URL (setting "serverURL"), user and password and logs in.
 */
public class LoginDialogAdapter {

	private final DesignerFrameListener frameListener;

	public LoginDialogAdapter(DesignerFrameListener frameListener) {
		this.frameListener = frameListener;
	}

	/** Shows the login form; with reportSuccess a successful login is confirmed. */
	public void showDialog(boolean reportSuccess) {
		String url = Utils.getConfig("serverURL");
		// When the "serverURL" setting is missing, a default address is offered.
		JTextField server = new JTextField(url == null ? "http://localhost:8083/BPMServer/FrontDesk" : url, 28);
		// The user field is prefilled with the name of the last login.
		JTextField user = new JTextField(frameListener.getServerMediator().getUsername() == null ? "" : frameListener.getServerMediator().getUsername(), 16);
		JPasswordField password = new JPasswordField(16);
		JPanel form = new JPanel(new GridLayout(3, 2, 4, 4));
		form.add(new JLabel(DesignerMsg.getMessage("dialog_login_server_txt")));
		form.add(server);
		form.add(new JLabel(DesignerMsg.getMessage("dialog_login_user_txt")));
		form.add(user);
		form.add(new JLabel(DesignerMsg.getMessage("dialog_login_password_txt")));
		form.add(password);
		// Cancel or closing the form attempts no login.
		if (JOptionPane.showConfirmDialog(DesignerFrameListener.getFrame(), form, DesignerMsg.getMessage("dialog_login_title"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		try {
			// The server and user are trimmed; the password is taken as typed.
			frameListener.getServerMediator().authenticate(server.getText().trim(), user.getText().trim(), new String(password.getPassword()));
			// Work online is switched on only when authenticate returns without a LoginException.
			DesignerFrameListener.getFrame().setWorkOnline(true);
			if (reportSuccess)
				JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), DesignerMsg.getMessage("message_successfulLogin_txt"));
		} catch (LoginException e) {
			// A failed login shows the error once; the form is not shown again.
			showErrorDialog(e);
		}
	}

	public void showErrorDialog(LoginException e) {
		JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(),
				DesignerMsg.getMessage("LoginError_fmt", new Object[] { e.getMessage() }),
				DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
	}
}
