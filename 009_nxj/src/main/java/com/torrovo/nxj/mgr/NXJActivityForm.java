package com.torrovo.nxj.mgr;

/**
 * A form that is the user interface of an activity of a business process: its data views take
 * the session's default connection, and its process commands (complete, save ... the work item)
 * are NXJBPMCommands, known by their names as given.
 */
public class NXJActivityForm extends NXJForm {

	public NXJActivityForm(String formName, NXJSession containingSession, NXJForm previousForm) {
		super(formName, containingSession, previousForm);
	}

	/** A command of the process the activity belongs to. */
	public abstract class NXJBPMCommand extends NXJCommand {

		protected NXJBPMCommand(String commandName, int activeModes, boolean enabled, int editAction) {
			super(commandName, NXJActivityForm.this, activeModes, enabled, editAction);
			// Each process command adds itself to its form as it is built, so the generated code
			// never adds it separately.
			NXJActivityForm.this.us$addCommand(this);
		}

		/**
		 * Process commands skip the role lookup of NXJCommand: every user may run them.
		 */
		boolean us$isCommandAllowedForUser() { return true; }
	}
}
