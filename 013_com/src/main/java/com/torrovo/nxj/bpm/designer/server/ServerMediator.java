package com.torrovo.nxj.bpm.designer.server;
// SKELETON
public class ServerMediator {
}
