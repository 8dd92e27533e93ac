package com.dalsalix.framework.ui;

import android.graphics.PointF;

import com.dalsalix.framework.JGraphics;

/**
 * Root of the UI tree. Bounds are in parent coordinates; the prefer size is the content size a
 * scrolling component reports through getMaxHeight. Input hooks get the key bit or the touch
 * points in 800x480 screen coordinates and return true when they consumed the event.
 */
public class JComponent {
	private int x, y, width, height;
	private int preferWidth, preferHeight;
	private boolean visible = true;
	private JContainer parent;

	public JComponent() {
	}

	public JComponent(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setPreferSize(int w, int h) {
		this.preferWidth = w;
		this.preferHeight = h;
	}

	public int getMaxHeight() {
		return this.preferHeight;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean v) {
		this.visible = v;
	}

	public JContainer getParent() {
		return this.parent;
	}

	public void setParent(JContainer parent) {
		this.parent = parent;
	}

	/**
	 * Closes the component: it leaves its container (window children or popup layer).
	 */
	public void dispose() {
		if (this.parent != null) {
			this.parent.removeChild(this);
		}
	}

	public void addNotify() {
	}

	public void removeNotify() {
	}

	public void update() {
	}

	public void paint(JGraphics g) {
		if (!this.visible) {
			return;
		}
		g.translate(this.x, this.y);
		paintComponent(g);
		g.translate(-this.x, -this.y);
	}

	protected void paintComponent(JGraphics g) {
	}

	public boolean onKeyPressed(int key) {
		return false;
	}

	/** Called every frame while the key is held. */
	public boolean onKeyTyped(int key) {
		return false;
	}

	public boolean onKeyReleased(int key) {
		return false;
	}

	public boolean onTouchPressed(PointF[] p) {
		return false;
	}

	public boolean onTouchDragged(PointF[] p) {
		return false;
	}

	public boolean onTouchReleased(PointF[] p) {
		return false;
	}
}
