package com.torrovo.nxj.mgr.dataConnection;

public interface NXJTargetRowIdentifier {
}
