package com.torrovo.nxj.awebServlet;

import com.torrovo.nxj.awebView.AjaxWidget;
import com.torrovo.nxj.mgrConnector.DataViewFields;
import com.torrovo.nxj.mgrConnector.NXJRuntimeException;
import com.torrovo.nxj.mgrConnector.jmgr.JavaRuntime;
import com.torrovo.nxj.model.ApplicationExitEvent;
import com.torrovo.nxj.model.BatchedEdits;
import com.torrovo.nxj.model.CloseWindowInputEvent;
import com.torrovo.nxj.model.DataViewModel;
import com.torrovo.nxj.model.FieldEdit;
import com.torrovo.nxj.model.FieldModel;
import com.torrovo.nxj.model.FormModel;
import com.torrovo.nxj.model.FormTraversalInfoEvent;
import com.torrovo.nxj.model.GeneralInputEvent;
import com.torrovo.nxj.model.InputEvent;
import com.torrovo.nxj.model.MessageBoxInputEvent;
import com.torrovo.nxj.model.NXJFileChooserModel;
import com.torrovo.nxj.model.OpenWindowInputEvent;
import com.torrovo.nxj.model.TreeEdit;
import com.torrovo.nxj.model.UploadFileInputEvent;
import com.torrovo.nxj.security.ejb.SecurityProxy;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One running application of a browser session. AccellJsp creates it for the first request of an
 * entry point and finds it again by the managerId parameter. It starts the runtime
 * (JavaRuntime) on the entry form, turns the posted commands and field values into the runtime's
 * batched edits, answers the runtime's events (traversal info of a form, windows, message boxes)
 * and renders the form the runtime shows with AccellJsp (&lt;form&gt;.nxj). The values the
 * runtime computed for the page are written into the page's onLoad script.
 */
public class AccellManager
{
    private static final String SESSION_KEY = "com.torrovo.nxj.awebServlet.managers";
    private static final String BUNDLE = "com.torrovo.nxj.awebServlet.AccellWebMessages";
    /**
     * Shared by all sessions and raised only under the class lock in findOrCreateManager, so ids
     * run nxj1, nxj2, ... and do not repeat while the class stays loaded.
     */
    private static int managerCounter = 0;

    /* the runtime the manager talks to */
    public JavaRuntime runtime;
    /* form name -> FxFile of its layout */
    public Map formFxFileMap = new Hashtable();
    /* state of the upload in progress */
    public FileUploadState fuState;
    public boolean isIE = false;

    private final String managerId;
    private final ServletContext context;
    private String charset = "UTF-8";
    private boolean useFrameset = false;
    private String currentFormName;
    private boolean exited = false;
    private Properties dynamicProperties = null;
    private final Hashtable dataViewFieldsCache = new Hashtable();
    /**
     * A later registration with the same id replaces the earlier widget; widgets stay registered
     * for the manager's whole life.
     */
    private final HashMap ajaxHandlers = new HashMap();
    /* element id -> (attribute -> value) of the dynamic attributes of the page being rendered */
    private final LinkedHashMap dynamicAttributes = new LinkedHashMap();
    /* message of the message box waiting for an answer, or null */
    private String pendingPrompt = null;
    private int promptCounter = 0;
    /* the runtime asked for a file to be uploaded (FileUploadHandler) */
    private boolean uploadRequested = false;

    AccellManager(String managerId, ServletContext context)
    {
        this.managerId = managerId;
        this.context = context;
        if (context != null)
        {
            String cs = context.getInitParameter("charset");
            if (cs != null)
                charset = cs;
            // Only the exact string "true" turns the frameset on; charset stays UTF-8 unless the
            // context names one.
            useFrameset = "true".equals(context.getInitParameter("useFrameset"));
        }
    }

    //------------------------------------------------------------------ finding managers

    private static Hashtable managers(HttpSession session)
    {
        // Locking the session makes check-and-create one step, so two concurrent first requests of
        // a session share one table instead of one overwriting the other's.
        synchronized (session)
        {
            Hashtable t = (Hashtable)session.getAttribute(SESSION_KEY);
            if (t == null)
            {
                t = new Hashtable();
                session.setAttribute(SESSION_KEY, t);
            }
            return t;
        }
    }

