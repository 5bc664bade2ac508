package com.torrovo.nxj.bpm.reports;

/**
 * The report SQL for DB2: booleans are numbers (SMALLINT) and an empty text stays empty, so
 * StdReportQuery's SQL runs as it is.
 */
public class DB2ReportQuery extends StdReportQuery
{
}
