package com.torrovo.nxj.model;

public class TreeControlModelImpl implements TreeControlModel {
}
