package com.torrovo.nxj.model;

public class MenuListModelImpl implements MenuListModel {
}