    /** The manager named by the request's managerId parameter (or mgrCookie), in its session. */
    public static AccellManager findManager(ServletRequest request)
    {
        if (request == null)
            return null;
        // The parameter wins; cookies are read only when it is missing, and with several mgrCookie
        // cookies the last one counts.
        String id = request.getParameter("managerId");
        if (id == null && request instanceof HttpServletRequest)
        {
            javax.servlet.http.Cookie[] cookies = ((HttpServletRequest)request).getCookies();
            for (int i = 0; cookies != null && i < cookies.length; i++)
                if ("mgrCookie".equals(cookies[i].getName()))
                    id = cookies[i].getValue();
        }
        return findManager(request, id);
    }

    public static AccellManager findManager(ServletRequest request, String managerId)
    {
        if (!(request instanceof HttpServletRequest) || managerId == null)
            return null;
        // Never creates a session: without one there can be no manager. Ids are looked up in this
        // session only, so another session's id finds nothing.
        HttpSession session = ((HttpServletRequest)request).getSession(false);
        if (session == null)
            return null;
        return (AccellManager)managers(session).get(managerId);
    }

    /** The manager of the request, or a new one (not yet started) in the request's session. */
    public static AccellManager findOrCreateManager(ServletRequest request, ServletContext context)
    {
        AccellManager manager = findManager(request);
        if (manager != null)
            return manager;
        // Only here may a session be created; the new manager is stored in it under its id, which
        // later requests send back as managerId.
        HttpSession session = ((HttpServletRequest)request).getSession(true);
        String id;
        synchronized (AccellManager.class)
        {
            id = "nxj" + (++managerCounter);
        }
        manager = new AccellManager(id, context);
        String agent = ((HttpServletRequest)request).getHeader("User-Agent");
        manager.isIE = agent != null && agent.indexOf("MSIE") != -1;
        managers(session).put(id, manager);
        return manager;
    }

    //------------------------------------------------------------------ request processing

    /**
     * Handles every request that is not a fixed page: the first request of an entry point starts
     * the application on the form its name gives (/Orders.jsp starts Orders); later ones post a
     * command (parameter commandName) with the field values of the form.
     */
    public void processRequest(ServletRequest req, ServletResponse res, ServletContext context)
        throws ServletException, IOException
    {
        HttpServletRequest request = (HttpServletRequest)req;
        HttpServletResponse response = (HttpServletResponse)res;
        String command = request.getParameter("commandName");
        // The order of these checks matters: without a runtime any request, even one with a
        // command, starts the application; once exited, only the exit page is shown.
        if (runtime == null)
        {
            startApplication(request, response);
            return;
        }
        if (exited)
        {
            writeExitPage(request, response);
            return;
        }
        String ajaxId = request.getParameter("ajaxId");
        // Ajax requests go to the widget registered while rendering and never reach the runtime's
        // command path; an unknown id gives 404.
        if (ajaxId != null)
        {
            AjaxWidget w = (AjaxWidget)ajaxHandlers.get(ajaxId);
            if (w == null)
                response.sendError(HttpServletResponse.SC_NOT_FOUND, ajaxId);
            else
                w.handleRequest(request, response, this);
            return;
        }
        // No command only draws the current form again; nothing is sent to the runtime.
        if (command == null || command.length() == 0)
        {
            renderCurrentForm(request, response);
            return;
        }
        // EXIT_UNLOAD is honoured even while a message box waits, so the runtime is shut down when
        // the page goes away.
        if (command.equals("EXIT_UNLOAD"))
        {
            shutdown(request);
            writeExitPage(request, response);
            return;
        }
        // Commands posted meanwhile are dropped with their field values; only answerPrompt clears
        // pendingPrompt.
        if (pendingPrompt != null)
        {
            // the message box must be answered first; show it again
            renderCurrentForm(request, response);
            return;
        }
        if (command.equals("unify.afterFileUpload"))
        {
            // the file went to FileUploadHandler; the runtime now goes on with what it answered
            fuState = null;
            handleEvent(runtime.afterFileUpload(), request, response);
            return;
        }
        // The edits are compared with the values the runtime holds now, before handleCommand
        // changes them.
        BatchedEdits edits = collectEdits(request);
        // The runtime's own magic number is passed back here; no number posted by the page is
        // used.
        InputEvent event = runtime.handleCommand(edits, command, null, request.getParameter("commandArg"),
            runtime.getMagicNumber());
        handleEvent(event, request, response);
    }

