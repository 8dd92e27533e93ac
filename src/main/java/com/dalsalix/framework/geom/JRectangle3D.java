package com.dalsalix.framework.geom;

/**
 * A box in scene space: x across, y up, z into the ground plane.
 */
public class JRectangle3D {
	public int x;
	public int y;
	public int z;
	public int width;
	public int height;
	public int depth;

	public JRectangle3D(int x, int y, int z, int width, int height, int depth) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	/**
	 * True when the box (x, y, z, w, h, d) overlaps this one.
	 */
	public boolean intersects3D(int x, int y, int z, int w, int h, int d) {
		return x < this.x + this.width && this.x < x + w
				&& y < this.y + this.height && this.y < y + h
				&& z < this.z + this.depth && this.z < z + d;
	}
}
