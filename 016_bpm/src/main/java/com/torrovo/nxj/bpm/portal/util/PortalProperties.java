package com.torrovo.nxj.bpm.portal.util;

import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.io.File;
import java.util.Properties;

/**
 * Settings of the portal from Portal.properties.
 */
public class PortalProperties
{
    /**
     * Read once, when the instance is made.
     */
    private Properties properties = BPMProperties.getProperties("Portal.properties");

    /**
     * The date that undated processes sort as (initial.date, in the engine's date format).
     */
    public String getInitialDate()
    {
        // Defaults to the Unix epoch in GMT when initial.date is not set, in the same form
        // getDateParseFormat reads.
        return properties.getProperty("initial.date", "1970-01-01T00:00:00Z");
    }

    /**
     * The directory of files the portal makes for a while (uploads, charts).
     */
    public static File getAttachmentTempDir()
    {
        return AttachmentUtils.getAttachmentTempDir();
    }
}
