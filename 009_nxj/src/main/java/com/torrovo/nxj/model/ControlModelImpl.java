package com.torrovo.nxj.model;

public class ControlModelImpl implements ControlModel {
}
