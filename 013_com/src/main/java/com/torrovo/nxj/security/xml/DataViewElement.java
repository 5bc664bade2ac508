package com.torrovo.nxj.security.xml;

/**
 * A data view: a container whose records may be added, found, updated and deleted, each by the
 * roles of its own role list.
 */
public class DataViewElement extends ContainerElement {

    public DataViewElement(String name) {
        super(name);
    }

    /**
     * Overrides the container tag so a data view is written back as <dataView>.
     */
    public String getTagName() {
        return "dataView";
    }

    /**
     * Each list becomes the commands entry form/container/Add, /Find, /Update or /Delete; a null
     * list gives no entry.
     */
    public String getAddRoleList() { return getAttribute("addRoleList"); }
    public void setAddRoleList(String s) { setAttribute("addRoleList", s); }
    public String getFindRoleList() { return getAttribute("findRoleList"); }
    public void setFindRoleList(String s) { setAttribute("findRoleList", s); }
    public String getUpdateRoleList() { return getAttribute("updateRoleList"); }
    public void setUpdateRoleList(String s) { setAttribute("updateRoleList", s); }
    public String getDeleteRoleList() { return getAttribute("deleteRoleList"); }
    public void setDeleteRoleList(String s) { setAttribute("deleteRoleList", s); }
}
