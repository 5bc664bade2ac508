package com.torrovo.nxj.controlcenter.ejb;

/**
 * Remote interface for Enterprise Bean: ControlCenterEJB
 */
public interface ControlCenterEJBRemote extends com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {
}
