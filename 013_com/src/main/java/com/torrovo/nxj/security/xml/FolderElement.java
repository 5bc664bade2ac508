package com.torrovo.nxj.security.xml;

/**
 * A folder of reports or of static content, with the role list its contents fall back to.
 */
public class FolderElement extends AbstractElement {

    public FolderElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "folder";
    }

    /**
     * Nested folders, reports and resources that have no list of their own take this one, and the
     * nearest folder with a list wins.
     */
    public String getRoleList() { return getAttribute("roleList"); }
    public void setRoleList(String s) { setAttribute("roleList", s); }

    /**
     * Any kind of child is accepted; the map factory reads only folders plus reports, or folders
     * plus resources, depending on the section.
     */
    public void addFolder(FolderElement folder) {
        addChild(folder);
    }

    public void addCatalog(CatalogElement catalog) {
        addChild(catalog);
    }

    public void addResource(ResourceElement resource) {
        addChild(resource);
    }

    public void addReport(ReportElement report) {
        addChild(report);
    }
}
