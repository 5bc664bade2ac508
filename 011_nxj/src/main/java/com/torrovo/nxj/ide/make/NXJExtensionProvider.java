/*
 * Supplies the values that descriptor extension generation asks for through the XformOptions
 * callbacks, taking project details from the NXJMake object it wraps. generateExtensionFiles
 * builds one provider and hands it to three generator calls, one each for the application, EJB-jar
 * and web descriptor files the make object names. The callbacks map descriptor references to
 * deployment names: the context path comes from the project app name, datasource references
 * resolve through the make object's database connections, and EJB names become JNDI names under a
 * fixed prefix.
 */
package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.jasxform.JASExtensionProvider;
import com.torrovo.nxj.jasxform.XformOptions;
import com.torrovo.util.Debug;

import java.io.File;
import java.io.IOException;

public class NXJExtensionProvider implements XformOptions
{
	private NXJMake makeObj;

	public NXJExtensionProvider(NXJMake makeObj)
	{
		this.makeObj = makeObj;
	}

    /**
     * When not building for the target, the preference is ignored and a fixed server name is
     * returned instead.
     */
    public String getTargetServer()
    {
        String nxjTarget = IDEPreferences.appServerType;

        if (!makeObj.makeForTarget)
        {
            nxjTarget = "JBoss";
        }
        return nxjTarget;
    }

	public static final void generateExtensionFiles(NXJMake makeObj)
	throws IOException
	{
		// The same provider instance serves all three generator calls, and each call reads its
		// source descriptor file from the make object.
		NXJExtensionProvider ep = new NXJExtensionProvider(makeObj);
		JASExtensionProvider.generateApplicationExtensionFiles(makeObj.getJavaApplicationXmlFile(), ep);
		JASExtensionProvider.generateEjbJarExtensionFiles(makeObj.getJavaEjbJarXmlFile(), ep);
		JASExtensionProvider.generateWebExtensionFiles(makeObj.getJavaWebXmlFile(), ep);
	}

	// Extension methods

	public String getContextPath()
	{
		// An app name of "Orders", for example, gives the context path "/Orders".
		return "/"+makeObj.getProjectAppName();
	}

	/**
	 * Accepts "jdbc/application/<conn>", "jdbc/container/<conn>" or exactly "jdbc/NXJDS". For
	 * example, "jdbc/application/Sales" looks up the connection named "Sales" and returns its
	 * datasource if that is non-empty, otherwise "Sales". "jdbc/NXJDS" returns "NXJDS" without any
	 * lookup.
	 */
	public String getDataSourceName(String dsRef)
	{
		Debug.NXJAssert(dsRef.startsWith("jdbc/"));
		String refName = dsRef.substring("jdbc/".length());
		String databaseConnectionName;
		if (refName.startsWith("application/"))
		{
			databaseConnectionName = refName.substring("application/".length());
		}
		else if (refName.startsWith("container/"))
		{
			databaseConnectionName = refName.substring("container/".length());
		}
		else
		{
			Debug.NXJAssert(refName.equals("NXJDS"));
			return refName;
		}

		int i;
		DatabaseConnection[] conns = makeObj.getConnections();
		// The linear search stops at the first name match, so duplicate connection names resolve
		// to the earliest one.
		for (i = 0; i < conns.length && !databaseConnectionName.equals(conns[i].name); i++)
		{
			// Nothing
		}
		// If the loop ends with i equal to the array length, no connection matched, and this
		// assertion checks for that before the array is indexed.
		Debug.NXJAssert(i < conns.length);
		DatabaseConnection dbc = conns[i];
		if (dbc.datasource != null && dbc.datasource.length() != 0)
		{
			return dbc.datasource;
		}
		else
		{
			return dbc.name;
		}
	}

	/**
	 * Two bean names get fixed paths, and every other name is scoped by app name. With app
	 * "Orders", "ejbs.jar#Cart" maps to "unify/nxj/standAlone/Orders/Cart".
	 */
	public String getEjbJndiName(String ejbName)
	{
		if ("BPMEJBFrontDesk".equals(ejbName))
		{
			return "unify/nxj/"+normalizeEjbName(ejbName);
		}
		if ("SecurityRemoteRef".equals(ejbName))
		{
			return "unify/nxj/standAlone/SecurityEJB";
		}
		return "unify/nxj/standAlone/"+makeObj.getProjectAppName()+"/"+normalizeEjbName(ejbName);
	}

	public String getEjbLocalJndiName(String ejbName)
	{
		return "unify/nxj/standAlone/"+makeObj.getProjectAppName()+"/"+normalizeEjbName(ejbName);
	}

	/**
	 * refName is not used; every EJB ref resolves to the remote JNDI name of the bean.
	 */
	public String getJndiNameForEjbRef(String refName, String ejbName)
	{	
		// Assume remote
		return getEjbJndiName(ejbName);
	}

	/**
	 * Three local ref names are first renamed to their bean names and then go through the same
	 * mapping as remote refs. For example, "nxjFieldMgr" becomes "nxjFieldManager", which is then
	 * scoped by app name.
	 */
	public String getJndiNameForEjbLocalRef(String refName, String ejbName)
	{
		if ("SecurityLocalRef".equals(ejbName))
		{
			ejbName = "SecurityEJB";
		}
		else if ("nxjFieldMgr".equals(ejbName))
		{
			ejbName = "nxjFieldManager";
		}
		else if ("nxjC3PORef".equals(ejbName))
		{
			ejbName = "nxjC3PO";
		}
			
		return getEjbJndiName(ejbName);
	}

	public String getJndiNameForResourceEnvRef(String refName, String resourceName)
	{

		// Any resource-env-ref in a descriptor makes generation fail with this exception.
		throw new UnsupportedOperationException("resource-env-ref not supported");
    }

	public String getUnifyHome()
	{
        // Returns null when the system property is not set.
        return System.getProperty("unify.home");
    }

    /**
     * Keeps only the text after the first '#'. For example, "app.jar#Bean" gives "Bean", and a
     * name without '#' is returned unchanged.
     */
    private String normalizeEjbName(String ejbName)
    {
        int i = ejbName.indexOf("#");
        if (i != -1)
        {
            ejbName = ejbName.substring(i+1);
        }
        return ejbName;
    }

	public void writeStringToFile(String string, File file, String encoding)
	throws IOException
	{
		// Delegates to the make object, passing a fixed extra argument whose meaning is defined
		// there.
		makeObj.writeStringToFile(string, file, encoding, 26);
	}
}
