package com.torrovo.nxj.controlcenter.ejb;

/**
 * The data on disk is no longer what the caller read before changing it (someone else changed
 * it); it carries the current content so the caller can show it again.
 */
public class ControlCenterRereadAndVerifyException extends ControlCenterException {

    private Object currentContent;

    /**
     * Kept without a root cause or locale. The content's type is whatever the data file holds, so
     * callers cast it.
     */
    public ControlCenterRereadAndVerifyException(String msg, Object currentContent) {
        super(msg);
        this.currentContent = currentContent;
    }

    public Object getCurrentContent() {
        return currentContent;
    }
}
