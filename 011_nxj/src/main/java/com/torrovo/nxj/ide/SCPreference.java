/*
 * Named source-control configuration holding a system type, a property map, and repository and
 * active-level strings. Instances sort by name and are equal when name, type and properties match;
 * hasSameRepository compares type, active level and properties instead. The type picks an
 * implementation class from a static table, and createSourceControlSystem instantiates that class
 * reflectively. Only CVS has an entry here, so any other type yields null.
 */
package com.torrovo.nxj.ide;

import java.util.HashMap;

class SCPreference implements Comparable
{

	String      name;
	String      type;
	HashMap     properties;
	/**
	 * Both start as empty strings; the three-argument constructor leaves repository at this
	 * default.
	 */
	String 	activeLevel 	= "";
	String		repository 		= "";

	static final String NONE              = "NONE";
	static final String PVCS              = "PVCS";
	static final String CVS               = "CVS";
    static final String CHECKOUT          = "CHECKOUT";
    static final String PROMPT            = "PROMPT";
	static final String NOTHING           = "NOTHING";
	static final String LOCKING_OPTION    = "LOCKING_OPTION";

	//map of class types keyed by source control system type
	private static final HashMap classes = new HashMap();
	static
	{
		classes.put(CVS, CVSSourceControlSystem.class);
	}

	/**
	 * Tip level name per system type; getTipLevelName returns null for a type with no entry.
	 */
	private static final HashMap tipLevels = new HashMap();
	static
	{
		tipLevels.put(CVS, "head");
	}

	SCPreference(
		String name_,
		String type_,
		HashMap properties_)
	{
		name        = name_;
		type        = type_;
		properties  = properties_;
		activeLevel = "";
	}
	SCPreference(
		String name_,
		String type_,
		HashMap properties_,
		String repository_,
		String activeLevel_)
	{
		name        = name_;
		type        = type_;
		properties  = properties_;
		repository 	= repository_;
		activeLevel	= activeLevel_;
	}
	SCPreference(
		SCPreference original_)
	{
		name        = original_.name;
		type        = original_.type;
		// HashMap.clone is shallow, so the copy gets its own map but shares the keys and values
		// with the original.
		properties  = (HashMap)original_.properties.clone();
		repository 	= original_.repository;
		activeLevel = original_.activeLevel;
	}
	/* implements the comparable interface */
	public int compareTo(Object o_)
	{
		SCPreference p = (SCPreference)o_;

		// Orders by name only, so two entries with the same name compare as 0 even when equals
		// says they differ.
		return name.compareTo(p.name);
	}
	/*
	 * creates a SourceControlSystem instance as specified in this SCPreference.
	 */
	SourceControlSystem createSourceControlSystem() throws SourceControlException
	{
		// look up the implementation class for this type
		Class cvsClass        = (Class)classes.get(type);
		// An unknown type returns null without throwing.
		if (cvsClass == null)
			return null;

		try
		{
			SourceControlSystem cvs = (SourceControlSystem)cvsClass.newInstance();
			// The new system is configured from this preference before it is returned; reflection
			// failures are logged and give null.
			cvs.configure(this);
			return cvs;
		}
		catch (InstantiationException e)
		{
			UDebug.log(e);
		}
		catch (IllegalAccessException e)
		{
			UDebug.log(e);
		}
		return null;
	}
	static SourceControlSystem createSourceControlSystem(String scType_)
	{
		// Unlike the instance method, this returns an unconfigured system and logs any Throwable
		// instead of throwing it.
		Class implClass = (Class)classes.get(scType_);
		if (implClass == null)
			return null;
		try
		{
			return (SourceControlSystem)implClass.newInstance();
		}
		catch (Throwable tx)
		{
			UDebug.log(tx);
		}
		return null;
	}
	public boolean equals(Object obj_)
	{
		if (obj_ == null || !(obj_ instanceof SCPreference))
			{
				return false;
			}
		SCPreference other = (SCPreference)obj_;
		return name.equals(other.name) &&
		type.equals(other.type) &&
		properties.equals(other.properties);
	}
    String getTipLevelName()
    {
       return (String)tipLevels.get(type);
    }
	public boolean hasSameRepository(SCPreference pref_)
	{
		// Name and repository are not compared.
		return
			type.equals(pref_.type) &&
			this.activeLevel.equals(pref_.activeLevel) &&
			this.properties.equals(pref_.properties);
	}
	public String toString()
	{
		return "entry[" + name + " " + type + " " + properties + "]";
	}
}
