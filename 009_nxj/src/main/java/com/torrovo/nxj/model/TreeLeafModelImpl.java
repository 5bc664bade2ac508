package com.torrovo.nxj.model;

public class TreeLeafModelImpl implements TreeLeafModel {
}
