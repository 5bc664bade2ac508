package com.torrovo.nxj.model;

public class DataViewModelImpl implements DataViewModel {
}
