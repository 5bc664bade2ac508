package com.torrovo.nxj.model;

public class FormModelImpl implements FormModel {
}
