package com.torrovo.nxj.security;

import java.io.Serializable;

/**
 * The outcome of registering or removing an application package with the security bean. The
 * bean's providers finish the work within the call, so they give no task back (null).
 */
public class SecurityTask implements Serializable {
}
