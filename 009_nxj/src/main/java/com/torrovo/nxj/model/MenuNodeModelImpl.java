package com.torrovo.nxj.model;

public class MenuNodeModelImpl implements MenuNodeModel {
}