    private void startApplication(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // A form parameter overrides the URI. Otherwise /app/Orders.jsp;jsessionid=AB12 gives
        // Orders: the part after the last slash, cut at ';', then at the last dot.
        String entryForm = request.getParameter("form");
        if (entryForm == null)
        {
            String uri = request.getRequestURI();
            entryForm = uri.substring(uri.lastIndexOf('/') + 1);
            int sc = entryForm.indexOf(';');
            if (sc != -1)
                entryForm = entryForm.substring(0, sc);
            int dot = entryForm.lastIndexOf('.');
            if (dot != -1)
                entryForm = entryForm.substring(0, dot);
        }
        try
        {
            // The runtime is kept even if startup below throws, so the next request takes the
            // command path instead of starting again.
            runtime = new JavaRuntime();
        }
        catch (IllegalStateException e)
        {
            throw new ServletException("The runtime manager cannot be reached: " + e.getMessage(), e);
        }
        runtime.setManager(this);
        runtime.setLocale(request.getLocale());
        Properties userProps = new Properties();
        // the package of the application's forms, from the web application's settings; a form is
        // named by its class, so the entry point's name is taken in that package
        String appPackage = context == null ? null : context.getInitParameter("appPackageName");
        if (appPackage != null)
        {
            userProps.setProperty("appPackageName", appPackage);
            // Only a bare name is prefixed: Orders with appPackageName app.forms becomes
            // app.forms.Orders; a name holding a dot is left as it is.
            if (entryForm.indexOf('.') == -1)
                entryForm = appPackage + "." + entryForm;
        }
        if (request.getRemoteUser() != null)
            userProps.setProperty("user", request.getRemoteUser());
        // Copied after user and appPackageName, so a request parameter of either name overrides
        // them.
        for (Enumeration en = request.getParameterNames(); en.hasMoreElements(); )
        {
            String name = (String)en.nextElement();
            userProps.setProperty(name, request.getParameter(name));
        }
        InputEvent event;
        try
        {
            event = runtime.startup(entryForm, new Properties(), userProps, null, null);
        }
        catch (NXJRuntimeException e)
        {
            throw new ServletException(e.getMessage(), e);
        }
        // Set before handleEvent so the first page renders this form when the runtime reports no
        // real current form.
        currentFormName = entryForm;
        handleEvent(event, request, response);
    }

    /**
     * Answers the runtime's events until it asks the user something: traversal infos come from the
     * form layouts, window openings and closings are confirmed; a form, a message box or the end
     * of the application is then shown.
     */
    void handleEvent(InputEvent event, HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // Each answer returns the runtime's next event; only the events answered without the user
        // keep the loop going.
        while (true)
        {
            if (event instanceof FormTraversalInfoEvent)
            {
                String formName = ((FormTraversalInfoEvent)event).getFormName();
                FxFile fxFile = getFxFile(formName);
                event = runtime.formTraversalInfo(fxFile.getTraversalInfo(null), request.getSession());
                continue;
            }
            if (event instanceof OpenWindowInputEvent)
            {
                event = runtime.windowOpened();
                continue;
            }
            if (event instanceof CloseWindowInputEvent)
            {
                event = runtime.windowClosed();
                continue;
            }
            break;
        }
        FormModel form = runtime.getCurrentForm();
        // A dummy form leaves the last real form name in place, so rendering keeps showing that
        // form.
        if (form != null && !form.isDummyForm())
            currentFormName = form.getFormName();
        // Recomputed on every event, so the upload flag holds until the runtime's next event.
        uploadRequested = event instanceof UploadFileInputEvent;
        if (event instanceof MessageBoxInputEvent)
        {
            pendingPrompt = ((MessageBoxInputEvent)event).getMessage();
            // Each message box gets its own nxjPromptCounter, even when its text equals the
            // previous one.
            promptCounter++;
        }
        else if (event instanceof ApplicationExitEvent || event == null)
        {
            shutdown(request);
            writeExitPage(request, response);
            return;
        }
        else if (!(event instanceof GeneralInputEvent) && form != null && form.isDummyForm())
        {
            writeExitPage(request, response);
            return;
        }
        renderCurrentForm(request, response);
    }

    /**
     * The user's sign-on with the control center, which the runtime makes the user's security
     * context from: the browser client signs nobody on itself, so it is the control center's
     * anonymous sign-on; without a control center, the HTTP session's id.
     */
    public String getSignOnCookie(HttpSession session)
    {
        try
        {
            return SecurityProxy.getAnonymousCookie();
        }
        catch (RuntimeException noControlCenter)
        {
            return session.getId();
        }
    }

    /**
     * The answer to a message box: parameter result (the button; 1 is OK). The runtime goes on
     * with the event it held back, or asks the next question.
     */
    public static void getPromptFrame(ServletRequest request, ServletResponse response)
        throws ServletException, IOException
    {
        AccellManager manager = findManager(request);
        if (manager == null)
            throw new AccellWebException("UnifyNXJ.jsp");
        manager.answerPrompt((HttpServletRequest)request, (HttpServletResponse)response);
    }

