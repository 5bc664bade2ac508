package com.torrovo.nxj.ide;

import com.torrovo.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Describes one entry point or menu target of a project file: its labels per locale, its name
 * override and its portlet, menu and hide flags, stored as properties.
 */
public class TargetDescriptor { 
	public static final int TYPE_ENTRY = 0;
	public static final int TYPE_MENU = 1;

	private int type;
	public boolean exposeAsPortlet; // true if the entry point is to be exposed as a portlet
	public String defaultLabel;
	public String description;


	// localesToLabels maps the locales to the corresponding Labels for the entry point.
	// The key is the locale in the format:  en_US
	public HashMap localesToLabels;
	private String userEntryPointName; // only used when the entry point name is overridden
	public boolean addToMenu; // true if the entry point is to be exposed as a menu item
	private boolean overrideEntryPointName; // true if userEntryPointName replaces the default name
	public Project.FileDescriptor parent;
	public boolean hideEntryPoint;

	public TargetDescriptor()
	{
		// "label" is only a placeholder until a constructor or setProperties replaces it.
		defaultLabel = "label";
		description = "";
		localesToLabels = new HashMap();
		addToMenu = true;
	}

	/** Create a new target descriptor from the given properties.
	* @param prop the properties of the target descriptor.
	*/
	public TargetDescriptor(Properties prop)
	{
		this();
		setProperties(prop);
	}

	/** Creates a new entry point descriptor.
	*@param parent the parent file of the entry point descriptor.
	* The default label is set to the default entry point name.
	*/
	public TargetDescriptor(Project.FileDescriptor parent)
	{
		this();
		this.parent = parent;
		defaultLabel = makeDefaultEntryPointName();
	}
	
	/** Creates a new entry point descriptor.
	*@param parent the parent file of the entry point descriptor.
	 * 
	 * @param label
	 *           the default entry point label
	*/
	public TargetDescriptor(Project.FileDescriptor parent, String label)
	{
		this();
		this.defaultLabel = label;
		this.parent = parent;
	}
	
	/** Creates a new entry point descriptor.
	* @param parent the parent file of the entry point descriptor.
	* @param label the default entry point label
	* @param type the type of the entry point
	*/
	public TargetDescriptor(Project.FileDescriptor parent, String label, int type)
	{
		this();
		switch (type)
		{
			case TYPE_ENTRY:
			case TYPE_MENU:
				break;

			// Type value 5 is accepted here and stored as TYPE_MENU; any other unknown value only
			// raises an assertion and is stored unchanged.
			case 5:
				type = TYPE_MENU;
				break;

			default:
			    Debug.NXJAssert("TargetDEscriptor: The target descriptor type must be one of the supported types");
			    break;
		}
		this.type = type;
		this.defaultLabel = label;
		this.parent = parent;
	}


	/** Creates a new entry point descriptor.
	* @param parent the parent file of the entry point descriptor.
	* @param label the default entry point label
	* @param type the type of the entry point
	* @param description the description.
	*/
	public TargetDescriptor(Project.FileDescriptor parent, String label, int type, String description)
	{
		this(parent, label, type);
		this.description = description;
	}

	/** Creates a new entry point descriptor.
	* @param parent the parent file of the entry point descriptor.
	* @param label the default entry point label
	* @param type the type of the entry point
	* @param description the description.
	* @param portlet the portlet.
	*/
	public TargetDescriptor(Project.FileDescriptor parent, String label, int type, String description, boolean portlet)
	{
		this(parent, label, type);
		this.description = description;
		this.exposeAsPortlet = portlet;
	}


	/** Creates a new entry point descriptor.
	* @param parent the parent file of the entry point descriptor.
	* @param label label of the entry point.
	* @param type the type of the entry point
	* @param description the description.
	* @param labels hashtable mapping locales to the labels
	* for the given entry point.
	*/
	public TargetDescriptor(Project.FileDescriptor parent, String label, int type, String description, HashMap labels)
	{
		this(parent, label, type, description);
		localesToLabels = labels;
	}

	/** Retrieves the labels hashtable
	* @return the labels hashtable
	*/
	public HashMap getLocalesToLabels()
	{
		return localesToLabels;
	}

	/** Sets the labels hashtable
	* @param labels maps the locales of this entry point to its labels
	*/
	public void setLocalesToLabels(HashMap labels)
	{
		localesToLabels = labels;
	}

	public boolean getOverrideFlag()
	{
		return overrideEntryPointName;
	}

	public void setOverrideFlag(boolean overrideName)
	{
		overrideEntryPointName = overrideName;
	}

	public String getEntryPointName()
	{
		if (overrideEntryPointName)
			return userEntryPointName;
		return makeDefaultEntryPointName();
	}

