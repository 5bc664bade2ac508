package com.torrovo.nxj.mgrConnector;

/**
 * Declares no methods; it serves only as a type.
 */
public interface RuntimeInterface {
}
