package com.dalsalix.framework.ext;

import com.dalsalix.framework.geom.JRectangle;

/**
 * The part of a stage shown on screen. The view (viewX, viewY) is the world point at the screen's
 * top-left; it centres on the target's (x, z) and stays inside limit (the map).
 */
public class JCamera {
	private JRectangle viewport;
	private JRectangle limit;
	private JView target;
	private boolean slide;
	private int viewX;
	private int viewY;

	public JCamera(JRectangle viewport, JRectangle limit) {
		this.viewport = viewport;
		this.limit = limit;
		this.viewX = limit.x;
		this.viewY = limit.y;
	}

	public int getViewX() {
		return this.viewX;
	}

	public int getViewY() {
		return this.viewY;
	}

	public int getViewWidth() {
		return this.viewport.width;
	}

	public int getViewHeight() {
		return this.viewport.height;
	}

	public void setTarget(JView target) {
		this.target = target;
	}

	/**
	 * true eases the view toward the target by a quarter of the distance a frame, false snaps.
	 */
	public void setSlide(boolean slide) {
		this.slide = slide;
	}

	/**
	 * Centres the view on the world point (x, z) at once.
	 */
	public void resetView(int x, int z) {
		this.viewX = limitX(x - (this.viewport.width >> 1));
		this.viewY = limitY(z - (this.viewport.height >> 1));
	}

	public void update() {
		if (this.target == null)
			return;
		int dx = limitX(this.target.getX() - (this.viewport.width >> 1));
		int dy = limitY(this.target.getZ() - (this.viewport.height >> 1));
		if (this.slide) {
			this.viewX += step(dx - this.viewX);
			this.viewY += step(dy - this.viewY);
		} else {
			this.viewX = dx;
			this.viewY = dy;
		}
	}

	private int step(int d) {
		if (d == 0)
			return 0;
		int s = Math.max(1, Math.abs(d) >> 2);
		return d > 0 ? s : -s;
	}

	private int limitX(int x) {
		return Math.max(this.limit.x, Math.min(x, this.limit.x + this.limit.width - this.viewport.width));
	}

	private int limitY(int y) {
		return Math.max(this.limit.y, Math.min(y, this.limit.y + this.limit.height - this.viewport.height));
	}
}
