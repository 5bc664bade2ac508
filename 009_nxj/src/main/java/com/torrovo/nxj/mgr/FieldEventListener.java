package com.torrovo.nxj.mgr;

public interface FieldEventListener {
}
