package com.torrovo.nxj.mgrejb;

public interface NXJFieldManagerHome {
}
