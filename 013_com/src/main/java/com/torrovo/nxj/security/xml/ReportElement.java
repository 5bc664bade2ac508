package com.torrovo.nxj.security.xml;

/**
 * A report and the roles that may execute, read, schedule and see it.
 */
public class ReportElement extends AbstractElement {

    public ReportElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "report";
    }

    /**
     * Each role list is kept as the string attribute of the same name (executeRoleList and so on);
     * the four lists are independent of one another.
     */
    public String getExecuteRoleList() { return getAttribute("executeRoleList"); }
    public void setExecuteRoleList(String s) { setAttribute("executeRoleList", s); }
    public String getReadRoleList() { return getAttribute("readRoleList"); }
    public void setReadRoleList(String s) { setAttribute("readRoleList", s); }
    public String getScheduleRoleList() { return getAttribute("scheduleRoleList"); }
    public void setScheduleRoleList(String s) { setAttribute("scheduleRoleList", s); }
    public String getVisibleRoleList() { return getAttribute("visibleRoleList"); }
    public void setVisibleRoleList(String s) { setAttribute("visibleRoleList", s); }
}
