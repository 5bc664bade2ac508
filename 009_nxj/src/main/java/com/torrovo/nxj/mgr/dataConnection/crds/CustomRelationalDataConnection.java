package com.torrovo.nxj.mgr.dataConnection.crds;

public class CustomRelationalDataConnection {
}
