package com.dalsalix.game.dkiii.scene;

import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JStageArea;
import com.dalsalix.framework.ext.JStageView;

/**
 * The stage of a scene. Its layers are 0 ground, 1 sprites and 2 effects; the animations and areas
 * of the stage file are made by the manager, which turns doors and arrows into their own sprites.
 */
public class SceneStage extends JStageView {
	private SceneManager manager;

	public SceneStage(SceneManager manager, String file) {
		super(file);
		this.manager = manager;
	}

	protected JAnimationView createAnimation(String file, byte mark, int x, int y, int action, int direction) {
		return this.manager.createStageAnimation(file, mark, x, y, action, direction);
	}

	protected JStageArea creatArea(int index, String name, boolean collide, short[] data) {
		return this.manager.creatArea(index, name, collide, data);
	}
}
