/*
 * Declares a native setSize whose library, osint, is loaded once when the class is initialised.
 */
package com.torrovo.nxj.ide;

public class WinOSInterface extends OSInterface
{
	public native boolean setSize( int w, int h);

	static
	{
		System.loadLibrary( "osint");
	}
}
