package com.torrovo.nxj.mgr.dataConnection;

public class NXJParameter {
}
