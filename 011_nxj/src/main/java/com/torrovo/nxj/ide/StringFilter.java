/*
 * Declares a filter that accepts or rejects names and reports its pattern leader.
 */
package com.torrovo.nxj.ide;

public interface StringFilter {
	public boolean accept(String name);
	public String getPatternLeader();
}
