package com.torrovo.nxj.bpm.engine.client;

/**
 * The BPMProxy for use with a BPMEngine in the same JVM.  It behaves
 * exactly like EJBBPMProxy.
 */
public class JVMBPMProxy extends EJBBPMProxy {
}
