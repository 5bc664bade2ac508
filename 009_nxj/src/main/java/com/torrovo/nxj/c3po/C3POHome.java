package com.torrovo.nxj.c3po;

public interface C3POHome {
}
