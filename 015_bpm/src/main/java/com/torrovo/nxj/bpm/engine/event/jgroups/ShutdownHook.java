/*
 * Shutdown thread that, when run, logs through JGroupsConfigurator's logger and calls shutdown on
 * the configurator passed as its second constructor argument.
 */
package com.torrovo.nxj.bpm.engine.event.jgroups;

class ShutdownHook extends Thread {

    private final JGroupsConfigurator owner;
    private final JGroupsConfigurator configurator;

    
    ShutdownHook(JGroupsConfigurator owner, JGroupsConfigurator configurator) {
        this.owner = owner;
        this.configurator = configurator;
    }

    public void run() {
        JGroupsConfigurator.getLogger().info("Shutdown hook for jgroups");
        this.configurator.shutdown();
    }

}
