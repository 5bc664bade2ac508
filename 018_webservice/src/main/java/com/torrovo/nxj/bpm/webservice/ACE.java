package com.torrovo.nxj.bpm.webservice;

/**
 * Fields are public with no constructor, so unset fields stay 0 or null.
 */
public class ACE
{
    public int type;
    public String filterName;
    public String filterValue;
    public String name;
    public String role;
}
