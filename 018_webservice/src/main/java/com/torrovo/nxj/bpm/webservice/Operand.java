package com.torrovo.nxj.bpm.webservice;

public class Operand
{
    public Operand()
    {
    }

    /**
     * Every parameter is a String, so swapped arguments still compile; callers must keep this
     * order.
     */
    public Operand(String id, String label, String description, String value, String largeValue)
    {
        this.id = id;
        this.label = label;
        this.description = description;
        this.value = value;
        this.largeValue = largeValue;
    }

    public String id;
    public String label;
    public String description;
    public String value;
    public String largeValue;
}
