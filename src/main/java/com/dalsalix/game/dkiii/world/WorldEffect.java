package com.dalsalix.game.dkiii.world;

import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.ext.JView;

/**
 * A sparkle around the selected world flag: it rises, shrinks and fades for LIFE frames, then hides
 * itself so the group drops it. (x, z) is a point of the map picture; the map's scroll offset is
 * subtracted when painting.
 */
public class WorldEffect extends JView {
	private static final int LIFE = 12;
	private int life = LIFE;
	private Paint paint = new Paint();

	public WorldEffect(int x, int y, int z) {
		super(x, y, z);
		this.paint.setColor(0xFFF8CC1C);
	}

	public void update() {
		super.update();
		if (--this.life <= 0) {
			setVisible(false);
		}
		setLocation(getX(), getY() - 2, getZ());
	}

	public void paintView(JGraphics g, JCamera camera) {
		WorldManager w = (WorldManager) JDisplay.getCurrent();
		int r = 2 + (this.life >> 1);
		this.paint.setAlpha(this.life * 255 / LIFE);
		g.drawArc(-w.getVX() - r, -w.getVY() - r, r << 1, r << 1, 0, 360, this.paint);
	}
}
