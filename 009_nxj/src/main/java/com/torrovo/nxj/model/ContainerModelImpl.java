package com.torrovo.nxj.model;

public class ContainerModelImpl implements ContainerModel {
}
