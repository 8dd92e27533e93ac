package com.dalsalix.framework.ui;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;

/**
 * One screen of the game, driven by JDisplay: onCreate when it becomes current, onStart after the
 * fade-in, then update and flushGraphics every frame, onDispose when replaced.
 * Popups and children are modal: input goes to the topmost popup, else to the last child, else to
 * the window's own hooks (touch points in screen coordinates). While a popup is open only the
 * popups are updated, so the window waits for them.
 */
public class JWindow extends JContainer {
	private JContainer popups = new JContainer();
	private int shakeCount, shakePower;

	/**
	 * A window covers the whole logical screen (JDisplay sets the same bounds again on the swap).
	 */
	public JWindow() {
		super();
		setBounds(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
	}

	public void onCreate() throws Exception {
	}

	public void onStart() {
	}

	/**
	 * Removes the children and popups, so their removeNotify runs.
	 */
	public void onDispose() throws Exception {
		clearChild();
		this.popups.clearChild();
	}

	public void addPopups(JComponent c) {
		this.popups.addChild(c);
	}

	public JContainer getPopupComponent() {
		return this.popups;
	}

	public void update() {
		if (this.popups.isEmpty()) {
			super.update();
		} else {
			this.popups.update();
		}
	}

	/**
	 * Paints the window, its children and foreground (shaken while vibrating), then the popups.
	 */
	public void flushGraphics(JGraphics g) {
		int dx = 0, dy = 0;
		if (this.shakeCount > 0) {
			this.shakeCount--;
			dx = (this.shakeCount & 1) == 0 ? this.shakePower : -this.shakePower;
			dy = (this.shakeCount & 2) == 0 ? this.shakePower : -this.shakePower;
		}
		g.translate(dx, dy);
		paint(g);
		paintForeground(g);
		g.translate(-dx, -dy);
		this.popups.paint(g);
	}

	public void paintForeground(JGraphics g) {
	}

	public void paintSoftKey(Canvas c) {
	}

	/**
	 * Shakes the window's drawing for count frames by power pixels.
	 */
	public void vibrate(int count, int power) {
		this.shakeCount = count;
		this.shakePower = power;
	}

	/**
	 * The component that takes input: the topmost popup, else the last child, else the window.
	 */
	private JComponent getInputComponent() {
		if (!this.popups.isEmpty()) {
			return this.popups.getLastChild();
		}
		if (!isEmpty()) {
			return getLastChild();
		}
		return this;
	}

	public void keyPressed(int vk) {
		getInputComponent().onKeyPressed(vk);
	}

	public void keyReleased(int vk) {
		getInputComponent().onKeyReleased(vk);
	}

	public void keyTyped(int vk) {
		getInputComponent().onKeyTyped(vk);
	}

	public void touchPressed(PointF[] p) {
		getInputComponent().onTouchPressed(p);
	}

	public void touchDragged(PointF[] p) {
		getInputComponent().onTouchDragged(p);
	}

	public void touchReleased(PointF[] p) {
		getInputComponent().onTouchReleased(p);
	}
}
