package com.torrovo.nxj.mgr.jaslayer;

public interface OracleBlob {
}
