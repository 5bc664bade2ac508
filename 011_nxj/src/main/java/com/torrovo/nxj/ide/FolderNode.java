/*
 * Represents a folder in the IDE's project browser tree: it builds the folder's right-click menu
 * and carries out create, delete, rename and set-locale operations on the folder and its subtree.
 * The constructor decides whether the folder may be marked as a locale. It also sets the enabled
 * state of per-node Delete and Rename actions, which the inner action classes route back to
 * delete() and rename(). A rename updates, in order, source-control state, child file paths, the
 * project folder, package names, open window titles, remembered files and process definitions,
 * then refreshes and reselects the node. A confirmed delete either marks the folder deleted for
 * source control or removes its export directory and project folder outright.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.layout.BPMProcess;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class FolderNode extends BrowserNode {
    /**
     * Labels for the New submenu, matched to newTypes by index; a null entry becomes a separator,
     * so newTypes must have an entry at every index that newCommands has.
     */
    private String[] newCommands = {};
    /**
     * Built on the first request by getNormalPopupMenu and reused afterwards, so the write and
     * reuse flags read during that first build stay fixed for the menu's lifetime.
     */
    private UJPopupMenu popupMenu;
    private int[] newTypes = {};
    private boolean allowSubfolders;
    /**
     * True when this folder is the browser's current locale; setIcon uses it to pick the locale
     * icon pair.
     */
    private boolean currentLocale;
    /**
     * Held per node so the constructors can enable or disable them from the folder's write access
     * before they reach the menu and the action map.
     */
    private AbstractAction deleteAction = new DeleteAction();
    private AbstractAction renameAction = new RenameAction();
    private AbstractAction setLocaleAction = new SetLocaleAction();
    /**
     * Private folder names are stored in lower case because isPrivate and acceptRename lower-case
     * a name before looking it up.
     */
    private static final HashSet privateNames = new HashSet();
    static {
        privateNames.add("private_folder");
    }
    /**
     * Source-control entries for the folder popup, each shown with a Recursively suffix; null
     * entries mark separator positions.
     */
    static final String[] folderSourceControlActions = {
        null,
        IDE.CHECKIN_ACTION,
        IDE.CHECKOUT_ACTION,
        IDE.CHECKOUT_LATEST_ACTION,
        null,
        IDE.AUTO_MERGE_ACTION,
        IDE.MERGE_ACTION,
        IDE.REVIEW_ACTION
    };

    /**
     * Sets up a folder with its New menu entries and checks whether it may be a locale folder.
     * Example: with locale root L, the folder L/fr/CA/web gives fr/CA/web; its three tokens drop
     * to fr/CA, which is tested as fr_CA. The root L itself always qualifies.
     */
    FolderNode(String rootPath, String relPath, String[] newCommands, int[] newTypes, boolean readWrite,
               boolean allowSubfolders) {
        super(rootPath, getBaseName(relPath), null, true);
        this.newCommands = newCommands;
        this.newTypes = newTypes;
        this.allowSubfolders = allowSubfolders;
        deleteAction.setEnabled(readWrite);
        renameAction.setEnabled(readWrite);
        // Both sides are normalised to forward slashes so the prefix test also works with Windows
        // separators.
        String localePath =
            Project.currentProject.getSourceDir(path).replace('\\', '/') + "/" + Browser.getSourcePrefix(6);
        String relPath2 = path.replace('\\', '/');
        boolean canBeLocale = false;
        if (relPath2.equals(localePath))
            canBeLocale = true;
        else if (relPath2.startsWith(localePath)) {
            // The +1 skips the slash after the locale root. Only a path with exactly three parts
            // below the root loses its last part, so a two-part fr/CA is tested unchanged.
            String s2 = relPath2.substring(localePath.length() + 1);
            if (new StringTokenizer(s2, "/").countTokens() == 3) // drop the last path component
                s2 = s2.substring(0, s2.lastIndexOf('/'));
            canBeLocale = canBeLocale(s2.replace('/', '_'));
        }
        setIcon();
        setLocaleAction.setEnabled(canBeLocale);
        // Puts this node's Delete and Rename actions into the map returned by the base class,
        // under the IDE action keys.
        HashMap actions = super.getActions();
        actions.put(IDE.DELETE_ACTION, deleteAction);
        actions.put(IDE.RENAME_ACTION, renameAction);
    }

    /**
     * Builds a folder without New commands or locale support. Its actions keep their default
     * enabled state and are not added to the action map.
     */
    FolderNode(String rootPath, String partialPath) {
        super(rootPath, getBaseName(partialPath), null, true);
    }

    /**
     * Works like the two-argument constructor, but enables Delete and Rename only when readWrite
     * is true.
     */
    FolderNode(String rootPath, String partialPath, boolean readWrite) {
        super(rootPath, getBaseName(partialPath), null, true);
        deleteAction.setEnabled(readWrite);
        renameAction.setEnabled(readWrite);
    }

    /**
     * Renames the folder to newName within the same parent. It returns false only when the user
     * declines the private-name warning, and true otherwise. The tree label is set first, then the
     * old and new paths relative to the source directory are compared; an unchanged path returns
     * at once, before any security or project update.
     */
    boolean acceptRename(final String newName, boolean convertResources) {
        setName(Browser.theBrowser.tree, newName);
        String mainPath = Project.currentProject.getSourceDir(getFilePath());
        BrowserNode parent = (BrowserNode)getParent();
        final String newFolder = parent.getFilePath() + "/" + newName;
        String oldRelPath = getRelativePath();
        // The +1 drops the separator after the source directory, so newRelPath starts at the first
        // folder below it.
        String newRelPath = newFolder.substring(mainPath.length() + 1);
        if (Project.isSamePath(oldRelPath, newRelPath)) return true;
        if (privateNames.contains(newName.toLowerCase())) {
            if (IDEPreferences.showRenameToPrivate) {
                // Index 1 is the No button, so getButtonIndex() == 1 below cancels the rename.
                // Ticking the check box turns this warning off in stored preferences whichever
                // button is pressed.
                PopupWithCheckBox renameToPrivateWarning =
                    new PopupWithCheckBox(IDEMsg.getMessage("CheckinPrivateTitle"),
                                          IDEMsg.getMessage("RenameFolderWarning", new Object[] {newName}),
                                          new MnemonicMessage[]{IDEMsg.getMnemonicMessage("YesMM"),
                                                                IDEMsg.getMnemonicMessage("No")},
                                          0 /* yes */, 1 /* No */, 1);
                renameToPrivateWarning.display(IDE.theFrame);
                if (renameToPrivateWarning.getNeverShowAgain()) {
                    IDEPreferences.showRenameToPrivate = false;
                    IDEPreferences.store();
                }
                if (renameToPrivateWarning.getButtonIndex() == 1) return false;
            }
        }

        // Walks up to the nearest LibraryNode ancestor so the security rename targets that
        // library's project; when there is none, the current project is used.
        Project subproject = Project.currentProject;
        for (BrowserNode node = (BrowserNode)getParent(); node != null; node = (BrowserNode)node.getParent())
            if (node instanceof LibraryNode) {
                subproject = ((LibraryNode)node).getProject();
                break;
            }

        SecurityManager.renameFolder(subproject, oldRelPath, newRelPath);
        Browser.theBrowser.getSecurityNode().setIcon();

        // In state 4, a new path equal to the recorded check-in path is treated as a return to
        // that location and restores state 1. In every other case the node goes to state 4 and
        // records its old relative path.
        if (state == 4 && newFolder.equals(checkedInPath))
            setState(1, true);
        else {
            setState(4, false);
            setCheckedInPath(oldRelPath, true);
        }
        // Rewrites every child's file path to sit under newFolder before the project's
        // renameFolder call.
        updateSourceControlInfoForChilden(path, newFolder, newRelPath);
        String newRelPathSlashes = newRelPath.replace('\\', '/');
        // Only folders under the first browser group, matched with a trailing slash, carry
        // packages. Elsewhere newPackageName stays null and no package reset happens.
        String str = Browser.groupNames[0] + "/";
        String newPackageName = null;
        if (newRelPathSlashes.startsWith(str))
            newPackageName = parent.getPackageName();

        Project current = Project.currentProject;
        current.getProject(path).renameFolder(path, newFolder);
        if (newPackageName != null) resetPackage(newPackageName, newName);

        // Windows whose title starts with the old window title are retitled with the new relative
        // path in platform separators, keeping the rest of the title. Example: old title a\b,
        // window a\b\X.java and new path a/c give a\c\X.java on Windows.
        InternalFrame[] frames = IDE.theFrame.getAllFrames();
        String oldWindowTitle = getWindowTitle();
        int size = oldWindowTitle.length();
        for (int i = 0; i < frames.length; i++) {
            String frameFile = frames[i].getTitle();
            if (frameFile.startsWith(oldWindowTitle)) {
                String newFolderFrameFile = newRelPath.replace('/', File.separatorChar) + frameFile.substring(size);
                frames[i].setTitle(newFolderFrameFile);
                if (frames[i] instanceof InternalFrame) frames[i].markUpToDate();
            }
        }
        // The main frame title has the form TITLE - path, so only the path part after that prefix
        // is replaced.
        String oldMainTitle = IDE.theFrame.getTitle();
        String oldMainTitleSuffix = IDE.TITLE + " - " + oldWindowTitle;
        if (oldMainTitle.startsWith(oldMainTitleSuffix)) {
            String newMainTitle = IDE.TITLE + " - " + newRelPath.replace('/', File.separatorChar)
                                  + oldMainTitle.substring(oldMainTitleSuffix.length());
            IDE.theFrame.setTitle(newMainTitle);
        }
        IDE.theFrame.updateWindowsMenu();
        Browser.theBrowser.refresh();
        Browser.theBrowser.select(newFolder);
        // Passed the old path field and newFolder, so remembered files under the old folder point
        // at the new one.
        updateFileMenu(path, newFolder);
        
        renameProcessDefinitions(path);
        return true;
    }

    boolean allowsSubfolders() {
        return allowSubfolders;
    }

    /**
     * Looks for .nxj files in the exports tree that mirrors this folder, at rootDir/exports plus
     * the relative path. A folder with an empty relative path maps to exports itself. Returns
     * false when no project is open.
     */
    boolean hasExportFiles() {
        if (Project.currentProject != null) {
            Project current = Project.currentProject;
            Project subproject = current.getProject(getFilePath());
            String exportPath = subproject.rootDir + "/exports";
            if (getRelativePath().length() != 0) exportPath = exportPath + "/" + getRelativePath();
            File exportDir = new File(exportPath);
            return hasExportFiles(exportDir);
        }
        return false;
    }

    /**
     * Searches depth-first and returns at the first file ending in .nxj at any depth. A missing or
     * unreadable directory lists as null and counts as having none.
     */
    static boolean hasExportFiles(File dir) {
        String[] files = dir.list();
        if (files == null) return false;
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            if (fileName.endsWith(".nxj")) return true;
            File file = new File(dir, fileName);
            if (file.isDirectory() && hasExportFiles(file)) return true;
        }
        return false;
    }

    String[] getNewCommands() {
        return newCommands;
    }

    int[] getNewTypes() {
        return newTypes;
    }

    /**
     * Builds the context menu once, in this order: an optional New submenu, clipboard, delete and
     * rename, import, export, locale and add items, compile items for the first group, then
     * recursive source-control items.
     */
    protected JPopupMenu getNormalPopupMenu() {
        if (popupMenu == null) {
            UJPopupMenu newPopupMenu = new UJPopupMenu();

            // The owning project's write access disables the New submenu and the Add action, but
            // not the clipboard items.
            boolean canWrite = Project.currentProject.getProject(path).canWrite();
            if (newCommands.length != 0) {
                final JMenu newMenu = new JMenu(IDEMsg.getMessage("New"));
                newMenu.setEnabled(canWrite);
                // When subfolders are allowed, the Folder entry always comes first in the New
                // submenu.
                if (allowSubfolders) {
                    JMenuItem folderItem = new JMenuItem(IDEMsg.getMessage("FolderMenuTitle"));
                    folderItem.addActionListener(new NewFolderAction());
                    newMenu.add(folderItem);
                }
                for (int i = 0; i < newCommands.length; i++) {
                    if (newCommands[i] == null) newMenu.addSeparator();
                    else {
                        JMenuItem item = new JMenuItem(newCommands[i]);
                        // Component types are disabled when the project has reuse off, and types
                        // 47 and 48 when BPM integration is not allowed. Disabled items still get
                        // their listener.
                        int type = newTypes[i];
                        if (Project.isComponentType(type) && !Project.currentProject.reuseEnabled)
                            item.setEnabled(false);
                        else if ((type == 47 || type == 48) && (!IDE.allowBPMIntegration))
                            item.setEnabled(false);
                        item.addActionListener(new NewObjectAction(newTypes[i]));
                        newMenu.add(item);
                    }
                }
                newPopupMenu.add(newMenu);
            }
            HashMap browserActions = Browser.theBrowser.getActions();
            AbstractAction addAction = new AddUnderFolderAction();
            newPopupMenu.addSeparator();
            newPopupMenu.add((AbstractAction)browserActions.get(IDE.CUT_ACTION));
            newPopupMenu.add((AbstractAction)browserActions.get(IDE.COPY_ACTION));
            newPopupMenu.add((AbstractAction)browserActions.get(IDE.PASTE_ACTION));
            newPopupMenu.addSeparator();
            newPopupMenu.add(deleteAction);
            newPopupMenu.add(renameAction);
            newPopupMenu.addSeparator();
            newPopupMenu.add((AbstractAction)browserActions.get(IDE.IMPORT_OBJECT_ACTION));
            newPopupMenu.add((AbstractAction)browserActions.get(IDE.EXPORT_OBJECT_ACTION));
            newPopupMenu.add(setLocaleAction);
            newPopupMenu.add(addAction);
            addAction.setEnabled(canWrite);
            HashMap ideActions = IDEActions.getActions();
            // Compile items appear only for folders whose relative path starts with the first
            // group name.
            if (getRelativePath().replace('\\', '/').startsWith(Browser.groupNames[0])) {
                newPopupMenu.addSeparator();
                IDEActions.CompileSelectedAction compileSelectedAction = new IDEActions.CompileSelectedAction();
                if (compileSelectedAction != null) newPopupMenu.add(compileSelectedAction);
                IDEActions.CompileSelectedAction compileOneAction =
                    new IDEActions.CompileSelectedAction(IDE.COMPILE_FILE_ACTION);
                if (compileOneAction != null) newPopupMenu.add(compileOneAction);
            }
            newPopupMenu.addSeparator();
            // Each source-control item shares the IDE-wide action but gets its own menu text with
            // the Recursively suffix.
            for (int i = 0; i < folderSourceControlActions.length; i++) {
                if (sourceControlActions[i] == null) newPopupMenu.addSeparator();
                else {
                    String actionName = folderSourceControlActions[i];
                    JMenuItem item = newPopupMenu.add((AbstractAction)ideActions.get(actionName));
                    item.setText(actionName + " " + IDEMsg.getMessage("Recursively"));
                }
            }
            // Import and export come from the browser's shared actions, so their Recursively
            // suffix is set here on this menu's item texts, not on the actions.
            Component[] popupMenuComps = newPopupMenu.getComponents();
            for (int i = 0; i < popupMenuComps.length; i++)
                if (popupMenuComps[i] instanceof JMenuItem) {
                    JMenuItem item = (JMenuItem)popupMenuComps[i];
                    String txt = item.getText();
                    if (txt.equals(IDE.IMPORT_OBJECT_ACTION) ||
                        txt.equals(IDE.EXPORT_OBJECT_ACTION)) {
                        item.setText(txt + " " + IDEMsg.getMessage("Recursively"));
                    }
                }
            popupMenu = newPopupMenu;
        }
        return popupMenu;
    }

    /**
     * True if any child can be checked in, or if this folder is in state 4 with children, has bit
     * 0x20 set in its state, or has a non-empty recorded check-in path.
     */
    boolean canBeCheckedIn() {
        int n = getChildCount();
        for (int i = 0; i < n; i++)
            if (((BrowserNode)getChildAt(i)).canBeCheckedIn()) return true;
        // check if checked out
        return (state == 4 && getChildCount() != 0) ||
               (state & 0x20) != 0 || checkedInPath.length() != 0;
    }

    /**
     * A folder can be checked out only through its children, so an empty folder returns false.
     */
    boolean canBeCheckedOut() {
        int n = getChildCount();
        for (int i = 0; i < n; i++)
            if (((BrowserNode)getChildAt(i)).canBeCheckedOut()) return true;
        return false;
    }

    /**
     * Accepts s when it matches a common locale, or when it has the shape ll, ll_cc or ll_cc_vv
     * and matches an available locale or an ISO language code. Windows compares without case;
     * other systems compare exactly. Example: de_AT has length 5 with an underscore at index 2, so
     * it passes the shape test, while deAT returns false.
     */
    private boolean canBeLocale(String s) { // s==language_country_variant
        for (int i = 0; i < commonLocales.length; i++) {
            String language = commonLocales[i].toString();
            if (IDE.isWindows ? s.equalsIgnoreCase(language) : s.equals(language)) return true;
        }

        char[] chars = s.toCharArray();
        boolean isLanguage = chars.length == 2 || (chars.length == 5 && chars[2] == '_') ||
                             (chars.length == 8 && chars[2] == '_' && chars[5] == '_');
        if (!isLanguage) return false;

        // Available locales are fetched on first use and cached in the static field for later
        // calls.
        if (allLocales == null) allLocales = Locale.getAvailableLocales();
        for (int i = 0; i < allLocales.length; i++) {
            String language = allLocales[i].toString();
            if (IDE.isWindows ? s.equalsIgnoreCase(language) : s.equals(language)) return true;
        }

        String[] languages = Locale.getISOLanguages();
        for (int i = 0; i < languages.length; i++) {
            String language = languages[i].toString();
            if (IDE.isWindows ? s.equalsIgnoreCase(language) : s.equals(language)) return true;
        }

        return false;
    }

    /**
     * Asks for confirmation unless several nodes are being processed or the preference is off. Any
     * answer other than Yes leaves everything untouched.
     */
    void delete() {
        if (!BrowserNode.processingMultipleSelection && IDEPreferences.promptForDelete) {
            int r =
                JOptionPane.showConfirmDialog(IDE.theFrame,
                                              IDEMsg.getMessage("ConfirmPermanetDelete", new Object[] {path}),
                                              IDEMsg.getMessage("DeleteFileTitle"), JOptionPane.YES_NO_OPTION);
            if (r != JOptionPane.YES_OPTION) return;
        }
        // As in acceptRename, the nearest LibraryNode ancestor supplies the project whose security
        // data is updated.
        Project subproject = Project.currentProject;
        for (BrowserNode node = (BrowserNode)getParent(); node != null; node = (BrowserNode)node.getParent())
            if (node instanceof LibraryNode) {
                subproject = ((LibraryNode)node).getProject();
                break;
            }

        // During a multiple selection the last argument is false, and the security icon refresh is
        // skipped.
        SecurityManager.deleteFolder(subproject, getRelativePath(), !BrowserNode.processingMultipleSelection);
        if (!BrowserNode.processingMultipleSelection)
            Browser.theBrowser.getSecurityNode().setIcon();
        // Under source control, a non-private folder with a child that can be checked out is
        // marked deleted with 32 and the command state is refreshed. Otherwise reallyDelete runs
        // at once.
        if (SourceControl.sourceControlSystem != null && !isPrivate() && canBeCheckedOut()) {
            markDeleted(32);
            Browser.theBrowser.updateCommandState();
        } else
            reallyDelete();
    }

    /**
     * Deletes depth-first, so each directory is emptied before its own delete. The first failure
     * returns false and leaves the remaining entries in place. A null listing skips straight to
     * deleting dir.
     */
    private boolean deleteDir(File dir) {
        String[] names = dir.list();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                File f = new File(dir, name);
                if (f.isDirectory()) {
                    if (!deleteDir(f)) return false;
                } else {
                    if (!f.delete()) return false;
                }
            }
        }
        return dir.delete();
    }

    public void doDefaultAction() {
    }

    /**
     * Uses the same exports mapping as hasExportFiles, but requires an open project.
     */
    public String getExportPath() {
        Project current = Project.currentProject;
        Project subproject = current.getProject(getFilePath());
        String exportPath = subproject.rootDir + "/exports";
        if (getRelativePath().length() != 0)
            exportPath = exportPath + "/" + getRelativePath();
        return exportPath;
    }

    /**
     * True when this name, lower-cased, is in privateNames; otherwise the answer comes from the
     * parent's isPrivate, and a root with no parent is not private.
     */
    boolean isPrivate() {
        if (privateNames.contains(getName().toLowerCase())) return true;
        BrowserNode parent = (BrowserNode)getParent();
        return parent == null ? false : parent.isPrivate();
    }

    /**
     * Removes the export directory first; if that fails, an error is shown and the project folder
     * and node are kept. Afterwards, windows whose title begins with the relative path are closed
     * without saving.
     */
    void reallyDelete() {
        String exportPath = getExportPath();
        File exportDir = new File(exportPath);
        Project current = Project.currentProject;
        Project subproject = current.getProject(getFilePath());
        if (exportDir.exists() && !deleteDir(exportDir)) {
            String msg = IDEMsg.getMessage("ErrorDeletingDir", new Object[] {exportPath});
            IDE.theFrame.displayError(msg);
            return;
        }
        subproject.deleteFolder(getFilePath());
        Browser.theBrowser.remove(this);
        InternalFrame[] frames = IDE.theFrame.getAllFrames();
        String oldAbsolutePath = getRelativePath().replace('\\', '/');
        for (int i = 0; i < frames.length; i++) {
            InternalFrame fr = frames[i];
            String frameName = fr.getTitle().replace('\\', '/');
            if (frameName.startsWith(oldAbsolutePath)) IDE.theFrame.closeInternalFrameWithoutSave(fr, true);
        }
        Browser.theBrowser.refresh();
    }

    /**
     * Renames using a full new path rather than a bare name, taking the new name from its last
     * segment. Unlike acceptRename, it shows no private-name warning, makes no security update and
     * rewrites remembered files inline.
     */
    void rename(String newFolder, boolean convertResources) {
        String oldFolder = getFilePath();
        int lastSlash = oldFolder.replace('\\', '/').lastIndexOf('/');
        String oldParent;
        String oldName;
        if (lastSlash == -1) {
            oldParent = "";
            oldName = oldFolder;
        } else {
            oldParent = oldFolder.substring(0, lastSlash);
            oldName = oldFolder.substring(lastSlash + 1);
        }
        String newName = newFolder.substring(newFolder.replace('\\', '/').lastIndexOf('/') + 1);
        setName(Browser.theBrowser.tree, newName);
        String mainPath = Project.currentProject.getSourceDir(getFilePath());
        String oldRelPath = getRelativePath();
        // Assumes newFolder starts with the source directory plus one separator; the rest is the
        // new relative path.
        String newRelPath = newFolder.substring(mainPath.length() + 1);
        if (state == 4 && newFolder.equals(checkedInPath))
            setState(1, true);
        else {
            setState(4, false);
            setCheckedInPath(oldRelPath, true);
        }
        updateSourceControlInfoForChilden(oldFolder, newFolder, newRelPath);
        String newRelPathSlashes = newRelPath.replace('\\', '/');
        String str = Browser.groupNames[0] + "/";
        String newPackageName = null;
        if (newRelPathSlashes.startsWith(str))
            newPackageName = ((BrowserNode)getParent()).getPackageName();

        Project.currentProject.getProject(oldFolder).renameFolder(oldFolder, newFolder);
        if (newPackageName != null) resetPackage(newPackageName, newName);

        InternalFrame[] frames = IDE.theFrame.getAllFrames();
        String oldWindowTitle = getWindowTitle();
        int size = oldWindowTitle.length();
        for (int i = 0; i < frames.length; i++) {
            String frameFile = frames[i].getTitle();
            if (frameFile.startsWith(oldWindowTitle)) {
                String newFolderFrameFile = newRelPath.replace('/', File.separatorChar) + frameFile.substring(size);
                frames[i].setTitle(newFolderFrameFile);
                if (frames[i] instanceof InternalFrame) frames[i].markUpToDate();
            }
        }
        String oldMainTitle = IDE.theFrame.getTitle();
        String oldMainTitleSuffix = IDE.TITLE + " - " + oldWindowTitle;
        if (oldMainTitle.startsWith(oldMainTitleSuffix)) {
            String newMainTitle = IDE.TITLE + " - " + newRelPath.replace('/', File.separatorChar)
                                  + oldMainTitle.substring(oldMainTitleSuffix.length());
            IDE.theFrame.setTitle(newMainTitle);
        }
        IDE.theFrame.updateWindowsMenu();
        Browser.theBrowser.refresh();
        Browser.theBrowser.select(newFolder);

        // A remembered file that starts with the old window title becomes newFolder in forward
        // slashes plus the remainder after that title. Preferences are stored and the File menu
        // rebuilt only when an entry changed.
        boolean updated = false;
        String newFolderString = newFolder.replace('\\', '/') + "/";
        for (int i = 0; i < IDEPreferences.rememberedFiles.length; i++) {
            String file = IDEPreferences.rememberedFiles[i];
            if (file.startsWith(oldWindowTitle)) {
                String suffix = file.substring(size);
                String newFile = newFolderString + suffix;
                IDEPreferences.rememberedFiles[i] = newFile;
                updated = true;
            }
        }
        if (updated) {
            IDEPreferences.store();
            IDE.theFrame.updateFileMenu();
        }
        renameProcessDefinitions(oldFolder);
    }

    /**
     * Passes this folder's file path to IDEActions.addFiles.
     */
    class AddUnderFolderAction extends AbstractAction {
        AddUnderFolderAction() {
            super(IDE.ADD_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            String dir = FolderNode.this.getFilePath();
            IDEActions.addFiles(dir);
        }
    }

    class DeleteAction extends AbstractAction {
        DeleteAction() {
            super(IDE.DELETE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            FolderNode.this.delete();
        }
    }

    /**
     * Creates the first free FolderN directory, counting N from 1, registers it with the project
     * as type 16 in state 4, then starts an in-place rename of the selected node. Example: with
     * Folder1 and Folder2 present, Folder3 is made.
     */
    class NewFolderAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int folderNum = 1;
            File parentDir = new File(FolderNode.this.path);
            File file = null;
            final String FOLDER = "Folder";
            for (;;) {
                file = new File(parentDir, FOLDER + folderNum);
                if (!file.exists()) break;
                ++folderNum;
            }
            if (file.mkdir()) {
                String filePath = FolderNode.this.getFilePath();
                Project current = Project.currentProject;
                Project subproject = current.getProject(filePath);
                FolderNode newNode = Browser.theBrowser.insertFolderNode(FolderNode.this, FOLDER + folderNum);
                subproject.addFile(newNode.getRelativePath(), 16);
                newNode.setState(4, false);
                Browser.theBrowser.select(newNode);
            } else {
                // When mkdir fails the error is shown, and the rename call below still runs on
                // whatever node is selected.
                String msg = IDEMsg.getMessage("ErrorCreatingFolder", new Object[] {FOLDER + folderNum});
                IDE.theFrame.displayError(msg);
            }
            Browser.theBrowser.renameSelectedNode(true);
        }
    }

    /**
     * Opens the creation dialog for the stored type in this folder, passing the source directory
     * and the folder path relative to it.
     */
    class NewObjectAction implements ActionListener {
        private int type;

        NewObjectAction(int type) {
            this.type = type;
        }

        public void actionPerformed(ActionEvent e) {
            String path = getFilePath();
            String mainPath = Project.currentProject.getSourceDir(path);
            // Relies on path starting with mainPath plus one separator.
            String relPath = FolderNode.this.path.substring(mainPath.length() + 1);
            NewObjectDialog.createObjectUnderDirectory(mainPath, relPath, type);
        }
    }

    class RenameAction extends AbstractAction {
        RenameAction() {
            super(IDE.RENAME_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            // Delegates to the no-argument rename() reached from this node, not to rename(String,
            // boolean).
            FolderNode.this.rename();
        }

        /**
         * Takes the folder explicitly and applies the same prefix swap and state rules as the
         * outer updateSourceControlInfoForChilden, recursing into subfolders.
         */
        private void updateSourceControlInfoForChilden(FolderNode node, String oldPath, String newPath,
                                                       String relPathParent) {
            int n = node.getChildCount();
            for (int i = 0; i < n; i++) {
                BrowserNode child = (BrowserNode)node.getChildAt(i);
                String filePath = child.getFilePath();
                String relPathChild = relPathParent + child.getName();
                child.setFilePath(newPath + filePath.substring(oldPath.length()));
                if (child instanceof FolderNode)
                    updateSourceControlInfoForChilden((FolderNode)child, oldPath, newPath, relPathChild);
                else {
                    int childState = child.getState();
                    if (childState == 4 && relPathChild.equals(child.getCheckedInPath()))
                        child.setState(1, false);
                    else {
                        if (childState != 4) {
                            child.setState(4, false);
                            child.setCheckedInPath(child.getRelativePath(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes this folder the browser's current locale and stores its relative path in preferences
     * so the choice persists.
     */
    class SetLocaleAction extends AbstractAction {
        SetLocaleAction() {
            super(IDE.SET_LOCALE_ACTION);
        }

        public void actionPerformed(ActionEvent e) {
            String relativePath = FolderNode.this.getRelativePath();
            Browser.theBrowser.setCurrentLocale(relativePath);
            IDEPreferences.currentLocale = relativePath;
            IDEPreferences.store();
        }
    }

    /**
     * Walks the subtree, extending oldDirectory with each folder's name. For every ProcessNode it
     * renames the definition named oldDirectory/name.xml to the node's current file path, so the
     * children's paths must already be rewritten.
     */
    private void renameProcessDefinitions(String oldDirectory) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            BrowserNode node = (BrowserNode)getChildAt(i);
            if (node instanceof FolderNode)
                ((FolderNode)node).renameProcessDefinitions(oldDirectory + "/" + node.getName());
            else if (node instanceof ProcessNode) {
                ProcessNode pn = (ProcessNode) node;
                BPMProcess.renameProcessDefinition(oldDirectory + "/" + node.getName() + ".xml", pn.getFilePath());
            }
        }
    }
    
    /**
     * Builds this folder's package and passes it down to each child, which recurses with its own
     * name. An empty parent package gives newName; otherwise it is parent + "." + getName(), so
     * a.b and c give a.b.c.
     */
    void resetPackage(String packageName, String newName) {
        String newPackage = packageName.length() == 0 ? newName : packageName + "." + getName();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            BrowserNode node = (BrowserNode)getChildAt(i);
            node.resetPackage(newPackage, node.getName());
        }
    }

    /**
     * Records whether this folder is the current locale and refreshes the icon to match.
     */
    void setCurrent(boolean isCurrentLocale) {
        this.currentLocale = isCurrentLocale;
        setIcon();
    }

    /**
     * Chooses the open or closed variant from the expansion state, treating an empty folder as
     * closed, and uses the locale pair when current. States with any bit of 0x60 get a stippled
     * icon. Returns early while no browser exists.
     */
    void setIcon() {
        if (Browser.theBrowser == null) return;
        Tree tree = Browser.theBrowser.tree;
        boolean expanded = tree.isExpanded(tree.getPath(this)) && getChildCount() != 0;
        String iconFile;
        if (currentLocale)
            iconFile = expanded ? "images/currentlocaleopen.gif" : "images/currentlocaleclosed.gif";
        else
            iconFile = expanded ? "images/TreeOpen.gif" : "images/TreeClosed.gif";
        ImageIcon icon = IconFactory.loadIcon(iconFile);
        if ((state & 0x60) != 0) icon = IconFactory.getSligthlyStippledIcon(icon);
        // The reference comparison avoids resetting an icon that is already in place.
        if (icon != getIcon()) setIcon(icon);
    }

    private static Locale[] allLocales = null; // no need to call Locale.getAvailableLocals more one time
    /**
     * canBeLocale checks these first, before the shape test and the longer scan of available
     * locales.
     */
    private static final Locale[] commonLocales =
                new Locale[] {
                    Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.ITALIAN, Locale.JAPANESE, Locale.KOREAN,
                    Locale.CHINESE, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.FRANCE, Locale.GERMANY,
                    Locale.ITALY, Locale.JAPAN, Locale.KOREA, Locale.CHINA, Locale.PRC, Locale.TAIWAN, Locale.UK,
                    Locale.US, Locale.CANADA, Locale.CANADA_FRENCH
                };

    /**
     * Moves remembered files under oldFolder to sit under newFolder. Both folders get a trailing
     * slash, so a/b/ matches a/b/X but not a/bc/X. Preferences are stored and the File menu
     * rebuilt only when an entry changed.
     */
    private void updateFileMenu(String oldFolder, String newFolder) {
        boolean updated = false;
        String oldFolderString = oldFolder.replace('\\', '/') + "/";
        String newFolderString = newFolder.replace('\\', '/') + "/";
        int oldFolderStringLength = oldFolderString.length();
        for (int i = 0; i < IDEPreferences.rememberedFiles.length; i++) {
            String file = IDEPreferences.rememberedFiles[i];
            if (file.startsWith(oldFolderString)) {
                String suffix = file.substring(oldFolderStringLength);
                String newFile = newFolderString + suffix;
                IDEPreferences.rememberedFiles[i] = newFile;
                updated = true;
            }
        }
        if (updated) {
            IDEPreferences.store();
            IDE.theFrame.updateFileMenu();
        }
    }

    /**
     * Moves each child's file path from oldPath to newPath by swapping the prefix, so /p/a/X with
     * /p/a and /p/b gives /p/b/X, and recurses into subfolders. A leaf in state 4 whose recorded
     * check-in path equals its new relative path returns to state 1. Any other leaf not already in
     * state 4 goes to state 4 with its relative path recorded.
     */
    private void updateSourceControlInfoForChilden(String oldPath, String newPath, String relPathParent) {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            BrowserNode child = (BrowserNode)getChildAt(i);
            String filePath = child.getFilePath();
            String relPathChild = relPathParent + child.getName();
            child.setFilePath(newPath + filePath.substring(oldPath.length()));
            if (child instanceof FolderNode)
                ((FolderNode)child).updateSourceControlInfoForChilden(oldPath, newPath, relPathChild);
            else {
                int childState = child.getState();
                if (childState == 4 && relPathChild.equals(child.getCheckedInPath()))
                    child.setState(1, false);
                else if (childState != 4) {
                    child.setState(4, false);
                    child.setCheckedInPath(child.getRelativePath(), false);
                }
            }
        }
    }
}
