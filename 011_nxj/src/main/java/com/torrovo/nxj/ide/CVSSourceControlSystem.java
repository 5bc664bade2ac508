/*
 * Drives the cvs command line client for the IDE's source control layer. Each operation builds a
 * "cvs -d root command options files" line and runs it through the superclass in a work directory.
 * It then reads standard output, such as the "U path" status lines, to update browser nodes and
 * the project, and hands standard error to analyzeErrors, which turns it into exceptions, retries
 * or notices. configure must run first: it sets the root, level, repository, work directory and
 * comment file that every command uses. The abort and changingLevels flags and the static login
 * record are shared by all commands.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Source control system that drives the cvs command line client.
 */
public class CVSSourceControlSystem extends SourceControlSystem {
	/**
	 * Pixel sizes used by the hand-placed configuration panels. FIELD_WIDTH is the fixed width of
	 * every input field, and LABEL_GAP separates the widest label from the field column.
	 */
	private static final int TOP_BORDER = 75;
	private static final int BUTTON_WIDTH = 80;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 10;
	private static final int BUTTON_GAP = 10;
	private static final int ROW_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int LABEL_GAP = 20;
	private static final int FIELD_WIDTH = 255;
	private static final int WIDTH = 500;
	private static final int HEIGHT = 300;
	/**
	 * doCommand reruns a command at most this many times when analyzeErrors answers with a
	 * RetryError, which is the lock-waiting case. After that the last RetryError is thrown.
	 */
	private static final int MAX_RETRIES = 10;
	/**
	 * Name of the trunk level. When activeLevel equals it, revision options become "-A" or a blank
	 * instead of "-r level", and checkForBranch reports a branch without asking cvs.
	 */
	static final String HEAD_LEVEL = "head";

	/**
	 * Compile-time switch for the diagnostic logging in compare and createMergeFilesFromDiff.
	 */
	private static final boolean TRACE_MERGE = false;
	/**
	 * analyzeErrors turns every back quote in cvs error text into an apostrophe, so quoted file
	 * names can be cut out between the first and last apostrophe.
	 */
	private static final char BACK_QUOTE = '`';
	private static boolean isWindows = System.getProperty("os.name").startsWith("Windows");

        /**
         * Key under which the configuration panel and configure store the root string in a
         * properties map.
         */
        private static final String CVSROOT = "cvsroot";
	/**
	 * Used in place of a null root and as the fallback for the user name default.
	 */
	private static final String DEFAULT_ROOT = "";

	/**
	 * Root passed with -d on every command. configure prefixes ":local:" to a bare path, and login
	 * rewrites it with the user and password the user enters.
	 */
	private String cvsroot;
	/**
	 * Directory in which commands run by default and under which every CVS/Entries lookup is
	 * resolved. configure creates it.
	 */
	private File workDir;
	/**
	 * Length of the directory that holds the project root directory, computed by configure from
	 * the project path.
	 */
	private int workDirLength;
	/**
	 * Project directory name plus the project file name, for example "proj/app.prj".
	 */
	private String relativePRJPath;
	/**
	 * Project file name without directory or extension. checkForBranch reads the log of
	 * projectName + ".prj".
	 */
	private String projectName;
	private boolean canAbortCommand;
	/**
	 * Temporary file that createCommentArgument writes long comments into, so they can be passed
	 * with -F. It stays null if creation failed in configure, and then comments go inline with -m.
	 */
	private File commentFile;
	private String commentPath;
	/**
	 * Tag or branch name the project works on, or HEAD_LEVEL. It drives every revision option
	 * built by this class.
	 */
	private String activeLevel;
        /**
         * Repository module path with forward slashes. It is used as the module to check out and
         * as a path prefix under workDir.
         */
        private String repository;
	/**
	 * Set while switching levels (autoMerge with another level, mergeChangeWithLevel, extract).
	 * Meanwhile analyzeErrors ignores "nothing known about" lines and skips the node handling for
	 * "not (any longer) pertinent" lines.
	 */
	private boolean changingLevels;
	/**
	 * Cached by checkForBranch and returned by isActiveLevelABranch. It is true for the trunk
	 * level.
	 */
	private boolean isBranch;
	private boolean traceEnsure = false;
	/**
	 * When false, doCommand calls login before building the command. For roots other than pserver,
	 * login sets it at once without running anything.
	 */
	private boolean loggedIn;
        /**
         * Kept from configure so that a successful login can store it back into the current
         * project.
         */
        private SCPreference prefs;

	/**
	 * True only while the public extract runs. It is reset in a finally block and read through
	 * inExtract().
	 */
	private static boolean inExtract;

	/**
	 * Last panel built by getConfigurationPanel. testConnection pushes the password of the current
	 * root into it after logging in.
	 */
	private static CVSConfigPanel configPanel;

        /**
         * Server of the last successful pserver login.  It is logged out
         * again before the next login or on close.
         */
        private static ServerSpec lastSuccessfulLogin;

	/**
	 * State of the progress counter in shouldIncrementProgessBar. doCommand resets it, together
	 * with currentCommand and currentOutputLine, before each attempt.
	 */
	private int outputState;
	private String currentCommand;
	private StringBuilder currentOutputLine = new StringBuilder();
	private static final int OUTPUT_NEW_LINE = 0;
	private static final int OUTPUT_STATE_SEEN = 1;
	private static final int OUTPUT_MIDDLE_OF_LINE = 2;
	/**
	 * Letters that may begin an update or checkout status line. A status counts only when its
	 * letter is the first character of a line and a space follows.
	 */
	private static final String STATE_CHARS = "UPARMC";
	private static final String CVS_PRODUCT = "CVSNT";
	private static final String CVS_BANNER = "Concurrent Versions System (CVSNT) ";
	private static final String CVS_MAJOR_VERSION = "1.11";
	private static final String CVS_MINOR_VERSION = "1.3";
	/**
	 * On Windows, the client under the installation home directory named by a system property;
	 * elsewhere plain "cvs", found through the process path.
	 */
	private static final String CVS_EXE = IDE.isWindows ? System.getProperty("unify.home") + "/cvsnt/cvsw" : "cvs";
	/**
	 * Installer and pserver protocol library beside the bundled client. On Windows, login checks
	 * for the library and offers to run the installer when it is missing.
	 */
	private static final String INSTALLER_EXE = System.getProperty("unify.home") + "/cvsnt/cvsnt-installer";
	private static final String PSERVER_DLL = System.getProperty("unify.home") + "/cvsnt/pserver_protocol.dll";
	/**
	 * Root prefixes. Each includes both colons, matching what ServerSpec stores in its protocol
	 * field.
	 */
	private static final String PSERVER = ":pserver:";
	private static final String LOCAL = ":local:";
	private static final String SERVER = ":server:";
	private static final String EXT = ":ext:";
	/**
	 * When the system property is exactly "true", the protocol combo also offers the ext and
	 * server protocols.
	 */
	private static final boolean RSH_SUPPORTED = "true".equals(System.getProperty("unify.rsh"));
	/**
	 * Localized protocol names for the combo, filled and sorted by the static initializer.
	 */
	private static String[] protocolNames;
	private static final boolean TIMINGS = false;
	private static final String UTF8 = "UTF8";


	/**
	 * The parts of a cvsroot.
	 */
	static class ServerSpec {
		/**
		 * Every part defaults to "" so that the length checks in getCVSRoot work for parts the
		 * parse never set. The protocol keeps both colons, such as ":pserver:".
		 */
		String protocol = "";
		String user = "";
		String password = "";
		String host = "";
		String port = "";
                String path = "";

		/**
		 * Applied only when the parsed protocol is pserver and the host part carries no port.
		 */
		private static final String DEFAULT_PORT = "2401";

                /**
                 * Builds a spec from parts already split apart, as ServerPanel does from its
                 * fields.
                 */
                ServerSpec(String protocol, String user, String password, String host, String port, String path) {
                    this.protocol = protocol;
                    this.user = user;
                    this.password = password;
                    this.host = host;
                    this.port = port;
                    this.path = path;
                }

		/**
		 * Split the given cvsroot into its parts.
		 */
		ServerSpec(String spec) {
			// i becomes the index of the second colon. For ":pserver:u:pw@h:2401/cvs",
			// substring(1) finds its colon at 7, so i is 8, and rest is "u:pw@h:2401/cvs".
			int i = spec.substring(1).indexOf(':') + 1;
			String rest = spec.substring(i + 1);
			int af = rest.indexOf('@');
                        try {
                            // The host defaults to the local machine name. It is replaced only
                            // when the host-and-path part contains a '/', and any lookup failure
                            // is ignored.
                            InetAddress ia = InetAddress.getLocalHost();
                            host = ia.getHostName();
                        } catch (Exception e) {
                        }

			// Keeps both colons, for example ":pserver:".
			protocol = spec.substring(0, i + 1);
			String hostPath;
			if (af == -1) {
				hostPath = rest;
			} else {
				String userPass = rest.substring(0, af);
				i = userPass.indexOf(':');
				// A user part that begins with ':' is kept whole, colon included, as the password.
				// One without a colon is taken as the user alone.
				if (i == 0) {
					password = userPass;
				} else {
					if (i == -1) {
						user = userPass;
					} else {
						user = userPass.substring(0, i);
						password = userPass.substring(i + 1);
					}
				}
				hostPath = rest.substring(af + 1);
			}

                        // Splits at the first '/', so the stored path never keeps its leading
                        // slash. "h:2401/cvs/repo" gives the host "h", the port "2401" and the
                        // path "cvs/repo". ":local:/cvs/repo" gives the host "" and the path
                        // "cvs/repo".
                        i = hostPath.indexOf('/');
                        if (i != -1) {
                            String hostPort = hostPath.substring(0, i);
                            path = hostPath.substring(i + 1);

                            af = hostPort.indexOf(':');
                            if (af == -1) {
                                    host = hostPort;
                                    port = protocol.equals(":pserver:") ? DEFAULT_PORT : "";
                            } else {
                                    host = hostPort.substring(0, af);
                                    port = hostPort.substring(af + 1);
                            }
                        }
		}


                /**
                 * Reverses the parse: protocol, then "user[:password]@" if either is set, then
                 * host, ":port" and "/path". The protocol ":pserver:", user "u", empty password,
                 * host "h", port "2401" and path "cvs" give ":pserver:u@h:2401/cvs".
                 * withoutPassword relies on an empty password dropping the ":password" part.
                 */
                String getCVSRoot() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(protocol);
                    if ((user.length() != 0) || password.length() != 0) {
                            if (user.length() != 0) {
                                    sb.append(user);
                            }
                            if (password.length() != 0) {
                                    sb.append(":");
                                    sb.append(password);
                            }
                            sb.append("@");
                    }

                    sb.append(host);
                    if (port.length() != 0) {
                            sb.append(":");
                            sb.append(port);
                    }
                    if (path.length() != 0) {
                            // A path that came from the parse has lost its slash, so one is put
                            // back. A path typed with a leading slash is not doubled.
                            if (path.charAt(0) != '/') {
                                sb.append('/');
                            }
                    }
                    sb.append(path);

                    return sb.toString();
                }

