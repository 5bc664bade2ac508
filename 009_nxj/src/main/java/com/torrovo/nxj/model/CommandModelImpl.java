package com.torrovo.nxj.model;

public class CommandModelImpl implements CommandModel {
}
