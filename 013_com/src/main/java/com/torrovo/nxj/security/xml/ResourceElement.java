package com.torrovo.nxj.security.xml;

/**
 * A static content file (page, image, style sheet) and the roles that may fetch it.
 */
public class ResourceElement extends AbstractElement {

    public ResourceElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "resource";
    }

    /**
     * A resource has a single role list, kept in the roleList attribute, unlike a report's four.
     */
    public String getRoleList() { return getAttribute("roleList"); }
    public void setRoleList(String s) { setAttribute("roleList", s); }
}
