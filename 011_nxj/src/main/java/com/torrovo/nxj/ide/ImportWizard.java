/*
 * Turns the new-project wizard into an import wizard by adding an eighth page, ImportPanel, and
 * replacing the finish handler. The new finish first checks the import inputs, connects to the
 * host and resolves forms, and only then runs the base finish. If that leaves a different current
 * project, it stores the build settings on it and runs the import.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.make.NXJImport;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * NewProjectWizard with panel added for ImportPanel which captures Import
 * specific data
 */
public class ImportWizard extends NewProjectWizard {

	private AbstractAction finishAction = new FinishAction();

	/**
	 * Help pages and titles are indexed by panel position, so both arrays have eight entries
	 * matching the eight panels; the last entry of each belongs to the import page.
	 */
	private static final String HELP_FILES[] = { "NewProjectWizIntro.html", "NewProjectWizIntro.html",
			"NewProjectWizIntro.html", "NewProjectWizIntro.html", "NewProjectWizIntro.html", "NewProjectWizIntro.html",
			"NewProjectWizIntro.html", "ImportWizIntro.html" };

	private static final String importTitles[] = { IDEMsg.getMessage("NewProjectOptions"),
			IDEMsg.getMessage("ImportOptions"), IDEMsg.getMessage("DefaultDatabaseConn"), IDEMsg.getMessage("Libraries"),
			IDEMsg.getMessage("SourceControlOptions"), IDEMsg.getMessage("CheckInDetails"), IDEMsg.getMessage("ExtractLevel"),
			IDEMsg.getMessage("ImportProjectOptions") };

	private ImportPanel importPanel;

	public ImportWizard(Frame frame) {
		super(frame, HELP_FILES);

		// The base listener is removed so a Finish click runs only this wizard's action, which
		// calls the base action itself.
		finishButton.removeActionListener(super.finishAction);
		super.setFinishAction(finishAction);

	}

	/**
	 * Allocates the new project's seven panels and one more, the only one filled here. The
	 * ImportPanel becomes the final wizard page.
	 */
	public void setPanelCount() {
		panels = new JPanel[8];

		setTitle(IDEMsg.getMessage("ImportProjectTitle"));

		// Each call makes a fresh ImportPanel, and FinishAction reads whichever one was created
		// last.
		importPanel = new ImportPanel();

		panels[7] = importPanel;
	}

	protected void callSetTitles() {
		super.setTitles(importTitles);
	}

	class FinishAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {

			// Captured before the base finish, so a change of Project.currentProject afterwards
			// shows that a new project was set.
			Project project = Project.currentProject;
			String host = importPanel.importHostField.getText();

			if (host == null || host.length() == 0) {
				IDE.theFrame.displayError(IDEMsg.getMessage("ImportHostError"));
				return;
			}

			String dir = importPanel.importDirField.getText();

			if (dir == null || dir.length() == 0) {
				IDE.theFrame.displayError(IDEMsg.getMessage("ImportDirError"));
				return;
			}

			String appLink = importPanel.appLinkField.getText();

			String webDir = "";

			// A web directory is required only when the web import box is checked; otherwise an
			// empty string is passed on.
			if (importPanel.importAccellWeb.isSelected()) {
				webDir = importPanel.webDirField.getText();

				if (webDir.length() == 0) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ImportAccellError"));
					return;
				}
			}

			String includePath = importPanel.includePathTextField.getText();

			boolean repeat = importPanel.useRepeatingList.isSelected();
			boolean abs = importPanel.absLayoutLabel.isSelected();

			ArrayList requiredProjectList = null;

			// The importer is built and tested before the base finish runs, so an unreachable host
			// or a failed form check returns without creating a project.
			NXJImport importer = new NXJImport(host, dir, includePath, appLink, webDir, repeat, abs);

			if (importer.verifyConnected() == false) {
				IDE.theFrame.displayError(IDEMsg.getMessage("MakeMsg_UnableToConnect", new Object[] { host }));
				return;
			}

			try {
				// Unresolved forms are checked only when an app link file is given; a false result
				// returns without a message from this method.
				if (appLink.length() > 0) {
					if (importer.doUnresolvedForms())
						requiredProjectList = importer.reqProjectList;
					else
						return;
				}
			} catch (IOException exception) {
				IDE.theFrame.displayError(exception.getMessage());
				return;
			}

			ImportWizard.super.finishAction.actionPerformed(event);

			// If the current project did not change, nothing is stored and no import runs.
			if (project != Project.currentProject) {
				Project current = Project.currentProject;

				current.buildHost = host;
				current.buildDir = dir;
				current.buildScript = importPanel.buildScriptField.getText();
				current.store();

				try {
					// The build settings are stored before importing, so an import error is shown
					// but the stored settings remain.
					importer.doImport();
				} catch (IOException exception) {
					IDE.theFrame.displayError(exception.getMessage());
				}
			}
		}
	}
}
