package com.dalsalix.game.dkiii.scene;

import android.graphics.Paint;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.ChallengeMainPane;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.world.WorldManager;
import com.dalsalix.game.knightalliance.DKIII;

/**
 * The town (stage "town"): no fighting. Its people are the stage animations named in NPC (index =
 * function: 0 opens the world map, 1 the challenges); the one next to the hero is fired by the
 * search key. The stage animation GATE marks where an open gate stands; entering it goes back to
 * the dungeon it came from.
 */
public class TownManager extends SceneManager {
	private static final String[] NPC = { "NPC_chuansong", "NPC_tiaozhan" };
	private static final String[] NPC_TEXT = { "NPC.world", "NPC.challenge" };
	private static final String GATE = "CJ_chuansongmen";
	private boolean fromGate;
	private TownNpc npc;
	private int gateX, gateZ;

	public static TownManager createFromWorld() {
		return new TownManager();
	}

	/**
	 * The hero appears in front of the town gate.
	 */
	public static TownManager createFromGate() {
		TownManager t = new TownManager();
		t.fromGate = true;
		return t;
	}

	private TownManager() {
	}

	public void onCreate() throws Exception {
		super.onCreate();
		JDisplay.getInstance().setMusic(DKIII.MID_TOWN);
	}

	protected SceneStage createFirstStage() {
		return new SceneStage(this, "town");
	}

	public JAnimationView createStageAnimation(String file, byte mark, int x, int z, int action, int direction) {
		for (int i = 0; i < NPC.length; i++) {
			if (file.equals(NPC[i])) {
				TownNpc n = new TownNpc(this, file, i, x, z);
				n.setMark(mark);
				n.setAction(action);
				n.setDirection(direction);
				return n;
			}
		}
		if (file.equals(GATE)) {
			this.gateX = x;
			this.gateZ = z;
			if (getGate() == null) {
				return null;
			}
		}
		return super.createStageAnimation(file, mark, x, z, action, direction);
	}

	public void onStageCreated(SceneStage stage) {
		super.onStageCreated(stage);
		if (this.fromGate) {
			getHero().setLocationNoCheck(this.gateX, 0, this.gateZ + 40);
			getHero().clearDestLocation();
			stage.getCamera().setSlide(false);
			stage.getCamera().resetView(this.gateX, this.gateZ + 40);
			stage.getCamera().update();
			stage.getCamera().setSlide(true);
		}
	}

	private boolean isAtGate() {
		return getGate() != null && JMath.abs(getHero().getX() - this.gateX) <= 32 && JMath.abs(getHero().getZ() - this.gateZ) <= 16;
	}

	public boolean searchFuction() {
		if (isAtGate()) {
			JDisplay.setCurrent(BattleManager.createAtGate());
			return true;
		}
		if (this.npc != null) {
			onNpcFuction(this.npc);
			return true;
		}
		return false;
	}

	public void onNpcActived(TownNpc npc) {
		this.npc = npc;
	}

	public void onNpcDeactived(TownNpc npc) {
		if (this.npc == npc) {
			this.npc = null;
		}
	}

	public void onNpcFuction(TownNpc npc) {
		switch (npc.getFunction()) {
		case 0:
			JDisplay.setCurrent(new WorldManager());
			break;
		case 1:
			addPopups(new ChallengeMainPane(0));
			break;
		}
	}

	public boolean canHeroAttack() {
		return false;
	}

	public boolean onKeyPressed(int key) {
		if (key == 16 || key == 8192) {
			searchFuction();
			return true;
		}
		return super.onKeyPressed(key);
	}

	public boolean onTouchPressed(PointF[] e) {
		for (int i = 0; i < e.length; i++) {
			if (fireButton.contains((int) e[i].x, (int) e[i].y)) {
				return onTouchPressed((int) e[i].x, (int) e[i].y);
			}
		}
		return super.onTouchPressed(e);
	}

	/**
	 * The search key in the corner over fireButton, with what it would do written above it.
	 */
	public void paintTouchKey(JGraphics g) {
		super.paintTouchKey(g);
		int x = fireButton.right - 48, y = fireButton.bottom - 48;
		g.drawImage(UIResource.get().keyAttack, x, y, 3);
		UIResource.paintUIImage(g, UIResource.get().keyFuc, x, y, 3);
		String hint = isAtGate() ? DKIII.getText("NPC.gate") : this.npc != null ? DKIII.getText(NPC_TEXT[this.npc.getFunction()]) : null;
		if (hint != null) {
			Paint p = JGraphics.createTextPaint();
			p.setColor(0xFFF8CC1C);
			g.drawString(hint, getWidth() - 8, fireButton.top - 40, 8 | 32, p);
		}
	}
}
