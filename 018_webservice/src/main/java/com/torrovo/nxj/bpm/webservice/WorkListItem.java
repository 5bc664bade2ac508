package com.torrovo.nxj.bpm.webservice;

public class WorkListItem
{
    /**
     * Leaves every field null until set directly.
     */
    public WorkListItem()
    {
    }

    /**
     * All seven parameters are Strings, so a swapped pair still compiles and is stored silently in
     * the wrong field.
     */
    public WorkListItem(String id, String rootId, String title, String instanceTitle, String definitionTitle,
                 String startDate, String endDate)
    {
        this.id = id ;
        this.rootId = rootId ;
        this.title = title ;
        this.instanceTitle = instanceTitle ;
        this.definitionTitle = definitionTitle ;
        this.startDate = startDate ;
        this.endDate = endDate ;
    }

    public String id;
    public String rootId;
    public String title;
    public String instanceTitle;
    public String definitionTitle;
    public String startDate;
    public String endDate;
}
