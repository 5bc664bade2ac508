package com.torrovo.nxj.ide;

import java.io.File;

/**
 * This class represents an instance of a single file that can be checked
 * in to Source Control.
 */
public class SourceControlArgument implements Comparable {

    private final String EMPTY = "";    //NOI18N
    /**
     * The node that has been modified or added
     */
    public BrowserNode node;
    /**
     * If the file has been modified (add/delete if false)
     */
    public boolean modified;
    /**
     * Consider contents of file to be binary. no \r's inserted and no line
     * delta
     */
    public boolean binary;
    /**
     * One of the files in the script was selected (could change folder /
     * project name)
     */
    public boolean topLevel;
    /**
     * The path to the file relative to the project directory
     */
    public String relPath;
    /**
     * The previous binary file for binary comparisons
     */
    public String oldBinaryFile;
    /**
     * The new binary file for binary comparisons
     */
    public String newBinaryFile;
    /**
     * The previous (original) version string (for diffs)
     */
    public String version;
    /**
     * The working version
     */
    public String workingVersion;
    /**
     * The comment for the file
     */
    public String comment = EMPTY;
    /**
     * The name of the exported file (for diffs)
     */
    public String oldExportFile;
    /**
     * Export file suffix, to the right of the repository
     * (actually, the text to the right the project name)
     */
    public String exportFileSuffix = EMPTY;
    /**
     * The Firefly project directory containing the file (might be a library
     * path)
     */
    public String projectDir = EMPTY;
    /**
     * The Firefly project name
     */
    public String repository = EMPTY;
    public String projectPath = EMPTY;
    /**
     * Lock file before (if add/update) or after (if delete)?
     */
    public boolean lock;
    public int checkinAction;
    public static final int ADD = 0;
    public static final int UPDATE = 1;
    public static final int DELETE = 2;
    public static final int FAILED = 3;
    /**
     * Indexes match ADD, UPDATE and DELETE; FAILED has no name, so getCheckinActionName fails with
     * an out-of-range index for it.
     */
    private static String[] actionNames = {"add", "update", "delete"};

    /**
     * Create a new {@code SourceControlArgument} instance
     *
     * @param node       The node representing the file to check in
     * @param lock       Flag to indicate if file should be locked when finished
     * @param nodeAction The node action (either ADD, UPDATE or DELETE).
     * @param topLevel   Flag to indicate if file is at the top level.
     */
    public SourceControlArgument(BrowserNode node, boolean lock, int nodeAction, boolean topLevel) {
        // A node with no parent in the current project maps to an empty suffix, meaning the
        // project file itself.
        this(Project.currentProject.getProject(node.getFilePath()),
                Project.currentProject.getProject(node.getFilePath()) == Project.currentProject
                && node.getParent() == null ? ""
                : node.getRelativePath());
        this.node = node;
        this.lock = lock;
        this.topLevel = topLevel;
    }

    /**
     * Only some fields are copied; projectDir, projectPath and the binary and export file fields
     * keep their defaults.
     */
    public SourceControlArgument(SourceControlArgument initialArgument) {
        this.node = initialArgument.node;
        this.relPath = initialArgument.relPath;
        this.version = initialArgument.version;
        this.workingVersion = initialArgument.workingVersion;
        this.comment = initialArgument.comment;
        this.lock = initialArgument.lock;
        this.topLevel = initialArgument.topLevel;
        this.checkinAction = initialArgument.checkinAction;
        this.exportFileSuffix = initialArgument.exportFileSuffix;
        this.repository = initialArgument.repository;
    }