    private void answerPrompt(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // A missing or non-numeric result counts as 1, the OK button.
        int result = 1;
        try
        {
            result = Integer.parseInt(request.getParameter("result"));
        }
        catch (NumberFormatException e)
        {
        }
        // Cleared before the runtime is answered, so a new message box set by handleEvent is kept.
        pendingPrompt = null;
        InputEvent event = result == 1 ? runtime.okResponse() : runtime.messageBoxResponse(result);
        handleEvent(event, request, response);
    }

    private void renderCurrentForm(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // Form Orders with manager nxj3 forwards to /Orders.nxj?managerId=nxj3; the query string
        // adds managerId to the forwarded request's parameters.
        String page = "/" + currentFormName + ".nxj?managerId=" + managerId;
        RequestDispatcher rd = request.getRequestDispatcher(page);
        rd.forward(request, response);
    }

    private void writeExitPage(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        StringBuffer buf = new StringBuffer();
        buf.append("<html><head><title>Unify NXJ</title></head><body>");
        buf.append("<p id=\"nxjExit\">The application has ended.</p>");
        // A message still waiting at the end is shown on the exit page, escaped for HTML.
        if (pendingPrompt != null)
            buf.append("<p id=\"nxjMessage\">").append(escapeHtml(pendingPrompt)).append("</p>");
        buf.append("</body></html>");
        AccellJsp.writeResponse(response, buf, charset);
    }

    private void shutdown(HttpServletRequest request)
    {
        // The runtime is shut down at most once; IllegalStateException means it is already gone.
        // The manager leaves the session even when already exited, so later requests with its id
        // find nothing.
        if (!exited && runtime != null)
        {
            exited = true;
            try
            {
                runtime.shutdown();
            }
            catch (IllegalStateException e)
            {
                // already gone
            }
        }
        HttpSession session = request.getSession(false);
        if (session != null)
            managers(session).remove(managerId);
    }

    /**
     * The batched edits of a command: one FieldEdit per field of the form whose posted value
     * (parameter named by the field's layout id, e.g. "orders:qty.") differs from the value the
     * runtime holds, plus the clicked field and row.
     */
    private BatchedEdits collectEdits(HttpServletRequest request)
    {
        ArrayList list = new ArrayList();
        FxFile fxFile = getCurrentFxFile();
        if (fxFile != null)
        {
            String[] names = fxFile.getFieldNames();
            String[] ids = fxFile.getFieldIds();
            // Names and ids run in parallel; the FieldEdit index is the layout position i.
            for (int i = 0; i < names.length; i++)
            {
                // The layout id is tried before the plain field name; a field posted under neither
                // is not edited.
                String posted = request.getParameter(ids[i]);
                if (posted == null)
                    posted = request.getParameter(names[i]);
                if (posted == null)
                    continue;
                String current = getFieldValue(names[i]);
                if (current == null)
                    current = "";
                // Only changes are sent; an empty post for a field the runtime holds as null is no
                // change, since null counts as "".
                if (!posted.equals(current))
                    list.add(new FieldEdit(i, posted));
            }
        }
        BatchedEdits edits = new BatchedEdits();
        edits.setFieldEdits((FieldEdit[])list.toArray(new FieldEdit[list.size()]));
        edits.setTreeEdits(new TreeEdit[0]);
        String clickedField = request.getParameter("clickedField");
        if (clickedField != null && clickedField.length() > 0)
            edits.setClickedFieldStrIdx(clickedField);
        String clickedRow = request.getParameter("clickedRow");
        if (clickedRow != null && clickedRow.length() > 0)
        {
            edits.setClickedRow(clickedRow);
            try
            {
                // A non-numeric clickedRow is still passed on as text, but the client row is then
                // -1, as when no row was clicked.
                edits.setClientCurrentRow(Integer.parseInt(clickedRow));
            }
            catch (NumberFormatException e)
            {
                edits.setClientCurrentRow(-1);
            }
        }
        else
            edits.setClientCurrentRow(-1);
        return edits;
    }

    //------------------------------------------------------------------ forms and fields

