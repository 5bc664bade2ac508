package com.torrovo.nxj.bpm.reports.content;

/**
 * What the report page shows: the report's title, its type and the page of it.
 */
public class ReportContextBean
{
    /**
     * A plain holder: every field starts null and no setter checks its value.
     */
    private String title;
    private String type;
    private String page;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getPage()
    {
        return page;
    }

    public void setPage(String page)
    {
        this.page = page;
    }
}
