package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Allows the control center user to view and change the log4j logging levels.
 *
 */
final public class AdminLoggingPage extends PageHandler {
    private static final String DEFAULT_FILTER = "com.*";

    private static final String LOGGER_PARAM = "logger_";

    private static final String LEVEL_PARAM = "level_";

    private static final String FILTER_PARAM = "doFilter";

    private static final String OK_PARAM = "doOk";

    private static final String APPLY_PARAM = "doApply";

    private static final String SEARCH_PARAM = "doSearch";

    private static final String ADD_PARAM = "doAdd";

    private static final String DEPTH_PARAM = "depth";

    /**
     * Constructor.
     */
    AdminLoggingPage() {
        super("/admin/logging");
    }

    /**
     * {@inheritDoc}
     */
    protected final void handleGet(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
        emitPage(request, response, sessionData, null, false);
    }

    /**
     * {@inheritDoc}
     */
    protected final void handlePost(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ControlCenterServlet.SessionData sessionData = ControlCenterServlet.getSessionData(request);
        // The submit value decides the action. Ok and Apply write levels, Add inserts a blank row,
        // and anything else just redisplays the page.
        String action = SubmitButtonWidget.getSubmitValue(request, true);
        if (OK_PARAM.equals(action) || APPLY_PARAM.equals(action)) {
            LogInfo[] logInfos = getLoggersFromRequest(request.getParameterValues(LOGGER_PARAM), request);
            for (int i = 0; i < logInfos.length; i++) {
                // OFF is only the marker for "no level submitted", which means this page can never
                // set a logger to OFF.
                if (!Level.OFF.equals(logInfos[i].level)) {
                    Logger.getLogger(logInfos[i].name).setLevel(logInfos[i].level);
                }
            }
            // Only Ok leaves the page. Apply stays on it so the new levels can be seen.
            if (OK_PARAM.equals(action)) {
                Util.sendRedirect(request, response, getURL(request, "/"));
                return;
            }
        }
        boolean addLogger = false;
        if (ADD_PARAM.equals(action)) {
            addLogger = true;
        }

        emitPage(request, response, sessionData, null, addLogger);
    }

