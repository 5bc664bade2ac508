package com.torrovo.nxj.mgr.dataConnection.bpm;

public class BPMColumnMetaData {
}
