package com.torrovo.nxj.mgr.dataConnection;

/**
 * Identifies a row of a target table (its key or row id) across fetch, refresh, update and
 * delete; each target connection keeps its own kind of identifier.
 */
public interface NXJTargetRowIdentifier {
}
