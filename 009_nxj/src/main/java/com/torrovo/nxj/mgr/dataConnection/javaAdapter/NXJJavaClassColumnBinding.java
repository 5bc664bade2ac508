package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

public class NXJJavaClassColumnBinding {
}
