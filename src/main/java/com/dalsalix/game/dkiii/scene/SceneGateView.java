package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;

/**
 * Draws the open gate (animation "CJ_chuansongmen") when it stands in the current room. One is put
 * in every room, so a gate opened later (the boss dies) shows at once.
 */
public class SceneGateView extends JAnimationView {
	private BattleManager manager;

	public SceneGateView(BattleManager manager) {
		super("CJ_chuansongmen", 0, 0, 0);
		this.manager = manager;
	}

	private boolean isShown() {
		SceneGate gate = SceneManager.getGate();
		return gate != null && gate.actIndex == this.manager.getActIndex();
	}

	public void update() {
		super.update();
		SceneGate gate = SceneManager.getGate();
		if (isShown() && (getX() != gate.x || getZ() != gate.z)) {
			setLocation(gate.x, 0, gate.z);
			this.manager.getSpriteLayer().sort();
		}
	}

	public void paint(JGraphics g, JCamera camera) {
		if (isShown()) {
			super.paint(g, camera);
		}
	}

	public void distroy() {
		super.distroy();
		this.manager = null;
	}
}
