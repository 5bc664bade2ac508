package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.layout.PropertyTable;

public class Make {


	// return values
	public static final int MAKE_SUCCESSFUL	=	0;
	public static final int MAKE_FAILED 	=	1;
	public static final int MAKE_CANCELED	=	2;
	public static final int MAKE_CANNOT_DEPLOY =3;


	// types of make
	static final int MAKE_COMPILE_CHANGES = 0;
	static final int MAKE_FOR_TARGET = 1;
	static final int MAKE_CHANGES = 2;
	static final int MAKE_ALL = 3;
	static final int MAKE_FILE = 4;
	// Compile selected from Project view
	static final int MAKE_COMPILE_CHANGES_SELECTED  = 5;
	static final int MAKE_COMPILE_FILE_SELECTED  = 6;

	/**
	 * Set for the length of a make so that isDoingMake() can report it; the finally block clears
	 * it even on an exception.
	 */
	private static boolean doingMake = false;

    /**
     * Compiles program source files that have changed since the last compile.
     * Deploy any changes to web applications.
     */
	public static int compileChanges()
	{
        return make(MAKE_COMPILE_CHANGES);
	}

	/**
     * Compiles selected program source files that have changed since the last compile.
     */
	public static int compileChangesSelected()
	{
        return make(MAKE_COMPILE_CHANGES_SELECTED);
	}

	/**
	 * Compiles selected program source file.
	 */
	public static int compileFileSelected() {
		return make(MAKE_COMPILE_FILE_SELECTED);
	}


    /**
     * Compiles all program source files.
     * Deploys all web applications.
     */
	public static int makeAll()
	{
        return make(MAKE_ALL);
	}

    /**
     * Compiles program source files that needs changing
	 * and deploys all changes to all targets.
     */
    public static int makeChanges()
    {
        return make(MAKE_CHANGES);
    }


    /** Compiles program source files that needs changing
     *	and deploys all changes to the first target.
     */
	public static int makeForTargetServer()
	{
		return make(MAKE_FOR_TARGET);
	}

	public static int makeFile(String path) {
		return make(MAKE_FILE, path);
	}

	private static int make(int type) {
		return make(type, null);
	}

	private static int make(int type, String file) {
		try {
			doingMake = true;
			NXJMake nxjMake = new NXJMake(Project.currentProject.path, file, type);

			MakeProjectDialog dlg = new MakeProjectDialog(nxjMake);
			dlg.pack();
			// The dialog is expected to block here until the make ends; the status is read only
			// after that.
			dlg.setVisible(true);
			dlg.dispose();
			if (PropertyTable.thePropertyTable != null) {
				PropertyTable.thePropertyTable.refresh();
			}
			doingMake = false;
			int status = nxjMake.getStatus();
			dlg.close();
			return status;
		} finally {
			doingMake = false;
		}
	}

	public static int compileFile(String path) {
		try {
			doingMake = true;
			// The false selects the NXJMake constructor for compiling a single file, not a make
			// type.
			NXJMake nxjMake = new NXJMake(Project.currentProject.path, path, false);

			MakeProjectDialog dlg = new MakeProjectDialog(nxjMake);
			dlg.pack();
			dlg.setVisible(true);
			dlg.dispose();
			if (PropertyTable.thePropertyTable != null) {
				PropertyTable.thePropertyTable.refresh();
			}
			doingMake = false;
			int status = nxjMake.getStatus();
			dlg.close();
			return status;
		} finally {
			doingMake = false;
		}
	}


	public static boolean isDoingMake() {
		return doingMake;
	}

}
