package com.torrovo.nxj.mgr;

public interface DataViewEventListener {
}
