package com.torrovo.nxj.model;

public class MenuItemModelImpl implements MenuItemModel {
}
