package com.dalsalix.framework.geom;

public class JRectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public JRectangle() {
	}

	public JRectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when the rectangle (x, y, w, h) overlaps this one; touching edges do not overlap.
	 */
	public boolean intersects(int x, int y, int w, int h) {
		return x < this.x + this.width && this.x < x + w && y < this.y + this.height && this.y < y + h;
	}
}
