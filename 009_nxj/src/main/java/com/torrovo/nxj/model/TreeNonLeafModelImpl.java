package com.torrovo.nxj.model;

public class TreeNonLeafModelImpl implements TreeNonLeafModel {
}
