package com.torrovo.nxj.bpm.webservice;

/**
 * Dates are kept as plain strings and are never parsed or checked here.
 */
public class Process
{
    public String appPackageName;
    public String endDate;
    public String description;
    public String id;
    public String rootId;
    public String label;
    public String startDate;
}
