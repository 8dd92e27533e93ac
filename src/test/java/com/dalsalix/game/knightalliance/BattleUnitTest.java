/*
 * Each test opens a room through the shared battle helper with every listed monster entry dropped,
 * places its own units, runs frames and checks what changed. The hero's skills are tested on a
 * dummy that cannot dodge, along with the last boss's three attacks and a summoned wolf's choice
 * of target. The damage rules are tested on bare units with fixed chances, and exp and levels are
 * checked after a kill. No test reads state left by another, since each begins from a fresh
 * record.
 */
package com.dalsalix.game.knightalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.effect.BattleEffect;
import com.dalsalix.game.dkiii.scene.hero.HeroUnit;
import com.dalsalix.game.dkiii.scene.hero.ZEff;
import com.dalsalix.game.dkiii.scene.monster.HellMasterBoss;
import com.dalsalix.game.dkiii.scene.monster.MeteorRain;
import com.dalsalix.game.dkiii.scene.monster.MonsterUnit;
import com.dalsalix.game.dkiii.scene.monster.ThunderLighting;
import com.dalsalix.game.dkiii.scene.pet.PetUnit;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PlayerStatus;

import org.junit.Test;

/** Skills, the last boss, pets and the rules of a blow, exp and levels. */
public class BattleUnitTest extends BattleCase {

	@Test
	public void wizardSkillsSpendManaAndLand() {
		// With keep 0 the room starts empty, so the dummy placed next is the only monster that can
		// take damage.
		BattleManager bm = battle(1, 0, 0);
		HeroUnit h = bm.getHero();
		PlayerStatus s = GameRecord.getStatus();
		MonsterUnit m = dummy(bm, 100);
		// fire ball, thunder ball, meteor rain, dark curse, then the blood rite that pays out the curse
		for (int slot : new int[] { 0, 1, 3, 4, 6 }) {
			// Mana is refilled before every slot so each cost is measured from the same start,
			// within one point.
			s.resetMana();
			int mana = s.getCurrentMana(), helth = m.getCurrentHelth();
			h.fireActionSkill(slot);
			frames(2);
			assertEquals("mana of " + slot, s.getSkill(slot).getUseMana(), mana - s.getCurrentMana(), 1);
			// Forty frames let the cast finish; action 0 is then expected before the next slot
			// fires.
			frames(40);
			assertEquals(0, h.getAction());
			assertTrue("damage of " + slot, m.getCurrentHelth() < helth);
		}
		// With no mana, firing slot 0 must leave the action at 0, so the skill does not start.
		s.setCurrentMana(0);
		h.fireActionSkill(0);
		assertEquals(0, h.getAction());
		// two skeletons and a succubus; a second succubus replaces the first
		for (int slot : new int[] { 7, 8, 8 }) {
			// Thirty frames after each summon let the pet appear before the next one is called.
			s.resetMana();
			h.fireActionSkill(slot);
			frames(30);
		}
		// Slots 7, 8 and 8 make three summons but the count stays at three with two skeletons, so
		// the second slot-8 pet takes the first one's place.
		assertEquals(3, bm.getPetCount());
		assertEquals(2, bm.flitPets(PetUnit.SKELETON).size());
	}

	@Test
	public void fighterAttacksAndThrowsShockWaves() {
		BattleManager bm = battle(0, 0, 0);
		HeroUnit h = bm.getHero();
		PlayerStatus s = GameRecord.getStatus();
		MonsterUnit m = dummy(bm, 40);
		int helth = m.getCurrentHelth();
		h.fireActionAttack();
		frames(10);
		assertTrue(m.getCurrentHelth() < helth);
		helth = m.getCurrentHelth();
		int x = m.getX(), mana = s.getCurrentMana();
		h.fireActionSkill(0);
		frames(2);
		assertEquals(s.getSkill(0).getUseMana(), mana - s.getCurrentMana(), 1);
		// seen counts each wave sprite once over 20 frames, so three distinct waves must appear.
		assertEquals(3, seen(bm, ZEff.class, 20).size());
		assertTrue(m.getCurrentHelth() < helth);
		// the waves push the monster away from the hero
		assertTrue(m.getX() > x);
	}

	@Test
	public void hellMasterSlamsCallsLightningAndMeteors() {
		BattleManager bm = battle(0, 0, 0);
		HeroUnit h = bm.getHero();
		// With its AI off and a hit chance of 1000, the boss attacks only when called, and only
		// the hero's own dodge can spoil a blow.
		HellMasterBoss b = new HellMasterBoss(bm, 1, h.getX() + 40, 0, h.getZ()) {
			public void updateAI() {
			}

			public int getHitChance() {
				return 1000;
			}
		};
		b.setDirection(2);
		bm.onMonsterCreated(b);
		int hp = h.getCurrentHelth();
		boolean slam = false;
		// the hero may dodge a single blow: at most five slams
		for (int i = 0; i < 5 && h.getCurrentHelth() == hp; i++) {
			// The hero is put back 40 to the left of the boss before every slam, so each try
			// starts from the same spot.
			h.setLocationNoCheck(b.getX() - 40, 0, b.getZ());
			b.onBossAttack(0);
			for (Object e : seen(bm, BattleEffect.class, 20))
				slam |= ((BattleEffect) e).getID() == 31;
		}
		assertTrue(slam);
		assertTrue(h.getCurrentHelth() < hp);
		// Health is refilled between attacks so each damage check starts from full.
		h.resetHelth();
		b.onBossAttack(1);
		assertEquals(4, seen(bm, ThunderLighting.class, 60).size());
		assertTrue(h.getCurrentHelth() < h.getMaxHelth());
		h.resetHelth();
		// between the first two columns
		h.setLocationNoCheck(b.getX() - 60, 0, b.getZ());
		b.onBossAttack(2);
		// seven columns of four
		assertEquals(28, seen(bm, MeteorRain.class, 40).size());
		assertTrue(h.getCurrentHelth() < h.getMaxHelth());
	}