    /** The layout of a form, loaded once. */
    public FxFile getFxFile(String formName) throws ServletException
    {
        FxFile fxFile = (FxFile)formFxFileMap.get(formName);
        if (fxFile == null)
        {
            try
            {
                // The context class loader is preferred so layouts of the web application are
                // found; the class's own loader is the fallback.
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null)
                    loader = AccellManager.class.getClassLoader();
                fxFile = new FxFile(formName, loader);
            }
            catch (Exception e)
            {
                throw new ServletException("No layout for the form " + formName + ": " + e, e);
            }
            // Only successful loads are cached; a form that fails is tried again on each request.
            formFxFileMap.put(formName, fxFile);
        }
        return fxFile;
    }

    public FxFile getCurrentFxFile()
    {
        if (currentFormName == null)
            return null;
        try
        {
            // A form without a layout gives null here instead of an exception, so callers build
            // the page with no fields.
            return getFxFile(currentFormName);
        }
        catch (ServletException e)
        {
            return null;
        }
    }

    public String getCurrentFormName()
    {
        return currentFormName;
    }

    public FormModel getCurrentForm()
    {
        return runtime.getCurrentForm();
    }

    public boolean isCurrentFormDummy()
    {
        return runtime == null || runtime.getCurrentForm().isDummyForm();
    }

    /** Client field index -> index in the runtime's field list; both follow the layout order. */
    public int getMgrIdx(int clientIdx, FxFile fxFile)
    {
        // No layout, or an index outside its fields, maps to 0, the first field.
        if (fxFile == null || clientIdx < 0 || clientIdx >= fxFile.getFieldNames().length)
            return 0;
        return clientIdx;
    }

    public DataViewFields getCachedDataViewFields(String formName)
    {
        DataViewFields f = (DataViewFields)dataViewFieldsCache.get(formName);
        if (f == null)
        {
            // Uses only layouts already loaded; a form not loaded yet gets an empty field list,
            // and that entry stays cached.
            FxFile fxFile = (FxFile)formFxFileMap.get(formName);
            String[] names = fxFile == null ? new String[0] : fxFile.getFieldNames();
            f = new DataViewFields(formName, names);
            dataViewFieldsCache.put(formName, f);
        }
        return f;
    }

    /**
     * The fields of a form in traversal order (from startField along nextFieldIndex), grouped by
     * the data views the runtime names; cached per form.
     */
    public DataViewFields getCachedDataViewFields(String formName, String[] dataViewNames, String startField,
                                                  Hashtable nextFieldIndex)
    {
        ArrayList names = new ArrayList();
        String name = startField;
        // The walk ends at a missing successor or at the first field seen again, so a cycle yields
        // each field once: a->b, b->c, c->a from a gives [a, b, c]. A null startField gives no
        // fields.
        while (name != null && !names.contains(name))
        {
            names.add(name);
            name = (String)nextFieldIndex.get(name);
        }
        DataViewFields f = new DataViewFields(formName, (String[])names.toArray(new String[names.size()]));
        f.addDataViewNames(dataViewNames);
        // Replaces any cached entry for the form on every call.
        dataViewFieldsCache.put(formName, f);
        return f;
    }

    /** The value the runtime holds for a field of the current form ("" when there is none). */
    public String getFieldValue(String fieldName)
    {
        if (runtime == null)
            return "";
        try
        {
            String[] v = runtime.getValues(new String[] { fieldName });
            // A runtime failure or a null value reads as "", the same as an empty field.
            return v[0] == null ? "" : v[0];
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /** The valid values of a field of the current form, null when it has none. */
    public List getOptions(String fieldName)
    {
        if (runtime == null)
            return null;
        try
        {
            // Occurrence 0: the options of the first row.
            return runtime.getOptionsInOccurrence(new String[] { fieldName }, 0)[0];
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Value of a field of the request's current form. */
    public static String getValue(ServletRequest request, String fieldName)
    {
        AccellManager manager = findManager(request);
        return manager == null ? null : manager.getFieldValue(fieldName);
    }

    /**
     * The rows of a data view's selected set for the given columns, one page of records.
     */
    public String[][] getSelectedSetValues(HttpServletRequest request, String dataViewName, List columns, int page)
    {
        StringBuffer expression = new StringBuffer();
        for (int i = 0; i < columns.size(); i++)
        {
            if (i > 0)
                expression.append(';');
            expression.append(columns.get(i));
        }
        List dvNames = new ArrayList();
        dvNames.add(dataViewName);
        try
        {
            return runtime.getSelectedSet(expression.toString(), dvNames, page);
        }
        catch (NXJRuntimeException e)
        {
            return new String[0][];
        }
    }

    public String[][] getSelectedSetValues(HttpServletRequest request, String dataViewName, List columns)
    {
        return getSelectedSetValues(request, dataViewName, columns, 0);
    }

    public NXJFileChooserModel findFileChooserControl(String controlName)
    {
        String name = controlName;
        // A trailing dot of the layout name is dropped before lookup: "upload." looks up "upload".
        if (name.endsWith("."))
            name = name.substring(0, name.length() - 1);
        return (NXJFileChooserModel)runtime.getCurrentForm().getControl(name);
    }

    public void setDynamicProperties(Properties props)
    {
        dynamicProperties = props;
    }

    /**
     * Number formats for the client: decimal.separator, grouping.separator and amount.format, from
     * the application's dynamic properties or else the locale of the form.
     */
    public Properties getFormatProperties()
    {
        Properties p = new Properties();
        Locale locale = Locale.getDefault();
        // The JVM default locale is used only when there is no runtime or the form has no locale.
        if (runtime != null && runtime.getCurrentForm().getLocale() != null)
            locale = runtime.getCurrentForm().getLocale();
        java.text.DecimalFormatSymbols dfs = new java.text.DecimalFormatSymbols(locale);
        p.setProperty("decimal.separator", String.valueOf(dfs.getDecimalSeparator()));
        p.setProperty("grouping.separator", String.valueOf(dfs.getGroupingSeparator()));
        p.setProperty("amount.format", "#,##0.00");
        // Put after the defaults, so dynamic properties override any of the three keys.
        if (dynamicProperties != null)
            p.putAll(dynamicProperties);
        return p;
    }

    public void registerAjaxControlHandler(String id, AjaxWidget widget)
    {
        ajaxHandlers.put(id, widget);
    }

    /** Values of the field starting with the typed text, for auto-complete. */
    public String[] getAutoCompleteMatches(String fieldName, String typed)
    {
        List options = getOptions(fieldName);
        if (options == null)
            return null;
        ArrayList m = new ArrayList();
        for (int i = 0; i < options.size(); i++)
        {
            String o = String.valueOf(options.get(i));
            // Case-sensitive prefix match; an empty typed text matches every option, and a null
            // option is compared as "null".
            if (o.startsWith(typed))
                m.add(o);
        }
        return (String[])m.toArray(new String[m.size()]);
    }

    /** A message for the user while the page is built; it is shown as the next message box. */
    public boolean displayClientMessage(String message)
    {
        // Never replaces a waiting message box; false tells the caller the message was not taken.
        if (pendingPrompt != null)
            return false;
        pendingPrompt = message;
        return true;
    }

    /**
     * Registers an attribute whose value is an expression (a field of the form) and returns the
     * value the runtime computes for it now.
     */
    public String registerDynamicAttribute(String id, String attrName, String expression)
    {
        // The value is read once, at registration. Registering the same id and attribute again
        // keeps the latest value in the place of the first registration.
        String value = getFieldValue(expression);
        Map attrs = (Map)dynamicAttributes.get(id);
        if (attrs == null)
        {
            attrs = new LinkedHashMap();
            dynamicAttributes.put(id, attrs);
        }
        attrs.put(attrName, value);
        return value;
    }

    /** Script setting the dynamic attributes registered while the page was rendered. */
    public String getDynamicAttributes(ServletRequest request, FxFile fxFile)
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = dynamicAttributes.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry)it.next();
            // Example: id f1 with class red gives nxjSetDynamic("f1",{"class":"red"});
            sb.append("nxjSetDynamic(\"").append(getEscapedString((String)e.getKey())).append("\",{");
            Map attrs = (Map)e.getValue();
            boolean first = true;
            for (Iterator a = attrs.entrySet().iterator(); a.hasNext(); )
            {
                Map.Entry ae = (Map.Entry)a.next();
                if (!first)
                    sb.append(',');
                first = false;
                sb.append('"').append(ae.getKey()).append("\":\"").append(getEscapedString(String.valueOf(ae.getValue()))).append('"');
            }
            sb.append("});\n");
        }
        // Cleared after building, so each page's script carries only what that page registered; a
        // second call gives an empty script.
        dynamicAttributes.clear();
        return sb.toString();
    }

    //------------------------------------------------------------------ page parts

    public String getManagerId()
    {
        return managerId;
    }

    public String getCharset()
    {
        return charset;
    }

    public boolean useFrameset()
    {
        return useFrameset;
    }

    public boolean isIE()
    {
        return isIE;
    }

    public int getWindowSynch()
    {
        // 0 before the runtime exists.
        return runtime == null ? 0 : runtime.getMagicNumber();
    }

    public String getClientJSCommonURL(HttpServletRequest request)
    {
        return request.getContextPath();
    }

    public static String getDefaultStyleSheetURL(ServletRequest request)
    {
        return ((HttpServletRequest)request).getContextPath() + "/unify/nxj.css";
    }

    public String getWallpaper()
    {
        return context == null ? null : context.getInitParameter("wallpaper");
    }

    public String getMenuFormat()
    {
        String f = context == null ? null : context.getInitParameter("menuFormat");
        return f == null ? "horizontal" : f;
    }

    public String getHeaderString(String formName)
    {
        return "header.jsp?managerId=" + managerId;
    }

    public String getFooterString(String formName)
    {
        return "footer.jsp?managerId=" + managerId;
    }

    public String getExportedMenuString(String formName)
    {
        return "blankpage.html";
    }

    public String getExportedVertMenuString(String formName)
    {
        return "blankmenu.html";
    }

    /** Delay in ms before the progress dialog shows; negative turns it off. */
    public int getProgressDialogDelay()
    {
        String d = context == null ? null : context.getInitParameter("progressDialogDelay");
        try
        {
            // A missing or non-numeric setting gives -1, which turns the dialog off.
            return d == null ? -1 : Integer.parseInt(d);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /** The localized copy of a resource for a localized form (name_lang.ext if it exists). */
    public String getLocalizedResourceName(String name, FxFile fxFile)
    {
        if (fxFile == null || !fxFile.isLocalized() || context == null || runtime == null)
            return name;
        Locale locale = runtime.getCurrentForm().getLocale();
        if (locale == null)
            return name;
        int dot = name.lastIndexOf('.');
        // nav.gif under a French locale gives nav_fr.gif; a name without a dot gets the suffix at
        // the end. It is used only if the context has that resource, else the plain name.
        String localized = dot == -1 ? name + "_" + locale.getLanguage()
            : name.substring(0, dot) + "_" + locale.getLanguage() + name.substring(dot);
        try
        {
            if (context.getResource("/" + localized) != null)
                return localized;
        }
        catch (java.net.MalformedURLException e)
        {
        }
        return name;
    }

    /** An input showing a system field of the current form (fyi_message., record_count. ...). */
    public String systemField(String name, String size, String width, String attrs)
    {
        String value = runtime == null ? "" : getFieldValue(name);
        StringBuffer sb = new StringBuffer();
        sb.append("<input type=\"text\" readonly name=\"").append(name).append("\" id=\"").append(name)
          .append("\" size=\"").append(size).append("\" style=\"width:").append(width).append("px\" ")
          .append(attrs).append(" value=\"").append(escapeHtml(value)).append("\">");
        return sb.toString();
    }

    public String includeInternalCode(ServletRequest request)
    {
        return "<script language=\"javascript\">\nvar MANAGER_ID=\"" + managerId + "\";\n</script>\n";
    }

    public String includeInternalCode(ServletRequest request, boolean partial)
    {
        if (partial)
            return "window.MANAGER_ID=\"" + managerId + "\";\n";
        return includeInternalCode(request);
    }

    /**
     * The page data of the current form as script: the form, its data views (current record,
     * record count, navigation flags), every field with the values the runtime computed for the
     * window rows, the current field, and the message box waiting for an answer.
     */
    public String onLoad(ServletRequest request, ServletResponse response)
    {
        StringBuffer sb = new StringBuffer(2048);
        FormModel form = runtime.getCurrentForm();
        sb.append("var nxjFormName=\"").append(getEscapedString(form.getFormName())).append("\";\n");
        sb.append("var nxjDataViews=[");
        String[] dvNames = form.getDataViewNames();
        for (int i = 0; dvNames != null && i < dvNames.length; i++)
        {
            // A data view with the form's own name is the form itself; the others are looked up on
            // the form, and unknown ones are left out.
            DataViewModel dv = dvNames[i].equals(form.getFormName()) ? (DataViewModel)form : form.getDataView(dvNames[i]);
            if (dv == null)
                continue;
            if (i > 0)
                sb.append(',');
            sb.append("{name:\"").append(getEscapedString(dvNames[i])).append("\",currentRow:")
              .append(dv.getCurrentRecordNumber()).append(",recordCount:").append(dv.getRecordCount())
              .append(",navigationFlags:").append(dv.getNavigationFlags()).append('}');
        }
        sb.append("];\n");
        sb.append("var nxjFieldDescriptors=[");
        FxFile fxFile = getCurrentFxFile();
        String[] names = fxFile == null ? new String[0] : fxFile.getFieldNames();
        for (int i = 0; i < names.length; i++)
        {
            // the field as JavaRuntime.translateForm filled it, in its data view
            String dvName = fxFile.dataViewOf(names[i]);
            DataViewModel dv = dvName.equals(form.getFormName()) ? (DataViewModel)form : form.getDataView(dvName);
            FieldModel field = dv == null ? null : dv.findField(names[i]);
            if (i > 0)
                sb.append(',');
            sb.append("{name:\"").append(getEscapedString(names[i])).append("\",dataViewName:\"")
              .append(getEscapedString(fxFile.dataViewOf(names[i]))).append("\",values:[");
            // A field with no values array gives its single value as one entry; a field not found
            // gives an empty list and flags 0.
            String[] values = field == null ? null : field.getValues();
            if (values == null && field != null)
                values = new String[] { field.getValue() };
            for (int j = 0; values != null && j < values.length; j++)
            {
                if (j > 0)
                    sb.append(',');
                sb.append('"').append(getEscapedString(values[j] == null ? "" : values[j])).append('"');
            }
            sb.append("],flags:").append(field == null ? 0 : field.getFlags()).append('}');
        }
        sb.append("];\n");
        sb.append("var nxjCurrentField=").append(form.getCurrentFieldIndex()).append(";\n");
        // The prompt variables exist only while a message box waits; the script below tests
        // window.nxjPrompt for that.
        if (pendingPrompt != null)
        {
            sb.append("var nxjPromptCounter=").append(promptCounter).append(";\n");
            sb.append("var nxjPrompt=\"").append(getEscapedString(pendingPrompt)).append("\";\n");
        }
        if (uploadRequested)
            sb.append("var nxjUploadRequested=true;\n");
        sb.append("function nxjOnLoad(){\n");
        // With the parent frame's client manager the form is loaded by it; without one, the page
        // only shows a waiting prompt as an alert.
        sb.append("var mgr=window.parent.clientManager;\n");
        sb.append("if (mgr) mgr.loadForm(window);\n");
        sb.append("else if (window.nxjPrompt) alert(nxjPrompt);\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * The variables the prompt page's script expects (promptStr, options, controlType, url,
     * defOpt, timeout) for the message box waiting for an answer.
     */
    public static String getPromptVars(HttpServletRequest request, HttpServletResponse response)
    {
        AccellManager manager = findManager(request);
        String prompt = manager == null ? null : manager.pendingPrompt;
        StringBuffer sb = new StringBuffer();
        // Also true when no manager is found, as after shutdown removed it from the session.
        sb.append("var sessionEnded=").append(manager == null || manager.exited).append(";\n");
        sb.append("var promptStr=\"").append(getEscapedString(prompt == null ? "" : prompt)).append("\";\n");
        sb.append("var options=null;\n");
        sb.append("var controlType=").append(prompt == null ? 6 : 3).append(";\n");
        sb.append("var url=null;\nvar defOpt=0;\nvar timeout=0;\n");
        return sb.toString();
    }

    //------------------------------------------------------------------ texts

    /** A localized text of the application for the request, null when there is none. */
    public static String getLocalizedString(ServletRequest request, String key)
    {
        try
        {
            ResourceBundle rb = ResourceBundle.getBundle(BUNDLE, request.getLocale());
            return rb.getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    /** A message of the client's bundle, filled with the arguments. */
    public static String getErrorMessage(String key, Locale locale, Object[] args)
    {
        String pattern;
        try
        {
            // A missing bundle or key makes the key itself the pattern, so the caller still gets
            // text with the arguments filled in.
            pattern = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            pattern = key;
        }
        return MessageFormat.format(pattern, args);
    }

    /** Escapes text for a double-quoted JavaScript string. */
    public static String getEscapedString(String s)
    {
        if (s == null)
            return "";
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '\\': sb.append("\\\\"); break;
            case '"': sb.append("\\\""); break;
            // The single quote is escaped too, so the result also fits a single-quoted string.
            case '\'': sb.append("\\'"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            // Written as \x3c and \x3e so a value such as </script> cannot end the script block it
            // is written into.
            case '<': sb.append("\\x3c"); break;
            case '>': sb.append("\\x3e"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Characters outside ASCII become \\uXXXX escapes. */
    public static String convertToUnicodeHexString(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 128)
                sb.append(c);
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    static String escapeHtml(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            // Each character is replaced once, so an existing &amp; becomes &amp;amp;. Single
            // quotes are left as they are, so the result belongs in text or double-quoted
            // attributes.
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
