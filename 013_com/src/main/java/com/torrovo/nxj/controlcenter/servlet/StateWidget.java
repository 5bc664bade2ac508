/*
 * Keeps per-form state in the HTTP session, tied to a page by a hidden input carrying a timestamp.
 * create stores a StateWidget under an attribute name, and the hidden input posts its timestamp
 * back. lookup accepts the session object only when the posted timestamp matches, so a form
 * submitted after newer state replaced the old one fails with TimestampMismatchException. The
 * class is Externalizable and forwards session binding events to its data.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.rmi.UnmarshalException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

final class StateWidget extends Widget implements java.io.Externalizable, javax.servlet.http.HttpSessionBindingListener
{
	private static final short serialVersionNumber = 0x0101;

    /**
     * Base-36 time of class initialization, prefixed to the counter so timestamps from different
     * class loads differ even though the counter restarts at zero.
     */
    private static final String timestampBase = Long.toString (System.currentTimeMillis (), 36);
    private static int timestampCounter = 0;

    private String timestamp;
	private Serializable data;
	/**
	 * Transient, so it is null after the session is deserialized; lookup and create rebuild it
	 * from the name and timestamp before returning.
	 */
	private transient HiddenInputWidget hiddenWidget;

    /**
     * Public no-argument constructor required for Externalizable deserialization; readExternal
     * fills the fields.
     */
    public StateWidget () {}

    private StateWidget (String name, Serializable data)
    {
        int count;
        // The counter is guarded by locking the StateWidget Class object, loaded by name into
        // stateWidgetClass on first use.
        synchronized (stateWidgetClass != null ? stateWidgetClass :
            (stateWidgetClass = loadClass(
                        "com.torrovo.nxj.controlcenter.servlet.StateWidget"))) {
            count = ++timestampCounter;
        }
        // Example: counter 35 appends "z" and counter 36 appends "10" after the time prefix.
        timestamp = new StringBuffer ().
            append (timestampBase).append (Integer.toString (count, 36)).toString ();
        this.data = data;
        this.hiddenWidget = new HiddenInputWidget (name, timestamp);
    }

    private static final StateWidget internalLookup (
        HttpServletRequest req, String name, boolean allowFormParamValue)
        throws NoSessionException, TimestampMismatchException, IOException
    {
        // Only callers passing allowFormParamValue may fall back to HtmlFormWidget.getFormData
        // when the parameter is absent; other callers fail the assertion.
        String timestamp = req.getParameter (name);
        if (timestamp == null) {
            ControlCenterServlet.NXJAssert (allowFormParamValue);
            timestamp = HtmlFormWidget.getFormData (req, name);
        }
        // getSession(false) creates no session; a missing session and a missing attribute both
        // raise NoSessionException.
        final HttpSession session = req.getSession (false);
        if (session == null)
            throw new NoSessionException ();
        final StateWidget st = (StateWidget)session.getAttribute (name);
        if (st == null)
            throw new NoSessionException ();
        if (! timestamp.equals (st.timestamp))
            throw new TimestampMismatchException ();
        if (st.hiddenWidget == null)
            st.hiddenWidget = new HiddenInputWidget (name, timestamp);
        return st;
    }

    private static final StateWidget internalCreate (
        HttpServletRequest req, String name, Serializable data)
    {
        final HttpSession session = req.getSession ();
        StateWidget st = (StateWidget)session.getAttribute (name);
        // Different data gets a new StateWidget and timestamp, so forms carrying the old timestamp
        // stop matching; equal data keeps the current timestamp.
        if ((st == null) || (! data.equals (st.data))) {
            st = new StateWidget (name, data);
            session.setAttribute (name, st);
        } else {
            if (st.hiddenWidget == null)
                st.hiddenWidget = new HiddenInputWidget (name, st.timestamp);
        }
        return st;
    }

    static final StateWidget lookup (HttpServletRequest req, String name)
        throws NoSessionException, TimestampMismatchException, IOException
    {return internalLookup (req, name, false);}

    static final StateWidget lookup (HttpServletRequest req, String name,
                                     boolean allowFormParamValue)
        throws NoSessionException, TimestampMismatchException, IOException
    {return internalLookup (req, name, allowFormParamValue);}

    static final StateWidget lookup (HttpServletRequest req, String baseName, String suffix)
        throws NoSessionException, TimestampMismatchException, IOException
    {return internalLookup (req, new StringBuffer ()
                                    .append (baseName).append (suffix).toString (), false);}

    static final StateWidget create (
        HttpServletRequest req, String name, Serializable data)
    {return internalCreate (req, name, data);}

    static final StateWidget create (
        HttpServletRequest req, String baseName, String suffix, Serializable data)
    {return internalCreate (req, new StringBuffer ()
                                        .append (baseName).append (suffix).toString (), data);}

	final Serializable getData ()
	{return data;}

    /**
     * Only the hidden input is written; the stored data never reaches the page.
     */
    public final void emitHtml (HttpServletRequest request, HttpServletResponse response)
    throws IOException
    {hiddenWidget.emitHtml (request, response);}


	public final String getTimestamp ()
	{return timestamp;}

    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        if (in.readShort () != serialVersionNumber)
            throw new UnmarshalException ("StateWidget$AttrValue.serialVersionNumber");
        timestamp = in.readUTF ();
        if (timestamp.length () != 0)
            data = (Serializable)in.readObject ();
    }

    public void writeExternal (ObjectOutput out) throws IOException
    {
        out.writeShort (serialVersionNumber);
        // When data is not Serializable, including null, an empty timestamp is written with no
        // object, so readExternal restores an empty timestamp and null data.
        if ((timestamp.length () != 0) && (data instanceof Serializable)) {
            out.writeUTF (timestamp);
            out.writeObject (data);
        }
        else
            out.writeUTF ("");
    }

    public void valueBound (HttpSessionBindingEvent e)
    {
        if (data instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener)data).valueBound (e);
    }

    public void valueUnbound (HttpSessionBindingEvent e)
    {
        if (data instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener)data).valueUnbound (e);
    }

    static Class loadClass (String name)
    {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

    /**
     * Attribute-name prefixes ending in a dot, suited to the baseName and suffix overloads, which
     * join the prefix and suffix into the session attribute name.
     */
    final static String swAdminAdministrators = "sw.AdminAdministrators.";
    final static String swAdminGeneral = "sw.AdminGeneral.";
    final static String swAdminJasCredentials = "sw.AdminJasCredentials.";
    final static String swAdminLicense = "sw.AdminLicense.";
    final static String swAdminLocales = "sw.AdminLocales.";
    final static String swAdminMenuEditProperties = "sw.AdminMenuEditProperties.";
    final static String swAdminMenuEditMenuItems = "sw.AdminMenuEditMenuItems.";
    final static String swAdminMenuEditLocalization = "sw.AdminMenuEditLocalization.";
    final static String swAdminPackageDeploy = "sw.AdminPackageDeploy.";
    final static String swAdminPackageSecurity = "sw.AdminPackageSecurity.";
    static Class stateWidgetClass;
}