	public String getUserEntryPointName()
	{
		return userEntryPointName;
	}
	public void setUserEntryPointName(String name)
	{
		userEntryPointName = name;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Unlike the constructor, this rejects every value other than TYPE_ENTRY or TYPE_MENU with an
	 * exception.
	 */
	public void setTYpe(int type)
	{
		switch (type)
		{
			case TYPE_ENTRY:
			case TYPE_MENU:
				break;

			default:
			    throw new IllegalArgumentException("TargetDescriptor:setType, invalid type given");
		}

		this.type = type;
	}

	/** Returns the properties of this target descriptor.
	* @return the properties.
	*/
	public UProperties getProperties()
	{
       UProperties ret = new UProperties();
       
       ret.put("defaultLabel", defaultLabel);
       ret.put("description", description);
       ret.put("overrideEntryPoint", String.valueOf( overrideEntryPointName));
       // With no override this calls makeDefaultEntryPointName, which needs parent to be set.
       ret.put("EntryPointName", this.getEntryPointName() );
       ret.put("portlet", exposeAsPortlet ? "true" : "false");
       ret.put("hide", hideEntryPoint ? "true" : "false");

       // store the labels property of this entry points
       // in the form: locale1;label1;locale2;label2;....localeN;labelN
       StringBuilder lToLString = new StringBuilder();
       Set localesSet = localesToLabels.keySet();
       Iterator iter = localesSet.iterator();
       while( iter.hasNext() ) {
           String locale = (String) iter.next();
           lToLString.append(locale);
           lToLString.append(';');
           lToLString.append((String) localesToLabels.get( locale ));
           lToLString.append(';');
       }
       ret.put("localesToLabels", lToLString.toString()); 
       
       // Needs Project.currentProject to be set when properties are built or saved.
       ret.put("MenuList", Project.currentProject.getMenuListForEP( this ) ); 
       return ret;
	}

	/** Loads the properties file given by fileName in the setProperties
	*@param fileName name of properties file.
	* @throws IOException if the file cannot be found
	*
	*/
	public void loadProperties(String fileName) throws IOException
	{
		File file = new File(fileName);
		FileInputStream stream = null;
		try 
		{
			Properties prop = new Properties();
			stream = new FileInputStream(file);
			prop.load(stream);
			setProperties(prop);
		}
		finally
		{
			try
			{
				// If the file could not be opened, stream is still null; the resulting exception
				// is swallowed here and the open failure propagates.
				stream.close();
			}
			catch (Throwable e)
			{
				// ignore
			}
		}
	}


	/** Saves the properties to the given file.
	*  @param fileName name of properties file.
	* @throws IOException if the file cannot be saved.
	*/

	public void saveProperties(String fileName) throws IOException 
	{
		getProperties().store(fileName, false);
	}

	public void setProperties(Properties prop)
	{
		defaultLabel = (String)prop.get("defaultLabel");
		description = (String)prop.get("description");
		// Only the value "true" turns the flag on, so an old file without "portlet" or "hide"
		// loads with both false.
		exposeAsPortlet = "true".equalsIgnoreCase((String)prop.get("portlet"));
		hideEntryPoint = "true".equalsIgnoreCase((String)prop.get("hide"));
           
		// Labels are cleared first, so a file without localesToLabels leaves an empty map rather
		// than the previous labels.
		localesToLabels = new HashMap();
		// Legacy support for overridable entry point names.
		overrideEntryPointName = Boolean.valueOf((String)prop.get("overrideEntryPoint")).booleanValue();
		if(overrideEntryPointName)
			setUserEntryPointName((String)prop.get("EntryPointName"));
		String labelsString = (String)prop.get("localesToLabels");
		if( labelsString != null && labelsString.length() != 0 ) 
		{
			StringTokenizer st = new StringTokenizer(labelsString,";");
			// since it's in the form: locale1;label1;locale2;label2;....localeN;labelN
			// then the number of tokens must be double the number of locales/labels
			// in the locales-to-labels hash table
			int nLabels = st.countTokens() / 2;
			localesToLabels = new HashMap(nLabels);
			for(int i = 0; i < nLabels; i++)
			{
				String lIdentifier = st.nextToken();
				String lLabel = st.nextToken();
				localesToLabels.put(lIdentifier, lLabel);
			}
		}
	}

	public void setParent(Project.FileDescriptor parent)
	{
		this.parent = parent;
	}

	/** get the default entry point label for the entry point. This uses
	* the source directory prefix of the parent file's type.
	* The path is made relative to the project file.
	* Any path separators are converted into '.'.
	* @return the default entry point name.
	*/
	public String makeDefaultEntryPointName()
	{
		// Requires parent to be set; parent.type decides the file extension that gets stripped.
		String path = parent.path;
		int type = parent.type;
		if (Project.currentProject != null)
		{
			path = Project.currentProject.getRelativePath(path.replace('\\', '/'));
		}
		String dir = Browser.getSourcePrefix(type);
		String ext = null;
		switch (type)
		{
			// Types 0 and 47 are .fx source files and type 5 is a .mnu menu; any other type leaves
			// ext null, so endsWith below throws if the assertion does not stop first.
			case 0:
			case 47:
				ext = ".fx";	
				break;
			case 5:
				ext = ".mnu";
				break;
			default:
				Debug.NXJAssert(false, "unrecognized target descriptor type: "+type);
				break;
		}
		if (!path.startsWith(dir))
			UDebug.NXJAssert(false);
		if (!path.endsWith(ext))
			Debug.NXJAssert(false, "invalid entry point name for given type.");
		// Strips the source prefix plus one separator and the extension, e.g. "src/a/b.fx" with
		// prefix "src" becomes "a/b", then "a.b".
		path = path.substring(dir.length() + 1, path.length() - ext.length());
		path = path.replace(File.separatorChar, '/');
		path = path.replace('/', '.');
		return path;
	}
}
