package com.torrovo.nxj.bpm.attachments;

import java.io.Serializable;

/**
 * Holding information about an Attachment.
 */
public class AttachmentHandle implements Serializable
{
    /**
     * Package-visible so subclasses in this package can read the raw ID.
     */
    String stringValue;

    /**
     * Default Constructor
     */
    public AttachmentHandle()
    {
    }

    public AttachmentHandle(String value)
    {
        setString(value);
    }

    /**
     * Sets the Handle ID String.
     *
     * @param value ID
     */
    public void setString(String value)
    {
        stringValue = value;
    }

    /**
     * Get the Handle ID String of the Handle.
     *
     * @return Handle ID
     */
    public String getString()
    {
        return stringValue;
    }

    /**
     * Get the ID String of the Handle.
     *
     * @return Handle ID
     */
    @Override
    public String toString()
    {
        // Returns null when no ID was set, so string concatenation prints "null".
        return getString();
    }
}
