package com.torrovo.nxj.bpm.reports;

/**
 * The report SQL for Oracle. Booleans are numbers (NUMBER(1)) as in StdReportQuery, but Oracle
 * keeps an empty text as NULL: a date column without a date is NULL, and a comparison with ''
 * is never true.
 */
public class OracleReportQuery extends StdReportQuery
{
    /**
     * Oracle keeps an empty text as NULL, so IS NULL alone covers a missing date.
     */
    protected String noDate(String column)
    {
        return column + " IS NULL";
    }
}
