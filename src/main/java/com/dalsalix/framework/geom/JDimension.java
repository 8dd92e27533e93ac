/*
 * Mutable holder of an integer width and height, both public fields.
 */
package com.dalsalix.framework.geom;

public class JDimension {
	public int width;
	public int height;

	public JDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
