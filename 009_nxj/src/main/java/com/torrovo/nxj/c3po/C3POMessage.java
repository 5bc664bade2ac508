package com.torrovo.nxj.c3po;

public class C3POMessage {
}
