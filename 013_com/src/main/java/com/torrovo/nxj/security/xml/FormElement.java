package com.torrovo.nxj.security.xml;

/**
 * A form: a data view that also has a role list of the users who may open it.
 */
public class FormElement extends DataViewElement {

    public FormElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "form";
    }

    /**
     * Becomes the forms entry named after the form; a null list gives no entry.
     */
    public String getRoleList() { return getAttribute("roleList"); }
    public void setRoleList(String s) { setAttribute("roleList", s); }
}
