package com.torrovo.nxj.security.xml;

/**
 * A container of a form (a region that holds data views, other containers and commands).
 */
public class ContainerElement extends AbstractClassElement {

    /**
     * Data views and forms extend this class, so the map factory also walks their commands and
     * nested containers.
     */
    public ContainerElement(String name) {
        super(name);
    }

    public String getTagName() {
        return "container";
    }

    public void addDataView(DataViewElement dataView) {
        addChild(dataView);
    }

    /**
     * Nesting has no limit; the map factory follows nested containers recursively.
     */
    public void addContainer(ContainerElement container) {
        addChild(container);
    }

    public void addCommand(CommandElement command) {
        addChild(command);
    }
}
