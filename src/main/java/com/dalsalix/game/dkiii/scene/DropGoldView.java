/*
 * Shows a dropped gold pile that plays action 0 once and then loops action 1. Only while it loops
 * can the hero touch it, which credits the gold, notifies the scene manager, posts a message and
 * hides the view.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

public class DropGoldView extends JAnimationView {

	private SceneManager manager;
	private DropGold dg;

	public DropGoldView(SceneManager manager, DropGold dg) {
		super("JB", dg.x, 0, dg.z);
		this.manager = manager;
		this.dg = dg;
	}

	public void distroy() {
		super.distroy();
		this.manager = null;
	}

	public void update() {
		super.update();
		if (getAction() == 1) {
			// The hit box is 24 units on each side and is centred on the pile's x and z, with y
			// running from -12 to 12.
			if (this.manager.getHero().getBodyCollide().intersects3D(getX() - 12, -12, getZ() - 12, 24, 24, 24)) {
				GameRecord.changeGold(this.dg.gold);
				this.manager.onGoldRemoved(this.dg);
				this.manager.getHero().putMessage(DKIII.getText("MESSAGE.get_gold") + this.dg.gold, -2970605);

				setVisible(false);
			}
		}
	}

	public void updateActionCompleted(int action) {
		if (action == 0) {
			setAction(1);
		} else {
			setSequence(0);
		}
	}
}
