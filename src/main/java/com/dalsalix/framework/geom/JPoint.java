/*
 * Mutable pair of public integer coordinates, x and y, with no behaviour.
 */
package com.dalsalix.framework.geom;

public class JPoint {
	public int x;
	public int y;

	public JPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
