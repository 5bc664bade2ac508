package com.torrovo.nxj.model;

public class FieldOrder {
}
