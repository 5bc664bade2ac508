package com.torrovo.nxj.controlcenter.ejb;

/**
 * A value given to the control center is not valid; names the field it came from when known.
 */
public class ControlCenterValidationException extends ControlCenterException {

    /**
     * Null when the exception is built from the message alone. It is read through getField.
     */
    private String fieldName;

    public ControlCenterValidationException(String msg) {
        super(msg);
    }

    public ControlCenterValidationException(String msg, String fieldName) {
        super(msg);
        this.fieldName = fieldName;
    }

    public String getField() {
        return fieldName;
    }
}
