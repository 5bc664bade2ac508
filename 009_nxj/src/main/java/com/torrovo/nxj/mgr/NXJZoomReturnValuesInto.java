package com.torrovo.nxj.mgr;

public class NXJZoomReturnValuesInto {
}
