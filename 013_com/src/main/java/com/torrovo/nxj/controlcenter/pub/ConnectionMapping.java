package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;

/**
 * A data connection an application package names, and the data source (resource) of the server
 * it is mapped to at deployment.
 */
public class ConnectionMapping implements Serializable {

    private String name;
    private String mappedResourceName;

    public ConnectionMapping(String name, String mappedResourceName) {
        this.name = name;
        this.mappedResourceName = mappedResourceName;
    }

    public String getName() {
        return name;
    }

    public String getMappedResourceName() {
        return mappedResourceName;
    }

    /**
     * Only the mapped resource can change after construction; the connection name stays as the
     * package gave it.
     */
    public void setMappedResourceName(String mappedResourceName) {
        this.mappedResourceName = mappedResourceName;
    }
}
