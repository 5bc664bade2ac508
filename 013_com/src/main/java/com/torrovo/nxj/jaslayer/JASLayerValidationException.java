package com.torrovo.nxj.jaslayer;

/**
 * A setting of the application-server layer has a value that is not valid.
 */
public class JASLayerValidationException extends JASLayerException {

    private String propertyName;
    private String propertyValue;

    public JASLayerValidationException(String msg) {
        super(msg);
    }

    /**
     * Names the offending setting and its value. Both stay null with the one-argument constructor,
     * and no root cause is kept.
     */
    public JASLayerValidationException(String msg, String propertyName, String propertyValue) {
        super(msg);
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
