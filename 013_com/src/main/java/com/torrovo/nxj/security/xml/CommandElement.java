package com.torrovo.nxj.security.xml;

/**
 * A command (menu item, button action) of a form or container and the roles that may run it.
 */
public class CommandElement extends AbstractElement {

    public CommandElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "command";
    }

    /**
     * The map factory reads this list as the commands entry form/container/command.
     */
    public String getRoleList() { return getAttribute("roleList"); }
    public void setRoleList(String s) { setAttribute("roleList", s); }
}
