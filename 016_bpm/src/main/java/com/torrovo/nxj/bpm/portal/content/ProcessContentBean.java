package com.torrovo.nxj.bpm.portal.content;

import com.torrovo.nxj.bpm.engine.processMediation.Process;

/**
 * A process as a portal list shows it: the process with who created it and when it was last
 * modified.
 */
public class ProcessContentBean
{
    private Process process;
    private String owner;
    /**
     * Held as text as the page shows it; it is not parsed here.
     */
    private String dateModified;

    /**
     * process must not be null: getId, getLabel and getDescription read it without a check.
     */
    public ProcessContentBean(Process process)
    {
        this.process = process;
    }

    public Process getProcess()
    {
        return process;
    }

    public String getId()
    {
        return process.getId();
    }

    public String getLabel()
    {
        return process.getLabel();
    }

    public String getDescription()
    {
        return process.getDescription();
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public String getDateModified()
    {
        return dateModified;
    }

    public void setDateModified(String dateModified)
    {
        this.dateModified = dateModified;
    }
}
