package com.torrovo.nxj.mgr;

import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.security.NXJSecurityContext;

/**
 * A command of a form or data view (FIND, ADD_UPDATE, NEXT_FORM, the commands of the
 * application...), run by the user through the client or by a script.
 * <br></br>
 * The modes in which a command is active are a mask: 1 find mode, 2 add/update mode (3 both).
 * The edit action tells what running it does to an edit in progress on the current field:
 * 1 accept the edit, 2 restore the field's value, 3 leave the edit open.
 */
public abstract class NXJCommand {

	protected NXJCommand() {
		// Always throws: a command needs its name, container, modes and edit action.
		throw new IllegalStateException();
	}

	/**
	 * @param theName the command's name, eg "FIND"
	 * @param theContainer the form, data view or section that declares the command
	 * @param theActiveModes the modes in which the command is active: 1 find, 2 add/update, 3 both
	 * @param isEnabled whether the command starts enabled
	 * @param theEditAction 1 accept the current edit, 2 restore the field, 3 leave the edit open
	 */
	protected NXJCommand(String theName, NXJContainer theContainer, int theActiveModes, boolean isEnabled, int theEditAction) {
		name = theName;
		container = theContainer;
		activeModes = theActiveModes;
		enabled = isEnabled;
		editAction = theEditAction;
	}

	/** Runs the command. */
	public abstract void run() throws Exception;

	/** Runs the command with an argument; commands that take none ignore it. */
	public void run(Object argument) throws Exception {
		// The argument is dropped, so commands that take none need not override this.
		run();
	}

	public String getCommandName() { return name; }

	/** Renames the command (a clash of names in the class hierarchy). */
	public void resetName(String newName) { name = newName; }

	public NXJContainer us$getParentContainer() { return container; }

	public NXJDataView getContainingDataView() { return container.getContainingDataView(); }

	public NXJForm us$getContainingForm() { return getContainingDataView().getContainingForm(); }

	public int getEditAction() { return editAction; }

	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean isEnabled) { enabled = isEnabled; }

	/**
	 * @param mode 1 in find mode, 2 in add/update mode
	 * @return true if the command is enabled, active in the mode and allowed for the user
	 */
	public boolean isActive(int mode) {
		// Example: with active modes 3, mode 2 gives 3 & 2 = 2, so the command is active; with
		// active modes 1, mode 2 gives 0, so it is not. The role check comes last, so roles are
		// looked up only for enabled commands active in the mode.
		return isEnabled() && (activeModes & mode) != 0 && us$isCommandAllowedForUser();
	}

	/** @return true to leave the command out of the client's form */
	public boolean hideWhen() { return false; }

	/** @return true if the command is disabled while the record is modified */
	public boolean isDisabledIfModified() { return disabledIfModified; }

	/** @return true if the command is disabled while the record is not modified */
	public boolean isDisabledIfNotModified() { return disabledIfNotModified; }

	/**
	 * @return true if the user has one of the roles the security settings give for running
	 * this command in its form and container
	 */
	boolean us$isCommandAllowedForUser() {
		final NXJForm form = us$getContainingForm();
		final NXJSession session = form.getSession();
		// Roles are looked up on the first check and kept. A later resetName does not change the
		// kept list, and a null result is looked up again on every check.
		if (commandRoleList == null) {
			final NXJSecurityContext context = session.us$getSecurityContext();
			// The form's own commands are looked up with a null container name; commands of a data
			// view or section use its qualified name.
			final String containerName = container == form ? null : container.getQualifiedContainerName();
			commandRoleList = context.getCommandRoleList(form.getFormName(), containerName, name);
		}
		return session.us$securityCheck(commandRoleList);
	}

	/** the roles allowed to run the command, looked up once */
	protected NXJRoleList commandRoleList;

	protected boolean disabledIfModified;

	protected boolean disabledIfNotModified;

	private String name;

	private final NXJContainer container;

	private final int activeModes;

	private boolean enabled;

	private final int editAction;

	public String toString() { return name; }

	/** The attributes the IDE's debugger shows of the command. */
	private String[] us$getAttributes() { return NXJDebuggerData.getAttributes(this); }
}
