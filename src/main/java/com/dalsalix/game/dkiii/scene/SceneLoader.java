/*
 * Darkens the screen over FADE frames, switches the manager to room index at the darkest frame,
 * then lightens over FADE more frames and disposes itself, while every input handler returns true.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;

/**
 * Full-screen popup of a room change: the screen fades to black, the room changes, and it fades
 * back in. Keys and touches are held back meanwhile.
 */
public class SceneLoader extends JComponent {
	private static final int FADE = 6;

	private BattleManager manager;
	private int index;
	private int frame;

	public static SceneLoader createChangeIndex(BattleManager manager, int index) {
		SceneLoader l = new SceneLoader();
		l.manager = manager;
		l.index = index;
		return l;
	}

	protected SceneLoader() {
		super(0, 0, JDisplay.getWidth(), JDisplay.getHeight());
	}

	public void update() {
		this.frame++;
		// At frame 6 the overlay is fully opaque, so the room swap is hidden; it runs exactly
		// once.
		if (this.frame == FADE) {
			this.manager.onChangeActAtIndex(this.index);
		} else if (this.frame >= FADE * 2) {
			dispose();
		}
	}

	protected void paintComponent(JGraphics g) {
		// Alpha rises then falls: frame 9 gives a = 12 - 9 = 3, alpha 255 * 3 / 6 = 127, half-dark
		// black.
		int a = this.frame <= FADE ? this.frame : FADE * 2 - this.frame;
		Paint p = new Paint();
		p.setColor((255 * a / FADE) << 24);
		g.drawRect(0, 0, getWidth(), getHeight(), p);
	}

	public boolean onKeyPressed(int key) {
		return true;
	}

	public boolean onKeyTyped(int key) {
		return true;
	}

	public boolean onTouchPressed(PointF[] p) {
		return true;
	}

	public boolean onTouchDragged(PointF[] p) {
		return true;
	}

	public boolean onTouchReleased(PointF[] p) {
		return true;
	}
}
