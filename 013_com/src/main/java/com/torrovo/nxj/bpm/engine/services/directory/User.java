/*
 * Directory-package user type inheriting everything from BPMUser unchanged.
 */
package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.security.BPMUser;

public class User extends BPMUser {
}
