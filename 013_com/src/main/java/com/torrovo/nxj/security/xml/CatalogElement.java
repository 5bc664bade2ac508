package com.torrovo.nxj.security.xml;

/**
 * A report catalog in a reports folder.
 */
public class CatalogElement extends AbstractElement {

    public CatalogElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "catalog";
    }

    /**
     * The roles that may read the catalog, in the "role1;role2:timestamp" form; null when unset.
     */
    public String getReadRoleList() { return getAttribute("readRoleList"); }
    public void setReadRoleList(String s) { setAttribute("readRoleList", s); }
}
