package com.torrovo.nxj.mgrConnector;

public class DataViewFields {
}
