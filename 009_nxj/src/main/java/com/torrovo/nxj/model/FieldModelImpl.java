package com.torrovo.nxj.model;

public class FieldModelImpl implements FieldModel {
}
