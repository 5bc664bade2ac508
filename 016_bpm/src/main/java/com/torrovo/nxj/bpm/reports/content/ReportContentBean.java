package com.torrovo.nxj.bpm.reports.content;

/**
 * The process counts of one interval of an activity report: processes started in it, running at
 * its end, and completed in it.
 */
public class ReportContentBean
{
    /**
     * The interval's start date as yyyy-MM-dd.
     */
    private String dateRange;
    private int totalProcessStarted;
    /**
     * In the aging report this holds the instances started in the interval that are still running,
     * and the other two counts stay 0.
     */
    private int totalProcessCurrentlyRunning;
    private int totalProcessCompleted;

    public String getDateRange()
    {
        return dateRange;
    }

    public void setDateRange(String dateRange)
    {
        this.dateRange = dateRange;
    }

    public int getTotalProcessStarted()
    {
        return totalProcessStarted;
    }

    public void setTotalProcessStarted(int total)
    {
        this.totalProcessStarted = total;
    }

    public int getTotalProcessCurrentlyRunning()
    {
        return totalProcessCurrentlyRunning;
    }

    public void setTotalProcessCurrentlyRunning(int total)
    {
        this.totalProcessCurrentlyRunning = total;
    }

    public int getTotalProcessCompleted()
    {
        return totalProcessCompleted;
    }

    public void setTotalProcessCompleted(int total)
    {
        this.totalProcessCompleted = total;
    }
}
