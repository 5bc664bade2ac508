package com.torrovo.nxj.bpm.reports.content;

/**
 * A process in a report: when it started and when it stopped ("" for not yet).
 */
public class ReportProcessBean
{
    /**
     * Never null: a missing date is kept as "", which means not yet.
     */
    private String dateStarted = "";
    private String dateStopped = "";

    public String getDateStarted()
    {
        return dateStarted;
    }

    public void setDateStarted(String dateStarted)
    {
        // Null is stored as "", so the getter never returns null.
        this.dateStarted = dateStarted == null ? "" : dateStarted;
    }

    public String getDateStopped()
    {
        return dateStopped;
    }

    public void setDateStopped(String dateStopped)
    {
        this.dateStopped = dateStopped == null ? "" : dateStopped;
    }
}
