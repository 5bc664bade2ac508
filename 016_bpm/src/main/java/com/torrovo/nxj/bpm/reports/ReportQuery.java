package com.torrovo.nxj.bpm.reports;

/**
 * The SQL of the activity reports over the engine's PROCESS table, counting root process
 * instances. Process dates are stored in one sortable text format, so date ranges compare as
 * text. DataSourceLookup picks the subclass that fits the database; the parameters are the
 * bounds of a date range (from inclusive, to exclusive).
 */
public abstract class ReportQuery
{
    /**
     * instances() appends the false literal right after this text, so it must end with "= ".
     */
    private static final String INSTANCES = "SELECT COUNT(*) FROM PROCESS WHERE ISDEFINITION = ";

    /** How the database writes false for the boolean columns of PROCESS. */
    protected abstract String getFalseLiteral();

    /** The condition that a date column holds no date (the engine writes an empty text). */
    protected String noDate(String column)
    {
        // The engine writes an empty text for a missing date, and some databases keep that as
        // NULL, so both are tested.
        return "(" + column + " IS NULL OR " + column + " = '')";
    }

    private String instances()
    {
        // Only root instances count: rows with a PARENT are subprocesses and are left out.
        return INSTANCES + getFalseLiteral() + " AND PARENT IS NULL";
    }

    /** Instances started in the range. */
    public String getStartedSQL()
    {
        return instances() + " AND STARTDATE >= ? AND STARTDATE < ?";
    }

    /** Instances started before the end of the range and not finished before it (end, end). */
    public String getRunningSQL()
    {
        // Both parameters are the range end. NOT noDate keeps out rows without a start date, since
        // an empty text would compare as earlier than any date.
        return instances() + " AND NOT " + noDate("STARTDATE") + " AND STARTDATE < ? AND (" + noDate("ENDDATE") + " OR ENDDATE >= ?)";
    }

    /** Instances finished in the range. */
    public String getCompletedSQL()
    {
        return instances() + " AND ENDDATE >= ? AND ENDDATE < ?";
    }

    /** Instances started in the range that are still running. */
    public String getStillRunningSQL()
    {
        // Bound as the interval's start and end; the end-date test depends on noDate, which a
        // subclass may narrow.
        return instances() + " AND STARTDATE >= ? AND STARTDATE < ? AND " + noDate("ENDDATE");
    }
}
