package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.Serializable;

/**
 * Provides a persistable representation of a {@link com.torrovo.nxj.bpm.engine.processMediation.model.processModel.ACE ACE} that is applied to a {@link com.torrovo.nxj.bpm.engine.processMediation.model.processModel.Status status} in a {@link com.torrovo.nxj.bpm.engine.processMediation.model.processModel.Process process} model
 */
public class HibStatusACE extends HibACE implements Serializable
{

	/**
	 * The {@link com.torrovo.nxj.bpm.engine.processMediation.model.processModel.Status status} to which this ACE belongs
	 */
	private HibStatus assignee = null;
	
	/**
	 * Vacuous constructor
	 */
	@SuppressWarnings("unused")
	private HibStatusACE()
	{}

	/**
	 * Constructs a HibStatusACE
	 * @param type The type of ACE (USER, GROUP, TITLE, APPLICATION_ROLE)
	 * @param name
	 * @param role
	 * @param filterName
	 * @param filterValue
	 */
	public HibStatusACE( int type
	                   , String name
	                   , String role
	                   , String filterName
	                   , String filterValue
		               )
	{
		// The type is passed through unchanged; the builder maps user, title, group and
		// application role to 3, 4, 5 and 6.
		super( type, name, role, filterName, filterValue );
	}

	/**
	 * @return The status to which this ACE belongs
	 */
	public HibStatus getAssignee()
	{
		return this.assignee;
	}

	/**
	 * @param assignee The status to associate this ACE to
	 */
	public void setAssignee( HibStatus assignee )
	{
		// The assignee is not checked here, so null detaches this ACE from any status.
		this.assignee = assignee;
	}

	/**
	 * Provides a human readable, formatted {@link String} containing the property values for this object.
	 * @return The object string
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// The message key is used as a format with the assignee's BPM object id as its only
		// argument; a missing assignee is shown as the text "null" rather than failing.
		return super.toString() + " " + EngineMsg.getMessage( "error_hib_error"                , new Object[]{ this.assignee == null ? "null" : this.assignee.getBpmObjectId() } );
	}
}
