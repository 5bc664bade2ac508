package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.TagManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 *  A LibraryNode is a node that represents a listed library for a project
 */

public class LibraryNode extends FolderNode {
	private Project project;
	private UJPopupMenu popup;

	LibraryNode(Project project, String name, String path) {
		super(name, path);

		this.project = project;
	}

	protected JPopupMenu getNormalPopupMenu() {
		if (popup == null) {
			popup = new UJPopupMenu();
			// The shared remove action is taken from the actions map and enabled when the menu is
			// first built.
			AbstractAction action = (AbstractAction) actions.get(IDE.REMOVE_ACTION);
			action.setEnabled(true);
			popup.add(action);
            popup.addSeparator();
            popup.add(new PropertiesAction());
		}

		return popup;
	}

	public Project getProject() { return project; }

	/**
	 * Removes the library without asking for confirmation. First every open frame whose file
	 * belongs to the library's project is closed. If the user cancels any close, the method
	 * returns and the library stays; frames already closed stay closed.
	 */
	void removeUnconditional() {
		String path = getFilePath();
		Project project = Project.currentProject.getProject(path);

		InternalFrame frames[] = IDE.theFrame.getAllFrames();

		for (int i=0; i<frames.length; i++) {
			InternalFrame frame = frames[i];
			String filePath = frame.getBrowserNode().getFilePath();
			Project fileProject = Project.currentProject.getProject(filePath);

			// Nuke all frames associated with this library
			if (fileProject != project) continue;

			// If the "close frame" operation has been cancelled, don't remove
			// the library.

			if (!IDE.theFrame.closeInternalFrame(frame)) return;
		}

		// Remove the library from the security manager

		SecurityManager.removeLibrary(project);

		// Remove node

		BrowserNode projectFolder = (BrowserNode) ((BrowserNode) getParent()).getParent();
		Project parentProject = Project.currentProject.getProject(projectFolder.path);

		// Backslashes are turned into forward slashes so comparisons and the stored list use one
		// separator.
		String cleanPath = project.path.replace('\\', '/');
		String[] libraryNames = parentProject.libraryNames;
		// The new array has room for every entry; names matching the library path or its jar path
		// are skipped and the array is trimmed to the kept entries.
		String[] names = new String[libraryNames.length];
		int count = 0;

		for (int i=0; i<libraryNames.length; i++) {
			String library = libraryNames[i].replace('\\', '/');

			if (Project.isSamePath(library, cleanPath) ||
			            (project.jarPath != null &&
			            Project.isSamePath(library, project.jarPath))) {
				continue;
			}

			names[count++] = library;
		}

		String[] kept = new String[count];
		System.arraycopy(names, 0, kept, 0, count);
		parentProject.libraryNames = kept;
		parentProject.storeProperties();

		// Projects, browser and tags are refreshed only after the new list is stored.
		Project.currentProject.reloadMasterProjects();
		Browser.theBrowser.refresh();
		TagManager.refresh();
	}

    class PropertiesAction extends AbstractAction {
        PropertiesAction() {
            super(IDE.PROJECT_ACTION);
        }

        public void actionPerformed(ActionEvent event) {
            LibraryPropertiesDialog.display(LibraryNode.this);
        }
    }
}
