package com.torrovo.nxj.bpm.reports;

/**
 * The report SQL for Microsoft SQL Server: booleans are numbers (BIT/TINYINT) and an empty text
 * stays empty, so StdReportQuery's SQL runs as it is.
 */
public class MSSQLReportQuery extends StdReportQuery
{
}
