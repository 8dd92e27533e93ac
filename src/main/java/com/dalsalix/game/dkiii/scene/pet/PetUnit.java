/*
 * Builds pets and defines the base pet, a battle NPC that belongs to an owning BattleUnit and
 * takes much of its combat numbers from it. createPet picks a subclass for ids 0 to 2 and
 * otherwise builds a plain PetUnit, and the constructor loads the sprite named FILE[id]. Target
 * filtering, hit, dodge and strike values all come from the owner, and when it has no target the
 * pet wanders near the owner's position. On death the pet tells both its owner and the manager.
 */
package com.dalsalix.game.dkiii.scene.pet;

import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle3D;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.BattleNpc;
import com.dalsalix.game.dkiii.scene.BattleUnit;
import com.dalsalix.game.dkiii.util.GameData;

import java.util.ArrayList;

public class PetUnit
		extends BattleNpc
{

	public static final byte SKELETON = 0x00;
	public static final byte SUCCUBI = 0x01;
	public static final byte WOLF = 0x02;

	/**
	 * Ids 0, 1 and 2 map to SkeletonPet, SuccubiPet and WolfPet, and any other id falls through to
	 * a base PetUnit with that id.
	 */
	public static final PetUnit createPet(final BattleUnit unit, byte id, int x, int y, int z)
	{
		PetUnit pet;

		switch (id)
		{
			case SKELETON:
				pet = new SkeletonPet(unit, x, y, z); // 骷髅
				break;
			case SUCCUBI:
				pet = new SuccubiPet(unit, x, y, z); // 魅魔
				break;
			case WOLF:
				pet = new WolfPet(unit, x, y, z); // 嗜血恶狼
				break;
			default:
				pet = new PetUnit(unit, id, x, y, z);
				break;
		}

		return (pet);
	}

	// 文件对应的位置
	private static final String[] FILE = new String[]{"CW_kulou","CW_nvyao","CW_wolf"};

	private BattleUnit unit;
	private byte id;

	public PetUnit(BattleUnit unit, byte id, int x, int y, int z)
	{
		// The id indexes FILE to pick the sprite name, so it has to be 0, 1 or 2 here.
		super(unit.getManager(), FILE[id], x, y, z);
		this.unit = unit;
		this.id = id;

		this.setXSpeed(6);
		this.setZSpeed(4);
	}

	public int getAttackRangX()
	{
		return (100);
	}

	public int getAttackRangZ()
	{
		return (12);
	}

	public int getSkillRangX()
	{
		return this.getAttackRangX();
	}

	public int getSkillRangZ()
	{
		return this.getAttackRangZ();
	}

	public JPoint getSearchLocationAtNoTarget()
	{
		// With no target the pet heads for a random spot up to 32 away on x and up to 16 away on z
		// from its owner. For example, an owner at (200, 80) gives x around 168 to 232 and z
		// around 64 to 96. Without an owner it uses the NPC default.
		if (this.unit != null)
			return (new JPoint(this.unit.getX() + JMath.random(-32, 32), this.unit.getZ() + JMath.random(-16, 16)));
		else
			return (super.getSearchLocationAtNoTarget());
	}

	/**
	 * The pet reports itself as not hitable, and as neither slideable nor jumpable when hit.
	 */
	public boolean isUnitHitable()
	{
		return (false);
	}

	public boolean isHitSlideable()
	{
		return (false);
	}

	public boolean isHitJumpable()
	{
		return (false);
	}

	public BattleUnit getUnit()
	{
		return (this.unit);
	}

	public byte getID()
	{
		return (this.id);
	}

	/**
	 * After the NPC death handling runs, the owner drops the pet as a subordinate and then the
	 * manager is notified.
	 */
	public void fireUnitDead()
	{
		super.fireUnitDead();
		this.unit.onSubordinateRemoved(this);
		this.getManager().onPetDeath(this);
	}

	/**
	 * Target filtering is handed to the owner, so the pet hits whatever its owner would hit inside
	 * rect.
	 */
	public ArrayList flitAttackTarget(final JRectangle3D rect)
	{
		return (this.unit.flitAttackTarget(rect));
	}

	/**
	 * The AI delay is drawn with JMath.random(12, 16), and the search and attack chances are fixed
	 * at 100.
	 */
	public int calculateAIDelay()
	{
		return (JMath.random(12, 16));
	}

	public int getSearchChance()
	{
		return (100);
	}

	public int getAttackChance()
	{
		return (100);
	}

	public String getName()
	{
		return (GameData.instance.monsterName[this.getID()]);
	}

	/**
	 * An attack may only start while the pet is standing or moving, and every other action follows
	 * BattleNpc's rules.
	 */
	public boolean isActionChangable(int action)
	{
		boolean changable = true;

		switch (action)
		{
		case ACTION_ATTACK:
			if (this.getAction() != ACTION_STAND && this.getAction() != ACTION_MOVE)
			{
				changable = false;
			}
			break;
		default:
			changable = super.isActionChangable(action);
		}

		return changable;
	}

	/**
	 * Hit and dodge use the owner's level and chances, so a pet scales with its owner.
	 */
	public int getHitLevel()
	{
		return (this.unit.getLevel());
	}

	public int getDodgeLevel()
	{
		return (this.unit.getLevel());
	}

	public int getDodgeChance()
	{
		return (this.unit.getDodgeChance());
	}

	public int getHitChance()
	{
		return (this.unit.getHitChance());
	}

	public int getStrikeChance()
	{
		return (this.unit.getStrikeChance());
	}

	/**
	 * Returns the monster nearest by x distance plus z distance and keeps the earlier one on ties.
	 * For example, with the pet at (0,0), monsters at (30,10) and (5,20) score 40 and 25, so the
	 * second wins. An empty list returns null.
	 */
	public BattleUnit flitNearTarget()
	{
		ArrayList monsters = this.getManager().getMonsters();
		BattleUnit target = null;
		BattleUnit other;
		int tx;
		int tz;
		int dx;
		int dz;

		if (monsters.size() > 0)
			target = (BattleUnit)monsters.get(0);

		for (int i = 1; i < monsters.size(); i++)
		{
			other = (BattleUnit)monsters.get(i);
			tx = JMath.abs(this.getX() - target.getX());
			tz = JMath.abs(this.getZ() - target.getZ());
			dx = JMath.abs(this.getX() - other.getX());
			dz = JMath.abs(this.getZ() - other.getZ());

			if ((tx + tz) > (dx + dz))
				target = other;
		}

		return (target);
	}

}
