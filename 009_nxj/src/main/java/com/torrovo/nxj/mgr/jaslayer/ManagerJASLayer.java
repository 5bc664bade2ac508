package com.torrovo.nxj.mgr.jaslayer;

public class ManagerJASLayer {
}
