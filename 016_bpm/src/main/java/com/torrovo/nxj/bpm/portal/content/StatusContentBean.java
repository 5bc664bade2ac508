package com.torrovo.nxj.bpm.portal.content;

import com.torrovo.nxj.bpm.engine.processMediation.Status;

/**
 * A status as a portal page shows it.
 */
public class StatusContentBean
{
    private Status status;

    /**
     * status must not be null; getLabel reads it without a check.
     */
    public StatusContentBean(Status status)
    {
        this.status = status;
    }

    public String getLabel()
    {
        return status.getLabel();
    }
}
