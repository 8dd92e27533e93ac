package com.dalsalix.framework.ext;

/**
 * A named record loaded from one of the engine's data files.
 */
public class JData {
	public String name;

	public JData(String name) {
		this.name = name;
	}
}
