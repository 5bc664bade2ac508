package com.torrovo.nxj.model;

public class DataViewTraversalInfo {
}
