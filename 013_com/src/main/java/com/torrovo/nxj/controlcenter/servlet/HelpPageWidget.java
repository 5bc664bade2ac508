/*
 * A type built from a display response and widgets that keeps neither.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;

public class HelpPageWidget {
	public HelpPageWidget(final DisplayResponse resp, final Widget[] widgets){}

}
