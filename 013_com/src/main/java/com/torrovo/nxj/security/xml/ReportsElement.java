package com.torrovo.nxj.security.xml;

/**
 * The reports section of the document: the top reports folder.
 */
public class ReportsElement extends AbstractElement {

    public ReportsElement() {
        // Unlike a report, this section element is built without a name.
        super(null);
    }

    public String getTagName() {
        return "reports";
    }

    public void addFolder(FolderElement folder) {
        addChild(folder);
    }
}
