package com.torrovo.nxj.bpm.webservice;

/**
 * A status of a process as the web service returns it: its id, label and description.
 */
public class Status
{
    public Status()
    {
    }

    /**
     * Only fills the public fields; the no-argument constructor leaves them null.
     */
    public Status(String id, String label, String description)
    {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    public String id;
    public String label;
    public String description;
}
