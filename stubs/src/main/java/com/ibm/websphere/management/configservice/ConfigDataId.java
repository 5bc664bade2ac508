// Stand-in for IBM WebSphere's com.ibm.websphere.management.configservice.ConfigDataId: the id of a config object.
package com.ibm.websphere.management.configservice;

public class ConfigDataId implements java.io.Serializable {

    private final String id;

    public ConfigDataId(String id) {
        this.id = id;
    }

    public String toString() {
        return id;
    }
}