		@Override
		public String toString() {
			return "Server[protocol: " + protocol + " user: " + user + " password: " + password + " host: " + host + " port: " + port + " path: " + path + "]";
		}
	}

	/**
	 * Signals a root that answers but has no usable project. analyzeErrors returns it for missing
	 * Entries and "there is no version here" status errors, and testConnection throws it when the
	 * module cannot be checked out.
	 */
	class BadRepositoryException extends SourceControlException {
		BadRepositoryException() {
			super(IDEMsg.getMessage("CVS_BAD_PATH_OR_REPOSITORY"));
		}
	}

	/**
	 * A panel to set up a new CVS source control.
	 */
	class CVSConfigPanel extends ConfigurationPanel implements java.awt.event.ItemListener {
		private javax.swing.JLabel protocolLabel = new javax.swing.JLabel();
		/**
		 * The combo becomes a JLabel in read-only mode, so each reader checks the type before
		 * taking the selection.
		 */
		private javax.swing.JComponent protocolField = new javax.swing.JComboBox();
		/**
		 * Shows exactly one protocol panel at a time. itemStateChanged swaps its child.
		 */
		private javax.swing.JPanel holder = new javax.swing.JPanel();
		private ProtocolPanel currentProtocolPanel;
		private ControlListener listener;
		/**
		 * Shared x of the field column: the largest getFieldX over all protocol panels, so fields
		 * line up whichever protocol is shown.
		 */
		private int fieldX;
		/**
		 * Largest preferred size over all protocol panels, so switching protocol never resizes the
		 * holder.
		 */
		private Dimension holderSize;
                /**
                 * itemStateChanged forwards events to the outer listener only after this is set
                 * near the end of the constructor, so building the combo raises no change notice.
                 * The populate call that follows does notify.
                 */
                private boolean initialized;
		/**
		 * Maps each localized protocol name, as shown in the combo, to its panel. The names in
		 * protocolNames must match these keys.
		 */
		private HashMap protocolToPanel = new HashMap();

                /**
                 * Common face of the protocol panels: each turns its fields into a root string and
                 * back, validates input, and takes the shared field column x before it is
                 * measured.
                 */
                abstract class ProtocolPanel extends javax.swing.JPanel {

                    abstract String getCVSRoot();

                    abstract boolean isPanelValid();

                    abstract void setCVSRoot(String root);

                    abstract boolean validatePanel(String cvsroot);

                    abstract int getFieldX();

                    abstract void setFieldX(int fieldX);
                }

                /**
		 * Panel for the pserver, server and ext protocols.
		 */
                class ServerPanel extends ProtocolPanel {

			private javax.swing.JLabel userLabel = new javax.swing.JLabel();
			private javax.swing.JComponent userField = new javax.swing.JTextField();
			private javax.swing.JLabel passwordLabel = new javax.swing.JLabel();
			private javax.swing.JComponent passwordField = new javax.swing.JPasswordField();
			private javax.swing.JLabel hostLabel = new javax.swing.JLabel();
			private javax.swing.JComponent hostField = new javax.swing.JTextField();
			private javax.swing.JLabel portLabel = new javax.swing.JLabel();
			/**
			 * Numeric field for the pserver port.
			 */
			private javax.swing.JComponent portField = new PortField();
                        private javax.swing.JLabel pathLabel = new javax.swing.JLabel();
                        private javax.swing.JComponent pathField = new javax.swing.JTextField();
			/**
			 * Set by the outer panel before sizing and layout. Both the field positions and the
			 * preferred width depend on it.
			 */
			private int fieldX;
			private String protocol;
			/**
			 * In read-only mode initField replaces every field with a JLabel, so getValue,
			 * setValue and setPassword test the component type.
			 */
			private boolean readOnly;
			private boolean showPassword;
			/**
			 * Only pserver gets a port row; the other protocols carry no port in their root.
			 */
			private boolean showPort;

			ServerPanel(String protocol, ControlListener listener, boolean ro) {
				MnemonicMessage USER_LABEL_MM = IDEMsg.getMnemonicMessage("ConnectionPanelUserLabelMM");
				MnemonicMessage PASSWORD_LABEL_MM = IDEMsg.getMnemonicMessage("ConnectionPanelPasswordLabelMM");
                                MnemonicMessage CVS_PATH_MM = IDEMsg.getMnemonicMessage("CVSPathMM");
				MnemonicMessage HOST_MM = IDEMsg.getMnemonicMessage("HostMM1");
				MnemonicMessage PORT_MM = IDEMsg.getMnemonicMessage("PortMM1");

				this.protocol = protocol;
			// Read-only panels get no mnemonics or label-for links, because their fields are
			// replaced by labels.
			readOnly = ro;
				showPort = protocol.equals(":pserver:");
				// No layout manager: doLayout places every child by hand.
				setLayout(null);

                                pathLabel.setText(CVS_PATH_MM.getText());
                                if (!ro) {
				    pathLabel.setDisplayedMnemonic(CVS_PATH_MM.getMnemonic());
				    pathLabel.setLabelFor(pathField);
                                }
				add(pathLabel);

				userLabel.setText(USER_LABEL_MM.getText());
				if (!ro) {
				    userLabel.setDisplayedMnemonic(USER_LABEL_MM.getMnemonic());
				    userLabel.setLabelFor(userField);
				}
				add(userLabel);

				// initField may return a new JLabel instead of the given field, so its result must
				// be stored back before add. The user field starts with the OS user name.
				userField = initField(userField, System.getProperty("user.name", DEFAULT_ROOT), listener, ro);
				add(userField);

				passwordLabel.setText(PASSWORD_LABEL_MM.getText());
				if (!ro) {
				    passwordLabel.setDisplayedMnemonic(PASSWORD_LABEL_MM.getMnemonic());
				    passwordLabel.setLabelFor(passwordField);
				}
				add(passwordLabel);

				passwordField = initField(passwordField, "", listener, ro);
				add(passwordField);

				hostLabel.setText(HOST_MM.getText());
				if (!ro) {
				    hostLabel.setDisplayedMnemonic(HOST_MM.getMnemonic());
				    hostLabel.setLabelFor(hostField);
				}
				add(hostLabel);

				hostField = initField(hostField, "", listener, ro);
				add(hostField);

				if (showPort) {
					portLabel.setText(PORT_MM.getText());
				    if (!ro) {
					portLabel.setDisplayedMnemonic(PORT_MM.getMnemonic());
					portLabel.setLabelFor(portField);
				    }
			    	add(portLabel);

				    // The port starts at 2401, the default that ServerSpec also applies.
				    portField = initField(portField, "2401", listener, ro);
			    	add(portField);
				}

                                String hostName = "";
                                try {
                                    InetAddress ia = InetAddress.getLocalHost();
                                    hostName = ia.getHostName();
                                } catch (Exception e) {
                                }
                                pathField = initField(pathField, "", listener, ro);
                                add(pathField);
			}

			/**
		 * Lay out the label and field pairs in rows.
		 */
			public void doLayout() {

                            // Path
				Dimension pathLabelDim = pathLabel.getPreferredSize();
                        // Rows run path, user, password, host and then port, with labels at x 0
                        // and fields at fieldX. y grows by the field height plus ROW_GAP, so with
                        // 20-pixel fields the rows start at 0, 30, 60, 90 and 120.
                        Dimension pathFieldDim = pathField.getPreferredSize();
                        int y = 0;
                        pathLabel.setBounds(0, y, pathLabelDim.width, pathLabelDim.height);
                        pathField.setBounds(fieldX, y, FIELD_WIDTH, pathFieldDim.height);
                        y += (pathFieldDim.height + ROW_GAP);

				// USER
				Dimension userLabelDim = userLabel.getPreferredSize();
			Dimension userFieldDim = userField.getPreferredSize();
			userLabel.setBounds(0, y, userLabelDim.width, userLabelDim.height);
			userField.setBounds(fieldX, y, FIELD_WIDTH, userFieldDim.height);
			y += (userFieldDim.height + ROW_GAP);

				// PASSWORD
				Dimension passwordLabelDim = passwordLabel.getPreferredSize();
			Dimension passwordFieldDim = passwordField.getPreferredSize();
			passwordLabel.setBounds(0, y, passwordLabelDim.width, passwordLabelDim.height);
			passwordField.setBounds(fieldX, y, FIELD_WIDTH, passwordFieldDim.height);
			y += (passwordFieldDim.height + ROW_GAP);

				// HOST
				Dimension hostLabelDim =  hostLabel.getPreferredSize();
			Dimension hostFieldDim = hostField.getPreferredSize();
			hostLabel.setBounds(0, y, hostLabelDim.width, hostLabelDim.height);
			hostField.setBounds(fieldX, y, FIELD_WIDTH, hostFieldDim.height);

				// The port row exists only for pserver, so y advances past the host row only when
				// that row follows.
				if (showPort) {
			    // PORT
			    y += (hostFieldDim.height + ROW_GAP);
				Dimension portLabelDim =  portLabel.getPreferredSize();
			    Dimension portFieldDim = portField.getPreferredSize();
			    portLabel.setBounds(0, y, portLabelDim.width, portLabelDim.height);
			    portField.setBounds(fieldX, y, FIELD_WIDTH, portFieldDim.height);
			}
		}

			/**
			 * Find the max width comp and return it.
		 */
			int getFieldX() {
				// Field column x is the widest label plus LABEL_GAP; labels 60 and 85 pixels wide
				// give 105.
				Component[] comp = getComponents();
				int max = 0;
			        for (int i = 0; i < comp.length; i++) {
				    if (comp[i] instanceof JLabel) {
						max = Math.max(max, comp[i].getPreferredSize().width);
			        }
			}

				return LABEL_GAP + max;
		}

			/**
			 * Accumulate the size of all the subcomponants and return it.
		 */
			public Dimension getPreferredSize() {
				// Width is fieldX + FIELD_WIDTH + RH_GAP, so 105 gives 370. Editable panels sum
				// the heights of all non-label children and add ROW_GAP per row, so five 20-pixel
				// fields give 150. Read-only panels instead count four or five rows of the host
				// label's height.
				Component[] comp = getComponents();
				int height = 0;
				int rows = 0;
				if (readOnly) {
					height = 4 * hostLabel.getPreferredSize().height;
					rows = 4;
					if (showPort) {
						height += hostLabel.getPreferredSize().height;
						rows++;
			}
				} else {
					for (int i = 0; i < comp.length; i++) {
				        if (!(comp[i] instanceof JLabel)) {
							rows++;
						    height += comp[i].getPreferredSize().height;
			        }
			    }
				}

				return new Dimension(fieldX + FIELD_WIDTH + RH_GAP , height +  rows * ROW_GAP);
		}

			/**
		 * Build the cvsroot from the info in this panel.
		 */
                        public String getCVSRoot() {
				// Trims each field and rebuilds the root through ServerSpec; the port is read only
				// for pserver. User "u", host "h", port "2401" and path "/cvs" give
				// ":pserver:u@h:2401/cvs", with the password included when one is typed.
				String user = getValue(userField).trim();
				String password = getValue(passwordField).trim();
				String host = getValue(hostField).trim();
				String port = protocol.equals(":pserver:") ? getValue(portField).trim() : "";
                                String path = getValue(pathField).trim();
			ServerSpec spec = new ServerSpec(protocol, user, password, host, port, path);
				return spec.getCVSRoot();
		}

			/**
		 * Return the contents of the given compoant as a String.
		 */
			private String getValue(javax.swing.JComponent comp) {
				// Reads label text in read-only mode and text-component text otherwise, so callers
				// need not know which mode built the field.
				if (comp instanceof javax.swing.JLabel) {
					return ((javax.swing.JLabel)comp).getText();
				} else {
					return ((javax.swing.text.JTextComponent)comp).getText();
			}
		}

			/**
		 * Perform standard initialization for the given field.
		 */
			private javax.swing.JComponent initField(javax.swing.JComponent field, String initValue, ControlListener listener,  boolean readOnly) {
				// Read-only mode returns a new label showing initValue and leaves the given field
				// unused. Otherwise the field gets the value and the shared document listener, so
				// every edit reaches the outer listener.
				if (readOnly) {
					return new JLabel(initValue);
				} else {
				((javax.swing.text.JTextComponent)field).setText(initValue);
					((javax.swing.text.JTextComponent)field).getDocument().addDocumentListener(listener);
				return field;
			}
		}

			/**
			 * Check my data to see if it is valid.
		 */
			boolean isPanelValid() {
				// Only host and path must be non-empty after trimming. User, password and port do
				// not affect the result.
				String user = getValue(userField).trim();
				String password = getValue(passwordField).trim();
				String host = getValue(hostField).trim();
				String port = getValue(portField).trim();
				String cvsRoot = getValue(pathField).trim();
				return (host.length() != 0 && cvsRoot.length() != 0);
		}

			/**
		 * Set the cvsroot field.
		 */
			public void setCVSRoot(String cvsroot) {
                            // A null root is replaced by DEFAULT_ROOT before parsing.
                            if (cvsroot == null) {
	                        cvsroot = DEFAULT_ROOT;
				}
                                ServerSpec is = new ServerSpec(cvsroot);
		        // The shown password comes from the enclosing system's password field, not from
		        // the parsed root. In read-only mode that field is first overwritten with one '*'
		        // per character of the parsed password.
		        if (passwordField instanceof JLabel) {
			        String nullStr = "";
			        int len = is.password.length();
				        for (int i = 0; i < len; i++) {
					nullStr += "*";
				}

				CVSSourceControlSystem.this.password = nullStr;
			}

                                setValue(userField, is.user);
                                setValue(passwordField, CVSSourceControlSystem.this.password);
                                setValue(hostField, is.host);
                                setValue(portField, is.port);
                                setValue(pathField, is.path);
		}

			/**
		 * Set the x coord of the field.
		 */
			void setFieldX(int x) {
				fieldX = x;
		}

                        /**
                         * Sets password.
                         * @param passwd The passwd to set.
                         */
                        private void setPassword(String passwd) {
                                // Read-only panels show one '*' per character; editable panels put
                                // the real text into the password field.
                                if (passwordField instanceof JLabel) {
                                        JLabel passwordFieldLabel = (JLabel) passwordField;
                                        StringBuilder sb = new StringBuilder();
                                        int len = passwd.length();
                                        for (int i = 0; i < len; i++) {
                                                sb.append('*');
                                        }
                                        passwordFieldLabel.setText(sb.toString());
                                } else {
                                        JPasswordField passwordFieldPwd = (JPasswordField) passwordField;
                                        passwordFieldPwd.setText(passwd);
                                }
                        }

			/**
		 * Set the value of the given comp to the given string.
		 */
			private void setValue(javax.swing.JComponent comp, String value) {
				if (comp instanceof javax.swing.JLabel) {
					((javax.swing.JLabel)comp).setText(value);
			} else {
				    ((javax.swing.text.JTextComponent)comp).setText(value);
			}
		}

			/**
		 * Check that the host can be reached and the path is acceptable.
		 */
			public boolean validatePanel(String cvsroot) {
				// Checks run in order: the host must resolve; a non-empty port must lie in
				// 0..65535 and accept a socket; the path must not end in a slash. A port that
				// fails to parse leaves p at 0 and passes the range check. An empty port skips the
				// socket test.
				String host = getValue(hostField).trim();
				String port = getValue(portField).trim();
                                String cvsRoot = getValue(pathField).trim();
                                InetAddress addr;
				try {
					addr = InetAddress.getByName(host);
				} catch (Exception e) {
					IDE.theFrame.displayError(IDEMsg.getMessage("HOST_CONNECTION_ERROR", new Object[] {host}));
				return false;
			}

				int p = 0;
				if (port.length() != 0) {
			       try {
					    p = Integer.parseInt(port);
				    } catch (Exception e) {
			       }
				    if (p < 0 || p > 65535) {
						IDE.theFrame.displayError(IDEMsg.getMessage("InvalidPort"));
				        return false;
			}

				    // OK, see if was can connect.
				    try {
						// The socket is opened only to prove that something listens on that port,
						// then closed at once.
						Socket s = new Socket(addr, p);
					    s.close();
				    } catch (Exception e) {
						IDE.theFrame.displayError(IDEMsg.getMessage("CVS_CONNECTION_ERROR"));
			            return false;
			}
		}

                                if (cvsRoot.endsWith("/") || cvsRoot.endsWith("\\")) {
                                    IDE.theFrame.displayError(IDEMsg.getMessage("CVS_BAD_SLASH"));
                                    return false;
                                }

				return true;
		}

			class PortField extends NumericTextField {
				PortField() {
					setHorizontalAlignment(JTextField.LEFT);
			}

		}
	}

                /**
		 * Panel for a local repository directory.
		 */
                class FilePanel extends ProtocolPanel implements java.awt.event.ActionListener {

                        private javax.swing.JLabel rootLabel = new javax.swing.JLabel();
			/**
			 * Text field with a file-name filter inside a wrapper whose action opens the directory
			 * chooser. Read-only mode replaces it with a label.
			 */
			private javax.swing.JComponent rootField = new UActionTextField(new FileNameField());
			private int fieldX;
			/**
			 * Directory-only chooser opened by actionPerformed.
			 */
			private OpenFileChooser chooser;

			/**
			 * Text field that only accepts characters that are valid in a path.
			 */
			class FileNameField extends javax.swing.JTextField {

				public FileNameField() {}

				/**
				 * Filters typed and pasted text. Every character must be '/', '\\', ':' or a
				 * Unicode identifier part, and at document offset 0 only an identifier part is
				 * allowed, except '/' off Windows. One bad character beeps and drops the whole
				 * insertion. So "/home/x" pasted at the start passes on Linux, while spaces, '.'
				 * and '-' are refused everywhere.
				 */
				@Override
				public void replaceSelection(String text) {
					if (text != null) {
						char[] chars = text.toCharArray();
						// Offset where the text goes, so the first-character rule applies only
						// when inserting at the very start of the document.
						int base = getSelectionStart();
						for (int i = 0; i < chars.length; i++) {
							char c = chars[i];
							if (c == '/' || c == '\\' || c == ':' || Character.isUnicodeIdentifierPart(c)) {
								// A leading '/' is allowed outside Windows.
								if (base + i == 0 && !IDE.isWindows && c == '/') {
									continue;
								}
								if (base + i == 0 && !Character.isUnicodeIdentifierPart(c)) {
									getToolkit().beep();
									return;
								}
								continue;
							}
							getToolkit().beep();
							return;
						}
					}
					super.replaceSelection(text);
				}
			}

			FilePanel(ControlListener listener, boolean ro) {
                            MnemonicMessage CVS_FILE_PATH_MM = IDEMsg.getMnemonicMessage("CVSPathMM");
				setLayout(null);

                                rootLabel.setText(CVS_FILE_PATH_MM.getText());
				if (!ro) {
				    rootLabel.setDisplayedMnemonic(CVS_FILE_PATH_MM.getMnemonic());
				    rootLabel.setLabelFor(rootField);
				}
				// Read-only mode shows a plain label. Otherwise the inner text field feeds the
				// shared document listener, and the wrapper's action events come to
				// actionPerformed.
				if (ro) {
					rootField = new javax.swing.JLabel("");
				} else {
					UActionTextField textField = ((UActionTextField)rootField);
			        JTextField jtf = textField.getTextField();
					jtf.setText("");
					jtf.getDocument().addDocumentListener(listener);
					textField.addActionListener(this);
                }
				add(rootLabel);
				add(rootField);

                                MnemonicMessage SELECT_MM = IDEMsg.getMnemonicMessage("SelectMM");
				// The chooser shows a custom dialog that selects directories only, with the
				// localized Select button.
				chooser = new OpenFileChooser();
				chooser.setApproveButtonMnemonic(SELECT_MM.getMnemonic());
				chooser.setApproveButtonText(SELECT_MM.getText());
				chooser.setApproveButtonToolTipText(SELECT_MM.getText());
				chooser.setDialogTitle(IDEMsg.getMessage("SelectDirectoryDialogTitle"));
				chooser.setDialogType(javax.swing.JFileChooser.CUSTOM_DIALOG);
				chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
			}

                        /**
                         * On approval the chosen directory's path replaces the field text. A
                         * cancel leaves the field unchanged.
                         */
                        public void actionPerformed(ActionEvent evt) {
            if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("Select")) == javax.swing.JFileChooser.APPROVE_OPTION) {
		     	String homeDir = chooser.getSelectedFile().getPath();
                	((UActionTextField)rootField).setText(chooser.getSelectedFile().getPath());
                }
            }

                        /**
         * Lay out the label and the field.
         */
                        public void doLayout() {
				// One row: label at x 0 and field at fieldX, both at the top.
				Dimension rootLabelDim = rootLabel.getPreferredSize();
                        Dimension rootFieldDim = rootField.getPreferredSize();
                        rootLabel.setBounds(0, 0, rootLabelDim.width, rootLabelDim.height);
                        rootField.setBounds(fieldX, 0, FIELD_WIDTH, rootFieldDim.height);
		}

			/**
			 * Field column x is this panel's single label width plus LABEL_GAP.
			 */
			int getFieldX() {
				return LABEL_GAP + rootLabel.getPreferredSize().width;
		}

			/**
			 * Accumulate the size of all the subcomponants and return it.
         */
                        public Dimension getPreferredSize() {
				// Height is the taller of label and field with TOP_BOTTOM_GAP above and below, so
				// 20 pixels give 60.
				int height = 0;
				Dimension rootLabelDim = rootLabel.getPreferredSize();
				Dimension rootFieldDim = rootField.getPreferredSize();
				height = Math.max(rootLabelDim.height, rootFieldDim.height);
				return new Dimension(fieldX + FIELD_WIDTH + RH_GAP, TOP_BOTTOM_GAP + height + TOP_BOTTOM_GAP);
		}

			/**
         * Build the local cvsroot from the info in this panel.
			 * @return java.lang.String
         */
                        public String getCVSRoot() {
				// Prefixes ":local:" to the trimmed path, so a blank field gives ":local:".
				String rootPath;
				if (rootField instanceof javax.swing.JLabel) {
					rootPath = ((javax.swing.JLabel)rootField).getText().trim();
			} else {
					rootPath = ((UActionTextField)rootField).getText().trim();
                    }
				return ":local:" + rootPath;
			}

			/**
			 * Check my data to see if it is valid.
         */
                        boolean isPanelValid() {
				// Valid when the path is non-blank after trimming.
				String rootPath;
				if (rootField instanceof javax.swing.JLabel) {
					rootPath = ((javax.swing.JLabel)rootField).getText();
				} else {
					rootPath = ((UActionTextField)rootField).getText();
                    }
                                return rootPath.trim().length() != 0;

                        }

			/**
                         * Set the cvsroot field.
			 * @param cvsroot java.lang.String
		 */
                        public void setCVSRoot(String cvsroot) {
                                // Strips ":local:" so the field shows the bare directory. Roots of
                                // other protocols are shown unchanged.
                                if (cvsroot == null) {
                                        cvsroot = DEFAULT_ROOT;
				}
                                if (cvsroot.startsWith(":local:")) {
                                        cvsroot = cvsroot.substring(":local:".length());
                                }
				if (rootField instanceof javax.swing.JLabel) {
                                        ((javax.swing.JLabel)rootField).setText(cvsroot);
                        } else {
                                        ((UActionTextField)rootField).setText(cvsroot);
			}
		}

			/**
			 * Set the x coord of the field.
			 * @param x int
		 */
			void setFieldX(int x) {
				fieldX = x;
        }

			/**
			 * Check the repository directory, create it if needed and
			 * initialize it if it is empty.
			 * @return boolean
		 */
			public boolean validatePanel(String cvsroot) {
				// Steps in order: non-blank, no trailing slash, absolute, create if missing,
				// writable, list contents, configure the enclosing system with this directory, and
				// run "cvs init" if the list was empty. Each failure shows a message and returns
				// false.
				String rootPath;
									if (rootField instanceof javax.swing.JLabel) {
					rootPath = ((javax.swing.JLabel)rootField).getText();
							} else {
					rootPath = ((UActionTextField)rootField).getText();
                    }
				rootPath = rootPath.trim();
                                boolean blankPath = rootPath.length() == 0;
                                if (blankPath) {
					IDE.theFrame.displayError(IDEMsg.getMessage("CVS_NOPATH"));
                                        return false;
                                }

                                if (rootPath.endsWith("/") || rootPath.endsWith("\\")) {
                                    IDE.theFrame.displayError(IDEMsg.getMessage("CVS_BAD_SLASH"));
                                    return false;
                                }

                                File f = new File(rootPath);

                                if (!f.isAbsolute()) {
					IDE.theFrame.displayError(IDEMsg.getMessage("CVS_REPOSITORY_NOT_ABSOLUTE"));
                                        return false;
                                }

                                if (!f.exists()) {
                                    // mkdirs creates the missing parents too; a false result stops
                                    // validation.
                                    if (!f.mkdirs()) {
					IDE.theFrame.displayError(IDEMsg.getMessage("CVS_CANT_CREATE", new Object[] {f}));
                                    return false;
				}
                                }

                                if (!f.canWrite()) {
					IDE.theFrame.displayError(IDEMsg.getMessage("CVS_CANT_WRITE", new Object[] {f}));
                                    return false;
				}

                                // Listed before configure runs. File.list returns null when the
                                // path cannot be listed, and that is handled below like an empty
                                // directory.
                                String[] files = f.list();

                                // Now see if we can access.
				HashMap<String, String> props = new HashMap<String, String>();
				props.put("cvsroot", rootPath);
				SCPreference scPrefs = new SCPreference("", "CVS", props, cvsroot, "head");
				try {
					CVSSourceControlSystem.this.configure(scPrefs);
				} catch (SourceControlException.AuthorizationError e) {
					return false;
				} catch (SourceControlException e) {
					IDE.theFrame.displayError(e.getMessage());
					return false;
				}

                                // An empty or unlistable directory is turned into a repository by
                                // "cvs init", run with the directory itself as the working
                                // directory. Failures are shown, as one or many lines, unless they
                                // are authorization errors.
                                if (files == null || files.length == 0) {
                                try {
						CVSSourceControlSystem.this.doCommand("init", "", new String[0], new SourceControlArgument[0], new StringBuilder(), null, null, true, false, f);
                                    return true;
                                } catch (SourceControlException e) {
                                        if (!(e instanceof SourceControlException.AuthorizationError)) {
                                                if (e.isMultiline()) {
							MultilineNoticeBox.display(e);
						} else {
							IDE.theFrame.displayError(e.getMessage());
                                                }
                                        }
					return false;
				}
                                } else {
                                    return true;
			}
		}
	}

		/**
		 * Builds all four protocol panels up front, aligns them, shows the File panel, sets up the
		 * protocol selector and then fills everything from the default properties.
		 */
		CVSConfigPanel(ControlListener listener, boolean readOnly) {
			MnemonicMessage PROTOCOL_MM = IDEMsg.getMnemonicMessage("ProtocolMM1");
			setLayout(null);

			protocolLabel.getPreferredSize();
			this.listener = listener;
			// Every panel shares the listener and read-only mode and is keyed by its localized
			// name. When RSH_SUPPORTED is false, the server and ext panels are built but never
			// offered in the combo.
			protocolToPanel.put(IDEMsg.getMessage("File"),
			                    new FilePanel(listener, readOnly));
			protocolToPanel.put(IDEMsg.getMessage("PServer"),
			                    new ServerPanel(":pserver:", listener, readOnly));
			protocolToPanel.put(IDEMsg.getMessage("Server"),
			                    new ServerPanel(":server:", listener, readOnly));
			protocolToPanel.put(IDEMsg.getMessage("Ext"),
			                    new ServerPanel(":ext:", listener, readOnly));

			Iterator panelIter;

			// First pass: the widest label column over all panels becomes the shared fieldX.
			fieldX = 0;
			// Find the max x pos on the field.
			for (panelIter = protocolToPanel.values().iterator(); panelIter.hasNext();) {
				fieldX = Math.max(fieldX, ((ProtocolPanel)panelIter.next()).getFieldX());
			}

			// Find the preferred size of the holder
			int w = 0;
			int h = 0;
			// Second pass: each panel is given fieldX before it is measured, since its preferred
			// width includes fieldX. The holder then takes the largest width and height found.
			for (panelIter = protocolToPanel.values().iterator(); panelIter.hasNext();) {
			    ProtocolPanel cur = (ProtocolPanel)panelIter.next();
				cur.setFieldX(fieldX);
			    Dimension dim = cur.getPreferredSize();
				w = Math.max(w, dim.width);
			    h = Math.max(h, dim.height);
			}

			holderSize = new Dimension(w, h);

			add(holder);
			// The File panel is shown first; populate may switch it at the end of the constructor.
			currentProtocolPanel =  ((ProtocolPanel)protocolToPanel.get(IDEMsg.getMessage("File")));
			holder.setLayout(null);
			holder.add(currentProtocolPanel);

			setBorder(new javax.swing.border.TitledBorder(IDEMsg.getMessage("CVSOptions")));

			protocolLabel.setText(PROTOCOL_MM.getText());
			add(protocolLabel);

			// Read-only mode shows the protocol as a label; populate later sets its text.
			if (readOnly) {
				protocolField = new javax.swing.JLabel(IDEMsg.getMessage("File"));
			} else {
				javax.swing.JComboBox combo = (javax.swing.JComboBox)protocolField;
			    // The combo lists the sorted protocol names. File is selected before this panel is
			    // added as item listener, so that first selection raises no event here.
			    for (int i = 0; i < protocolNames.length; i++) {
				    combo.addItem(protocolNames[i]);
			}
				combo.setSelectedItem(IDEMsg.getMessage("File"));
				combo.addItemListener(this);
				protocolLabel.setDisplayedMnemonic(PROTOCOL_MM.getMnemonic());
				protocolLabel.setLabelFor(combo);
			}
			add(protocolField);

                    // Set before populate, so the populate call does reach the outer listener.
                    initialized = true;

                    populate(IDEPreferences.defaultCVSProperties);
		}

		/**
		 * Lay out the protocol selection and the protocol panel below it.
		 */
		public void doLayout() {
			// The protocol row sits at TOP_BOTTOM_GAP, indented by LH_GAP, and the holder starts
			// below it. With a 24-pixel combo, y is 20 + 24 + 10 = 54.
			Dimension protocolLabelDim = protocolLabel.getPreferredSize();
			Dimension protocolFieldDim = protocolField.getPreferredSize();
			int y = 0;
			protocolLabel.setBounds(LH_GAP, TOP_BOTTOM_GAP, protocolLabelDim.width, protocolLabelDim.height);
			protocolField.setBounds(fieldX + LH_GAP, TOP_BOTTOM_GAP, FIELD_WIDTH, protocolFieldDim.height);
			y += (TOP_BOTTOM_GAP + protocolFieldDim.height + ROW_GAP);

			// Now let the holder have the rest of the room.
			holder.setBounds(LH_GAP, y, holderSize.width, holderSize.height);
			currentProtocolPanel.setBounds(0, 0, holderSize.width, holderSize.height);
			currentProtocolPanel.validate();
		}

		/**
		 * Adds the titled border's left inset and LH_GAP, so callers get the field column x within
		 * this whole panel.
		 */
		public int getFieldX() {
			Insets insets = ((javax.swing.border.TitledBorder)getBorder()).getBorderInsets(this);
			return fieldX + insets.left + LH_GAP;
		}

		/**
		 * Accumulate the size of all the subcomponants and return it.
		 */
		public Dimension getPreferredSize() {
			// Width is 2 * LH_GAP plus the larger of the protocol row and the holder, so fieldX
			// 105 and a 370-pixel holder give 410. Height adds both gaps, the border insets, the
			// protocol row, ROW_GAP and the holder.
			Dimension protocolLabelDim = protocolLabel.getPreferredSize();
			Dimension protocolFieldDim = protocolField.getPreferredSize();
			Insets insets = ((javax.swing.border.TitledBorder)getBorder()).getBorderInsets(this);
			return new Dimension(2 * LH_GAP + Math.max(fieldX + FIELD_WIDTH, holderSize.width),
			                     2 * TOP_BOTTOM_GAP + insets.top + insets.bottom + protocolFieldDim.height + ROW_GAP + holderSize.height);
		}

		/**
		 * Return the cvsroot of the current protocol panel as properties.
		 */
		public HashMap getProperties() {
			// A single entry: the root built by the panel now shown, under CVSROOT.
			HashMap props = new HashMap();
			props.put(CVSROOT, currentProtocolPanel.getCVSRoot());
			return props;
		}

		/**
		 * Check my data to see if it is valid.
		 * @return boolean
		 */
		public boolean isPanelValid() {
			return currentProtocolPanel.isPanelValid();
		}

		/**
		 * A new protocol was chosen.  See if it is the same as the one already
		 * displayed.  If so then we will do nothing othersize we will switch to
		 * the panel for the new protocol.
		 *
		 * @param e the item event, may be null
		 */
		public void itemStateChanged(ItemEvent e) {
			// Reads the choice from the combo or the label, so it also works with the null event
			// that populate passes. The holder swaps panels only when the choice maps to a
			// different one, and the outer listener is told either way once set up.
			String newProtocol;
			if (protocolField instanceof javax.swing.JComboBox) {
			    newProtocol = (String)((javax.swing.JComboBox)protocolField).getSelectedItem();
			} else {
			    newProtocol = ((javax.swing.JLabel)protocolField).getText();
			}
			ProtocolPanel newProtocolPanel = (ProtocolPanel)protocolToPanel.get(newProtocol);
			if (newProtocolPanel != currentProtocolPanel) {
				holder.remove(currentProtocolPanel);
				holder.add(newProtocolPanel);
				currentProtocolPanel = newProtocolPanel;
				revalidate();
				repaint();
			}
            if (initialized) {
				listener.itemStateChanged(e);
            }
		}

		/**
		 * Initialize the panel by popularing with the info in the given cvsroot.
		 */
		public void populate(HashMap props) {
			// The root's prefix picks the panel; a null root or anything that is not pserver,
			// server or ext maps to File.
			String cvsroot = (String)props.get(CVSROOT);
			String newProtocol;
			if (cvsroot != null && cvsroot.startsWith(":pserver:")) {
				newProtocol = IDEMsg.getMessage("PServer");
			} else if (cvsroot != null && cvsroot.startsWith(":server:")) {
				newProtocol = IDEMsg.getMessage("Server");
			} else if (cvsroot != null && cvsroot.startsWith(":ext:")) {
				newProtocol = IDEMsg.getMessage("Ext");
			} else {
				newProtocol = IDEMsg.getMessage("File");
	        }
			// Changing the combo selection fires its own item events, so the outer listener may
			// hear of one populate call more than once.
			if (protocolField instanceof javax.swing.JComboBox) {
				((javax.swing.JComboBox)protocolField).setSelectedItem(newProtocol);
			} else {
				((javax.swing.JLabel)protocolField).setText(newProtocol);
			}
			// Switches panels even in read-only mode, where no combo event fires. It must run
			// before setCVSRoot so that the root reaches the newly shown panel.
			itemStateChanged(null);
			currentProtocolPanel.setCVSRoot(cvsroot);
		}

                /**
                 * Shows the given password in the current server panel.
                 * @param password The password
                 */
                private void setPassword(String password) {
                        // Only server panels have a password field; the File panel ignores the
                        // call.
                        if (currentProtocolPanel instanceof ServerPanel) {
                            ((ServerPanel)currentProtocolPanel).setPassword(password);
                        }
                }

		/**
		 * Check if the current protocol panel is acceptable.
		 */
		public boolean validatePanel(String cvsroot) {
			// Validation is delegated to whichever protocol panel is shown.
			return currentProtocolPanel.validatePanel(cvsroot);
		}
	}

	static {
		// Two or four names depending on RSH_SUPPORTED. They are sorted by their localized text,
		// so the combo order depends on the locale.
		if (RSH_SUPPORTED) {
		    protocolNames = new String[] {IDEMsg.getMessage("File"), IDEMsg.getMessage("PServer"), IDEMsg.getMessage("Ext"), IDEMsg.getMessage("Server")};
	}
		else {
		    protocolNames = new String[] {IDEMsg.getMessage("File"), IDEMsg.getMessage("PServer")};
	}

		java.util.Arrays.sort(protocolNames);
	}

	/**
	 * If the messageBuffer is non empty add a newline and then the given message.
	 *
	 * @param messageBuffer java.lang.StringBuilder
	 * @param message java.lang.String
	 */
	private void addMessageToBuffer(StringBuilder messageBuffer, String message) {
		// Lines are separated by '\n', so an empty buffer gets no leading newline.
		if (messageBuffer.length() != 0) {
			messageBuffer.append('\n');
		}
		messageBuffer.append(message);
	}

	/**
	 * Process the output of a checkout or update and bring the project up to
	 * date with the files that were written.
	 */
	private SourceControlArgument[] analyzeCheckoutAndUpdateOutput(String output,
                                                                 SourceControlArgument[] args,
                                                                 boolean merge,
                                                                 boolean doNewImport,
	                                                        ArrayList<String> errors,
                                                                 Set<String> retained) {

		// Keys are relative export paths, which must match the path cvs prints after the status
		// letter. Lines for unknown paths are new files from the repository.
		HashMap<String, SourceControlArgument> pathToArg = new HashMap<String, SourceControlArgument>();
		// matchedArgs is the returned list and includes newly created arguments. matchedArgSet
		// holds only given arguments that appeared in the output, and its size is compared with
		// args.length below.
		ArrayList<SourceControlArgument> matchedArgs = new ArrayList<SourceControlArgument>();
		HashSet<SourceControlArgument> matchedArgSet = new HashSet<SourceControlArgument>();
		for (int i = 0; i < args.length; i++) {
			SourceControlArgument argument = args[i];
			pathToArg.put(argument.getRelativeExportFile(), argument);
		}

		StringTokenizer outline = new StringTokenizer(output, "\n");

		boolean refresh = false;
		// Prompting for deletes is switched off while nodes are deleted or removed below. The
		// saved value is restored after the loop.
		boolean promptForDelete = IDEPreferences.promptForDelete;
		// Cache of CVS/Entries lines shared by every updateBinaryFlag call in this pass.
		HashMap<String, String> binPaths = new HashMap<String, String>();
		IDEPreferences.promptForDelete = false;

		while (outline.hasMoreTokens()) {
			String line = outline.nextToken();

			// Only lines of a status letter U, C, M, R or P followed by a space are file reports;
			// all other output is skipped.
			if (line.length() >= 2
				&&
				(line.startsWith("U ") || line.startsWith("C ") || line.startsWith("M ") || line.startsWith("R ") || line.startsWith("P "))) {
				// This indicates the file has been checked out to disk.  See if we
				// know this file is part of the current checkout.  If it is then all
				// we have to do is import it.  If this is a new file for us we need
				// to add it not only to the browser tree but to the project.
				String relPathToProject = line.substring(2).trim();
				// The export-file-to-project lookup runs for every report line, known or not, to
				// get the source root used for new paths.
				SourceControlArgument argument = pathToArg.get(relPathToProject);
				String rootDir = exportFileToProject(relPathToProject).getSourceDir();

				if (argument != null) {
					matchedArgSet.add(argument);
		}

				// An unknown file reported as updated was added by someone else. Project and
				// security files are skipped here.
				if (argument == null && line.startsWith("U ")) {
					if (relPathToProject.endsWith(".prj")||relPathToProject.endsWith(".sec")) {
			            continue;
		            }

					// Add a new node to the browser for this newFile.
				    String prjPath = exportFileToPrimaryFile(relPathToProject);
					// Strips the first length of repository + "/sources" + 1 characters from the
					// primary path. For repository "proj" and a primary path
					// "proj/sources/a/B.java", that leaves "a/B.java", and newPath becomes rootDir
					// + "/a/B.java".
					int rlen = (repository + "/" + "sources").length();
					String portion = prjPath.substring(rlen + 1);
					String newPath = rootDir + "/" + portion;
					String normalizedPath = newPath.replace('\\', '/');

					SourceControlArgument newArgument = new SourceControlArgument(portion);
					String exportFile = newArgument.getExportFile();

					// A node already at that path means a clash. It is reported unless the
					// slash-normalized path is in the retained set, and the file is skipped either
					// way.
					if (Browser.theBrowser.findNode(newPath) != null) {
						if (!retained.contains(normalizedPath)) {
					        errors.add(IDEMsg.getMessage("AnotherUserHasAdded", new Object[] {newArgument.getDisplayName()}));
			    }
						continue;
					}
					// A path also defined in a library is a clash too, reported on the same terms.
					if (Project.currentProject.isFileDefinedInLibraries(newPath)) {
						if (!retained.contains(normalizedPath)) {
					        errors.add(IDEMsg.getMessage("AnotherUserHasAddedConflicting", new Object[] {newArgument.getDisplayName()}));
			    }
						continue;
			            }

					// See if this file already exists in the project directory.  If
					// it does, then rename it so we can properly refer to it.
				    File file = new File(portion);
					if (file.exists()) {
						String oldNameNotice;
						String actualName = renameExistingFile(portion);
						if (actualName == null) {
					        oldNameNotice = IDEMsg.getMessage("AlreadyHaveAFileInFS1", new Object[] {newArgument.getDisplayName()});
			            } else {
				            oldNameNotice = IDEMsg.getMessage("AlreadyHaveAFileInFS", new Object[] {newArgument.getDisplayName(), actualName});
						}
				        errors.add(oldNameNotice);
	        	    }

					// Registers the new argument under the same key so the map reflects the
					// created node.
					pathToArg.put(relPathToProject, newArgument);
					// See if we have to add any entries for folders under this one.
					prjPath = newArgument.getRelativeProjectFile().replace('\\', '/');
					// Walks up from the file's directory and adds folder entries until one is
					// already in the browser. For "a/b/C.x" it checks and adds "a/b". The loop
					// then ends, because "a" has no further '/', so the top folder is never added
					// here.
					int ind = prjPath.lastIndexOf('/');
					String folderPath = prjPath.substring(0, ind);
					while ((ind = folderPath.lastIndexOf('/')) != -1) {
						String path = rootDir + "/" + folderPath;
						if (Browser.theBrowser.findNode(path) != null) {
							break;
			            }
						Project.currentProject.addFile(folderPath, 16, -1, 1);
						folderPath = folderPath.substring(0, ind);
	                }
					int language = SourceControl.getObjectLanguage(prjPath);
					int itemForm;
					try {
					    // If the object type cannot be found, its messages are kept and the file
					    // is skipped before any node is created.
					    itemForm = getObjectType(exportFile);
		            } catch (SourceControlException e) {
					    e.copyMessages(errors);
						continue;
	                }
					BrowserNode newNode = Browser.theBrowser.insertNode(Project.currentProject, itemForm, prjPath);
					Project.currentProject.addFile(prjPath, itemForm, language, 1);
					newArgument.node = newNode;
					// Set only when a node was created, so the browser is rebuilt from the project
					// once after the loop.
					refresh = true;
					if (doNewImport) {
						try {
						    importFile(newArgument, false);
					    } catch (SourceControlException e) {
							e.copyMessages(errors);
		                }
	                }
					// New nodes get the current time as their timestamp, marked as coming from
					// source control.
					long now = System.currentTimeMillis();
					newNode.setTimestamp(now, true);
					matchedArgs.add(newArgument);
					SourceControl.fixupObject(newArgument, errors);
					updateBinaryFlag(newArgument, binPaths, errors);
				} else if (argument != null) {
					if (merge && argument.node.isBinary() && line.startsWith("U ")) {
						argument.node.setState(16, false);

                        if (doNewImport) {
						try {
					        importFile(argument, false);
				        } catch (SourceControlException e) {
							e.copyMessages(errors);
			            }
					}
					matchedArgs.add(argument);
					} else if (line.startsWith("U ") || line.startsWith("P ") || line.startsWith("M ")) {
						if (argument == null) {
							UDebug.log("cant find " + relPathToProject + " in ");
							for (Iterator iter = pathToArg.keySet().iterator(); iter.hasNext();) {
								UDebug.log("\t" + iter.next());
							}
						}
						try {
							// The file was either fixed up or new.  Import it and reset the
							// timestamp.

							if (doNewImport) {
						        importFile(argument, false);
					        }

							argument.node.setState(1, false);
		                    if (!argument.modified) {
					            argument.node.setTimestamp(System.currentTimeMillis(), false);
		                    }
							// A plain checkout records the disk file's modification time as the
							// checkout timestamp. compare later treats an export file with that
							// same time as unchanged.
							if (doNewImport && !merge) {
								// Save the time from the disk file.
								File diskFile = new File(argument.getExportFile());
								long diskStamp = diskFile.lastModified();
								argument.node.setCheckoutTimestamp(diskStamp, false);
		                }
		                } catch (SourceControlException e) {
					        e.copyMessages(errors);
		                }
						matchedArgs.add(argument);
						SourceControl.fixupObject(argument, errors);
					        updateBinaryFlag(argument, binPaths, errors);
					} else if (line.startsWith("C ")) {
						argument.node.setState(16, false);
						matchedArgs.add(argument);
						if (merge && doNewImport) {
							boolean multiFile = argument.isMultiFileObject();
							try {
								importFile(argument, true);
								// Now create a merge file.
								String[] files = argument.node.getSourceFiles();
								for (int i = 0; i < files.length; i++) {
									boolean ok = createMergeFile(files[i], multiFile);
									if (!ok) {
										errors.add(IDEMsg.getMessage("CVS_MERGE_ERROR", new Object[] {relPathToProject}));
	    }
				    }
									updateBinaryFlag(argument, binPaths, errors);
							} catch (SourceControlException e) {
								e.copyMessages(errors);
					}
			    }
				}
			}
		}
		}

		// Restores the delete prompt setting saved before the loop.
		IDEPreferences.promptForDelete = promptForDelete;

		// Rebuilds the browser once if any node was created above.
		if (refresh) {
		    Browser.theBrowser.populate(Project.currentProject);
		}

		// Nothing more is done after an abort, or when every given argument appeared in the
		// output.
		if (!abort && args.length != matchedArgSet.size()) {
			if (merge) {
				// In a merge, each unmatched non-folder argument is written back into CVS/Entries
				// with its node's stored version, so cvs keeps treating it as unchanged. Failures
				// are ignored.
				for (int i = 0; i < args.length; i++) {
					SourceControlArgument argument = args[i];
					if (matchedArgSet.contains(argument)) {
						continue;
					}
					if (argument.node instanceof FolderNode) {
						continue;
					}
					// put this file under cvs control as a nop.
					String dItems = argument.node.getVersion();
					try {
						setCVSVersionInfo(argument, dItems);
					} catch (SourceControlException e) {
					}
				}
			} else {
				// Get a list of the any subnodes of nodes that are selected which
				// are currently not a part of a checkout.
				ArrayList<String> remaining = new ArrayList<String>();
				// In a checkout, each unmatched argument whose node or any ancestor has a
				// checked-in path is removed from the browser. Of the rest, folders are skipped,
				// top-level files are listed as not checked out, nested files are deleted, and
				// their editors are closed.
				for (int i = 0; i < args.length; i++) {
					SourceControlArgument argument = args[i];
					BrowserNode node = argument.node;
					if (matchedArgSet.contains(argument)) {
						continue;
					}
					boolean checkedin = false;
					BrowserNode parent = node;
					while (parent != null && !checkedin) {
						String path = parent.getCheckedInPath();
						checkedin =  (path != null && path.length() != 0);
						parent = (BrowserNode)parent.getParent();
					}
					if (checkedin) {
						node.reallyRemove();
						Browser.theBrowser.refresh();
						continue;
					}
					if (argument.node instanceof FolderNode) {
						continue;
					}
					if (argument.topLevel) {
					    remaining.add("\t" + argument.getDisplayName());
					} else {
						node.reallyDelete();
						Browser.theBrowser.refresh();
					}
	                closeEditor(argument);
			    }
				// The not-checked-out notice is followed by one tab-indented line per top-level
				// file.
				int numRemaining = remaining.size();
				if (numRemaining != 0) {
					errors.add(IDEMsg.getMessage("CVS_NOT_CHECKED_OUT"));
					for (int i = 0; i < numRemaining; i++) {
						errors.add(remaining.get(i));
					}
                }
	        }
		}

		if (TRACE) {
			UDebug.log("end of analize " + matchedArgs.size());
		}

		// Returns matched known arguments and created ones, in output order.
		return (matchedArgs.toArray(new SourceControlArgument[matchedArgs.size()]));
    }

	/**
	 * Turn the error output of cvs into an exception, or null if there was
	 * nothing to report.
	 */
	private SourceControlException analyzeErrors(StringBuilder errorBuffer, HashSet dontClose, HashSet dontClose1, SourceControlArgument[] arguments) {
		// Each error line is matched by substring, and more specific tests come before broader
		// ones. For example, "status: cannot open CVS/Entries" is tested before "cannot open
		// CVS/Entries". A match can return an exception at once, add a notice and stop scanning,
		// record something and go on, or be ignored. A null result means no error.
		StringTokenizer errorTokens = new StringTokenizer(errorBuffer.toString(), "\n");
		ArrayList<String> errors = new ArrayList<String>();
		ArrayList<String> deletedNodes = new ArrayList<String>();
		ArrayList<String> oldVersionNodes = new ArrayList<String>();
		ArrayList<String> removedFiles = new ArrayList<String>();

		while (errorTokens.hasMoreElements()) {
			// keep punctuation clean
			String error = errorTokens.nextToken().replace(BACK_QUOTE, '\'');

			// Assertion text from cvs is reported whole as an internal error, and scanning stops.
			if (error.indexOf(" Assertion ") != -1) {
				errors.add(IDEMsg.getMessage("CVS_INTERNAL_ERROR", new Object[] {error}));
				break;
			} else if (error.indexOf(": authorization failed: ") != -1) {
				return new SourceControlException.AuthorizationError();
			} else if (error.indexOf("Empty password used") != -1) {
				return new SourceControlException.AuthorizationError();
			} else if (error.indexOf(": conflict: removed ") != -1) {
				// do nothing.
			} else if (error.indexOf(": Cannot commit files as root") != -1) {
				errors.add(IDEMsg.getMessage("CVS_NO_CHECKINS_AS_ROOT"));
				break;
			} else if (error.indexOf("status: cannot open CVS/Entries") != -1) {
				return new BadRepositoryException();
			} else if (error.indexOf("cannot open CVS/Entries") != -1) {
				errors.add(IDEMsg.getMessage("CVS_INTERNAL_ERROR", new Object[] {error}));
				break;
			} else if (error.indexOf(": cannot open CVS/Root ") != -1) {
				// do nothing
		} else if (error.indexOf("cannot open /root/.cvsignore") != -1) {
				errors.add(IDEMsg.getMessage("CVS_SERVER_ERROR"));
				break;
		} else if (error.indexOf("can't chdir") != -1) {
				errors.add(IDEMsg.getMessage("CVS_SERVER_ERROR"));
				break;
		} else if (error.indexOf("end of file from server") != -1) {
				errors.add(IDEMsg.getMessage("CVS_SERVER_ERROR"));
				break;
			} else if (error.indexOf("cannot rename file") != -1) {
				errors.add(IDEMsg.getMessage("CVS_INTERNAL_ERROR", new Object[] {error}));
				break;
			} else if (error.indexOf("EOF in key") != -1) {
				errors.add(IDEMsg.getMessage("CVS_BAD_REPOSITORY"));
				break;
			} else if (error.indexOf("EOF while looking") != -1) {
				errors.add(IDEMsg.getMessage("CVS_BAD_REPOSITORY"));
				break;
			} else if (error.indexOf("missing author") != -1) {
				errors.add(IDEMsg.getMessage("CVS_BAD_REPOSITORY"));
				break;
			} else if (error.indexOf("no such tag ") != -1) {
				// Keeps the message from "no such tag" onward for the notice; scanning continues
				// with the next line.
				error = error.substring(error.indexOf("no such tag ")).trim();
				errors.add(IDEMsg.getMessage("CVS_INVALID_TAG", new Object[] {error}));
			} else if (error.indexOf("*PANIC*admin") != -1) {
				errors.add(IDEMsg.getMessage("CVS_BAD_REPOSITORY"));
				break;
			} else if (error.indexOf("broken pipe") != -1) {
				errors.add(IDEMsg.getMessage("CVS_INTERNAL_ERROR", new Object[] {error}));
				break;
			} else if (error.indexOf(": 'root' is not allowed to commit") != -1) {
				errors.add(IDEMsg.getMessage("CVS_NO_CHECKINS_AS_ROOT"));
				break;
			} else if (error.indexOf("EOF reading file") != -1) {
				errors.add(IDEMsg.getMessage("CVS_INVALID_REPOSITORY"));
				break;
			} else if (error.indexOf("unrecognized auth") != -1) {
				errors.add(IDEMsg.getMessage("CVS_SERVER_ERROR"));
				break;
			} else if (error.indexOf("Up-to-date check failed") != -1) {
				int st = error.indexOf("'");
				int end = error.lastIndexOf("'");
				if (st == end) {
					st = error.indexOf(BACK_QUOTE);
				}
				if (dontClose != null) {
					dontClose.add(error.substring(st + 1, end));
				}
			} else if (error.indexOf("Secure connection") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_CONNECTION_REFUSED"));
			} else if (error.indexOf("unrecognized response") != -1) {
				errors.add(IDEMsg.getMessage("CVS_SERVER_ERROR"));
				break;
		}else if (error.indexOf("waiting for") != -1) {
				int ind = error.indexOf("'s lock");
				while (ind > 0 && error.charAt(ind) != ' ') {
					ind--;
			}
				String msg;
				if (ind < 0) {
					msg = IDEMsg.getMessage("CVS_WAITING_ON_LOCK");
				} else {
					msg = IDEMsg.getMessage("CVS_WAITING_ON_LOCK1", new Object[] {error.substring(ind)});
				}
				return new SourceControlException.RetryError(msg);
			} else if (error.indexOf("not a branch") != -1) {
				int ind = error.indexOf("for file");
				if (ind != -1) {
					error = error.substring(ind);
				}
				int start = error.indexOf("'") + 1;
				int end = error.lastIndexOf("'");
				String fileName = error.substring(start, end);
				if (dontClose != null) {
					dontClose.add(fileName);
				} else {
					oldVersionNodes.add(fileName);
					for (int i = 0; i < arguments.length; i++) {
					    SourceControlArgument argument = arguments[i];
					    String name = argToFiles(argument)[0];
						if (argument.getRelativeExportFile().equals(name)) {
							argument.checkinAction = 3;
							break;
					}
				}
				}
			} else if (error.indexOf("not (any longer) pertinent") != -1) {
				// If this is a success checkin of a deletion then we should
				// delete the node from the browser and remove it from the
				// arg list.
				if (!changingLevels) {
					int start = error.indexOf("warning: ") + "warning: ".length();
					String fileName = error.substring(start,
			                                                 error.indexOf(' ', start + 1)).trim();

					boolean found = false;
					for (int i = 0; i < arguments.length; i++) {
						SourceControlArgument argument = arguments[i];
						if (argument.getRelativeExportFile().equals(fileName)) {
							closeEditor(argument);
							found = true;
							if (argument.topLevel) {
								argument.checkinAction = 3;
								if (argument.node.isModified()) {
									removedFiles.add(fileName);
								} else {
									deletedNodes.add(fileName);
									if (argument.node.getParent() != null) {
										argument.node.reallyDelete();
			    }
			    }
			    } else {
									argument.node.reallyDelete();
									Browser.theBrowser.refresh();
						    }
							break;
						}
		            }
					if (!found) {
						errors.add(IDEMsg.getMessage("CVS_BAD_VERSION"));
			    }
				}
			} else if (error.indexOf(": cannot find") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_CANNOT_FIND_FILE"));
			} else if (error.indexOf("[ls aborted]:") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_BAD_PROPERTIES"));
			} else if (error.indexOf("Bad CVSROOT") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_BAD_PROPERTIES", new Object[] {repository}));
			} else if (error.indexOf("CVSROOT: No such file or directory") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_ROOT_NOT_INIT"));
			} else if (changingLevels && error.indexOf("nothing known about") != -1) {
				// do nothing
				continue;
		} else if (error.indexOf(": Updating") != -1) {
				// do nothing
		} else if (error.indexOf("warning: new-born") != -1) {
				// The name lies between "warning: new-born " and the character before "has
				// disappeared" and goes into dontClose1. extract passes its library set here and
				// checks those names out in a second pass.
				if (dontClose1 != null) {
					int name_start_offset = error.indexOf("warning: new-born") + "warning: new-born ".length();
					int name_end_offset = error.indexOf("has disappeared")-1;
					dontClose1.add(error.substring(name_start_offset, name_end_offset));
				}
			} else if (error.indexOf("access method is not supported") != -1) {
				// The notice names the client's directory and the installer path with native
				// separators.
				File root = new File(CVS_EXE).getParentFile();
			String relInstaller = INSTALLER_EXE.replace('/', File.separatorChar);
				String msg = IDEMsg.getMessage("CVS_BAD_CVS_INSTALLATION", new Object[] {root.getAbsolutePath(), relInstaller});
				return new SourceControlException(msg);
		} else if (error.indexOf(": Examining") != -1) {
				// do nothing
		} else if (error.indexOf("is no longer in the repository") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_PROJECT_REMOVED"));
			} else if (error.indexOf("cannot make path to") != -1) {
				return new SourceControlException(IDEMsg.getMessage("CVS_NO_TOP"));
			} else if (error.indexOf("No valid repository roots defined") != -1) {
			return new SourceControlException(IDEMsg.getMessage("CVS_EMPTY_REPOSITORY"));
			} else if (error.indexOf("[status aborted]: there is no version here") != -1) {
				return new BadRepositoryException();
		} else if (error.indexOf("[login aborted]:") != -1 && error.indexOf("no such repository") != -1) {
					ServerSpec ss = new ServerSpec(cvsroot);
				return new SourceControlException(IDEMsg.getMessage("CVS_CANT_LOGIN", new Object[] {ss.path}));
		} else if (error.indexOf("to create an entry for ") != -1 && error.indexOf(": use ") != -1) {
				int start_offset = error.indexOf("to create an entry for ") + "to create an entry for ".length();
				errors.add(IDEMsg.getMessage("CVS_ALREADY_CHECKED_IN", new String[] {error.substring(start_offset)}));
		} else if ( (error.indexOf(": scheduling")    != -1) ||
		                  (error.indexOf("[status aborted]: no repositor")  != -1) ||
						(error.indexOf(": use ")               != -1) ||
						(error.indexOf("commit: in directory")      != -1) ||
						(error.indexOf("there is no version here")    != -1) ||
						(error.indexOf("conflicts during merge")      != -1) ||
						(error.indexOf("update: conflicts")           != -1) ||
						(error.indexOf("import: Importing")           != -1) ||
						(error.indexOf("diff: in directory")          != -1) ||
						(error.indexOf("status: in directory")        != -1) ||
						(error.indexOf("remove: scheduling")          != -1) ||
						(error.indexOf("remove: use")                 != -1) ||
						(error.indexOf("add: re-adding")              != -1) ||
						(error.indexOf("correct above errors first!") != -1) ||
						(error.indexOf("add: in directory")           != -1) ||
						(error.indexOf("was lost")                  != -1) ||
						(error.indexOf("remove: Removing .")        != -1) ||
						(error.indexOf("Listing modules on server") != -1) ||
						(error.indexOf("rtag: Tagging") != -1) ||
						(error.indexOf("tag: Tagging") != -1) ||
						(error.indexOf("already exists, with version number") != -1) ||
						(error.indexOf("added independently") != -1) ||
						(error.indexOf("already exists") != -1) ||
				        (error.indexOf("remove: removed") != -1) ||
						(error.indexOf("remove: Removing") != -1) ||
						(error.indexOf("import: Importing") != -1) ||
						(error.indexOf("Use of uninit")!=-1)       ||
						(error.indexOf("level required") != -1) ||
						(error.indexOf("status: Examining") != -1) ||
						(error.trim().length() == 0) ||
                        (error.indexOf("be in Attic") != -1) ||
			            (error.indexOf("update: in directory") != -1) ||
						(error.indexOf("log:") != -1) ||
			            (error.indexOf("nothing known about") != -1) ||
			            (error.indexOf("cwd=") != -1) ||
			            (error.indexOf("remove:") != -1)) {
				// do nothing
			     } else {
 // An unrecognized line is logged with a stack trace and returned as an unknown error; later lines
 // are not examined.
 UDebug.log(">>>>>>> error " + error);
			UDebug.printStackTrace();
			return new SourceControlException("Unknown CVS Error " + error);
		}
		}
		// Summary notices follow the per-line ones: deleted nodes, then deleted files, then files
		// not at the tip, each item tab-indented under a heading.
		int ss = deletedNodes.size();
		if (ss != 0) {
			errors.add(IDEMsg.getMessage("CVS_DELETED"));
			for (int i = 0; i < ss; i++) {
				errors.add("\t" + deletedNodes.get(i));
    }
		}
		ss = removedFiles.size();
		if (ss != 0) {
			errors.add(IDEMsg.getMessage("CVS_FILES_DELETED"));
			for (int i = 0; i < ss; i++) {
				errors.add("\t" + removedFiles.get(i));
			}
		}
		ss = oldVersionNodes.size();
		if (ss != 0) {
			errors.add(IDEMsg.getMessage("CVS_NOT_AT_TIP"));
			errors.add("");
			for (int i = 0; i < ss; i++) {
				errors.add("\t" + oldVersionNodes.get(i));
    }
		}
		// All gathered notices go into one multi-message exception.
		if (errors.size() != 0) {
			return new SourceControlException(errors);
		}

		return null;
	}

        /**
         * Merge the arguments with the given level, or the active level if it is null.
         */
        public void autoMerge(SourceControlArgument[] args, String level) throws SourceControlException {
// A null level means the active level. Any other level that differs turns changingLevels on for
// the whole call, and the finally block clears it.
long time = System.currentTimeMillis();

        try {
                        if (level != null && !level.equals(activeLevel)) {
                                changingLevels = true;
	}

				adjustArgsForRename(args);

				ArrayList<SourceControlArgument> updateArgs = new ArrayList<SourceControlArgument>();
				ArrayList<SourceControlArgument> mergeArgs = new ArrayList<SourceControlArgument>();
				// Separate the args by node state.
				int i;
				// New arguments (state 4) go through merge. All others are updated against the
				// level below.
				for (i = 0; i < args.length; i++) {
					SourceControlArgument argument = args[i];
					int state = argument.node.getState();
					if (state == 4) {
						mergeArgs.add(argument);
					} else {
						updateArgs.add(argument);
        }
                }

				int mergeLen = mergeArgs.size();
				int updateLen = updateArgs.size();

				if (mergeLen != 0) {
					merge(mergeArgs.toArray(new SourceControlArgument[mergeLen]));
                }

				// Only new arguments were given, so merge has done all the work.
				if (updateLen == 0) {
					return;
				}
				// Done with the new file ones that are not checked in.
				args = updateArgs.toArray(new SourceControlArgument[updateLen]);

	HashMap<String, String> verCache = new HashMap<String, String>();

           // Nodes in state 16 push their stored version into CVS/Entries. The others take the
           // Entries line as their version. workingVersion keeps the revision number from that
           // line.
           for (i = 0; i < args.length; i++) {
				SourceControlArgument argument = args[i];
				String dvInfo;
				if (argument.node.getState() == 16) {
					dvInfo = argument.node.getVersion();
					// Tell CVS this file has this version.
					setCVSVersionInfo(argument, dvInfo);
				} else {
					dvInfo = getCVSVersionInfo(argument, verCache);
					argument.node.setVersion(dvInfo, false);
		}
				argument.modified = argument.node.isModified();
				argument.workingVersion = getCVSVersion(dvInfo);
        }

			// Entries are about to change, so cached lines must not be reused.
			verCache.clear();

			ensureCVSDirectories(args, false);

			// Binary working copies are copied aside before the update, because cvs replaces
			// binary files instead of merging them.
			for (i = 0; i < args.length; i++) {
				SourceControlArgument argument = args[i];
				if (argument.node.isBinary()) {
					argument.oldBinaryFile = copyToTempFile(argument.node.getFilePath());
				}
			}

			// Exports the current project contents, so cvs merges server changes into them.
			exportFiles(args);

			String[] files = argsToFiles(args, 1);

			StringBuilder output = new StringBuilder();
			ArrayList<String> errors =  new ArrayList<String>();
String revision;
// Null uses the active level's option; the trunk uses "-A" to drop sticky tags; any other level
// uses "-r level". "-d" lets the update create new directories.
if (level == null) {
		revision = createRevisionArgumentForCheckoutOrUpdate();
} else if (level.equals(HEAD_LEVEL)) {
		revision = "-A";
} else {
		revision = "-r " + level;
	}
String command = revision + " -d";

		try {
                time = System.currentTimeMillis();
			    // Errors from the update are collected so the output is still analyzed.
			    doCommand("update", command, files, args, output, null, null, true, true);
		time = System.currentTimeMillis();
	    } catch (SourceControlException e) {
				e.copyMessages(errors);
		}

              // See if we can try to run a GC here to make room.
              if (args.length > 10) {
                System.gc();
                System.gc();
              }

		    time = System.currentTimeMillis();
	        // Analyzed as an importing merge, so updated and conflicting files are read back into
	        // the project.
	        analyzeCheckoutAndUpdateOutput(output.toString(), args, true, true, errors, new HashSet<String>());
		time = System.currentTimeMillis();

			// Take the version of each node from cvs.
			verCache.clear();
			// Takes each argument's version from the Entries files the update just rewrote.
			for (i = 0; i < args.length; i++) {
				SourceControlArgument argument = args[i];
				String versionNumber = getCVSVersion(argument, verCache);
				argument.version = versionNumber;
			}

			// If we changed levels, mark the files of the project that cvs
			// does not know on the new level as new.
			if (changingLevels) {
                        SourceControlArgument[] calculatedArgs = Browser.theBrowser.buildSourceControlArgumentsForRootNode(255);
				verCache.clear();
			    for (i = 0; i < calculatedArgs.length; i++) {
					SourceControlArgument argument = calculatedArgs[i];
					int state = argument.node.getState();
					if ((state & 0x60) != 0) {
						continue;
					}
					String versionInfo = getCVSVersionInfo(argument, verCache);
					int newState = state;
					if (versionInfo.length() == 0) {
						newState = 4;
		    }
					argument.node.setState(newState, false);
		}
	        }
		    verCache.clear();
			Project.currentProject.storeState();

			// Keep a copy of the merged binary files.
			for (i = 0; i < args.length; i++) {
				SourceControlArgument argument = args[i];
				int state = argument.node.getState();
				if (!argument.node.isBinary()
					||
			                      state != 16) {
					continue;
		 }
				argument.newBinaryFile = copyToTempFile(argument.node.getFilePath());
	        }


			// Collected errors are thrown only after the state has been stored.
			if (errors.size() != 0) {
				throw new SourceControlException(errors);
			    }
        } finally {
                        changingLevels = false;
                }
time = System.currentTimeMillis();
    }

