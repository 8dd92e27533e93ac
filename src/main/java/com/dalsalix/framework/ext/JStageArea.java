package com.dalsalix.framework.ext;

/**
 * A named rectangle of a stage in the (x, z) plane; data is {x, y, width, height}.
 */
public class JStageArea {
	public int index;
	public String name;
	public boolean collide;
	public short[] data;

	public JStageArea(int index, String name, boolean collide, short[] data) {
		this.index = index;
		this.name = name;
		this.collide = collide;
		this.data = data;
	}

	public boolean contain(int x, int y) {
		return x >= this.data[0] && y >= this.data[1] && x < this.data[0] + this.data[2] && y < this.data[1] + this.data[3];
	}

	public boolean intersects(int x, int y, int w, int h) {
		return x < this.data[0] + this.data[2] && this.data[0] < x + w && y < this.data[1] + this.data[3] && this.data[1] < y + h;
	}
}
