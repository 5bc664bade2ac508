package com.torrovo.nxj.security.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * The root of an application's runtime security document: the application-wide role lists
 * (open the application; add, find, update, delete records) and the classes, reports and static
 * content sections.
 */
public class NxjAppElement extends AbstractElement {

    /**
     * These fields mirror the section children, so set them only through the setters to keep both
     * in step.
     */
    private ClassesElement classesElement;
    private ReportsElement reportsElement;
    private StaticContentElement staticContentElement;

    /**
     * The root has no name attribute.
     */
    public NxjAppElement() {
        super(null);
    }

    public String getTagName() {
        return "nxjApp";
    }

    public String getRoleList() { return getAttribute("roleList"); }
    public void setRoleList(String s) { setAttribute("roleList", s); }
    public String getAddRoleList() { return getAttribute("addRoleList"); }
    public void setAddRoleList(String s) { setAttribute("addRoleList", s); }
    public String getFindRoleList() { return getAttribute("findRoleList"); }
    public void setFindRoleList(String s) { setAttribute("findRoleList", s); }
    public String getUpdateRoleList() { return getAttribute("updateRoleList"); }
    public void setUpdateRoleList(String s) { setAttribute("updateRoleList", s); }
    public String getDeleteRoleList() { return getAttribute("deleteRoleList"); }
    public void setDeleteRoleList(String s) { setAttribute("deleteRoleList", s); }
    public String getLastModified() { return getAttribute("lastModified"); }
    public void setLastModified(String s) { setAttribute("lastModified", s); }

    public ClassesElement getClassesElement() {
        return classesElement;
    }

    public void setClassesElement(ClassesElement e) {
        replaceSection(classesElement, e);
        classesElement = e;
    }

    public ReportsElement getReportsElement() {
        return reportsElement;
    }

    public void setReportsElement(ReportsElement e) {
        replaceSection(reportsElement, e);
        reportsElement = e;
    }

    public StaticContentElement getStaticContentElement() {
        return staticContentElement;
    }

    public void setStaticContentElement(StaticContentElement e) {
        replaceSection(staticContentElement, e);
        staticContentElement = e;
    }

    /**
     * Removing the old section and appending the new one keeps exactly one child per section. A
     * replaced section moves to the end of the children and is written last, and passing null
     * removes the section.
     */
    private void replaceSection(AbstractElement old, AbstractElement e) {
        if (old != null) {
            getChildren().remove(old);
        }
        if (e != null) {
            addChild(e);
        }
    }

    public void emitElement(Writer writer) throws IOException {
        // The declaration always says UTF-8, so the writer must encode in UTF-8.
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        super.emitElement(writer);
    }
}