/**
 * The trunk counts as a branch without asking cvs. Otherwise the symbolic names in the project
 * file's log are searched for the active level, and its number decides. If the level or the log
 * section is not found, isBranch keeps its earlier value; a failing command sets it false.
 */
private void checkForBranch() {
        if (activeLevel.equals(HEAD_LEVEL)) {
		isBranch = true;
		return;
	}
            String[] files = argToFiles(new SourceControlArgument(projectName + ".prj"));
        StringBuilder output = new StringBuilder();
        try {
            doCommand("log", "-h", files, new SourceControlArgument[0], output, null, null, false, false);

	    String text = output.toString();
		int sym1_ind = text.indexOf("symbolic names:");
		int sym2_ind = text.indexOf("keyword substitution:");
		if (sym1_ind == -1 || sym2_ind == -1) {
			return;
		}

		// The symbolic names section holds one "name: number" line per tag, between the two
		// headers.
		text = text.substring(sym1_ind + "symbolic names:".length(), sym2_ind);

		StringTokenizer st = new StringTokenizer(text, "\n");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			int index = token.indexOf(':');
			if (index == -1) {
				continue;
			}
			String level = token.substring(0, index);
			String number = token.substring(index + 1).trim(); 
			if (!level.equals(activeLevel)) {
				continue;
			}

			isBranch = isBranch(number);
			return;
		}
    } catch (SourceControlException e) {
		UDebug.log(e);
	isBranch = false;
    }
}

	/**
	 * Add, remove and commit the given arguments.
	 */
	public void checkin(SourceControlArgument[] args, ArrayList changedArgs, JPanel sharedObjectsHandler, String logFilePath, boolean append, boolean isProjectImport) throws SourceControlException {
		// An empty request does nothing. Otherwise directories are ensured first, so every add,
		// remove and commit below has a CVS directory to run in.
		if (args.length == 0) {
			UDebug.log(">>>no args ");
			return;
		}
		// Make sure the CVS directories exist for the files.
		ensureCVSDirectories(args, false);

		abort = false;

		StringBuilder output = new StringBuilder();
		HashSet committedFiles = new HashSet();
		ArrayList<String> messages = new ArrayList<String>();
		boolean[] committed = new boolean[args.length];
		ArrayList removedArguments = new ArrayList();
		boolean succeeded = true;
		// A project import commits without a level option; other check-ins use the active level.
		String revisionArg = isProjectImport ? "" : createRevisionArgument();

		try {
			exportFiles(args);

			ArrayList newArguments = new ArrayList();
			ArrayList newBinaryArguments = new ArrayList();

			// Separate the new, deletable and normal nodes.
			boolean optimizable = false;
			boolean hasNew = false;
                        HashMap<String, String> verCache = new HashMap<String, String>();
			// Sorts arguments by state. Deleted or removed bits (0x60) mean cvs remove, action 2.
			// State 4 means cvs add, action 0, split into text and binary. Anything else means
			// commit, action 1, with its current version read from Entries. Progress is counted
			// here for removals and commits; adds are counted by ensureCVSDirectories.
			for (int i = 0; i < args.length; i++) {
				int state = args[i].node.getState();
				if ((state & 0x60) != 0) {
					removedArguments.add(args[i]);
					args[i].checkinAction = 2;
					optimizable = true;
					// For each removal increment the progress bar count
					BackgroundHandler.incrementCount();
				} else if (state == 4) {
					hasNew = true;
					args[i].checkinAction = 0;
					if (args[i].binary) {
						newBinaryArguments.add(args[i]);
					} else {
						newArguments.add(args[i]);
			}
		} else {
					optimizable = true;
			        args[i].version = getCVSVersion(args[i], verCache);
					args[i].checkinAction = 1;
					// For each operation that we perform increment the progress bar
					BackgroundHandler.incrementCount();
			}
		}

			SourceControlArgument[] theArgs;
			String[] files;

			// First handle the new files we want to add.  Then we deal
			// deal with the files that need checking in.  Finally we
			// we delete the ones we want to remove.
			int len = newArguments.size();
			// Text adds: directories are ensured with progress counting, folder nodes get their
			// export directory created, and each file is added in its own directory by bare name.
			// "proj/sources/a/B.java" is added as "B.java" from workDir/proj/sources/a.
			if (len != 0) {
				theArgs = (SourceControlArgument[])newArguments.toArray(new SourceControlArgument[len]);
				files = argsToFiles(theArgs, 3);
				// See if we need to make any dirs here.
				ensureCVSDirectories(theArgs, true);

		        // For folders we need to actually create them.
				for (int i = 0; i < theArgs.length; i++) {
					if (theArgs[i].node instanceof FolderNode) {
						File file = new File(theArgs[i].getExportFile());
						file.mkdirs();
	}
}

                            // Abort is checked between steps, and each add returns early if it is
                            // set.
                            if (abort) {
                                return;
                            }

	        for (int i = 0; i < theArgs.length; i++) {
					if (theArgs[i].node instanceof FolderNode) {
						continue;
		    }
					String fullPath = files[i];
					int ind = fullPath.replace('\\', '/').lastIndexOf('/');
					String dirName;
					String fileName;
					if (ind == -1) {
						dirName = "";
						fileName = fullPath;
		    } else {
						dirName = fullPath.substring(0, ind);
						fileName = fullPath.substring(ind + 1);
					}
					File fileDir = new File(workDir, dirName);
					doCommand("add", "", new String[] {fileName}, new SourceControlArgument[] {theArgs[i]}, output, null, null, false, false, fileDir);
					if (abort) {
						return;
					}
	}
			}

			len = newBinaryArguments.size();
			if (len != 0) {
				theArgs = (SourceControlArgument[])newBinaryArguments.toArray(new SourceControlArgument[len]);
				files = argsToFiles(theArgs, 3);

				// See if we need to make any dirs here.
				ensureCVSDirectories(theArgs, true);

				if (abort) {
					return;
				}
		for (int i = 0; i < theArgs.length; i++) {
					String fullPath = files[i];
					int ind = fullPath.replace('\\', '/').lastIndexOf('/');
					String dirName;
					String fileName;
					if (ind == -1) {
						dirName = "";
						fileName = fullPath;
			} else {
						dirName = fullPath.substring(0, ind);
						fileName = fullPath.substring(ind + 1);
		    }
		            File fileDir = new File(workDir, dirName);
					// Binary files are added with -kb, so cvs stores them without keyword or
					// line-end changes.
					String com = "-kb";
		            doCommand("add", com, new String[] {fileName}, new SourceControlArgument[] {theArgs[i]}, output, null, null, false, false, fileDir);
					if (abort) {
		    		    return;
		    }
	    }
    }

			len = removedArguments.size();
			if (len != 0) {
				// Export files are deleted before "cvs remove", since cvs schedules a removal only
				// for a file no longer in the working directory.
				theArgs = (SourceControlArgument[])removedArguments.toArray(new SourceControlArgument[len]);
				files = argsToFiles(theArgs, 3);
				removeExportFiles(theArgs);
				doCommand("remove", "", files, theArgs, output, null, null, false, false);
				if (abort) {
					return;
				}
			}

			// On a branch, new files mixed with existing ones are committed one at a time.
			boolean separate = optimizable && hasNew && !activeLevel.equals(HEAD_LEVEL);

			String logMessage = args[0].comment;
			String encoding = getEncoding(args[0]);
			boolean ok = true;
			boolean allModified = true;
			// One batch commit is possible only when every non-folder argument shares the first
			// argument's comment and encoding. allModified records whether every node is modified.
			for (int i = 0; ok && i < args.length; i++) {
				ok = (args[i].node instanceof FolderNode) ||
						(args[i].comment.equals(logMessage) &&
				          getEncoding(args[i]).equals(encoding));
				allModified = allModified && args[i].node.isModified();

			}
			if (!ok || separate) {
				// Commit the files one at a time, each with its own comment
				// and encoding.
				for (int i = 0; i < args.length; i++) {
					if (abort) {
						break;
					}
					SourceControlArgument argument = args[i];
					files = argToFiles(argument);
				    String arg = revisionArg + " -l " + createCommentArgument(getEncoding(argument), argument.comment, true);
					doCommand("commit", arg, files, args, output, committedFiles, null, false, false);
					committed[i] = true;
					// for each file that is committed increment the progress.
					BackgroundHandler.incrementCount();
			}
			} else {
				String commitArg;
				// When every node is modified and optimizeCheckin can replace whole sibling groups
				// by their folder, those paths are committed recursively. Otherwise every file is
				// named and -f forces a commit even for unchanged files.
				if (allModified && (theArgs = optimizeCheckin(args)) != null) {
					files = argsToFiles(theArgs, 3);
					commitArg = revisionArg + createCommentArgument(encoding, logMessage, true);
				} else {
					files = argsToFiles(args, 2);
				    commitArg = revisionArg + " -f " + createCommentArgument(encoding, logMessage, true);
				}

				doCommand("commit", commitArg, files, args, output, committedFiles, null, true, false);
				for (int i = 0; i < args.length; i++) {
					committed[i] = true;
				}
			}

			// On a non-trunk level, committed files still in state 4 get "rtag -b" with the level
			// name.
			if (!activeLevel.equals(HEAD_LEVEL)) {
				ArrayList taggable = new ArrayList();
				for (int i = 0; i < args.length; i++) {
					int state = args[i].node.getState();
					if (!committed[i] || state != 4) {
						continue;
			    }
					taggable.add(args[i]);
		}

				String taggableLevel = "-b " + activeLevel;
				theArgs = (SourceControlArgument[])taggable.toArray(new SourceControlArgument[taggable.size()]);

				if (theArgs.length != 0) {
					files = argsToFiles(theArgs, 2);
					doCommand("rtag", taggableLevel, files, theArgs, new StringBuilder(), null, null, false, false);
				}
	    }
		} catch (SourceControlException e) {
			e.copyMessages(messages);
			succeeded = false;
		}

		int len = args.length;
		// Collect the removed nodes and all the nodes below them.
		HashSet removedNodesHash = new HashSet();
		int size = removedArguments.size();
		for (int i = 0; i < size; i++) {
			removedNodesHash.add(((SourceControlArgument)removedArguments.get(i)).node);
        }
		for (int i = 0; i < args.length; i++) {
			BrowserNode curNode = args[i].node;
			BrowserNode pa = (BrowserNode)curNode.getParent();
			while (pa != null) {
				if (removedNodesHash.contains(pa)) {
					removedNodesHash.add(curNode);
					break;
		}
				pa = (BrowserNode)pa.getParent();
			}
		}

		ArrayList<SourceControlArgument> reselectNodes = new ArrayList<SourceControlArgument>();
		long now = System.currentTimeMillis();
		int j = 0;
		int i;
		// changedArgs is refilled with arguments whose file was reported by a failed up-to-date
		// check.
		changedArgs.clear();
		for (i = 0; i < len; i++) {
			if (!committed[i]) {
				continue;
		    }
			SourceControlArgument argument = args[i];

			String[] fileName = argToFiles(argument);

			// Outcome per committed argument: failed up-to-date check goes to changedArgs; deleted
			// bit 0x20 deletes the node; removed bit 0x40 removes it; under a removed node nothing
			// happens. Everything else becomes state 1 with a fresh timestamp, and non-folders are
			// queued to be checked out again. A project import leaves deleted and removed nodes in
			// place.
			int state = argument.node.getState();
			if (committedFiles.contains(fileName[0])) {
				changedArgs.add(argument);
			} else if ((state & 0x20) != 0) {
                              if (!isProjectImport) {
                                  argument.node.reallyDelete();
                              }
			} else if ((state & 0x40) != 0) {
                              if (!isProjectImport) {
                                  argument.node.reallyRemove();
			      }
			      } else if (removedNodesHash.contains(argument.node)) {
				      // Do nothing because the node has been removed
			} else {
				boolean isFolder = (argument.node instanceof FolderNode) && ! (argument.node instanceof LibraryNode);
				if (!isFolder) {
					reselectNodes.add(argument);
				}
                              argument.node.setState(1, false);
				argument.node.setTimestamp(now, false);
			}
		}


		// A committed file whose checked in path differs from its project
		// path has been moved.  Remove it at the old location in CVS.
		for (i = 0; i < args.length; i++) {
			SourceControlArgument argument = args[i];
			if (!committed[i] || removedNodesHash.contains(argument.node) || argument.node.getState() != 1) {
				continue;
			}
			// See if the file has been moved.
			String checkedInPath = argument.node.getCheckedInPath().replace('\\', '/');
			String projPath = argument.getRelativeProjectFile().replace('\\', '/');
			if (!projPath.equals(checkedInPath) && checkedInPath.length() != 0) {
				String commentArg = revisionArg + " " + createCommentArgument(getEncoding(argument), argument.comment, false);

                                SourceControlArgument[] moveArgs = new SourceControlArgument[] {argument};
				String[] files = argToCheckedInFiles(argument);

				// Delete the file if it is still there.
				File file = new File(workDir, files[0]);

				if (file.exists() && !file.delete()) {
					UDebug.log("unable to delete " + file);
	        }
				try {
					removeExportFiles(moveArgs);
					doCommand("remove", "-l", files, moveArgs, new StringBuilder(), null, null, false, false);
					doCommand("commit", commentArg, files, moveArgs, new StringBuilder(), null, null, false, false);
				} catch (SourceControlException e) {
					e.copyMessages(messages);
				}
				argument.node.setCheckedInPath("", false);
				argument.oldExportFile = checkedInPath;
	}
		}

		// Write the checkin log if a path was given.
		if (logFilePath != null && logFilePath.length() != 0) {
			try {
			   FileWriter fileWriter = new FileWriter(logFilePath, append);
			   HashMap<String, String> verCache = new HashMap<String, String>();
			   for (i = 0; i < args.length; i++) {
			       if (!committed[i]) {
				       continue;
			}
                               SourceControlArgument argument = args[i];
			       String versionNumber = getCVSVersion(argument, verCache);
			       String actionName = argument.getCheckinActionName();
				 int objectType;

				 if (argument.node instanceof FormNode) {
					 objectType = ((FormNode)argument.node).getType();
				 } else {
					 objectType = SourceControl.getObjectType(argument.relPath);
				 }

				       fileWriter.write(argument.getRelativeProjectFile());
				       fileWriter.write(";");
				       String oldExportName = argument.oldExportFile == null ? "-" : argument.oldExportFile;
				       fileWriter.write(oldExportName);
				       fileWriter.write(";");
				       fileWriter.write(actionName);
				       fileWriter.write(";");
				       fileWriter.write(versionNumber);
				       fileWriter.write(";");
				       fileWriter.write(Integer.toString(objectType));
			       fileWriter.write("\n");
			}
				fileWriter.close();
		    } catch (IOException e) {
				messages.add(IDEMsg.getMessage("CVS_CANT_WRITE_LOG"));
			}
	    }

		// After a clean, non-import check-in, the committed files are checked out again at the
		// active level, so working copies and Entries match the repository. Version numbers of
		// added files are then refreshed, and editors reload later on the event thread.
		if (reselectNodes.size() != 0 && !isProjectImport && !abort && succeeded) {
		SourceControlArgument[] newArgs =  reselectNodes.toArray(new SourceControlArgument[reselectNodes.size()]);
		for (int k = 0; k < newArgs.length; k++) {
			newArgs[k].topLevel = true;
	}
                     SourceControl.reloadPending();
		     try {
				checkoutLatest(newArgs, new HashSet());
			} catch (SourceControlException e) {
				ArrayList<String> eArgs = new ArrayList<String>();
				eArgs.add(IDEMsg.getMessage("CVS_CANT_CHECKOUT"));
				e.copyMessages(eArgs);
				throw new SourceControlException(eArgs);
		}

			// Refresh the version of the added files.
			HashMap vCache = new HashMap();
			for (j = 0; j < args.length; j++) {
				if (args[j].checkinAction != 0) {
					continue;
			}
				String workingVersion = getCVSVersion(args[j], vCache);
				args[j].version = workingVersion;
		}

                     SwingUtilities.invokeLater(new Runnable() {
                             public void run() {
		    SourceControl.reloadEditors(args);
			    }
		 });
        } else {
		// Without the re-checkout, only the project state is saved.
		Project.currentProject.storeState();
        }

		if (messages.size() != 0) {
			throw new SourceControlException(messages);
	}
    }

