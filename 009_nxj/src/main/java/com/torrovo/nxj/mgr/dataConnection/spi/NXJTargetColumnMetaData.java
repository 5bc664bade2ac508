package com.torrovo.nxj.mgr.dataConnection.spi;

public interface NXJTargetColumnMetaData {
}
