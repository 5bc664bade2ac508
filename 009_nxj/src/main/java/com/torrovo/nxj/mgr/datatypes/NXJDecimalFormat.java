package com.torrovo.nxj.mgr.datatypes;

public class NXJDecimalFormat {
}