/**
 * Add the given directory to the repository.
 *
 * @param folderPath java.lang.String
 */
private void checkinDirectory(String folderPath, String commentArg) throws SourceControlException {
	// Adds one directory to the repository. The parent is checked out non-recursively so it has a
	// CVS directory, then the folder is added and committed in it. "proj/sources/a" checks out
	// "proj/sources" from workDir and adds "a" there.
	StringBuilder output = new StringBuilder();
	String arg = "-l " + createCommentArgument("UTF8", commentArg, true);
	String[] args = new String[] {folderPath};
				String fullDir = folderPath.replace('\\', '/');
				File path = new File(workDir, folderPath);
				int ind = fullDir.replace('\\', '/').lastIndexOf('/');
				File dir;
				String fname;
				if (!path.exists()) {
					path.mkdirs();
	}
				// A folder without '/' sits directly under the repository module, which is checked
				// out from workDir's parent.
				if (ind == -1) {
					doCommand("checkout", "-l", new String[] {repository}, null, output, null, null, false, false, workDir.getParentFile());
					dir = workDir;
					fname = folderPath;
			} else {
					String dirName = folderPath.substring(0, ind);
					doCommand("checkout", "-l", new String[] {dirName}, null, output, null, null, false, false, workDir);
					dir = new File(workDir, dirName);
					fname = folderPath.substring(ind + 1);
				}
				doCommand("add", "", new String[] {fname}, null, output, null, null, false, false, dir);
				doCommand("commit", arg, new String[0], null, output, null, null, false, false, dir);
}

	/**
	 * Given a set of arguments, perform the command needed to do a checkout.
	 * The files are expected to live under projectDir so no checks for
	 * subprojects is done here.
	 *
	 * @param args SourceControlArgument[]
	 */
	public void checkout(SourceControlArgument[] args, Set retained) throws SourceControlException {
		// Runs one checkout per argument. The active level's option is used when the argument's
		// version is the latest, otherwise "-r version". Before that, directories are ensured,
		// latest numbers are read, merge files and export files are removed, and top-level project
		// folders are cleared except for retained paths.
		if (args.length == 0) {
			return;
	}
		abort = false;

		ensureCVSDirectories(args, false);

		argsToFiles(args, 2);

		StringBuilder output = new StringBuilder();
		ArrayList<String> messages =  new ArrayList<String>();

		// Read before anything is removed, because it runs "cvs log" against the current Entries.
		String[] latestNumbers = getLatestVersionNumbers(args);
		deleteMergeFiles(args);

		File projectDir;
		removeExportFiles(args);
		// Before we start the checkout remove the contents of any top level
		// directory.  We have to do this because of deletions and checkin/ins.
		for (int i = 0; i < args.length; i++) {
			SourceControlArgument argument = args[i];
			if (argument.topLevel && (argument.node instanceof FolderNode) && !(argument.node instanceof LibraryNode)) {
				projectDir = new File(argument.node.getFilePath());
				removeAllExcept(projectDir, retained);
			removeRenamedFilesFromProject((FolderNode)argument.node);
			}
	}
	try {
			// The first failing checkout ends the loop, since the exception leaves it; abort also
			// stops it between arguments.
			for (int i = 0; i < args.length && !abort; i++) {
				String[] files = argToFiles(args[i]);
		String trailer = "";
				String newRevision;
		if (latestNumbers[i].equals(args[i].version)) {
			        newRevision = createRevisionArgumentForCheckoutOrUpdate();
				} else {
					newRevision = "-r " + args[i].version + " ";
				}

				doCommand("checkout", newRevision, files, args, output, null, null, false, false);
		        args[i].node.setState(1, false);
				args[i].node.setTimestamp(System.currentTimeMillis(), false);
				// For each operation that we perform increment the progress bar count
				BackgroundHandler.incrementCount();
	}
	} catch (SourceControlException e) {
		e.copyMessages(messages);
	}

		// Make sure we take care of any deleted files.
		analyzeCheckoutAndUpdateOutput(output.toString(), args, false, true, messages, retained);
		Project.currentProject.storeState();

		if (messages.size() != 0) {
			throw new SourceControlException(messages);
		}
    }

        /**
     * Given a set of arguments, perform the command needed to do a checkout.
     * The files are expected to live under projectDir so no checks for
     * subprojects is done here.
     *
	 * @param args SourceControlArgument[]
	 * @exception SourceControlException The exception description.
     */
        public void checkoutLatest(SourceControlArgument[] args, Set retained) throws SourceControlException {
	        // One checkout of all files at the active level. Top-level project folders are cleared
	        // first, keeping retained paths and files in state 4 that are not yet in the
	        // repository.
	        abort = false;

		String[] files = argsToFiles(args, 1);
		StringBuilder output = new StringBuilder();
		// Bring over the latest from the tip and replace everything.
		String revisionArg = createRevisionArgumentForCheckoutOrUpdate();
		ArrayList<String> messages = new ArrayList<String>();
		ensureCVSDirectories(args, false);
		deleteMergeFiles(args);
		removeExportFiles(args);

		// Before we start the checkout remove the contents of any top level
		// directory except the new files.
		for (int i = 0; i < args.length; i++) {
			SourceControlArgument argument = args[i];
			if (argument.topLevel && (argument.node instanceof FolderNode) && !(argument.node instanceof LibraryNode)) {
			    HashSet hset = new HashSet();
			    String dir = argument.node.getFilePath();
			    String[] fs = Project.getAllFilesUnder(dir);
			    hset.addAll(retained);
			    for (int j = 0; j < fs.length; j++) {
						String cur = fs[j];
			        Project proj = Project.currentProject.getProject(cur);
						int state = proj.getObjectState(cur);
						if (state == 4) {
							hset.add(cur);
						}
	    }
                        removeAllExcept(new File(dir), hset);
			removeRenamedFilesFromProject((FolderNode)argument.node);
		    }
		}
		try {
			doCommand("checkout", revisionArg, files, args, output, null, null, true, true);
			for (int i = 0; i < args.length; i++) {
				SourceControlArgument argument = args[i];
				if (argument.node instanceof FolderNode) {
					continue;
				}
				// Only non-folder nodes are marked checked in with a fresh timestamp.
				argument.node.setState(1, false);
				argument.node.setTimestamp(System.currentTimeMillis(), false);
			}
		} catch (SourceControlException e) {
			e.copyMessages(messages);
		}

		// The checked out files are not modified.
		int i;
		// Every argument counts as unmodified before analysis, so each updated node also gets a
		// fresh timestamp.
		for (i = 0; i < args.length; i++) {
			args[i].modified = false;
                }
		// Make sure we fix up any changed nodes.
		analyzeCheckoutAndUpdateOutput(output.toString(), args, false, true, messages, retained);
		Project.currentProject.storeState();

		if (messages.size() != 0) {
			throw new SourceControlException(messages);
		}
	}

	/**
	 * Close the connection to cvs if we can.
	 */
	public void close() {
		// Logs out of the recorded pserver session using its root without the password. Errors are
		// ignored. An IOException leaves the session recorded and loggedIn set.
		if (loggedIn) {
				if (lastSuccessfulLogin == null) {
					loggedIn = false;
		} else {
					try {
						String command = CVS_EXE + " -d " + withoutPassword(lastSuccessfulLogin.getCVSRoot()) + " logout";
						StringBuilder errors = new StringBuilder();
			             super.doCommand(command, null, workDir, new StringBuilder(), errors, false);
					lastSuccessfulLogin = null;
					loggedIn = false;
				} catch (IOException e) {
				}
			}
            }

		}
	/**
	 * Log out of a pserver repository unconditionally.
	 */
        public void closeUnconditional() {
                // Records the current pserver root as the session, so close sends a logout for it
                // even when no login happened in this run.
                if (cvsroot.startsWith(":pserver:")) {
                        loggedIn = true;
                        lastSuccessfulLogin = new ServerSpec(cvsroot);
                close();
            }
        }

	/**
	 * @param args SourceControlArgument[]
	 * @return  SourceControlArgument[]
	 * @exception SourceControlException The exception description.
         */
        private SourceControlArgument[] compare(SourceControlArgument[] args, boolean latest) throws SourceControlException {
		// Diffs each text argument in RCS format against the latest revision of the level, or
		// against its checked-out version. The diff is turned into .merge files, and arguments
		// with differences are returned. Binary files are returned when latest is set or the node
		// is modified; folders are skipped.
		ensureCVSDirectories(args, false);

		removeMergeFiles(new File(Project.currentProject.getSourceDir()));

		String[] fileNames = argsToFiles(args, 3);
		String projDir = Project.currentProject.getSourceDir();
		ArrayList outArgs = new ArrayList();
		ArrayList<String> errors = new ArrayList<String>();
		int i;
		HashMap verCache = new HashMap();
		boolean updated = false;
		abort = false;

		// If the export file is unchanged since the checkout it is moved aside
		// during the diff and restored afterwards; otherwise it is checked out
		// again.
		for (i = 0; i < fileNames.length && !abort; i++) {
			StringBuilder output = new StringBuilder();
			// Checked-out comparisons name the exact Entries version, such as "-r1.4". Latest ones
			// use the active level's option.
			String versionParam = latest ? createRevisionArgument() : ("-r" + getCVSVersion(args[i], verCache));
			String cmd = versionParam + " --rcs ";
			String file = fileNames[i];
			String[] outFiles = new String[] {file};

			if (args[i].node instanceof FolderNode) {
				continue;
			} else if (args[i].node.isBinary()) {
				// We just compare versions for binary files.  If the client version has
				// changed from the server version then we assume it has been modified
				// or merged or something.
				if (latest || args[i].node.isModified()) {
					outArgs.add(args[i]);
			}
				continue;
			}
			try {
				File fDisk = null;
		        File f = new File(args[i].getExportFile());
		        long timestamp = args[i].node.getCheckoutTimestamp();
				// For latest, or when the export file's time equals the checkout timestamp, the
				// export file is moved to a temp file during the diff and moved back afterwards.
				boolean clientOnly =
					latest
				||
					(f.exists() && f.lastModified() == timestamp);
				if (clientOnly) {
					try {
						// The temp file is deleted so the rename has a free target; any failure
						// leaves fDisk null.
						fDisk = File.createTempFile("nxj", ".tmp");
						if (fDisk.delete()) {
							if (!f.renameTo(fDisk)) {
								fDisk = null;
					}
						} else {
							fDisk = null;
			    }
						     } catch (IOException ioe) {
						fDisk = null;
                                        }
		}

				exportFile(args[i]);
				doCommand("diff", cmd, outFiles, args, output, null, null, false, false);
		removeExportFile(args[i]);

				// If the file could not be put back, that version is checked out again. The
				// earlier Entries line is then restored, because the checkout rewrites it.
				if (fDisk == null || !fDisk.renameTo(f)) {
					// Have to get it again
					String currentVersion = getCVSVersionInfo(args[i], verCache);
			            doCommand("checkout", versionParam, outFiles, args, output, null, null, false, false);
					setCVSVersionInfo(args[i], currentVersion);
				}
			// Restores the checkout time, so later comparisons still see the file as unchanged.
			if (!latest) {
					f.setLastModified(timestamp);
		        }
				// For each comparison increment the progress count
			BackgroundHandler.incrementCount();
			} catch (SourceControlException e) {
				e.copyMessages(errors);
			}

			if (output.length() == 0) {
				continue;
			}

			int diffStart = -1;
			String outp = null;
			// Keeps the low eight bits of each output character as a byte, then decodes the bytes
			// with the export file's encoding, or the platform default when there is none or it is
			// unsupported.
			byte[] buffer = new byte[output.length()];
			for (int j = 0; j < output.length(); j++) {
				buffer[j] = (byte)output.charAt(j);
			}
			String encoding = getEncoding(args[i].getExportFile());
			if (encoding != null) {
				try {
			        outp = new String(buffer, encoding);
				} catch (UnsupportedEncodingException e) {
				}
				if (TRACE_MERGE) {
					UDebug.log("encoding from file " + encoding);
				}
			}
			if (outp == null) {
				outp = new String(buffer);
			}

			// The RCS-format diff body starts on the line after the "diff -n" header.
			diffStart = outp.indexOf("diff -n");

			String searchString = "retrieving revision ";
			// "retrieving revision 1.3" gives "1.3", which becomes the argument's working version
			// for checked-out comparisons.
			int cIndex = outp.indexOf(searchString) + searchString.length();
			int eIndex = outp.indexOf('\n', cIndex);
			if (!latest) {
				args[i].workingVersion = outp.substring(cIndex, eIndex).trim();
			}

			// Skip to the first diff line
			int diffLineStart = outp.indexOf("\n", diffStart) + 1;
			outp = outp.substring(diffLineStart);

			// See if the output indicates this file has changed.
			boolean hasChanged = createMergeFilesFromDiff(args[i], outp);

			// Changed files are returned. An unchanged file in a latest comparison is set to state
			// 1, and the project state is stored at the end.
			if (hasChanged) {
				outArgs.add(args[i]);
			} else if (latest) {
			    // If it has not changed then because it is checked out and not
				// modified we need to set the state to checked in.
				args[i].node.setState(1, false);
				updated = true;
			}
		}
		if (updated) {
			Project.currentProject.storeState();
		}

		return (SourceControlArgument[])outArgs.toArray(new SourceControlArgument[outArgs.size()]);
	}

	/**
	 * Return the arguments that have been modified from the file system.
	 */
	public SourceControlArgument[] compareWithCheckedOutVersion(SourceControlArgument[] args) throws SourceControlException {
				// Renamed arguments are adjusted first, then compared with the versions they were
				// checked out at.
				adjustArgsForRename(args);

				return compare(args, false);
        }

	/**
	 * Order matters: prefs, level and repository first, then the comment file, project names, work
	 * directory and root. With project path "C:/w/proj/app.prj", projectName is "app",
	 * relativePRJPath is "proj/app.prj" and workDirLength is 4.
	 */
	public void configure(SCPreference prefs) throws SourceControlException {
		super.configure(prefs);
		HashMap props = prefs.properties;
                this.prefs = prefs;
		activeLevel = prefs.activeLevel;
		repository = prefs.repository.replace('\\', '/');

                try {
	     // The file is removed when the JVM exits. If creation fails, commentFile stays null and
	     // comments go inline.
	     commentFile = File.createTempFile("nxjcomment", ".txt");
	        commentFile.deleteOnExit();
		    commentPath = commentFile.getAbsolutePath();
        } catch (IOException e) {
	}

		String path = Project.currentProject.path.replace('\\', '/');
		int last = path.lastIndexOf('/');
		projectName = path.substring(last + 1, path.lastIndexOf('.'));
		String rootPath = path.substring(0, last);
		int ind = rootPath.lastIndexOf('/');
		String parentRoot = rootPath.substring(0, ind);

		workDir = new File(SourceControl.getWorkDirectoryName(path));
		workDirLength = parentRoot.length();

                cvsroot = (String)props.get(CVSROOT);

                // Remote roots copy their user and password into the inherited fields that login
                // reuses. A root with no known prefix is a bare path and gets ":local:".
                if (cvsroot.startsWith(":pserver:") || cvsroot.startsWith(":server:") || cvsroot.startsWith(":ext:")) {
			ServerSpec ss = new ServerSpec(cvsroot);
			user = ss.user;
			password = ss.password;
			ss.password = "";
		} else if (!cvsroot.startsWith(":local:")) {
	                    cvsroot = (":local:" + cvsroot);
                }

		relativePRJPath = rootPath.substring(ind + 1) + "/" + projectName + ".prj";

		workDir.mkdirs();

		// If no session is recorded, this root is recorded as one, and close then logs out any
		// saved pserver login before work starts.
		if (cvsroot.startsWith(":pserver:")) {
		    if (lastSuccessfulLogin == null) {
                        loggedIn = true;
		        lastSuccessfulLogin = new ServerSpec(cvsroot);
                    }
			close();
	    }

		// Runs "cvs log", so for pserver the first login happens here through doCommand.
		checkForBranch();
	}

