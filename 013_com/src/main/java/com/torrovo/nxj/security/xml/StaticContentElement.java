package com.torrovo.nxj.security.xml;

/**
 * The static content section of the document: the top resources folder.
 */
public class StaticContentElement extends AbstractElement {

    public StaticContentElement() {
        // Built without a name, like the reports section; only the tag identifies it.
        super(null);
    }

    public String getTagName() {
        return "staticContent";
    }

    public void addFolder(FolderElement folder) {
        addChild(folder);
    }
}
