package com.torrovo.nxj.model;

public class NXJFileChooserModelImpl implements NXJFileChooserModel {
}
