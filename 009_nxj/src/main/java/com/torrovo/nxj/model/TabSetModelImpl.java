package com.torrovo.nxj.model;

public class TabSetModelImpl implements TabSetModel {
}