	@Test
	public void petFollowsFightsTheNearestAndLeavesOnDeath() {
		BattleManager bm = battle(0, 0, 0);
		HeroUnit h = bm.getHero();
		PetUnit wolf = bm.createPet(h, PetUnit.WOLF, h.getX(), 0, h.getZ());
		wolf.setLevel(3);
		bm.getPets().add(wolf);
		bm.onPetCreated(wolf);
		// Moved 300 to the left, the hero leaves the wolf behind; after 150 frames the wolf must
		// be within 40 in x.
		h.setLocationNoCheck(h.getX() - 300, 0, h.getZ());
		frames(150);
		assertTrue(Math.abs(wolf.getX() - h.getX()) <= 40);
		// The near dummy stands 160 ahead and the far one 320, so the wolf must pick the nearer
		// and leave the other whole.
		MonsterUnit far = dummy(bm, 320), near = dummy(bm, 160);
		frames(150);
		assertSame(near, wolf.getTarget());
		assertTrue(near.getCurrentHelth() < near.getMaxHelth());
		assertEquals(far.getMaxHelth(), far.getCurrentHelth());
		wolf.setCurrentHelth(0);
		frames(1);
		assertEquals(0, bm.getPetCount());
		// The wolf leaves the count in one frame but stays a sprite until DEAD_TIME has passed.
		frames(BattleUnit.DEAD_TIME + 1);
		assertFalse(seen(bm, PetUnit.class, 1).contains(wolf));
	}

	private BattleUnit unit(int lv, final int hit, final int dodge, final int strike) {
		BattleUnit u = new BattleUnit(new SceneManager(), "GW_jiangshi", 0, 0, 354) {
			public int getHitChance() {
				return hit;
			}

			public int getDodgeChance() {
				return dodge;
			}

			public int getStrikeChance() {
				return strike;
			}
		};
		u.setLevel(lv);
		return u;
	}

	/**
	 * The target is refilled first, so the result is the health lost to this blow alone.
	 */
	private int loss(BattleUnit a, BattleUnit t, int type, int damage) {
		t.setCurrentHelth(t.getMaxHelth());
		a.attackTarget(null, t, type, damage, 0, 0);
		return t.getMaxHelth() - t.getCurrentHelth();
	}

	@Test
	public void blowsHitOrMissThenMeetDefenceLevelAndStrike() {
		BattleUnit a = unit(10, 1000, 0, 0), t = unit(10, 0, 0, 0);
		assertEquals(100, loss(a, t, 1, 100));
		// defence (2 a level) lowers physical blows only
		assertEquals(JMath.percent(100, 120, 100), loss(a, t, 0, 100));
		assertEquals(0, loss(t, a, 1, 100));
		assertEquals(0, loss(a, unit(10, 0, 100, 0), 1, 100));
		// 3 percent a level above the target, at most half again
		assertEquals(150, loss(unit(30, 1000, 0, 0), t, 1, 100));
		// A strike chance of 100 always strikes, doubling 100 to 200.
		assertEquals(200, loss(unit(10, 1000, 0, 100), t, 1, 100));
		// A blow of 0 that hits still takes 1.
		assertEquals(1, loss(a, t, 1, 0));
	}

	@Test
	public void killsGiveExpAndFullBarsLevelUp() {
		BattleManager bm = battle(0, 0, 0);
		HeroUnit h = bm.getHero();
		PlayerStatus s = GameRecord.getStatus();
		MonsterUnit m = bm.createMonster(3, 2, h.getX() + 300, 0, h.getZ());
		bm.onMonsterCreated(m);
		m.setCurrentHelth(0);
		frames(1);
		assertEquals(0, bm.getMonsterCount());
		assertEquals(m.getExp(), s.getExp());
		// Health is set to 1 so the full refill on levelling shows; 5 exp past the bar leaves
		// level 2 with 5 exp and 5 points.
		h.setCurrentHelth(1);
		h.changeExp(s.getMaxExp() - s.getExp() + 5);
		assertEquals(2, s.getLevel());
		assertEquals(5, s.getExp());
		assertEquals(5, s.getPoint());
		assertEquals(s.getMaxHelth(), s.getCurrentHelth());
		// A huge gain stops at the maximum level and the maximum exp.
		s.changeExp(Integer.MAX_VALUE / 2);
		assertEquals(GamePay.getMaxLevel(), s.getLevel());
		assertEquals(GamePay.getMaxExp(), s.getExp());
	}
}
