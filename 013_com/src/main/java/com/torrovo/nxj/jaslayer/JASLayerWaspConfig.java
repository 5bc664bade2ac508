package com.torrovo.nxj.jaslayer;

import java.util.ArrayList;

/**
 * What deploying the WASP (web services) application did to the server's configuration: the
 * changes made, the ones the administrator must make by hand, and whether a restart is needed.
 */
public interface JASLayerWaspConfig {

    /**
     * Raw lists, so callers must cast each element they read.
     */
    ArrayList getAutoConfigMessages();

    String getMustRestartMessage();

    ArrayList getManualConfigMessages();
}
