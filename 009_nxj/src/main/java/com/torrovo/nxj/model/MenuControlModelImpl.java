package com.torrovo.nxj.model;

public class MenuControlModelImpl implements MenuControlModel {
}
