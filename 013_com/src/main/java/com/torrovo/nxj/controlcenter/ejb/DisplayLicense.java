package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

/**
 * The licence page's data: the serial number and key on record and the attributes the key grants.
 */
public class DisplayLicense implements Serializable {

    private String serialNumber;
    /**
     * Holds the key on record. The refused-licence exception carries an instance without the
     * refused values.
     */
    private String licenseKey;
    private NameValuePair[] licenseAttributes;

    /**
     * Attributes are name/value pairs as the key grants them; the array is kept, not copied.
     */
    public DisplayLicense(String serialNumber, String licenseKey, NameValuePair[] licenseAttributes) {
        this.serialNumber = serialNumber;
        this.licenseKey = licenseKey;
        this.licenseAttributes = licenseAttributes;
    }

    public String getSerialNumber() { return serialNumber; }
    public String getLicenseKey() { return licenseKey; }
    public NameValuePair[] getLicenseAttributes() { return licenseAttributes; }
}
