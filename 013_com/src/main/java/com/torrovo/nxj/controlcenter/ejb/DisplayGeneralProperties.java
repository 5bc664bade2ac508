package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;

import java.io.Serializable;

/**
 * The general properties page's data: the properties and the organizations to choose from.
 */
public class DisplayGeneralProperties implements Serializable {

    private ControlCenterGeneralProperties generalProperties;
    /**
     * The organizations offered as choices on the page.
     */
    private String[] orgNames;

    /**
     * Both values are kept as given; orgNames is returned as the same array, so changes by a
     * receiver show through.
     */
    public DisplayGeneralProperties(ControlCenterGeneralProperties generalProperties, String[] orgNames) {
        this.generalProperties = generalProperties;
        this.orgNames = orgNames;
    }

    public ControlCenterGeneralProperties getGeneralProperties() { return generalProperties; }
    public String[] getOrgNames() { return orgNames; }
}
