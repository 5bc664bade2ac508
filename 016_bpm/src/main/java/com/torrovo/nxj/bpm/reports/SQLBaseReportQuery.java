package com.torrovo.nxj.bpm.reports;

/**
 * The report SQL for SQLBase, which keeps booleans as numbers and, like Oracle, an
 * empty text as NULL.
 */
public class SQLBaseReportQuery extends OracleReportQuery
{
}
