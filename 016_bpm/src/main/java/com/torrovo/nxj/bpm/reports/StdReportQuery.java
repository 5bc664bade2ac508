package com.torrovo.nxj.bpm.reports;

/**
 * The report SQL for databases that keep booleans as numbers (Derby, PostgreSQL smallint, ...).
 */
public class StdReportQuery extends ReportQuery
{
    protected String getFalseLiteral()
    {
        // False is 0 in a numeric boolean column.
        return "0";
    }
}
