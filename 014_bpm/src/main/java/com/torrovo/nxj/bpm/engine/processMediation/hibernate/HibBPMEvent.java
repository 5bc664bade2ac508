/*
 * Persistent record of an event: a name, a source, an optional scope node id and two maps of
 * String attributes. One map holds plain string values and the other label-path values. The two-
 * and three-argument constructors turn a null name or source into an empty string, but the
 * no-argument constructor and the setters do not. duplicate makes a new event that shares the same
 * attribute map objects with this one.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HibBPMEvent extends Persistent implements Serializable
{
    private String name;              //event name
    private String source;            //event source
    private String scopeNodeId;       //event scope node id
    /**
     * Both maps start empty. The set methods replace the map object itself rather than copying its
     * entries.
     */
    private Map stringEventAttributes = new HashMap();  //map holding String-valued event attributes
    private Map labelPathEventAttributes = new HashMap(); //map holding LabelPath-valued event attributes

    public HibBPMEvent() {}

    public HibBPMEvent(String name, String source)
    {
        // Delegates with a null scope node id.
        this(name, source, null);
    }

    public HibBPMEvent(String name, String source, String scopeNodeId)
    {
        this.name = name;
        this.source = source;
        this.scopeNodeId = scopeNodeId;

        // Only these constructors normalise null; setName(null) or setSource(null) stores null as
        // given.
        if (this.name == null)
        {
            this.name = "";
        }
        if (this.source == null)
        {
            this.source = "";
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getScopeNodeId()
    {
        return scopeNodeId;
    }

    public void setScopeNodeId(String scopeNodeId)
    {
        this.scopeNodeId = scopeNodeId;
    }

    public Map getStringAttributes()
    {
        return stringEventAttributes;
    }

    /**
     * HashMap put replaces any earlier value under the same name.
     */
    public void addStringAttribute(String name, String value)
    {
        stringEventAttributes.put(name, value);
    }

    public void removeStringAttribute(String name)
    {
        stringEventAttributes.remove(name);
    }

    public void setStringAttributes(Map stringEventAttributes)
    {
        this.stringEventAttributes = stringEventAttributes;
    }

    public Map getLabelPathAttributes()
    {
        return labelPathEventAttributes;
    }

    public void addLabelPathAttribute(String name, String value)
    {
        labelPathEventAttributes.put(name, value);
    }

    public void removeLabelPathAttribute(String name)
    {
        labelPathEventAttributes.remove(name);
    }

    public void setLabelPathAttributes(Map labelPathEventAttributes)
    {
        this.labelPathEventAttributes = labelPathEventAttributes;
    }

    /**
     * The attribute maps are passed by reference, so adding or removing an attribute on the
     * duplicate also shows on the original, and the reverse.
     */
    public HibBPMEvent duplicate()
    {
        HibBPMEvent t = new HibBPMEvent();

        t.setName(this.name);
        t.setSource(this.source);
        t.setScopeNodeId(this.scopeNodeId);
        t.setStringAttributes(this.stringEventAttributes);
        t.setLabelPathAttributes(this.labelPathEventAttributes);

        return t;
    }

}
