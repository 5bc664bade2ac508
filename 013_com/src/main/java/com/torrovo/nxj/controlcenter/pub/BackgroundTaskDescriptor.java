package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;

/**
 * A background task of an application package: the service method run, how often its status is
 * shown, and the user or role it runs as.
 */
public class BackgroundTaskDescriptor implements Serializable {

    /**
     * These are plain public fields, read and written directly, and nothing here checks them.
     */
    public String serviceName;
    public String serviceMethod;
    public String displayInterval;
    public String runAsUser;
    public String runAsRole;
}
