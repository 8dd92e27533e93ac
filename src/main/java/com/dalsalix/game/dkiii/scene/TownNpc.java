package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;

/**
 * A person of the town. It tells the manager when the hero comes near (onNpcActived) and when he
 * leaves (onNpcDeactived); the manager fires its function (onNpcFuction) by the function id.
 */
public class TownNpc extends SceneSprite {
	private int function;
	private boolean actived;

	public TownNpc(SceneManager manager, String file, int function, int x, int z) {
		super(manager, file, x, 0, z);
		this.function = function;
	}

	public int getFunction() {
		return this.function;
	}

	public boolean isActived() {
		return this.actived;
	}

	public void update() {
		super.update();
		HeroUnit hero = getManager().getHero();
		boolean near = hero != null && JMath.abs(hero.getX() - getX()) <= 64 && JMath.abs(hero.getZ() - getZ()) <= 32;
		if (near != this.actived) {
			this.actived = near;
			if (near) {
				getManager().onNpcActived(this);
			} else {
				getManager().onNpcDeactived(this);
			}
		}
	}
}