    public SourceControlArgument(Project p, String suffix) {
        comment = EMPTY;
        String dir, file;
        // Backslashes are turned into slashes so the directory split works for Windows paths too.
        String path = p.path.replace('\\', '/');
        int lastSlash = path.lastIndexOf('/');
        if (lastSlash == -1) {
            dir = EMPTY;
            file = p.path;
        } else {
            dir = path.substring(0, lastSlash);
            file = path.substring(lastSlash + 1);
        }
        // Assumes the project path ends in ".prj"; e.g. "dir/app.prj" gives the file "app".
        file = file.substring(0, file.length() - ".prj".length());//NOI18N
        int lastStop = suffix.lastIndexOf('.');
        String ext = lastStop == -1 ? EMPTY : suffix.substring(lastStop);
        // Project and ".sec" files keep their suffix and are not placed under "sources/".
        if (suffix.endsWith(".prj") || suffix.endsWith(".sec")) {
            exportFileSuffix = suffix;
        } else if (suffix.length() == 0) {
            exportFileSuffix = EMPTY;
        } // If fx, cls or cat, use a single .xp file
        // with contents appended
        else if (ext.equals(".fx")
                || ext.equals(".cls") || ext.equals(".cat")) {
            // Files with these extensions share one ".xp" export file, e.g. "forms/a.fx" becomes
            // "sources/forms/a.xp".
            exportFileSuffix = "sources/" + suffix.substring(0, lastStop) + ".xp";
        } else {
            exportFileSuffix = "sources/" + suffix;
        }
        // A trailing slash from a folder suffix is removed, e.g. "sources/forms/" becomes
        // "sources/forms".
        if (exportFileSuffix.endsWith("/")) {
            exportFileSuffix = exportFileSuffix.substring(0, exportFileSuffix.length() - 1);
        }
        relPath = suffix;
        projectDir = dir.intern();
        projectPath = Project.currentProject.path.intern();
        if (p.scPreferences == null) {
            String fullPath = p.path.replace('\\', '/');
            lastSlash = fullPath.lastIndexOf('/');
            int lastDot = fullPath.lastIndexOf('.');
            // Without preferences the repository name is the project file name without extension,
            // e.g. "dir/app.prj" gives "app".
            repository = fullPath.substring(lastSlash + 1, lastDot).intern();
        } else {
            repository = p.scPreferences.repository.intern();
        }
    }

    public SourceControlArgument(String filename) {
        this(Project.currentProject, filename);
    }

    /**
     * Compare this argument to another
     *
     * @param object The Object to compare to.
     * @return The sort order
     */
    @Override
    public int compareTo(Object object) {
        if (!(object instanceof SourceControlArgument)) {
            // Comparing with any other type throws; a null argument throws NullPointerException.
            throw new IllegalArgumentException(object.getClass().getName());
        }
        SourceControlArgument compareTo = (SourceControlArgument) object;
        // Sorting is by display name first, then by relative path when display names are equal.
        int compare = getDisplayName().compareTo(compareTo.getDisplayName());
        if (compare == 0) {
            compare = relPath.compareTo(compareTo.relPath);
        }
        return compare;
    }

    /**
     * Return a check-in action from an action name
     *
     * @param actionName The name of the action.
     * @return The [integer] action value.
     */
    static int getCheckinAction(String actionName) {
        for (int i = 0; i < actionNames.length; i++) {
            if (actionNames[i].equals(actionName)) {
                return i;
            }
        }
        // Returns -1 for an unknown name, including "failed".
        return -1;
    }

    /**
     * Get the check-in action name.
     *
     * @return The check-in action name
     */
    String getCheckinActionName() {
        return actionNames[checkinAction];
    }

    /**
     * The repository and export file suffix, using the platform file separator
     *
     * @return The display name
     */
    final String getDisplayName() {
        return (repository + "/" + exportFileSuffix)
                .replace('/', File.separatorChar);
    }

    final String getExportFile() {
        return SourceControl.getWorkDirectoryName(projectPath) + "/"
                + repository + "/" + exportFileSuffix;
    }

    /**
     * Find the appropriate Project to use: either the Project containing
     * this node (if the node is a LibraryNode), or the node's projectDir.
     *
     * @return The project
     */
    final Project getProject() {
        if (node instanceof LibraryNode) {
            return ((LibraryNode) node).getProject();
        } else {
            return Project.currentProject.getProject(projectDir);
        }
    }

    final String getProjectFile() {
        return projectDir + "/" + exportFileSuffix;
    }

    final String getRelativeExportFile() {
        return repository + "/" + exportFileSuffix;
    }

    final String getRelativeProjectFile() {
        // A null relPath falls back to the node's path, so node must then be set.
        return relPath == null ? node.getRelativePath() : relPath;
    }

    /**
     * Check if the file that this {@code SourceControlArgument} instance
     * represents is a multi-file object
     *
     * @return {@code true} if this source control file represents a
     *         multi-file object
     */
    final boolean isMultiFileObject() {
        return exportFileSuffix.endsWith(".xp");                //NOI18N
    }

    @Override
    public String toString() {
        return "arg[" + (node == null ? "no node" : node.toString())
                + " project = " + projectDir + " export = " + exportFileSuffix;
    }


}
