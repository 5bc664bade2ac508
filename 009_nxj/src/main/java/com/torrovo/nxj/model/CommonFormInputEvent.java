package com.torrovo.nxj.model;

public class CommonFormInputEvent {
}
