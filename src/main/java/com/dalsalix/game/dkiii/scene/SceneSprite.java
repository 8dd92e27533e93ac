package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;

/**
 * An animation on a scene's stage. It walks on x and z with the stage collision, its foot print
 * being a FOOT_W x FOOT_D box around the anchor, and stays on the road.
 */
public class SceneSprite extends JAnimationView {
	public static final int FOOT_W = 24, FOOT_D = 8;
	// depth of the 3-D body box around z
	public static final int BODY_D = 24;

	private SceneManager manager;

	public SceneSprite(SceneManager manager, String file, int x, int y, int z) {
		super(file, x, y, z);
		this.manager = manager;
	}

	public SceneManager getManager() {
		return this.manager;
	}

	/**
	 * Moves by (dx, dz) as far as the stage lets and reports the move to the manager. Returns
	 * false when nothing moved.
	 */
	public boolean move(int dx, int dz) {
		int x = getX(), z = getZ();
		int nx = x, nz = z;
		if (dx != 0) {
			nx = this.manager.checkMoveable(x - (FOOT_W >> 1), z - (FOOT_D >> 1), FOOT_W, FOOT_D, JMath.abs(dx), dx > 0 ? 0 : 2) + (FOOT_W >> 1);
		}
		if (dz != 0) {
			nz = this.manager.checkMoveable(nx - (FOOT_W >> 1), z - (FOOT_D >> 1), FOOT_W, FOOT_D, JMath.abs(dz), dz > 0 ? 1 : 3) + (FOOT_D >> 1);
			nz = JMath.limit(nz, SceneManager.ROAD_Y, SceneManager.ROAD_Y + SceneManager.ROAD_HEIGHT);
		}
		if (nx == x && nz == z) {
			return false;
		}
		setLocation(nx, getY(), nz);
		this.manager.onSpriteMoved(this, nx - x, nz - z);
		return true;
	}

	/**
	 * The body box of the current action in world coordinates, BODY_D deep around z.
	 */
	public JRectangle3D getBodyCollide() {
		JRectangle b = getBody();
		return new JRectangle3D(getX() + b.x, getY() + b.y, getZ() - (BODY_D >> 1), b.width, b.height, BODY_D);
	}

	public boolean collideBody(JRectangle3D collide) {
		JRectangle3D b = getBodyCollide();
		return b.width > 0 && collide.intersects3D(b.x, b.y, b.z, b.width, b.height, b.depth);
	}

	/**
	 * A box (offX, offY, offZ, w, h, d) relative to the anchor, facing right; mirrored on x when
	 * the sprite faces left (direction 2).
	 */
	public JRectangle3D createAttackCollide(int x, int y, int z, int w, int h, int d) {
		int ax = getDirection() == 2 ? getX() - x - w : getX() + x;
		return new JRectangle3D(ax, getY() + y, getZ() + z, w, h, d);
	}

	/**
	 * A hit from src landed on this sprite (breakable things override it).
	 */
	public void onSpriteHited(BattleUnit src, int type, int damage, boolean strike) {
	}
}
