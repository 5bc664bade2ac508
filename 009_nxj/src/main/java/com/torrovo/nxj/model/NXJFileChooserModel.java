package com.torrovo.nxj.model;

public interface NXJFileChooserModel {
}