/**
 * Format the comment text.
 *
 * @param encoding java.lang.String
 * @param commentArg java.lang.String
 * @param temp boolean
 */
    private String createCommentArgument(String encoding, String commentArg, boolean temp) {
    // Inline use, or a missing comment file, gives -m"text" with newlines turned into spaces:
    // "fix\nbug" becomes -m"fix bug". Otherwise the text is written to the comment file in the
    // given encoding, or the platform default when null, and "-F path" is returned. A write
    // failure falls back to the inline form.
    String cBuffer = commentArg;
    if (!temp || commentFile == null) {
	    return "-m\"" + cBuffer.replace('\n', ' ') + "\"";
    }

        try {
            FileOutputStream os = new FileOutputStream(commentFile);
	    Writer fWriter = (encoding == null)
	                        ? new OutputStreamWriter(os)
	                        : new OutputStreamWriter(os, encoding);
	    fWriter.write(cBuffer);
	    fWriter.close();
		return "-F " + commentPath;
        } catch (IOException e) {
		return "-m\"" + cBuffer.replace('\n', ' ') + "\"";
    }
    }

	/**
	 * Move the file to a .merge file and write the file again keeping the
	 * local side of each conflict.
	 *
	 * @param fileName java.lang.String
	 * @param multifile boolean
	 */
	private boolean createMergeFile(String fileName, boolean multifile) throws SourceControlException {
		// Moves the file to name.merge, then writes the original name again from it. Each conflict
		// keeps the lines between "<<<<<<<" and "=======" and drops the rest up to ">>>>>>>".
		// Multi-file objects lose the first character of every line. Failing to clear an old
		// .merge file or to rename throws; I/O errors return false.
		File f = new File(fileName);
		File mergeFile = new File(fileName + ".merge");
		if (mergeFile.exists() && !mergeFile.delete()) {
	    	throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_DELETE_MERGE"));
		}

		if (!f.renameTo(mergeFile)) {
	    	throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_DELETE_MERGE"));
	}

		boolean ok = true;
		Writer fileWriter = null;
		Reader streamReader = null;
		String encoding = getEncoding(fileName);
		try {
	    	FileInputStream fis = new FileInputStream(mergeFile);
	    	FileOutputStream fos = new FileOutputStream(f);
	    	streamReader = new BufferedReader((encoding == null)
	           	? new InputStreamReader(fis)
	                     	: new InputStreamReader(fis, encoding));
	    	fileWriter = new BufferedWriter((encoding == null)
	    	                    ? new OutputStreamWriter(fos)
	    		      : new OutputStreamWriter(fos, encoding));
	    	String text;
	    	// Lines are written as returned, without adding line ends.
	    	while ((text = readLine(streamReader)) != null) {
			if (text.startsWith("<<<<<<<")) {
		    	while (true) {
		        	text = readLine(streamReader);
				    if (text.startsWith("=======")) {
						break;
		    	}
		        	fileWriter.write(multifile ? text.substring(1) : text);
				}
		    	for (;;) {
					text = readLine(streamReader);
					if (text.startsWith(">>>>>>>")) {
			        	break;
	        }
		    	}
				continue;
	    }
				fileWriter.write(multifile ? text.substring(1) : text);
	    }
		} catch (IOException e) {
			ok = false;
		} finally {
			try {
				fileWriter.close();
			} catch (Throwable t) {
			}
			try {
				streamReader.close();
			} catch (Throwable t) {
	}
		}

		return ok;
    }

