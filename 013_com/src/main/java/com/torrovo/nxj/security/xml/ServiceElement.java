package com.torrovo.nxj.security.xml;

/**
 * A service class of the application and the roles that may call it.
 */
public class ServiceElement extends AbstractClassElement {

    public ServiceElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "service";
    }

    /**
     * The calling roles go in the roleList attribute, the same attribute name a resource uses.
     */
    public String getRoleList() { return getAttribute("roleList"); }
    public void setRoleList(String s) { setAttribute("roleList", s); }
}
