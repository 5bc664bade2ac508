package com.torrovo.nxj.mgrejb;

public class NXJFieldManagerBean {
}