/**
	 * Apply the diff output to the export file and write the result with
	 * conflict markers into .merge files.  Returns true if anything changed.
	 *
	 * @param arg SourceControlArgument
	 * @param diffs java.lang.String
	 */
	private boolean createMergeFilesFromDiff(SourceControlArgument arg, String diffs) throws SourceControlException {
		StringBuilder sb = new StringBuilder();

		Reader fileReader = null;
		CharArrayReader streamReader = null;
		boolean anyChanged = false;

		String fileName = arg.getExportFile();
		String encoding = getEncoding(fileName);
		if (TRACE_MERGE) {
		    UDebug.log("found diff " + encoding);
	    UDebug.log(diffs);
    }
		try {
			FileInputStream fis = new FileInputStream(fileName);
	    fileReader = new BufferedReader((encoding == null)
		                                ? new InputStreamReader(fis)
	                                    : new InputStreamReader(fis, encoding));
	    streamReader = new CharArrayReader(diffs.toCharArray());
	    boolean done = false;
			int line = 1;
	    String readString;
		String markers = null;
		// Only lines beginning with 'a', 'd' or a space are read as commands; any other first
		// character ends the diff.
		while (!done && (readString = readLine(streamReader)) != null) {
				char first = readString.charAt(0);
				switch (first) {
		case 'a':
		case 'd':
		case ' ': {
							String statusLine = readString.substring(1);
						  int index = statusLine.indexOf(' ');
						  String curLine = statusLine.substring(0, index).trim();
						  String numLinesStr = statusLine.substring(index + 1).trim();

						  int curLineNum = Integer.parseInt(curLine);
						  int numberLines = Integer.parseInt(numLinesStr);


						// A delete that follows another delete first flushes the earlier pending
						// lines as a block whose first side is empty.
						if (readString.startsWith("d") && markers != null) {
							sb.append("<<<<<<<");
							sb.append("\n");
							sb.append("=======");
							sb.append("\n");
							sb.append(markers);
							sb.append(">>>>>>>");
							sb.append("\n");
							markers = null;
	        }

				      // At this point we have skip to the next line also.
					  while (line < curLineNum) {
						  String s = readLine(fileReader);
						if (null == s) {
							throw new IOException("Invalid diff output");
	                          }
							sb.append(s);
						  line++;
	            }

						  // With nothing pending, an add after line L copies line L itself before
						  // the block. A pending delete already consumed that line.
						  if (readString.startsWith("a")) {
						// See if the current merge line has bee modified.  If so
						// then we have to replace the current line.
						if (markers == null) {
							String s = readLine(fileReader);
							if (null == s) {
								throw new IOException("Invalid diff output");
	        }
							sb.append(s);
							line++;
	            }
							sb.append("<<<<<<<");
			    sb.append("\n");

				      for (int  i = 0; i < numberLines; i++) {
					  String s = readLine(streamReader);
						if (null == s) {
							throw new IOException("Invalid diff output");
	                               }
							sb.append(s);
	            }
						sb.append("=======");
			    sb.append("\n");
						if (markers != null) {
							sb.append(markers);
							markers = null;
	        }
			    sb.append(">>>>>>>");
			    sb.append("\n");
							anyChanged = true;
		    } else {
				      // All these lines have been deleted. Just eat them
				      // and continue.
						StringBuilder dBuffer = new StringBuilder();
					  for (int i = 0; i < numberLines; i++) {
						  dBuffer.append(readLine(fileReader));
						  line++;
	            }
						markers = dBuffer.toString();
		    anyChanged = true;
		}
		        }
					break;
        default:
					done = true;
	}
	    }
		    // A delete left pending at the end of the diff becomes a final block with an empty
		    // first side.
		    if (markers != null) {
				sb.append("<<<<<<<");
			    sb.append("\n");
				sb.append("=======");
			    sb.append("\n");
				sb.append(markers);
			    sb.append(">>>>>>>");
			    sb.append("\n");
			}

			String s;
		while ((s = readLine(fileReader)) != null) {
				sb.append(s);
	    }

		String sbuf = sb.toString();

			HashMap map;
		// ".xp" results are split by parseFile into one text per extension; other files map their
		// own extension to the whole text.
		if (arg.getExportFile().endsWith(".xp")) {
			java.io.Reader reader = new java.io.StringReader(sbuf);
			map = parseFile(reader, sbuf.length(), true);
		} else {
                int index = arg.getExportFile().lastIndexOf('.');
                String extension = index == -1 ? "" : arg.getExportFile().substring(index);
			map = new HashMap();
		    map.put(extension, sbuf);
            }
            String[] fileNames = arg.node.getSourceFiles();
		// Each source file gets name.merge with the text for its extension; "a/B.java" gets
		// "a/B.java.merge". A write failure is only logged.
		for (int i = 0; i < fileNames.length; i++) {
			String   ext = fileNames[i];
			int index = ext.lastIndexOf('.');
			ext = fileNames[i].substring(index);
				String contents = (String)map.get(ext);
				File file = new File(fileNames[i] + ".merge");
				Writer writer = null;
				encoding = getEncoding(fileNames[i]);
				try {
           			FileOutputStream fos = new FileOutputStream(file);
		    		writer = (encoding == null) ? new OutputStreamWriter(fos) : new OutputStreamWriter(fos, encoding);
		   			writer.write(contents);
				} catch (IOException e) {
					UDebug.log(e);
				} finally {
					try {
						writer.close();
					   } catch (Throwable t) {
			   }
		}
            }

		} catch (IOException e) {
		    throw new SourceControlException(e.getMessage());
		} catch (NumberFormatException e) {
		    throw new SourceControlException("bad diff formar");
		} finally {
			try {
				fileReader.close();
	    } catch (Throwable t) {
			}
			try {
				streamReader.close();
	    } catch (Throwable t) {
			}
	    }
		return anyChanged;
	}

