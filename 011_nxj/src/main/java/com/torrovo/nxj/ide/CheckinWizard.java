package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

public class CheckinWizard extends Wizard implements WindowListener
	{
	// class variables
	private static final int MIN_PANEL_WIDTH = 700;
	private static final int MIN_PANEL_HEIGHT = 275;

	private static final int INITIAL_CHECKIN_HEIGHT = 400;

	// general
	private static final int BOTTOM_INSET = 20;
	private static final int DIALOG_TITLE_GAP = 25;

	// sizes and spacing
	private static final int LH_GAP = 20, RH_GAP = 20;

	private static final int TOP_BOTTOM_GAP = 20;

	private static final int LABEL_GAP = 20;	// label to label distance 20
	private static final int BUTTON_GAP = 20;

	private static final int BUTTON_WIDTH = 90, BUTTON_HEIGHT = 25;
	private static final int TEXT_WIDTH = 250, TEXT_HEIGHT = 150;

	private static final int ROW_GAP = 30;


	// fields
	private HashSet libsToCheckIn = new HashSet();

	private AbstractAction cancelAction = new CancelAction();
	protected AbstractAction finishAction = new FinishAction();

	private SourceControlArgument[] args;

	// types of checkin
	static final int INITIAL_CHECKIN = 0;
	static final int CHECKIN_PROJECT = 1;
	static final int CHECKIN_SELECTION = 2;

	// fields
	private static String[] helpFiles = new String[] { "NewProjectWizIntro.html"
														, "NewProjectWizIntro.html"
														, "NewProjectWizIntro.html" };



	private static final String[] normalTitles = new String[] { IDEMsg.getMessage("CheckInOptions"),
																IDEMsg.getMessage("CheckInDetails")
																};

	private static final String[] initialCheckinTitles = new String[] { IDEMsg.getMessage("SourceControlOptions"),
																		IDEMsg.getMessage("CheckInOptions"),
																		IDEMsg.getMessage("CheckInDetails")
																		};

	// popup messages
	private static final String[] mergeOptions = { IDE.MERGE_ACTION, IDE.AUTO_MERGE_ACTION, IDEMsg.getMessage("Cancel") };
	private static final int MERGE_OPTION = 0, AUTO_MERGE_OPTION = 1, CANCEL_OPTION = 2;

	// fields
	private CheckinIntroPanel checkinPanel;
	private CheckinDetailPanel detailPanel;
	private NewSourceControlOptionsPanel optionsPanel;
	private int type;
	private boolean repopulated;
	private boolean finished;
	private JPanel[] panels;
	static CheckinWizard theWizard;
	/**********************************************************************************************
	 * Public methods																			  *
	 **********************************************************************************************/

	public CheckinWizard(SourceControlArgument[] args, int type)
		{
		// Initial check-in has an extra Source Control Options page, so it starts taller than the
		// normal two-page wizard.
		super(IDE.theFrame, helpFiles, MIN_PANEL_WIDTH, (type == INITIAL_CHECKIN) ? INITIAL_CHECKIN_HEIGHT : MIN_PANEL_HEIGHT, false);
		
		theWizard = this;
		this.args = args;
		this.type = type;
		String title;
		String[] panelTitles;

		if(this.type == INITIAL_CHECKIN)
			{
			// don't do an initial check in if the current directory has more than one project in it.

			String[] projectNames = new File(Project.currentProject.path).getParentFile().list(new ProjectFilter());
			// A null listing (unreadable parent directory) lets the check-in proceed; only a
			// listing with zero or several ".prj" files stops it.
			if(projectNames != null && projectNames.length != 1)
				{
				IDE.theFrame.displayError(IDEMsg.getMessage("MaxOneProjectPerDir"));
				// Returning early leaves the wizard without panels or listeners, so display()
				// disposes it without showing it.
				return;
				}

			title = IDEMsg.getMessage("AddToSourceControlTitle");
			panelTitles = initialCheckinTitles;
			optionsPanel = new NewSourceControlOptionsPanel(this, null, null, false, IDEMsg.getMessage("AddToSourceControlMessage"));
			checkinPanel = new CheckinIntroPanel(this, true);
			detailPanel = new CheckinDetailPanel(this, true, true, false);
			panels = new JPanel[] { optionsPanel, checkinPanel, detailPanel };

			checkinPanel.setComment(IDEMsg.getMessage("InitialCheckInComment"));
			optionsPanel.setProjectPath(Project.currentProject.path);
			optionsPanel.setExtract(false);
			optionsPanel.setBorder(new EtchedBorder());
			}
		else
			{
			title = IDEMsg.getMessage("CheckInTitle");
			panelTitles = normalTitles;
			checkinPanel = new CheckinIntroPanel(this, false);
			detailPanel = new CheckinDetailPanel(this, true, true, true);
			panels = new JPanel[] { checkinPanel, detailPanel };
			}
		
		setTitle(title);
		super.setPanels(panels);
		super.setTitles(panelTitles);
		super.setFinishAction(finishAction);
		
		cancelButton.addActionListener(cancelAction);

		for(int i = 0; i < panels.length; i++)
			panels[i].registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		buttonPanel.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// configure the directories panel

		detailPanel.populate(this.args);

		// register for window closed events

		addWindowListener(this);
		super.setButtonState();
		}

	/**********************************************************************************************
	 * Protected methods																		  *
	 **********************************************************************************************/

	protected boolean beforePageChange(boolean next)
		{
		// if going forward

		if(next == true)
			{
			// if on Select Options panel

			if(type == INITIAL_CHECKIN && currentPanel == 0)
				{
				// validate it

				if(optionsPanel.validatePanel() == false)
					return false;

				// make sure we don't have a checkin problem with Libraries

				SCPreference preference = optionsPanel.getSourceControlPreferences();

				if(checkForMatchingPrefs(preference) == false)
					return false;

				// update the preferences

				try
					{
					Project.currentProject.scPreferences = preference;
					IDEPreferences.defaultCVSProperties = Project.currentProject.scPreferences.properties;
					IDEPreferences.store();
					Project.currentProject.storeState();
					SourceControl.configureSourceControlSystem();
					}
				catch(SourceControlException.AuthorizationError ae)
					{
					// Authorization errors show no message here and just keep the user on the
					// options page.
					return false;
					}
				catch(SourceControlException e)
					{
					IDE.theFrame.displayError(e.getMessage());
					return false;
					}

				// initialize the checkin panel based on the previous panel's contents

				checkinPanel.configureOptionsPanel();

				// set up the arguments for the Details panel

				args = Browser.theBrowser.buildSourceControlArgumentsForRootNode(4, 16);
				detailPanel.populate(args);
				// Tells the Finish action that preferences were already applied, so it skips
				// applying them a second time.
				repopulated = true;
				}

			else if(type == INITIAL_CHECKIN && currentPanel == 1)
				{
				// store the comment

				String comment = checkinPanel.getComment();
				detailPanel.setGeneralComment(comment);
				}

			else if(type != INITIAL_CHECKIN && currentPanel == 0)
				{
				// store the comment

				String comment = checkinPanel.getComment();
				detailPanel.setGeneralComment(comment);
				}
			}

		// continue with normal processing if all's okay

		return true;
		}

	private static boolean checkForMatchingPrefs(SCPreference preference)
		{
		boolean allMatch = true;

		Project[] libraries = Project.currentProject.getImmediateLibraries();

		for(int i = 0 ; i < libraries.length && allMatch == true; i++)
			{
			SCPreference p = libraries[i].scPreferences;
			// Libraries with no preferences of their own count as matching; the loop stops at the
			// first library on a different repository.
			allMatch = (p == null || preference.hasSameRepository(p)) ? allMatch : false;
			}

		// if mismatch, see if user wants to modify preferences

		if(allMatch == false)
			{
			int response = JOptionPane.showConfirmDialog(IDE.theFrame,
														IDEMsg.getMessage("CheckinLibrariesError"),
														IDEMsg.getMessage("SourceControlOptions"),
														JOptionPane.YES_NO_OPTION,
														JOptionPane.QUESTION_MESSAGE,
														null);

			// Yes means the mismatch is accepted and the wizard goes on; No or closing the dialog
			// keeps the user on the current page.
			return (response == JOptionPane.YES_OPTION);
			}

		return true;
		}

	/**********************************************************************************************
	 * Static methods																			  *
	 **********************************************************************************************/

	static public void display(int type)
		{
		// save files and forms

		if(SaveAllDialog.display(type != INITIAL_CHECKIN) == false)
			return;
			
		// check for private files only if this is not initial checkin

		if(type != INITIAL_CHECKIN && IDEPreferences.promptForCheckinPrivate == true)
			{
			boolean found = false;

			int min = Browser.theBrowser.tree.getMinSelectionRow();
			int max = Browser.theBrowser.tree.getMaxSelectionRow();

			// Getting the first and last selected rows and skipping the unselected rows between
			// them covers a selection that has gaps; with no selection both are -1 and the loop
			// body never runs.
			for(int i = min; i <= max; i++)
				{
				found = Browser.theBrowser.tree.isRowSelected(i) &&
						((BrowserNode)Browser.theBrowser.tree.getPathForRow(i).getLastPathComponent()).isPrivate();

				if(found)
					break;
				}

			if(found == true)
				{
				// do the popup warning only if there's a private file in this selection
				
				PopupWithCheckBox p = new PopupWithCheckBox( IDEMsg.getMessage("CheckinPrivateTitle") ,
															 IDEMsg.getMessage("CheckinPrivateMessage") ,
															 new MnemonicMessage[] { IDEMsg.getMnemonicMessage("YesMM"), IDEMsg.getMnemonicMessage("No") },
															 0 , 1 , 1 );
															 
				p.display(IDE.theFrame);
				if(p.getNeverShowAgain() == true)
					{
					IDEPreferences.promptForCheckinPrivate = false;
					IDEPreferences.store();
					}

				// Button 0 is the first button of the popup, "Yes", and it aborts the check-in.
				if(p.getButtonIndex() == 0)
					return;
				}
			}

		// set up the source control arguments (including validation for check in)

		SourceControlArgument[] args = null;
		
		if(type == INITIAL_CHECKIN)
			{
			args = Browser.theBrowser.buildSourceControlArgumentsForRootNode(4, 16);
			}
		else if(type == CHECKIN_PROJECT)
			{
			args = Browser.theBrowser.buildSourceControlArgumentsForCheckinProject();
			}
		else
			{
			// abort if the active level is not a branch

			if(SourceControl.sourceControlSystem.isActiveLevelABranch(
				Browser.theBrowser.buildSourceControlArgumentForProjectNode()) == false)
				{
				IDE.theFrame.displayError(IDEMsg.getMessage("ErrorNotBranch"));
				return;
				}
				
			// validate source control arguments

			args = SourceControl.validateSourceControlArguments(
				Browser.theBrowser.buildSourceControlArgumentsForCheckin(), "check in");

			if(args == null)
				return;
			}

		// check source control arguments again if not initial check in

		if(type != INITIAL_CHECKIN)
			{
			// validate again for things that have changed

			args = SourceControl.validateSourceControlArguments(args, "check in");

			if(args == null)
				return;
			}
		
		// sort the arguments

		Arrays.sort(args);

		// configure and show the wizard

		IDE.theFrame.getBounds();
		CheckinWizard wizard = new CheckinWizard(args, type);

		if(wizard.panels == null)
			{
			wizard.dispose();
			return;
			}

		// show the wizard
		wizard.validate();
		wizard.setVisible(true);
		}

	// apply the given source control preferences to the project and the given libraries;
	// each library uses its own file name (without extension) as repository

	private static void storePreferences(SCPreference preference, Set libraries)
		{
		// Reference comparison: the project is rewritten only when a different preference object
		// is passed, including null on cancel.
		if(preference != Project.currentProject.scPreferences)
			{
			Project.currentProject.scPreferences = preference;
			Project.currentProject.storeState();
			}

		for(Object o : libraries)
			{
			Project project = (Project)o;

			if(preference == null)
				project.scPreferences = null;
			else
				{
				String path = project.path.replace('\\', '/');
				String name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
				// Each library gets its own copy so that setting its repository leaves the shared
				// preference unchanged.
				SCPreference p = new SCPreference(preference);
				p.repository = name;
				project.scPreferences = p;
				}

			project.storeState();
			}
		}

	/**********************************************************************************************
	 * WindowListener interface																	  *
	 **********************************************************************************************/

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}

	public void windowClosing(WindowEvent e)
		{
		// if this is initial checkin and action not completed (i.e. cancelled), we have
		// to clean up the Libraries.

		if(type == INITIAL_CHECKIN && finished == false)
			{
			storePreferences(null, libsToCheckIn);

			// configure resource for Cancel operation

			try
				{
				SourceControl.configureSourceControlSystem();
				}
			catch (SourceControlException e1)
				{
				UDebug.log(e1);
				}
			}
		}

	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e)
		{
		checkinPanel.windowOpened();
		}

	/**********************************************************************************************
	 * Action classes																			  *
	 **********************************************************************************************/

	class CancelAction extends AbstractAction
		{
		// implement button action

		public void actionPerformed(ActionEvent e)
			{
			// for initial checkin, we have to restore all libraries to match Project

			if(type == INITIAL_CHECKIN)
				{
				// store the preferences in the libraries we changed

				storePreferences(null, libsToCheckIn);

				// make sure the default preferences are reset by use of the Project SCPreference

				SCPreference preference = Project.currentProject.scPreferences;

				if(preference != null)
					IDEPreferences.defaultCVSProperties = preference.properties;

				IDEPreferences.store();

				// reset the resource for a Cancel operation

				try
					{
					SourceControl.configureSourceControlSystem();
					}
				catch (SourceControlException e1)
					{
					UDebug.log(e1);
					}
				}

			// exit the dialog without doing anything

			setVisible(false);
			dispose();
			}
		}

	/**********************************************************************************************
	 * Action classes																			  *
	 **********************************************************************************************/

	class FinishAction extends AbstractAction implements Runnable
		{
		private SourceControlException exception;
		private ArrayList conflicts = new ArrayList();
		private String[] branchLevelNames;

		// implement button action

		public void actionPerformed(ActionEvent e)
			{
			// if this is initial checkin, we have to validate the options panel

			if(type == INITIAL_CHECKIN)
				{
				if(optionsPanel.validatePanel() == false)
					return;
				}

			// validate the log file name

			String logFile = checkinPanel.getLogFile();
			boolean append = checkinPanel.getAppendFlag();

			// if a log file is given, check that it can be written

			if(logFile.trim().length() != 0)
				{
				File f = new File(logFile);
				File parentDir = null;

				// if file exits, see if we can open it

				if(f.exists() == true)
					{
					// if append flag and can't open for write, complain

					if(append == true && f.canWrite() == false)
						{
						IDE.theFrame.displayError(IDEMsg.getMessage("CVS_CANT_WRITE", new Object[] { logFile }));
						return;
						}
					}

				// file doesn't exist, see if we have to create directory

				else if((parentDir = f.getParentFile()) != null && parentDir.exists() == false)
					{
					int result = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("CVS_CREATE_LOG_DIR_MESSAGE"),
						IDEMsg.getMessage("CVS_CREATE_LOG_DIR_TITLE"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);

					// exit if they'd rather not create it

					if(result != 0)
						return;

					// see if we got parent directories made

					if(parentDir.mkdirs() == false)
						{
						IDE.theFrame.displayError(IDEMsg.getMessage("CVS_CANT_CREATE", new Object[] { parentDir }));
						return;
						}
					}

				// the file doesn't exist, so see if we can get to the parent dir

				else if(parentDir != null && parentDir.canWrite() == false)
					{
					IDE.theFrame.displayError(IDEMsg.getMessage("CVS_CANT_WRITE", new Object[] { parentDir }));
					return;
					}
				}

			// if we get here, the log file or log file directory is writeable, so store the preference

			IDEPreferences.lastLogFile = logFile;
			IDEPreferences.appendToLog = append;
			IDEPreferences.store();

			// if this is initial checkin, update source control preferences

			if(type == INITIAL_CHECKIN && repopulated == false)
				{
				// update the preferences

				try
					{
					SCPreference preference = optionsPanel.getSourceControlPreferences();

					// test for matches and notify user if necessary

					if(checkForMatchingPrefs(preference) == false)
						return;

					// set the preference if it's okay

					Project.currentProject.scPreferences = preference;
					IDEPreferences.defaultCVSProperties = Project.currentProject.scPreferences.properties;
					IDEPreferences.store();
					Project.currentProject.storeState();
					SourceControl.configureSourceControlSystem();
					}
				catch(SourceControlException.AuthorizationError ae)
					{
					return;
					}
				catch(SourceControlException e1)
					{
					IDE.theFrame.displayError(e1.getMessage());
					return;
					}

				// set up the arguments

				args = Browser.theBrowser.buildSourceControlArgumentsForRootNode(4, 16);
				detailPanel.populate(args);
				}

			// complete the comment

			String comment = checkinPanel.getComment().trim();

			// make sure the binary flags are correct

			args = detailPanel.updateArguments(args, comment);

			boolean changed = false;

			for(int i = 0; i < args.length; i++)
				{
				SourceControlArgument a = args[i];

				// Nodes whose binary flag the detail panel changed are updated first, and the
				// project is saved once after the loop.
				if(a.binary != a.node.isBinary())
					{
					// for convenience, we update the node here

					a.node.setBinary(a.binary, false);
					changed = true;
					}
				}

			// if we changed any binary flags on the save

			if(changed == true)
				Project.currentProject.storeState();

			// only modify Libraries if we actually selected some

			if(libsToCheckIn.size() != 0)
				storePreferences(Project.currentProject.scPreferences, libsToCheckIn);

			// store the changed log file preferences

			IDEPreferences.appendToLog = checkinPanel.getAppendFlag();
			IDEPreferences.store();

			// for initial checkin, we're done after this, so shutdown the dialog

			if(type == INITIAL_CHECKIN)
				{
				// store the source control preferences in the Project (already validated above)

				try
					{
					// Preferences are applied again here, even when they were applied on Next,
					// before the initial check-in runs.
					Project.currentProject.scPreferences = optionsPanel.getSourceControlPreferences();
					IDEPreferences.defaultCVSProperties = Project.currentProject.scPreferences.properties;
					IDEPreferences.store();
					Project.currentProject.storeState();
					SourceControl.configureSourceControlSystem();
					}
				catch(SourceControlException.AuthorizationError ae)
					{
					return;
					}
				catch(SourceControlException e1)
					{
					IDE.theFrame.displayError(e1.getMessage());
					return;
					}

				// do the initial checkin

				SourceControl.initialCheckin(args, CheckinWizard.this, checkinPanel.getOptions());
				IDE.theFrame.updateTitle();
				setVisible(false);
				dispose();

				// we're done with initial checkin: return

				return;
				}

			// if not initial checkin, we have to worry about New/Conflict objects

			// first, make sure there are no SourceControlArguments marked as merge - these
			// will have to be checked again.

			ArrayList mergeList = new ArrayList();

			for(int i = 0; i < args.length; i++)
				{
				SourceControlArgument a = args[i];
				// State 16 marks an item that needs merging; such items stop the check-in until
				// the merge popup is handled.
				if(a.node.getState() == 16)
					mergeList.add(a);
				}

			if(mergeList.size() != 0)
				{
				displayMergePopup(mergeList);
				return;
				}

			// show the wait cursor

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// do the checkin operation in the background

			boolean completed = BackgroundHandler.doBackground(this, IDEMsg.getMessage("CheckedInAction"),
				IDEMsg.getMessage("CheckedIn"), args.length, 3);
				
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			Browser.theBrowser.updateCommandState();

			// if the user cancelled it, we're done

			if(completed == false)
				return;

			// update the status of the arguments/nodes

			detailPanel.populate(args);

			// if there was an exception, create a new one with information from conflicts

			if(exception != null)
				{
				// Conflicts found during check-in are added to the error, except ones whose node
				// is now in state 4.
				if(conflicts.size() != 0)
					{
					// get the messages from the current exception

					ArrayList exceptions = new ArrayList();
					exception.copyMessages(exceptions);

					// add the ones from the conflicts arraylist

					int size = conflicts.size();

					for(int i = 0; i < size; i++)
						{
						SourceControlArgument a = (SourceControlArgument)conflicts.get(i);

						if(a.node.getState() != 4)
							exceptions.add(IDEMsg.getMessage("ErrorUpdatedByAnotherUser", new Object[] { a.getDisplayName() }));
						}

					exception = new SourceControlException(exceptions);
					}

				// authorization errors are not reported here

				if(exception instanceof SourceControlException.AuthorizationError == false)
					{
					if(exception.isMultiline() == true)
						MultilineNoticeBox.display(exception);
					else
						IDE.theFrame.displayError(exception.getMessage());
					}

				// always return from a failed operation

				setVisible(false);
				dispose();
				return;
				}

			// set the finished flag so that disposing of the dialog doesn't do anything
			// that's specific to a cancelled operation

			finished = true;

			// display the merge popup if there have been any merged or new files

			if(conflicts.size() != 0)
				{
				displayMergePopup(conflicts);
				}

			// if there are other branch levels, offer to port the checked in files to them

			else
				{
				// branchLevelNames is set in run(); a single level means there is nothing to port
				// to.
				if(branchLevelNames.length != 1)
					{
					PortToLevelsDialog.display(args, branchLevelNames);
					}

				// just exit the dialog

				setVisible(false);
				dispose();
				}
			}


		private void displayMergePopup(ArrayList mergeList)
			{
			int result = PopupDialog.display(CheckinWizard.this, IDEMsg.getMessage("MergeChangesTitle"), IDEMsg.getMessage("MergeChangesMessage"),
				mergeOptions, 0, 2, 0);

			// The result indexes mergeOptions: 0 merge, 1 auto-merge, 2 cancel. Any other value
			// leaves the dialog open.
			switch(result)
				{
				// another check in is necessary - ask SourceControl for dialog, which will
				// listen for the result and then check in again

				case MERGE_OPTION:
					SourceControl.merge((SourceControlArgument[])mergeList.toArray(new SourceControlArgument[mergeList.size()]));
					break;

				case AUTO_MERGE_OPTION:
					SourceControl.autoMerge((SourceControlArgument[])mergeList.toArray(new SourceControlArgument[mergeList.size()]), null);
					break;

				case CANCEL_OPTION:
					setVisible(false);
					dispose();
					break;
				}

			}

		// run method to execute the checkin in the background
		public void run()
			{
			// reset exception

			exception = null;
			conflicts.clear();

			// Branch levels are read before the check-in, so a failure there skips the check-in
			// and leaves branchLevelNames unchanged.
			try
				{
				SourceControlArgument a = Browser.theBrowser.buildSourceControlArgumentForProjectNode();
				branchLevelNames = SourceControl.sourceControlSystem.getBranchLevelNames(a);
				// Conflicts are added to the list owned by this action, which actionPerformed
				// reads after the background task ends.
				SourceControl.sourceControlSystem.checkin(args, conflicts, checkinPanel.getOptions(),
					checkinPanel.getLogFile(), checkinPanel.getAppendFlag(), false);
				}
			catch(SourceControlException e)
				{
				exception = e;
				}
			}
		}

	/**********************************************************************************************
	 * Inner classes																			  *
	 **********************************************************************************************/

	static class NewObjectsPopup extends AbstractDoAllDialog
		{
		private SourceControlArgument[] args;
		private ArrayList mergeList;

		NewObjectsPopup(SourceControlArgument[] args, ArrayList mergeList)
			{
			super(args, IDEMsg.getMessage("MergeObjectsTitle"), IDEMsg.getMessage("MergeObjectsTitle"));
			this.args = args;
			this.mergeList = mergeList;
			}

		static void display(SourceControlArgument[] args, ArrayList mergeList)
			{
			// Sorts the caller's array in place, so doIt indexes line up with the sorted order.
			Arrays.sort(args);

			NewObjectsPopup npo = new NewObjectsPopup(args, mergeList);
			npo.display();
			}

		protected void doIt(int index)
			{
			SourceControlArgument a = args[index];

			// Adds to the caller's list; the popup builds no list of its own.
			mergeList.add(a);
			}
		}

	class UnfocusableTextArea extends JTextArea
		{
		public boolean isFocusTraversable()
			{
			return false;
			}
		}

	class ProjectFilter implements FilenameFilter
		{
		public boolean accept(File f, String name)
			{
			// The match is case-sensitive and only checks the suffix, so a directory named "x.prj"
			// also counts.
			return name.endsWith(".prj");
			}
		}
	}