    /**
     * Displays the page.
     *
     * @param request - the HttpServletRequest
     * @param response - the HttpServletResponse
     * @param sessionData - our session data for the request
     * @param tailWidget - the customizable content, may be null
     * @param addLogger - if a new (blank) logger should be added
     * @exception IOException - for problems with the OutputWriter
     * @exception ControlCenterException - on model failure
     */
    final void emitPage(HttpServletRequest request, HttpServletResponse response,
            ControlCenterServlet.SessionData sessionData, Widget tailWidget, boolean addLogger)
            throws IOException, ControlCenterException {
        DisplayResponse displayResponse = sessionData.getEJB(request).getDisplayControlCenterLocaleMap(
                sessionData.getKey());
        // There are six widths, one for the logger column and one for each of the five level
        // radios added per row.
        TableWidget table = new TableWidget(null, new String[] {
            "50%", "10%", "10%", "10%", "10%", "10%"
        }, new Widget[] {
            new StaticTextWidget("Logger"), Widget.nbspWidget, Widget.nbspWidget, new StaticTextWidget("Level"),
            Widget.nbspWidget, Widget.nbspWidget
        });
        String curFilter = request.getParameter(FILTER_PARAM);
        boolean filtering = false;
        if (curFilter == null) {
            curFilter = DEFAULT_FILTER;
        } else {
            // A filter is only re-applied when Search is pressed. Any other submit rebuilds the
            // rows from the posted logger_ values, so edits that have not been applied survive Add
            // Logger.
            filtering = SEARCH_PARAM.equals(SubmitButtonWidget.getSubmitValue(request, true));
        }
        String curDepth = request.getParameter(DEPTH_PARAM);
        if (curDepth == null) {
            // With no depth submitted, the page behaves as if Root/Parents had been chosen. This
            // matches the radio that is shown as checked.
            curDepth = "root_parents";
        }
        // These are substring tests, so "root_parents_children" turns on both flags,
        // "root_parents" only parents, and "root" neither.
        boolean parents = curDepth.indexOf("parents") > -1;
        boolean children = curDepth.indexOf("children") > -1;
        LogInfo[] logInfos = null;
        String[] loggerParams = request.getParameterValues(LOGGER_PARAM);
        // The live logger list is used when searching or when no rows were posted, which includes
        // the first GET.
        if (filtering || (loggerParams == null || loggerParams.length == 0)) {
            logInfos = getLoggers(curFilter, parents, children);
        } else {
            logInfos = getLoggersFromRequest(loggerParams, request);
        }
        if (addLogger) {
            LogInfo[] newInfos = new LogInfo[logInfos.length + 1];
            // The blank row goes first, at index 0, so its radio group is level_0. Its text input
            // is also the first logger_ value, which keeps the positional pairing in
            // getLoggersFromRequest intact. If the text is left empty, getLoggersFromRequest drops
            // the row but its index is still used up.
            newInfos[0] = new LogInfo("new_logger", Level.INFO, true);
            System.arraycopy(logInfos, 0, newInfos, 1, logInfos.length);
            logInfos = newInfos;
        }

        for (int i = 0; i < logInfos.length; i++) {
            String logger = logInfos[i].name;
            Level curLevel = logInfos[i].level;
            Widget loggerWidget = null;
            if (logInfos[i].isNew) {
                // A new row posts its name through the text input under logger_. The hidden field
                // is under a separate, indexed name, so it never joins the logger_ list.
                loggerWidget = new CompoundWidget(new Widget[] {
                    new TextInputWidget(LOGGER_PARAM, "", 50), 
                    new HiddenInputWidget("new_logger_" + i, logger)
                });
            } else {
                // The hidden logger_ field posts the name back so that the row can be rebuilt and
                // its level applied.
                loggerWidget = new CompoundWidget(new Widget[] {
                     new StaticTextWidget(logger), new HiddenInputWidget(LOGGER_PARAM, logger)
                     });
            }
            // The radio groups are named level_ plus the row index. getLoggersFromRequest reads
            // them back by position, so rows must be emitted in the same order as the logger_
            // values they carry.
            table.addRow(new Widget[] {
                loggerWidget, 
                new RadioGroupItemWidget(LEVEL_PARAM + i, Level.DEBUG.toString(), "Debug", Level.DEBUG
                        .equals(curLevel), false),
                new RadioGroupItemWidget(LEVEL_PARAM + i, Level.INFO.toString(), "Info", Level.INFO
                        .equals(curLevel), false),
                new RadioGroupItemWidget(LEVEL_PARAM + i, Level.WARN.toString(), "Warn", Level.WARN
                        .equals(curLevel), false),
                new RadioGroupItemWidget(LEVEL_PARAM + i, Level.ERROR.toString(), "Error", Level.ERROR
                        .equals(curLevel), false),
                new RadioGroupItemWidget(LEVEL_PARAM + i, Level.FATAL.toString(), "Fatal", Level.FATAL
                        .equals(curLevel), false)
            });
        }
        TableWidget formTable = new TableWidget(getURL(request), new String[] {
            "100%"
        });
        formTable.setColumnCellEmitters(new CellEmitter[] {
            CellEmitter.leftEmitter
        });

        Widget filterWidget = new CompoundWidget(new Widget[] {
            new SubmitButtonWidget("Add Logger", ADD_PARAM), Widget.nbspWidget, Widget.nbspWidget, Widget.nbspWidget,
            new SubmitButtonWidget("Search", SEARCH_PARAM), Widget.nbspWidget, new StaticTextWidget("Filter:"),
            Widget.nbspWidget, new TextInputWidget(FILTER_PARAM, curFilter), Widget.nbspWidget,
            new StaticTextWidget("Depth:"), Widget.nbspWidget,
            new RadioGroupItemWidget(DEPTH_PARAM, "root", "Root", "root".equals(curDepth), false),
            new RadioGroupItemWidget(DEPTH_PARAM, "root_parents", "Root/Parents", "root_parents".equals(curDepth), false),
            new RadioGroupItemWidget(DEPTH_PARAM, "root_parents_children", "Root/Parents/Children",
                    "root_parents_children".equals(curDepth), false)
        });
        formTable.addRow(new Widget[] {
            filterWidget
        });
        formTable.addRow(new Widget[] {
            table
        });
        formTable.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "ok"), OK_PARAM));
        formTable.addButton(new SubmitButtonWidget(ServletMsg.getMessage(request.getLocale(), "apply"), APPLY_PARAM));
        formTable.addButton(new ButtonWidget(ServletMsg.getMessage(request.getLocale(), "cancel"), getURL(request, "/")));
        ControlCenterPageWidget pageWidget = new ControlCenterPageWidget(displayResponse,
                new ControlCenterPageContentWidget(new Widget[] {
                    formTable
                }, tailWidget));
        pageWidget.emitHtml(request, response);
    }

    /**
     * Gets the LogInfo from the request, skipping empty logger names.
     *
     * @param name - the names of the log4j loggers
     * @param request - the current HttpServletRequest
     * @return array of the LogInfo, never null
     */
    private LogInfo[] getLoggersFromRequest(String[] name, HttpServletRequest request) {
        final List loggers = new ArrayList();
        for (int i = 0; name != null && i < name.length; i++) {
            String logger = name[i];
            if (!"".equals(logger)) {
                // the level parameter is indexed by the logger's position in the request
                String levelString = request.getParameter(LEVEL_PARAM + i);
                // A missing or unrecognised level value becomes Level.OFF. handlePost treats OFF
                // as "leave this logger alone", so a row with no radio button checked is skipped
                // rather than switched off.
                loggers.add(new LogInfo(logger, Level.toLevel(levelString, Level.OFF)));
            }
        }
        // Empty names are skipped, so the result can be shorter than the input. An empty input
        // yields an empty array.
        return ((LogInfo[]) loggers.toArray(new LogInfo[loggers.size()]));
    }

    /**
     * Gets the loggers matching the filter.
     *
     * @param filter - the regular expression as a <code>String</code>
     * @param parents - if parents of filtered categories should be included
     * @param children - if children of filtered categories should be included
     * @return an array of LogInfo, never null
     */
    private LogInfo[] getLoggers(String filter, boolean parents, boolean children) {
        // A lone "*" does not compile as a regex, so it and the empty filter both mean match
        // everything. Any other invalid filter makes Pattern.compile throw PatternSyntaxException.
        if ("".equals(filter) || "*".equals(filter)) {
            filter = ".*";
        }
        // matches() requires the whole name to match. The default "com.*" therefore selects names
        // that begin with "com".
        Pattern regex = Pattern.compile(filter);
        List logInfos = new ArrayList();
        for (Enumeration e = LogManager.getCurrentLoggers(); e.hasMoreElements(); ) {
            Logger logger = (Logger) e.nextElement();
            String loggerName = logger.getName();
            // Unless children are requested, only loggers with an explicitly set level are listed.
            // With children, loggers that inherit their level appear with a null level, so none of
            // their radios is checked.
            if (children || logger.getLevel() != null) {
                Category parent = logger.getParent();
                // Without parents, only loggers whose parent is the root are kept, since the root
                // is the only category with no parent. For example, "com" is kept but "com.torrovo"
                // is not.
                if ((parents || (parent != null && parent.getParent() == null))
                        && regex.matcher(loggerName).matches()) {
                    logInfos.add(new LogInfo(logger.getName(), logger.getLevel()));
                }
            }
        }
        // Loggers are returned in LogManager enumeration order, and the array may be empty.
        return ((LogInfo[]) logInfos.toArray(new LogInfo[logInfos.size()]));
    }

    /**
     * Simple struct class.
     */
    private class LogInfo implements Serializable {
        private String name;

        private Level level;

        private boolean isNew;

        /**
         * Constructor.
         *
         * @param name - the Category name
         * @param level - the initial Level
         */
        private LogInfo(String name, Level level) {
            this(name, level, false);
        }

        /**
         * Constructor.
         *
         * @param name - the Category name
         * @param level - the initial Level
         * @param isNew - if the category is new
         */
        private LogInfo(String name, Level level, boolean isNew) {
            this.name = name;
            this.level = level;
            this.isNew = isNew;
        }
    }
}
