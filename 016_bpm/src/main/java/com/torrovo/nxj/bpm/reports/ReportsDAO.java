package com.torrovo.nxj.bpm.reports;

import com.torrovo.nxj.bpm.portal.util.ProcessHelper;
import com.torrovo.nxj.bpm.reports.content.ReportContentBean;
import com.torrovo.nxj.bpm.reports.util.DataSourceLookup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads the process counts of the activity reports from the engine's database, one bean per
 * interval (daily, weekly or monthly) from the first date to the last. Report "date" counts the
 * instances started, running and completed in each interval; report "aging" counts the instances
 * started in each interval that are still running.
 */
public class ReportsDAO
{
    /**
     * "aging" selects the still-running counts; any other value, null included, gives the started,
     * running and completed counts.
     */
    private String type;

    public ReportsDAO(String type)
    {
        this.type = type;
    }

    /**
     * Without a first date the report covers the year before the last date; without a last date
     * it ends with today. The dates are in the engine's date format. The token is the user's login to the engine.
     */
    public ArrayList getSystemActivity(String dateFrom, String dateTo, String durationInterval, String token)
        throws ParseException, SQLException, ReflectiveOperationException
    {
        SimpleDateFormat format = ProcessHelper.getDateParseFormat();
        // The calendar uses the format's time zone, so the midnight set below is the midnight of
        // the stored dates.
        Calendar to = Calendar.getInstance(format.getTimeZone());
        if (dateTo != null) {
            to.setTime(format.parse(dateTo));
        }
        // the last date counts whole: the report ends at the start of the next day
        to.set(Calendar.HOUR_OF_DAY, 0);
        to.set(Calendar.MINUTE, 0);
        to.set(Calendar.SECOND, 0);
        to.set(Calendar.MILLISECOND, 0);
        // The report end is exclusive: a last date of the 10th gives an end of the 11th, 00:00.
        to.add(Calendar.DAY_OF_MONTH, 1);
        // Cloned after the end is moved, so a missing first date gives a range of exactly one
        // year, e.g. ending the 11th, 00:00, one year after the 11th, 00:00.
        Calendar from = (Calendar) to.clone();
        if (dateFrom != null) {
            // A given first date is used as parsed; it is not moved to midnight.
            from.setTime(format.parse(dateFrom));
        } else {
            from.add(Calendar.YEAR, -1);
        }
        // Any other interval value, null included, gives monthly intervals.
        int field = Calendar.MONTH;
        if ("daily".equals(durationInterval)) {
            field = Calendar.DAY_OF_MONTH;
        } else if ("weekly".equals(durationInterval)) {
            field = Calendar.WEEK_OF_YEAR;
        }

        // The class named by DataSourceLookup must be a ReportQuery with a public no-argument
        // constructor.
        ReportQuery query = (ReportQuery) Class.forName(DataSourceLookup.getQueryClass()).newInstance();
        SimpleDateFormat label = new SimpleDateFormat("yyyy-MM-dd");
        label.setTimeZone(format.getTimeZone());
        ArrayList beans = new ArrayList();
        Connection connection = DataSourceLookup.openConnection();
        try {
            Calendar start = (Calendar) from.clone();
            // Each pass covers the half-open interval from start to end. If the first date is not
            // before the end, the list is empty.
            while (start.before(to)) {
                Calendar end = (Calendar) start.clone();
                end.add(field, 1);
                if (end.after(to)) {
                    // The last interval is cut at the report end, so it may be shorter than the
                    // others.
                    end = (Calendar) to.clone();
                }
                // The bounds are bound as text in the engine's format, because the dates compare
                // as text.
                String s = format.format(start.getTime());
                String e = format.format(end.getTime());
                ReportContentBean bean = new ReportContentBean();
                bean.setDateRange(label.format(start.getTime()));
                if ("aging".equals(type)) {
                    bean.setTotalProcessCurrentlyRunning(count(connection, query.getStillRunningSQL(), s, e));
                } else {
                    bean.setTotalProcessStarted(count(connection, query.getStartedSQL(), s, e));
                    // Running is counted at the interval's end, so both parameters are the end.
                    bean.setTotalProcessCurrentlyRunning(count(connection, query.getRunningSQL(), e, e));
                    bean.setTotalProcessCompleted(count(connection, query.getCompletedSQL(), s, e));
                }
                beans.add(bean);
                // The next interval starts where this one ended, so the intervals leave no gaps
                // and do not overlap.
                start = end;
            }
        } finally {
            // Runs even when a query fails, so the connection is not left open.
            DataSourceLookup.closeConnection(connection);
        }
        return beans;
    }

    /**
     * Binds the two range bounds as text and returns the single count.
     */
    static int count(Connection connection, String sql, String first, String second) throws SQLException
    {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            ps.setString(1, first);
            ps.setString(2, second);
            ResultSet rs = ps.executeQuery();
            // COUNT(*) without GROUP BY always returns exactly one row. Closing the statement also
            // closes this result set.
            rs.next();
            return rs.getInt(1);
        } finally {
            ps.close();
        }
    }
}
