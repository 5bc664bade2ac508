package com.torrovo.nxj.mgrejb;

public interface NXJFieldManager {
}