/**
 * Format the revision arguments.
 *
 * @return java.lang.String
 */
    private String createRevisionArgument() {
	    // The trunk gives a single space so concatenations keep their spacing. Other levels give "
	    // -r level ".
	    String revision;
        if (activeLevel.equals(HEAD_LEVEL)) {
	        revision = " ";
	    } else {
	        revision = " -r " + activeLevel + " ";
	}

		return revision;
    }

    /**
     * The trunk gives "-A", which clears sticky tags on checkout and update; other levels give "
     * -r level ".
     */
    private String createRevisionArgumentForCheckoutOrUpdate() {
	    String revision;
        if (activeLevel.equals(HEAD_LEVEL)) {
	        revision = "-A";
	    } else {
	        revision = " -r " + activeLevel + " ";
	}

		return revision;
    }

	/**
	 * Remove all the merge files under dir.
	 *
	 * @param dir java.io.File
	 */
    public void deleteAllMergeFiles(File dir) throws SourceControlException {
	    // Walks dir recursively and deletes every file whose name ends in ".merge". A directory
	    // that cannot be listed is skipped, and the first failed delete throws.
	    String[] names = dir.list();
	    if (names == null) {
	        return;
	}
	    int len = names.length;
	    for (int i = 0; i < len; i++) {
	        File f = new File(dir, names[i]);
			if (f.isDirectory()) {
	            deleteAllMergeFiles(f);
				continue;
	    }
			// delete any file named like "xxxx.merge"
	        if (names[i].endsWith(".merge")) {
				if (!f.delete()) {
	                throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_DELETE_MERGE"));
	        }
		}
	}
	}

	/**
	 * Remove the merge files of the source files of the arguments.
	 */
	public void deleteMergeFiles(SourceControlArgument[] args) throws SourceControlException {
		// Deletes name.merge for each source file of each argument where one exists. The first
		// failed delete throws.
		for (int i = 0; i < args.length; i++) {
			String[] fileNames = args[i].node.getSourceFiles();

			for (int j = 0; j < fileNames.length; j++) {
				File file = new File(fileNames[j] + ".merge");
				if (file.exists() && !file.delete()) {
	                        throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_DELETE_MERGE"));
				}
	    }
        }
	}

	/**
	 * Execute a cvs command in the work directory.
	 */
	private void doCommand(String command,
                           String argumentList,
                           String[] fileNames,
                           SourceControlArgument[] args,
                           StringBuilder output,
	                       HashSet postCommitCheckins,
	                       HashSet disappearedFiles,
                           boolean doTimingRefresh,
                           boolean canAbortCommand)
	                               throws SourceControlException {
		// Same as the full form, run in workDir.
		doCommand(command, argumentList, fileNames, args, output, postCommitCheckins, disappearedFiles, doTimingRefresh, canAbortCommand, workDir);
	}

	/**
	 * Standard method to execute a cvs command.
	 *
	 * @exception SourceControlException The exception description.
	 */
	private void doCommand(String command,
                           String argumentList,
                           String[] fileNames,
                           SourceControlArgument[] args,
                           StringBuilder output,
                           HashSet postCommitCheckins,
	                       HashSet disappearedFiles,
                           boolean doTimingRefresh,
                           boolean canAbortCommand,
	                       File dir)
                               throws SourceControlException {

		// A missing login is done first; a refused login becomes an AuthorizationError before
		// anything runs.
		if (!loggedIn) {
			if (!login()) {
				throw new SourceControlException.AuthorizationError();
	}
	    }


		if (!dir.exists()) {
			dir.mkdirs();
		}

		StringBuilder commandBuffer = new StringBuilder();
		commandBuffer.append(CVS_EXE);
		commandBuffer.append(" -d ");
		// Remote roots are quoted. pserver roots drop the password, which cvs login has already
		// stored, while local roots go unquoted. A file name with a space is quoted, so "update"
		// with "-A -d" on "proj/sources/a/B.java" under ":pserver:u:pw@h:2401/cvs" becomes cvs -d
		// ":pserver:u@h:2401/cvs" update -A -d proj/sources/a/B.java.
		if (cvsroot.startsWith(":pserver:") || cvsroot.startsWith(":server:") || cvsroot.startsWith(":ext:")) {
			commandBuffer.append("\"");
                        commandBuffer.append(cvsroot.startsWith(":pserver:") ? withoutPassword(cvsroot) : cvsroot);
			commandBuffer.append("\"");
                } else {
                    commandBuffer.append(cvsroot);
		}
		commandBuffer.append(" ");
		commandBuffer.append(command);
		commandBuffer.append(" ");
		commandBuffer.append(argumentList);

		for (int i = 0; i < fileNames.length; i++) {
			commandBuffer.append(" ");
			if (fileNames[i].indexOf(' ') == -1) {
				commandBuffer.append(fileNames[i]);
			} else {
			    commandBuffer.append('"');
				commandBuffer.append(fileNames[i]);
				commandBuffer.append('"');
			}
		}

	    String cmdToExec = commandBuffer.toString();

		// Clears abort and sets whether the superclass may interrupt this command.
		abort = false;
		this.interruptable = canAbortCommand;
		int tryCount = 0;
		SourceControlException retry = null;
		// Each attempt gets fresh buffers and a reset progress state. Authorization errors log in
		// again without counting toward MAX_RETRIES, lock waits count, and any other error is
		// thrown.
		while (tryCount < MAX_RETRIES) {
			StringBuilder commandOutput = new StringBuilder();
			StringBuilder errorOutput = new StringBuilder();
			try {
                                outputState = OUTPUT_NEW_LINE;
                                currentCommand = command;
			        currentOutputLine.setLength(0);
				int errorCode = super.doCommand(cmdToExec,
							    null,
						                        dir,
				                                commandOutput,
				                                errorOutput,
				                                doTimingRefresh);
				// A non-zero exit with no output on either stream means the client itself could
				// not run.
				if (errorCode != 0 && commandOutput.length() == 0 && errorOutput.length() == 0) {
					throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_INVOKE1", new Object[] {Integer.toString(errorCode)}));
		}
				// Standard output is appended on every attempt, even one whose errors lead to a
				// retry or an exception.
				output.append(commandOutput);
		// The exception returned describes the error; null means success.
		SourceControlException errorException = analyzeErrors(errorOutput, postCommitCheckins, disappearedFiles, args);
		if (errorException != null) {
					if (errorException instanceof SourceControlException.AuthorizationError) {
						if (login()) {
							continue;
				}
						throw  errorException;
			}
                                	if (errorException instanceof SourceControlException.RetryError) {
							tryCount++;
							retry = errorException;
							continue;
	        }
					throw errorException;
		}

				// Nothing more to do, return.
				return;

			} catch (IOException e) {
				throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_INVOKE"));
			}
		}
		throw retry;
		}

	/**
	 * Return the given cvsroot without its password.
	 */
	private static String withoutPassword(String root) {
		// ":pserver:u:pw@h:2401/cvs" becomes ":pserver:u@h:2401/cvs".
		ServerSpec ss = new ServerSpec(root);
		ss.password = "";
		return ss.getCVSRoot();
	}

	/**
	 * Make sure the CVS directory exists for relDir under the sources of the
	 * given project, adding the directories to the repository as needed.
	 */
	private void ensureCVSDir(String projectDir, String relDir, String comment, int indent) throws SourceControlException {
		// Makes sure workDir/projectDir/sources and every directory of relDir have CVS
		// directories, adding missing ones to the repository from the top down. indent only
		// indents trace output.
		if (abort) {
			return;
    	}

		String prefix = "";
		for (int i = 0; i < indent; i++) {
			prefix = prefix + "    ";
		}

		if (traceEnsure) {
			UDebug.log(prefix + "ensure " + projectDir + " " + relDir);
		}

		String rootDir = Project.currentProject.getSourceDir().replace('\\', '/');

		// Create the sources directory.
		File file = new File(workDir.getAbsolutePath() + "/" + projectDir + "/sources/CVS");

		if (!file.exists()) {
			if (traceEnsure) {
				UDebug.log(prefix + "    checkin " + projectDir + "/sources/cvs");
	}
			checkinDirectory(projectDir + "/sources", comment);
			if (abort) {
				return;
		}
	}

		// Now create any directories between the arg and the root of the
		// current project.
		String query = workDir + "/" + projectDir + "/sources/" + relDir + "/CVS";

		file = new File(query);

		// "a/b" without CVS first ensures "a" by recursion, then adds "a/b" itself.
		if (!file.exists()) {
			// Make sure any directories below this one exist, then add this one.
			int ind = relDir.lastIndexOf('/');
			if (ind != -1) {
				ensureCVSDir(projectDir, relDir.substring(0, ind), comment, indent + 1);
		}

			if (traceEnsure) {
				UDebug.log(prefix + "    checkin repository " + projectDir + " relDir " + relDir);
	    }

			checkinDirectory(projectDir + "/sources/" + relDir, comment);
							if (abort) {
				return;
        }
			// After the add, a still-missing CVS directory is only logged.
			if (!file.exists()) {
				UDebug.log("at end of ensure still no dir " + query);
				UDebug.printStackTrace();
	    }
		}

		     	if (traceEnsure) {
			UDebug.log(prefix + "exit " + relDir);
        }
	}

	/**
	 * Make sure the CVS directories for the directory of the given file exist.
	 *
	 * @param projectDir java.lang.String
	 * @param fileName java.lang.String
	 */
	private void ensureCVSDirectoryForFile(String projectDir, String fileName, String comment) throws SourceControlException {
		if (abort) {
			return;
    	}

		// fileName must contain a '/' and a '.'; the part before the last '/' is the directory
		// ensured.
		String file = fileName.replace('\\', '/');
		int ind = file.lastIndexOf('/');
		UDebug.NXJAssert(ind != -1);
		UDebug.NXJAssert(file.indexOf('.') != -1);
    	// Dont create the dir for the file itself.
		ensureCVSDir(projectDir, file.substring(0, ind), comment, 0);
	}

	/**
	 * Make sure the dir exists named by the value in projectDir
	 *
	 * @param projectDir java.lang.String
	 */
	private void ensureCVSDirForProject(String projectDir, String comment) throws SourceControlException {
		if (abort) {
			return;
    	}

		// Nothing happens when projectDir already has a CVS directory. Local roots check out "."
		// non-recursively, remote ones the project directory.
		String file = workDir.getAbsolutePath() + "/" + projectDir + "/CVS";
		File f = new File(file);
		if (f.exists()) {
			return;
		}

		String fullDir = projectDir;
		// If this is a local repository then we want to do a checkout of "."
		// otherwise we want to do a checkout of projectDir
		if (cvsroot.startsWith(":local:")) {
			fullDir = ".";
		}

	    doCommand("checkout", "-l", new String[] {fullDir}, null, new StringBuilder(), null, null, false, false);
}

        /**
         * Tracing is switched to the ensure-specific flag for the duration, and the finally block
         * restores it. Folder, project and security nodes are not ensured, but each argument still
         * counts on the progress bar when asked.
         */
        private void ensureCVSDirectories(SourceControlArgument[] args, boolean doStatusBar) throws SourceControlException {
        	boolean savedTrace = TRACE;
                traceEnsure = TRACE;
                TRACE = false;
		try {
                        for (int i = 0; i < args.length && !abort; i++) {
				BrowserNode node = args[i].node;
			if (!(node instanceof FolderNode || node instanceof ProjectNode || node instanceof ProjectSecurityNode)) {
				// This will chain up to the project for any folder node.
			    ensureCVSDirectoryForFile(args[i].repository, args[i].getRelativeProjectFile(), args[i].comment);
				}
                        if (doStatusBar) {
                                BackgroundHandler.incrementCount();
        }
    }
		} finally {
                    traceEnsure = false;
                    TRACE = savedTrace;
	    }
    }


	/**
	 * Do a bulk extract from the repository.  This will get all files for all
	 * ruleset in the repository and recursivly any subrulesets.  The root of
	 * the extraction is the current project.
	 *
	 * @exception SourceControlException The exception description.
	 */
	public void extract(boolean newLevel, boolean maintainLibs) throws SourceControlException {

                // inExtract is set only while the recursive extract runs. The finally block clears
                // it and refreshes the frame's connection actions. Class loaders are rebuilt
                // afterwards, old merge files are deleted, and every node's binary flag is reread
                // from Entries.
                ArrayList messages = new ArrayList();
                try {
                        inExtract = true;
		extract(Project.currentProject, newLevel, maintainLibs, messages);
                } finally {
                        inExtract = false;
		IDE.theFrame.setConnectionActionsState();
            }

		// Now we have to make sure we generate all our classes.
		Project.currentProject.createClassLoaders();

		File root = new File(workDir, repository);
		deleteAllMergeFiles(root);

		HashMap verCache = new HashMap();
		SourceControlArgument[] allNodes = Browser.theBrowser.buildSourceControlArgumentsForRootNode(255);
		for (int i = 0; i < allNodes.length; i++) {
			updateBinaryFlag(allNodes[i], verCache, messages);
	}

		checkForBranch();

                if (messages.size() != 0) {
                        throw new SourceControlException(messages);
	}
    }

	/**
	 * Extract the given project and, if includeLibs is set, its libraries.
	 *
	 * @exception SourceControlException The exception description.
	 */
	private void extract(Project project, boolean newLevel, boolean includeLibs, ArrayList messages) throws SourceControlException {

		// Clears shared objects and everything but CVS directories, then checks the project's
		// module out at the active level with changingLevels set. Names reported as "new-born ...
		// has disappeared" land in libs and are checked out in a second pass.
		File projectDir = new File(project.getSourceDir());

		String[] args;
		String revision;

		String prjName = project.scPreferences.repository;
		args = new String[] {prjName};
		revision = createRevisionArgumentForCheckoutOrUpdate();

		HashSet libs = new HashSet();

		Browser.theBrowser.deleteSharedObjects(project, newLevel);
		removeAllButCVS(workDir);
		try {
			changingLevels = true;
			doCommand("checkout", revision, args, new SourceControlArgument[0], new StringBuilder(), null, libs, true, true);
			int num = libs.size();
			if (num != 0) {
				args = (String[])libs.toArray(new String[num]);
				doCommand("checkout", revision, args, new SourceControlArgument[0], new StringBuilder(), null, null, true, false);
		}
		} finally {
			changingLevels = false;
	}

		// We must populate the project in case an error occurrs.  We want to remove any
		// files from the current browser that are not really there.
		populateProjectFromFileSystem(project, messages);
		if (includeLibs) {
		    String[] libNames = project.libraryNames;
		    // Each library gets a Project copying this project's preferences, with the library's
		    // file name as its repository. "libs/util.prj" becomes "util". Its directory is
		    // created and stored, and it is extracted in turn.
		    for (int l = 0; l < libNames.length; l++) {
			    String libPath = libNames[l].replace('\\', '/');
			    int index = libPath.lastIndexOf('/');
			    String libName = libPath.substring(index + 1, libPath.lastIndexOf('.'));
	        Project libProj = new Project(libPath, 1);
                            SCPreference origPrefs = project.scPreferences;
			// The library uses the settings of the original project.
			SCPreference libPrefs = new SCPreference(origPrefs);
                                libPrefs.repository = libName;
				libProj.scPreferences = libPrefs;

				File library = new File(libProj.rootDir);
				library.mkdirs();

				libProj.store();
				extract(libProj, newLevel, true, messages);
		}
	    }
    }

        /**
	 * Get the string which corresponds to the node's version.
	 *
         */
        private String getCVSVersion(SourceControlArgument argument, HashMap verCache) throws SourceControlException {
	        // The revision number from the argument's Entries line, or "" when it has none.
	        String cvsversion = getCVSVersionInfo(argument, verCache);
	        return getCVSVersion(cvsversion);
        }

	/**
	 * Extract the version from a CVS/Entries line.
	 */
	private String getCVSVersion(String cvsversion) {
		// "/B.java/1.4/stamp/-kb/" gives "1.4", the field between the second and third '/'.
		if (cvsversion.length() == 0) {
			return "";
			}
		int ind = cvsversion.indexOf('/', 1) + 1;
		return cvsversion.substring(ind, cvsversion.indexOf('/', ind));
        }

	/**
	 * Return the CVS/Entries line of the argument, or "" if there is none.
	 */
	private String getCVSVersionInfo(SourceControlArgument argument, HashMap verCache) throws SourceControlException {
		// Reads the CVS/Entries file of the argument's directory under workDir and caches every
		// file line in it, keyed by directory + "/" + name. Later lookups in the same directory
		// skip the read, so callers clear the cache after Entries change. A missing Entries file
		// or line gives "".
		String[] args = argToFiles(argument);
		String fullPath = args[0];
		fullPath = fullPath.replace('\\', '/');
		String verString = (String)verCache.get(fullPath);
		if (verString != null) {
			return verString;
	}

		int ind = fullPath.lastIndexOf('/');
		String dir;
		String file;
		// A path without '/' is used as both directory and name.
		if (ind == -1) {
			file = fullPath;
			dir = fullPath;
		} else {
			dir = fullPath.substring(0, ind);
			file = fullPath.substring(ind + 1);
		}
		File entries = new File(workDir, dir + "/CVS/Entries");

		if (!entries.exists()) {
			return "";
    }
		Reader reader = null;
		try {
			reader = new BufferedReader(new FileReader(entries));
	    String s;
		while ((s = readLine(reader)) != null) {
				// Only file lines start with '/'; directory lines such as "D/name////" are
				// skipped.
				if (s.startsWith("/")) {
					int start = 1;
					int end = s.indexOf('/', start);
					String name = s.substring(start, end);
					verCache.put(dir + "/" + name, s);
	}
			}
	} catch (IOException e) {
			throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_READ_ENTRIES"));
	} finally {
			try {
				reader.close();
		} catch (Throwable t) {
			}
		}

        verString = (String)verCache.get(fullPath);
        return verString == null ? "" : verString;
    }

	public String[] getBranchLevelNames(SourceControlArgument argument) throws SourceControlException {
		return getLevelNames(argument, true);
	}

	/**
	 * No check-in options panel is offered.
	 */
	public CheckinOptionsPanel getCheckinOptionsPanel(ControlListener listener) {
		return null;
	}

	/**
		 * Get a panel where the user enter the preferences for the source control.
		 *
		 * @return javax.swing.JPanel
		 * @param listener com.torrovo.ide.SourceControlSystem.ControlListener
		 * @param readOnly boolean
	 */
	public ConfigurationPanel getConfigurationPanel(ControlListener listener, boolean readOnly) {
		// The panel is kept so testConnection can show the password after login.
		configPanel = new CVSConfigPanel(listener, readOnly);
		return configPanel;
    }

    static HashMap getDefaultProperties() {
    	HashMap props = new HashMap();
        props.put(CVSROOT, DEFAULT_ROOT);
        return props;
    }

        /**
	 * Return the latest version number of each argument on the active level.
	 *
	 * @throws SourceControlException The exception description.
	 */
	public String[] getLatestVersionNumbers(SourceControlArgument[] args) throws SourceControlException {
		// Runs one "cvs log" over all files and reads the versions in argument order. The trunk
		// reads the "head: " line, other levels "-rLEVEL." and the "revision " line. Folders get
		// "" and consume no output.
		String[] versions = new String[args.length];
	     String[] files = argsToFiles(args, 2);

		StringBuilder output = new StringBuilder();

		// Create any needed CVS directories.
		ensureCVSDirectories(args, false);

		// Since these may be new projects we may need to force a cvs directory
		// creation in the source dir.
		for (int i = 0; i < args.length; i++) {
			// New project and security nodes need their directory checked out first, or the log
			// cannot find them.
			if (args[i].node instanceof ProjectNode || args[i].node instanceof ProjectSecurityNode) {
				SourceControlArgument argument = args[i];
				String[] arg = argToFiles(args[i]);
				ensureCVSDirForProject(argument.repository, "Initial checkin");
			doCommand("checkout", "-l", new String[] {arg[0]}, null, new StringBuilder(), null, null, false, false, workDir);
	}
    }
		int i;
		String versionPrefix;
		String rev;
		if (activeLevel.equals(HEAD_LEVEL)) {
			rev = "-h";
			versionPrefix = "head: ";
		} else {
			rev = "-r" + activeLevel + ".";
			versionPrefix = "revision ";
	}
		doCommand("log", rev, files, args, output, null, null, false, false);

		CharArrayReader reader = new CharArrayReader(output.toString().toCharArray());

			try {
				for (i = 0; i < versions.length; i++) {
					if (args[i].node instanceof FolderNode) {
					versions[i] = "";
						continue;
					}
					while (true) {
						String line = readLine(reader);
						if (line == null) {
						break;
						}
						int ind = line.indexOf(versionPrefix);
						if (ind != -1) {
						// The line's last character, the line end, is dropped; "head: 1.7" gives
						// "1.7". A file whose prefix never appears keeps null.
						versions[i] = line.substring(ind + versionPrefix.length(), line.length() - 1).trim();
						break;
		    }
	    }
					// Skips to the "====" separator that ends each file's log, so the next
					// argument starts at its own entry.
					while (true) {
						String line = readLine(reader);
						if (line == null || line.startsWith("============")) {
						break;
		}
	    }
				}
				reader.close();

		} catch (IOException e) {
				throw new SourceControlException(IDEMsg.getMessage("ParseLogError"));
	}

		return versions;
	}

	public String[] getLevelNames(SourceControlArgument argument) throws SourceControlException {
		return getLevelNames(argument, false);
	}

	@Override
	public String[] getLevelNamesForNewProject(SourceControlArgument argument) throws SourceControlException {
		// Checks the repository module out non-recursively into an emptied work directory. The
		// project file is found from the first "U ....prj" line, and its level names are read.
		removeAllButCVS(workDir);
		String[] args = new String[] {repository};
		StringBuilder output = new StringBuilder();
		doCommand("checkout", "-l ", args, new SourceControlArgument[0], output, null, null, false, false);
		String path = null;
		try {
			// The output from the checkout will have the prj file in it.  Get
			// its name so we can find the versions.

			CharArrayReader reader = new CharArrayReader(output.toString().toCharArray());
			while (true) {
				String line = readLine(reader);
				if (line == null) {
					break;
				}
				// Cut off the newline
				line = line.substring(0, line.length() - 1);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				if (line.startsWith("U ") && line.endsWith(".prj")) {
					int ind = line.lastIndexOf('/');
					if (ind != -1) {
						line = line.substring(ind + 1);
					}
					path = line;
					break;
		}
	    }

		} catch (IOException e) {
			UDebug.log(e);
		}
		if (path == null) {
                        throw new SourceControlException(IDEMsg.getMessage("CVS_BAD_NXJ_REPOSITORY"));
		}
		return getLevelNames(new SourceControlArgument(path));
    }

	/**
	 * Return the level names of the argument, only the branches if
	 * branchesOnly is set.
	 */
	public String[] getLevelNames(SourceControlArgument argument, boolean branchesOnly) throws SourceControlException {
		// "head" always comes first. Each symbolic name follows in log order, or only those whose
		// number is a branch number when branchesOnly is set.
		String[] args = argToFiles(argument);
		StringBuilder output = new StringBuilder();

		ArrayList<String> levels = new ArrayList<String>();
		levels.add(HEAD_LEVEL);

		doCommand("log", "-h", args, new SourceControlArgument[0], output, null, null, false, false);

		String outputStr = output.toString();
		int sym1 = outputStr.indexOf("symbolic names:");
		int sym2 = outputStr.indexOf("keyword substitution:");
		if (sym1 == -1 || sym2 == -1) {
			return levels.toArray(new String[levels.size()]);
	}

		outputStr = outputStr.substring(sym1 + "symbolic names:".length(), sym2);
		StringTokenizer st = new StringTokenizer(outputStr, "\n");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			int index = token.indexOf(':');
			if (index == -1) {
				continue;
		}

			String level = token.substring(0, index);
			String number = token.substring(index + 1).trim();
			if (!branchesOnly || isBranch(number)) {
			levels.add(token.substring(0, index));
		}
		}
		return levels.toArray(new String[levels.size()]);
    }

	/**
	 * @return  String
	 */
	public String getPRJName() throws SourceControlException {
		// Same checkout scan as for new projects, but returns the project file name without its
		// extension: "U proj/app.prj" gives "app".
		removeAllButCVS(workDir);

		String[] args = new String[] {repository};
		StringBuilder output = new StringBuilder();
		doCommand("checkout", "-l ", args, new SourceControlArgument[0], output, null, null, false, false);

		try {
			// The output from the checkout will have the prj file in it.  Get
			// its name so we can find the versions.

			CharArrayReader reader = new CharArrayReader(output.toString().toCharArray());
			while (true) {
				String line = readLine(reader);
				if (line == null) {
					break;
				}
				// Cut off the newline
				line = line.substring(0, line.length() - 1);
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
		}
				if (line.startsWith("U ") && line.endsWith(".prj")) {
					int ind = line.lastIndexOf('/');
					if (ind != -1) {
						line = line.substring(ind + 1);
					}
					// Chop off the prj
					line = line.substring(0, line.lastIndexOf('.'));
					return line;
				}
	    }

		} catch (IOException e) {
			UDebug.log(e);
		}
                throw new SourceControlException(IDEMsg.getMessage("CVS_BAD_NXJ_REPOSITORY"));
    }


	public String getTipLevelName() {
		return HEAD_LEVEL;
	}

	/**
	 * Versions come from Entries; an argument with no entry gets "".
	 */
	public String[] getWorkingVersionNumbers(SourceControlArgument[] args) throws SourceControlException {
		String[] versions = new String[args.length];
			    HashMap verCache = new HashMap();
				for (int i = 0; i < args.length; i++) {
					versions[i] = getCVSVersion(args[i], verCache);
			}
			return versions;
    }

	public void importProject(Project project, SourceControlArgument[] allArgs) throws SourceControlException {

                // Imports the project's source tree as a new module. An -I option is added for
                // "output", "*.xp" and each source extension, plus "*.prj" once for library nodes.
                // The module path, vendor tag "nxj" and release tag "nxjtip" follow, and the
                // import runs in the project's directory under workDir.
                StringBuilder cmd = new StringBuilder();
		StringBuilder workOut = new StringBuilder();

		String prjDir = project.scPreferences.repository;
	    File projDir = new File(workDir, prjDir);

		// don't import a library if the library has not had any real source added
		// to it.
		SourceControlArgument[] newArgs = getArgsForProject(project, allArgs);
		// A project with no arguments of its own is not imported.
		if (newArgs.length == 0) {
			return;
		}

        // Outside Windows, spaces in the comment become underscores.
        if (!IDE.isWindows) {
		    newArgs[0].comment = allArgs[0].comment.replace(' ', '_');
		}
		cmd.append(createCommentArgument(getEncoding(newArgs[0]), newArgs[0].comment, false));
		cmd.append(" -I output -I *.xp ");

		HashSet used = new HashSet();
		for (int i = 0; i < newArgs.length; i++) {
			if (newArgs[i].node instanceof LibraryNode) {
				// We have to add the project as a special case of a library.
				if (!used.contains(".prj")) {
					used.add(".prj");
					cmd.append("-I *");
					cmd.append(".prj");
					cmd.append(" ");
	}
			} else {
	        	String[] names = newArgs[i].node.getSourceFiles();
	        	for (int j = 0; j < names.length; j++) {
	        	    String ext = getExtension(names[j]);
	                if (ext.length() == 0 || used.contains(ext)) {
							continue;
	                }
					used.add(ext);
					cmd.append("-I *");
					cmd.append(ext);
					cmd.append(" ");
				}
			}
            }

		cmd.append(prjDir);
		cmd.append(" nxj ");
		cmd.append("nxjtip");
	doCommand("import", cmd.toString(), new String[0], newArgs, workOut, null, null, false, false, projDir);
    }

        public static boolean inExtract() {
            return inExtract;
        }

	/**
	 * Now perform the initial checkin of the sources.
	 */
	public void initialCheckin(SourceControlArgument[] args, JPanel sharedObjectsHandler) throws SourceControlException {
		// Exports everything, imports the current project and each library tied to source control,
		// then runs a normal check-in unless aborted. The empty log path writes no log.
		StringBuilder workOut = new StringBuilder();
		StringBuilder cmd  = new StringBuilder();
		File projDir = new File(workDir, repository);

		// Export all of the files.  We assume we are up to date checked out.

		exportFiles(args);

		// Import all the libraries and shared objects also
		Project[] libraries = Project.currentProject.getLibraries();

		importProject(Project.currentProject, args);
		for (int i = 0; i < libraries.length; i++) {
			Project proj = libraries[i];
			// Only check in projects that are connected to this source control.
			if (proj.scPreferences != null) {
				importProject(proj, args);
			}
		}

		if (abort) {
			return;
	}
		checkin(args, new ArrayList(), sharedObjectsHandler, "", false, false);
    }

	/**
	 * A revision number is a branch if its next to last part is 0.
	 */
	private boolean isBranch(String number) {
		StringTokenizer st = new StringTokenizer(number, ".");
		int count = st.countTokens();
		for (int i = 0; i < count - 2; i++) {
			st.nextToken();
    }
		number = st.nextToken();
		return number.equals("0");
	}

	/**
	 * @return  boolean
	 */
	public boolean isActiveLevelABranch(SourceControlArgument argument) {
		// The argument is not used; the answer was cached by checkForBranch.
		return isBranch;
    }

	/**
	 * Returns false if the argument has no CVS version.  Otherwise cvs status
	 * is asked whether the entry is valid.
	 */
        public boolean isInSourceControl(SourceControlArgument argument) throws SourceControlException {
                // No Entries version means not under control without running cvs. Otherwise "cvs
                // status" decides, and an "Entry Invalid" status means it is not.
                String verString = getCVSVersion(argument, new HashMap());
		if (verString.equals("")) {
			return false;
		}

                String[] args = argToFiles(argument);
                StringBuilder output = new StringBuilder();
                doCommand("status", "", args, new SourceControlArgument[0], output, null, null, true, false);
                return (output.toString().indexOf("Status: Entry Invalid") == -1);
	}

	/**
	 * Returns true for the cvs message about waiting for a lock during a commit.
	 */
	protected boolean isLockingConflictMessage(String messageBuffer) {
		// Matches only commit output prefixed with "cvsw", the program name of the bundled client.
		return  messageBuffer.startsWith("cvsw commit:") && messageBuffer.indexOf("waiting for") != -1;
	}

	/**
	 * Make sure the version string is one that we expect to work.
	 */
	public boolean isVersionNumberValid(String versionString) {
		// Accepts numbers such as "1.2" (digits and dots, starting with a digit, no "..") and tags
		// such as "rel2" (a letter, then letters or digits). "1..2", "rel-2" and "" are rejected,
		// and a trailing dot as in "1." is accepted.
		char[] chars = versionString.trim().toCharArray();
		if (chars.length == 0) {
			return false;
		}
		boolean lastDot = false;
		if (Character.isDigit(chars[0])) {
			for (int i = 1; i < chars.length; i++) {
				char c = chars[i];
		if (lastDot && c == '.') {
			return false;
		}
				if (c == '.') {
					lastDot = true;
				} else {
					if (!Character.isDigit(c)) {
						return false;
					}
					lastDot = false;
	}
	    }
		} else if (Character.isLetter(chars[0])) {
			for (int ii = 1; ii < chars.length; ii++) {
				if (!Character.isLetterOrDigit(chars[ii])) {
						return false;
		}
	        }
		} else {
			return false;
		}
		return true;
    }

    /**
         * Login to the CVS repository.
         * @throws SourceControlException On source control error
         * @return true if login was successful
         */
	private boolean login() throws SourceControlException {
                // Only pserver needs a login. Every other root counts as logged in at once.
                if (!cvsroot.startsWith(":pserver:")) {
                    loggedIn = true;
                    return true;
                }

                File f = new File(PSERVER_DLL);
                // On Windows, a missing pserver library leads to an offer to run the installer,
                // asked again until it appears. No returns false; an installer that cannot start
                // throws.
                while (IDE.isWindows && !f.exists()) {
                    File root = new File(CVS_EXE).getParentFile();
                    String relInstaller = INSTALLER_EXE.replace('/', File.separatorChar);
                    String msg = IDEMsg.getMessage("CVS_BAD_CVS_INSTALLATION_QUESTION", new Object[] {root.getAbsolutePath()});
                    closeUnconditional();
                    if (JOptionPane.showConfirmDialog(IDE.theFrame,
                                                msg,
                                                IDEMsg.getMessage("CVS_BAD_CVS_INSTALLATION_TITLE"),
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
                        return false;
                }
                    try {
                        Process p = Runtime.getRuntime().exec(relInstaller);
                        p.waitFor();
                } catch (IOException e) {
                        throw new SourceControlException(IDEMsg.getMessage("CVS_BAD_CVS_INSTALLATION_ERROR"));
		   } catch (InterruptedException e) {
                        // ok
		    }
                }

                try {
                        // Each pass logs out any recorded session, tries "cvs login" when the root
                        // has a password, and on success records the session and stores the
                        // project. Otherwise it asks the user and rebuilds the root from the
                        // inherited user and password. An empty password goes straight to the
                        // prompt.
                        while (true) {
                                ServerSpec ss = new ServerSpec(cvsroot);
                                String cmd;
                                // Only the spec is trimmed of a trailing slash; the root passed to
                                // login is rebuilt from it.
                                if (ss.path.endsWith("/")) {
                                        ss.path = ss.path.substring(0, ss.path.length() - 1);
                                }

                                if (lastSuccessfulLogin != null) {
                                    cmd = CVS_EXE + " -d " + withoutPassword(lastSuccessfulLogin.getCVSRoot()) + " logout";
                                    StringBuilder errors = new StringBuilder();
                                    super.doCommand(cmd, null, workDir, new StringBuilder(), errors, false);
                                    lastSuccessfulLogin = null;
                                    loggedIn = false;
		}

                                if (ss.password.trim().length() != 0) {
                                        String root = ss.getCVSRoot();
					cmd = CVS_EXE + " -d " + root + " login";
					StringBuilder errors = new StringBuilder();
                                        int errCode = super.doCommand(cmd,
					                                 null,
					                                 workDir,
					                                 new StringBuilder(),
					                                 errors,
                                                                         false);
				// A non-zero exit with no error text means the client could not run.
				if (errCode != 0 && errors.length() == 0) {
					throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_INVOKE1", new Object[] {Integer.toString(errCode)}));
                            }

                                        SourceControlException se = analyzeErrors(errors, new HashSet(), new HashSet(), new SourceControlArgument[0]);
                                        if (se == null) {
						    lastSuccessfulLogin = new ServerSpec(root);
						    loggedIn = true;
                                                Project.currentProject.scPreferences = prefs;
                                                Project.currentProject.storeState();
                                                return true;
		    }
                            }

                                // Ok, we have the wrong login info.  Ask the user.
                                if (!super.doLogin()) {
                                        return false;
                            }
				ServerSpec ss1 = new ServerSpec(cvsroot);
                                ss1.user = user;
                                ss1.password = password;
                                cvsroot = ss1.getCVSRoot();
                }
                } catch (IOException e) {
			throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_INVOKE", new Object[] {e.getMessage()}));
    }
}

	/**
	 * Bring the newer changes on the server into the working copy.
	 *
	 * @param args SourceControlArgument[]
	 * @return  SourceControlArgument[]
	 * @exception SourceControlException The exception description.
         */
        public SourceControlArgument[] merge(SourceControlArgument[] args) throws SourceControlException {

		// Records which arguments were new and syncs versions with Entries as autoMerge does,
		// copies binaries aside, and updates at the active level. Changed or new files are then
		// marked state 16 and compared with the latest revision. Only arguments that still differ
		// are returned.
		adjustArgsForRename(args);
		removeExportFiles(args);

		boolean[] wasNew = new boolean[args.length];
		HashSet<SourceControlArgument> newArgSet = new HashSet<SourceControlArgument>();
		HashMap verCache = new HashMap();
        for (int i = 0; i < args.length; i++) {
			SourceControlArgument argument = args[i];
			int state = argument.node.getState();
			wasNew[i] = (state == 4);
			if (wasNew[i]) {
				newArgSet.add(argument);
			}
			String dvInfo;
			if (state == 16) {
				dvInfo = argument.node.getVersion();
				// Tell CVS this file has this version.
				setCVSVersionInfo(argument, dvInfo);
			} else {
				dvInfo = getCVSVersionInfo(argument, verCache);
				argument.node.setVersion(dvInfo, false);
		}
			argument.modified = argument.node.isModified();
			argument.workingVersion = getCVSVersion(dvInfo);
	}

			ensureCVSDirectories(args, false);

			// Save off the binary files so we can restore the user if it comes in as MERGED.
		for (int i = 0; i < args.length; i++) {
			SourceControlArgument argument = args[i];
			if (argument.node.isBinary()) {
				argument.oldBinaryFile = copyToTempFile(argument.node.getFilePath());
			}
			}

			String[] files = argsToFiles(args, 1);

			StringBuilder output = new StringBuilder();
		ArrayList<String> errors = new ArrayList<String>();
			String trailer = "";
		String newRevision = createRevisionArgumentForCheckoutOrUpdate();

		try {
			// The update has no -d, so new repository directories are not created.
			doCommand("update", newRevision, files, args, output, null, null, false, false);
		} catch (SourceControlException e) {
			e.copyMessages(errors);
        }

			// Make sure we take care of any deleted files.
		SourceControlArgument[] updatedArgs =  analyzeCheckoutAndUpdateOutput(output.toString(), args, true, false, errors, new HashSet());
		if (errors.size() != 0) {
 				throw new SourceControlException(errors);
			}

			// Keep a copy of the merged binary files.
		for (int i = 0; i < updatedArgs.length; i++) {
			SourceControlArgument argument = updatedArgs[i];
			int state = argument.node.getState();
			if (argument.node.isBinary() && state == 16) {
				argument.newBinaryFile = copyToTempFile(argument.node.getFilePath());
	    }
        }
            ArrayList mergedAfterAll = new ArrayList();
		// A file whose version changed, or that was new, is marked as merged
		// for later processing.
			verCache.clear();
			for (int i = 0; i < updatedArgs.length; i++) {
				SourceControlArgument argument = updatedArgs[i];
		        int state = argument.node.getState();
				String currentVersion = getCVSVersion(argument, verCache);
				argument.version = currentVersion;

				// Deleted or removed nodes (bits 0x60) keep their state and are not compared.
				if ((state & 0x60) != 0) {
					continue;
			}

				if (!currentVersion.equals(argument.workingVersion) || newArgSet.contains(argument)) {
					mergedAfterAll.add(argument);
				argument.node.setState(16, false);
			}
		}

			Project.currentProject.storeState();
            return compare((SourceControlArgument[])mergedAfterAll.toArray(new SourceControlArgument[mergedAfterAll.size()]), true);
	}

        /**
         * Replays logged changes on the given level with changingLevels set throughout. Commits
         * (action 1) check out the level and join the change from version to the next version.
         * Adds (action 0) join from version. Removals (action 2) are checked out again.
         */
        public void mergeChangeWithLevel(SourceControlArgument[] args, String level) throws SourceControlException {
                try {
                        changingLevels = true;
				String file;
				HashMap argMap = new HashMap();
		        HashMap rollOutMap = new HashMap();
				for (int i = 0; i < args.length; i++) {
					SourceControlArgument argument = args[i];
				    if (argument.isMultiFileObject()) {
						file = argument.getExportFile();
				    } else {
						file = argument.node.getFilePath().replace('\\', '/');
			            }
					argMap.put(file, args[i]);
			}

				ensureCVSDirectories(args, false);

				StringBuilder output = new StringBuilder();
				for (int i = 0; i < args.length; i++) {
				    SourceControlArgument argument = args[i];

					// Deleted or removed nodes are not exported, since their files are meant to be
					// gone.
					if ((argument.node.getState() & 0x60)  == 0) { 
			                exportFile(argument);
					}

				    String[] toExport = argToFiles(args[i]);
					String revision;
			if (level.equals(HEAD_LEVEL)) {
				revision = "-A ";
				} else {
					revision = "-r " + level;
		    }

					if (argument.checkinAction == 1) {
					        // "-j 1.4 -j 1.5" asks cvs to apply the difference between those two
					        // revisions. mergeFromLog lowers the logged version by one, so this
					        // covers the logged commit.
					        String joinParams = revision + " -j " + argument.version + " -j " + nextVersion(argument.version);
		    			doCommand("checkout", revision, toExport, args, output, null, null, false, false);
					doCommand("update", joinParams, toExport, args, output, null, null, false, false);
	        			} else if (argument.checkinAction == 0) {
			    			doCommand("update", revision + " -j " + argument.version, toExport, args, output, null, null, false, false);
						// A renamed add also checks out the file under its old name and restores
						// that as its checked-in path.
						if (argument.oldExportFile != null) {
							SourceControlArgument tempArg = new SourceControlArgument(argument.oldExportFile);
					        String[] sf = argToFiles(tempArg);
					    	doCommand("checkout", revision, sf, args, output, null, null, false, false);
							argument.node.setCheckedInPath(argument.oldExportFile, false);
			    }
					} else if (argument.checkinAction == 2) {
			    		doCommand("checkout", revision, toExport, args, output, null, null, false, false);
						}
					// For each operation that we perform increment the progress bar count
						BackgroundHandler.incrementCount();
					}

		    ArrayList errors = new ArrayList();
			analyzeCheckoutAndUpdateOutput(output.toString(), args, true, true, errors, new HashSet());

		for (int i = 0; i < args.length; i++) {
					SourceControlArgument argument = args[i];
					// Keep the removed nodes marked as deleted.
					if (argument.checkinAction == 2) {
		        	int state = argument.node.getState();
						state |= 0x20;
		    			argument.node.setState(state, false);
			}
		}
					Project.currentProject.storeState();
				} finally {
                        changingLevels = false;
                }
 	}

	/**
	 * Apply the changes listed in the given checkin log to the local copy.
	 *
	 * @return  SourceControlArgument[]
	 * @throws SourceControlException The exception description.
	 */
        public SourceControlArgument[] mergeFromLog(String logFile) throws SourceControlException {
            // Reads log lines of the form "file;old name or -;action;version;type". Removals
            // delete the node directly. Nodes that are missing are inserted as new, and a commit
            // on such a node is replayed as an add. Renames are applied directly. The rest become
            // arguments for mergeChangeWithLevel. Files that end in conflict state 16 are
            // returned.
            ArrayList<SourceControlArgument> args = new ArrayList<SourceControlArgument>();
		Reader fileReader = null;
		try {
			String dirPath = Project.currentProject.getSourceDir();
			fileReader = new BufferedReader(new FileReader(logFile));
			String text;

			while ((text = readLine(fileReader)) != null) {
				// The line end is dropped before splitting on ';'. A line with too few fields
				// raises NoSuchElementException, reported as an unreadable log.
				String line = text.substring(0, text.length() - 1);
				StringTokenizer st = new StringTokenizer(line, ";");
				String fileName = st.nextToken();
				String oldFile = st.nextToken();
				String actionName = st.nextToken();
				String checkedInFileName = dirPath + "/" + fileName;
				BrowserNode node = Browser.theBrowser.findNode(checkedInFileName);

				int actionValue = SourceControlArgument.getCheckinAction(actionName);
				if (actionValue == 2) {
					// We may have already deleted this node
					if (node != null) {
						node.deleteUnconditional();
			    }
					continue;
		    }
				String fileVersion = st.nextToken();
				if (actionValue == 1) {
					// A logged commit of "1.5" is replayed from "1.4".
					fileVersion = prevVersion(fileVersion);
				}
				// A renamed file is looked up under its old name.
				if (!oldFile.equals("-")) {
					String oldName = dirPath + "/" + oldFile;
					node = Browser.theBrowser.findNode(oldName);
		            }

				// See if we have to insert the node into the tree
				if (node == null) {
			        // This is not in our current workspace.  Add it in as new and
			    // mark it so that an auto merg will really merge it.
			    int type = SourceControl.getObjectType(fileName);
			    int language = SourceControl.getObjectLanguage(fileName);
						
						// The fifth field, when present and numeric, overrides the object type
						// guessed from the name.
						if (st.hasMoreTokens()) {
							String t = st.nextToken();
				             try {
							    type = Integer.parseInt(t);
								} catch (Exception e) {
						     }
			      }

				    node = Browser.theBrowser.insertNode(Project.currentProject, type, fileName);
	    		    Project.currentProject.addFile(fileName, type, language, 4);
				    node.setState(4, false);
				    if (actionValue == 1) {
                        actionValue = 0;
    		    }
	    }

                        // A renamed node is only renamed in place and gets no merge argument.
                        if (!oldFile.equals("-")) {
					// Do the rename ala move/rename for any renamed stuff.
    	            node.rename(fileName, false);
				} else {
				    SourceControlArgument argument = new SourceControlArgument(node, false, node.getState(), true);
			    	argument.version = fileVersion;

					argument.checkinAction = actionValue;
			    	argument.modified = true;
		    		argument.oldExportFile = oldFile.equals("-") ? null : oldFile;
			    	args.add(argument);
			}
		}
		} catch (IOException e) {
			throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_READ_LOG"));
                } catch (NoSuchElementException e) {
                        throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_READ_LOG"));
		} finally {
			try {
				fileReader.close();
	    } catch (Throwable t) {
			}
	}
		int len = args.size();
		if (len == 0) {
			return (new SourceControlArgument[0]);
	}
		SourceControlArgument[] allArgs = (args.toArray(new SourceControlArgument[len]));
		// Conflicting files end in state 16 and are the ones handed back.
		mergeChangeWithLevel(allArgs, activeLevel);

		ArrayList<SourceControlArgument> theArgs = new ArrayList<SourceControlArgument>();
		for (int i = 0; i < allArgs.length; i++) {
			int state = allArgs[i].node.getState();
			if (state == 16) {
				theArgs.add(allArgs[i]);
			}
		}
		return (theArgs.toArray(new SourceControlArgument[theArgs.size()]));
    }

        /**
	 * Examine all the nodes in the current workspace and see if the top level parents
	 * of nodes can handle a single -r#.# command line flag.  For example if the entire
	 * source code passed was selected except for one file then we can issue a single
         * cvs -r #.# checkin and the one file will be correctly checked in.
	 *
	 * @param initialArgs SourceControlArgument[]
         */
	private SourceControlArgument[] optimizeCheckin(SourceControlArgument[] initialArgs) {
            // to make sure weve got the dirs
            if (cvsroot.startsWith(":local:")) {
                // Local roots check out "." non-recursively first. If that fails, null tells
                // checkin to fall back to listing every file.
                try {
                    String[] sf = new String[] {"."};
                    System.currentTimeMillis();
                    doCommand("checkout", "-l", sf, null, new StringBuilder(), null, null, false, false);
                } catch (SourceControlException e) {
                    UDebug.log(e);
	    return null;
	}
			}

		HashSet allNodes = new HashSet();
		HashSet operand = new HashSet();
		HashSet foundSet = new HashSet();

		// Every node starts as its own operand; foundSet holds the nodes still to be lifted.
		for (int i = 0; i < initialArgs.length; i++) {
			SourceControlArgument argument = initialArgs[i];
			allNodes.add(argument.node);
			operand.add(argument.node);
			foundSet.add(argument.node);
		}

		boolean ok = true;
		// Takes an arbitrary found node. When its parent is not the root and every child that can
		// be checked in is already covered, the children are replaced by the parent and the loop
		// goes on. The first pass that changes nothing, including reaching a node without a
		// parent, ends it.
		while (ok) {
			ok = false;
            BrowserNode node = (BrowserNode)foundSet.toArray()[0];
			BrowserNode parent = (BrowserNode)node.getParent();
			if (parent == null) {
				foundSet.remove(node);
				continue;
				}
			boolean same = true;
			for (int i = 0, len = parent.getChildCount(); i < len; i++) {
				BrowserNode child = (BrowserNode)parent.getChildAt(i);
				if (!child.canBeCheckedIn()) {
					continue;
		}
				if (!allNodes.contains(child)) {
					same = false;
					break;
		}
			}
			// Never replace the children by the root
			if (same && parent.getParent() != null) {
				for (int i = 0, len = parent.getChildCount(); i < len; i++) {
					BrowserNode child = ((BrowserNode)parent.getChildAt(i));
					foundSet.remove(child);
					operand.remove(child);
				}
				foundSet.add(parent);
				operand.add(parent);
				allNodes.add(parent);
				ok = true;
			} else if (!parent.canBeCheckedIn()) {
				allNodes.add(parent);
			}
		}
		// The folders are returned only when they are fewer than the inputs; otherwise null keeps
		// the per-file list.
		int opLen = operand.size();
		if (opLen < initialArgs.length) {
			BrowserNode[] nodes =  (BrowserNode[])operand.toArray(new BrowserNode[opLen]);
			SourceControlArgument[] allArgs = new SourceControlArgument[opLen];
			for (int i = 0; i < opLen; i++) {
			    allArgs[i] = new SourceControlArgument(nodes[i], false, 1, true);
			}
			return allArgs;
		}

		return null;
	}

	/**
	 * Delete the given files from the work directory.
	 */
	private void removeFiles(String[] toRemove) throws SourceControlException {
		// Deletes workDir-relative files, skipping missing paths and directories. A failed delete
		// throws.
		for (int i = 0; i < toRemove.length; i++) {
                        File fileToDelete = new File(workDir, toRemove[i]);
			if (fileToDelete.exists() && !fileToDelete.isDirectory()) {
				if (!fileToDelete.delete()){
                                        throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_DELETE", new Object[] {toRemove[i]}));
				}
			}
		}
	}


	/**
	 * Check out the working versions of the arguments again.
	 */
	public void resetLocks(SourceControlArgument[] args) throws SourceControlException {
	        // Each argument's version becomes its Entries version, and it is checked out again at
	        // that version.
	        String[] versions = getWorkingVersionNumbers(args);
	        for (int i = 0; i < versions.length; i++) {
			args[i].version = versions[i];
	}

				checkout(args, new HashSet());
    }

        /**
	 * Replace the CVS/Entries line of the argument by versionInfo.
	 */
	private void setCVSVersionInfo(SourceControlArgument argument, String versionInfo) throws SourceControlException {
		// Rewrites the argument's CVS/Entries file, replacing its line with versionInfo and
		// keeping all other lines. A missing Entries file leaves nothing to change.
		String[] ars = argToFiles(argument);
		String fullPath = ars[0].replace('\\', '/');

		int ind = fullPath.lastIndexOf('/');
		String dir;
		String file;
		if (ind == -1) {
			file = fullPath;
			dir = fullPath;
		} else {
			dir = fullPath.substring(0, ind);
			file = fullPath.substring(ind + 1);
		}
		File entries = new File(workDir, dir + "/CVS/Entries");

		if (!entries.exists()) {
			return;
	}
		Reader reader = null;
		Writer writer = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new FileReader(entries));
	    String s;
		while ((s = readLine(reader)) != null) {
			if (s.length() > 0 && s.charAt(0) == '/') {
				int start = 1;
				int end = s.indexOf('/', start);
				String name = s.substring(start, end);
				if ((dir + "/" + name).equals(fullPath)) {
					sb.append(versionInfo);
				} else {
					sb.append(s);
		}
			} else {
				sb.append(s);
		}
				sb.append("\n");
	    }
			reader.close();
			writer = new BufferedWriter(new FileWriter(entries));
			writer.write(sb.toString());
	} catch (IOException e) {
			throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_READ_ENTRIES"));
	} finally {
			try {
				reader.close();
		} catch (Throwable t) {
			}
			try {
				writer.close();
		} catch (Throwable t) {
			}
		}
    }

    	/**
	 * Given info about a character being output, determine if this should cause
	 * the progress bar to be incremented.  If so return true otherwise return
	 * false.
	 */
    protected boolean shouldIncrementProgessBar(char ch) {
            // Commit output counts each line that reads exactly "done".
            if (currentCommand.equals("commit")) {
                if ((ch == '\n') && (currentOutputLine.toString().equals("done"))) {
		return true;
	}

	        if (ch == '\n') {
                    currentOutputLine.setLength(0);
                } else {
                    currentOutputLine.append(ch);
		}
		return false;
	    }

            // Other commands than update and checkout count every line.
            if (!currentCommand.equals("update") && !currentCommand.equals("checkout")) {
                    return ch == '\n';
            }

            // For update and checkout, one count per status line: a letter from STATE_CHARS at the
            // line start followed by a space. "U a/B.java" counts once, while "Merging ..." does
            // not, since 'e' follows the 'M'.
            if (ch == '\n') {
                outputState = OUTPUT_NEW_LINE;
		return false;
	}

            if (outputState == OUTPUT_NEW_LINE && STATE_CHARS.indexOf(ch) != -1) {
                outputState = OUTPUT_STATE_SEEN;
		return false;
	}

            if (outputState == OUTPUT_STATE_SEEN && ch == ' ') {
					outputState = OUTPUT_MIDDLE_OF_LINE;
			return true;
	}

            outputState = OUTPUT_MIDDLE_OF_LINE;
		return false;
    }

	/**
	 * Returns whether any locking operations are support.  This influences the UI.
	 */
	public boolean supportsLocking() {
		// No locking, so the UI hides lock actions.
		return false;
    }

	/**
	 * Returns whether a project can be merged from the server to the client.
	 */
	public boolean supportsMerge() {
		return false;
    }

	/**
	 * @return java.lang.String
	 * @param version java.lang.String
	 */
	private String nextVersion(String version) {
		String suffix;
		String prefix;
		int index = version.lastIndexOf('.');
		prefix = version.substring(0, index + 1);
		suffix = version.substring(index + 1);
        try {
			return prefix + (Integer.parseInt(suffix) + 1);
		} catch (NumberFormatException e) {
			UDebug.log("Bad version prefix = \"" + prefix + "\" suffix = \"" + suffix + "\"");
			return version;
    }
    }

	/**
	 * @return java.lang.String
	 * @param version java.lang.String
	 */
	private String prevVersion(String version) {
		// Subtracts one from the last number: "1.5" gives "1.4". A non-numeric last part returns
		// the input unchanged.
		String suffix;
		String prefix;
		int index = version.lastIndexOf('.');
		prefix = version.substring(0, index + 1);
		suffix = version.substring(index + 1);
        try {
			return prefix + (Integer.parseInt(suffix) - 1);
		} catch (NumberFormatException e) {
			UDebug.log("Bad version prefix = \"" + prefix + "\" suffix = \"" + suffix + "\"");
			return version;
    }
	}

    	/**
	 * Check that the repository can be used, initializing a new local one
	 * if needed.
         */
    public boolean testConnection(boolean connectionMustWork) throws SourceControlException {

		// If this is a local conenction and the directory does not exits then create it
		if (cvsroot.startsWith(":local:")) {
			// Local roots: a non-empty directory is accepted as is; an empty one asks to be
			// initialized; a missing one must be absolute and is created on approval. Each of the
			// last two runs "cvs init" and returns true.
			String filePath = cvsroot.substring(":local:".length());
			File file = new File(filePath);
			boolean initializeDirectory = false;
			if (file.exists()) {
				String[] files = file.list();
				if (files != null && files.length != 0) {
					// Nothing to do here, the files are there and we have a
					// valid dir to use.
				} else {
					if (JOptionPane.showConfirmDialog(IDE.theFrame,
					                          IDEMsg.getMessage("CVS_INIT_DIR_MESSAGE", new Object[] {cvsroot}),
					                          IDEMsg.getMessage("CVS_INIT_DIR_TITLE"),
					                          JOptionPane.YES_NO_OPTION,
					                          JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
						return false;
					}
					initializeDirectory = true;
		}
	    } else {
				if (!file.isAbsolute()) {
					throw new SourceControlException(IDEMsg.getMessage("CVS_NOT_ABS"));
						}

				int ret = JOptionPane.showConfirmDialog(IDE.theFrame,
									"Directory " + cvsroot + " does not exist.  Would you like to create it?",
									IDEMsg.getMessage("Create Directory"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);
				if (ret != JOptionPane.YES_OPTION) {
							return false;
					}
					if (!file.mkdirs()) {
						throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_CREATE", new Object[] {file.getPath()}));
	}
					initializeDirectory = true;
	}

			if (initializeDirectory) {
                                doCommand("init", "", new String[0], new SourceControlArgument[0], new StringBuilder(), null, null, true, false, file);
				return true;
			}
		} else {
			// Remote roots log in first, then check the directory part of the repository out
			// non-recursively. Removed-project and refused-connection errors are rethrown, and any
			// other failure becomes BadRepositoryException unless connectionMustWork is set.
			if (!login()) {
				return false;
			}

		if (configPanel != null) {
			ServerSpec ss = new ServerSpec(cvsroot);
			configPanel.setPassword(ss.password);
            }

	    int index = repository.replace('\\', '/').lastIndexOf('/');
		String dirPath = (index == -1) ? repository : repository.substring(0, index);
			// First make sure the dir exists locally.
	    File projDir = new File(workDir, dirPath);
		projDir.mkdir();

		// Now see if we can get it from the server.
		try {
			doCommand("checkout", "-l", new String[] {dirPath}, new SourceControlArgument[0], new StringBuilder(), null, null, false, false);
				} catch (SourceControlException e) {
					// Look for specific messages from doCommand that tell us the
					// connectionworks but this is a bad path or repository.
					String message = e.getMessage();
					if (message.equals(IDEMsg.getMessage("CVS_PROJECT_REMOVED"))
						||
			    	    message.equals(IDEMsg.getMessage("CVS_CONNECTION_REFUSED"))) {
							throw e;
					} else if (!connectionMustWork) {
						throw new BadRepositoryException();
			}
		} finally {
			// The work directory is emptied again after every probe.
			removeAll(workDir);
		}
        }
            // Probes the module itself. When connectionMustWork is set, a non-empty module is an
            // error; when it is not, an empty or unreadable one is.
            boolean hasSomething = false;
		try {
				doCommand("checkout", "-l", new String[] { repository }, new SourceControlArgument[0], new StringBuilder(), null, null, false, false);
				File repDir = new File(workDir, repository);
					        String[] files = repDir.list();
            hasSomething = (files != null && files.length != 0);
					    } catch (Exception e) {
						    // ignore
					    } finally {
						    removeAll(workDir);
						}

		if (connectionMustWork && hasSomething) {
					    throw new SourceControlException(IDEMsg.getMessage("CVS_NOT_EMPTY_REPOSITORY"));
		} else if (!connectionMustWork && !hasSomething) {
			            throw new SourceControlException(IDEMsg.getMessage("CVS_CANT_FIND_PROJECT"));
					    }

		return true;
    }

	/**
	 * Attempt to get the binary flag for the given node.  We use the version info
	 * and assume nodes that contain kb are binaries.
	 */
	private void updateBinaryFlag(SourceControlArgument nextArg, HashMap verCache, ArrayList messages) {
		// Folders have no entry. Other nodes are binary exactly when their Entries line holds the
		// "/-kb/" option field, as in "/B.gif/1.2/stamp/-kb/".
		if (nextArg.node instanceof FolderNode) {
			return;
	}
			try {
				String infoLine = getCVSVersionInfo(nextArg, verCache);
				boolean isBinary = infoLine.indexOf("/-kb/") != -1;
				nextArg.node.setBinary(isBinary, false);
			} catch (SourceControlException e) {
				e.copyMessages(messages);
	}
    }
}
