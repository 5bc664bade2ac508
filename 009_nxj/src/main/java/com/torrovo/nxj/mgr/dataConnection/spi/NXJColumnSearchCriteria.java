package com.torrovo.nxj.mgr.dataConnection.spi;

public class NXJColumnSearchCriteria {
}
