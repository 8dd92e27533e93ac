package com.dalsalix.framework.ext;

import com.dalsalix.framework.JGraphics;

/**
 * Base of everything drawn on a stage. x is horizontal, z the depth (the ground row on the map and
 * the sort key), y the height above the ground (negative = in the air). paint translates the
 * graphics to the anchor (x, z + y) in world coordinates and calls paintView, which subtracts the
 * camera's view origin (none for a null camera).
 */
public class JView {
	private int x;
	private int y;
	private int z;
	private boolean visible = true;
	/** Frames to skip before updating (honoured by JAnimationView.update) and before painting. */
	protected int updateDelay;
	protected int visibleDelay;

	public JView() {
	}

	protected JView(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getZ() {
		return this.z;
	}

	public void setLocation(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * setVisible(false) makes the owning JGroup destroy and drop the view on its next update.
	 */
	public void setVisible(boolean v) {
		this.visible = v;
	}

	public void setUpdateDelay(int d) {
		this.updateDelay = d;
	}

	public void setVisibleDelay(int d) {
		this.visibleDelay = d;
	}

	public void install() {
	}

	public void distroy() {
	}

	public void update() {
		if (this.updateDelay > 0)
			this.updateDelay--;
	}

	public void paint(JGraphics g, JCamera camera) {
		if (!this.visible)
			return;
		if (this.visibleDelay > 0) {
			this.visibleDelay--;
			return;
		}
		int ax = this.x;
		int ay = this.z + this.y;
		g.translate(ax, ay);
		paintView(g, camera);
		g.translate(-ax, -ay);
	}

	public void paintView(JGraphics g, JCamera camera) {
	}
}
