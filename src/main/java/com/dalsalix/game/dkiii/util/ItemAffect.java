/*
 * Represents one item bonus as a type code and an int value, builds random, unique and set bonuses
 * from the GameData tables, and turns a bonus's description template into display text. Random
 * builders keep the affectBaseIndex rows whose type mask shares a bit with the requested mask and
 * whose level is at or below lv, and roll each row's value inside its range. Rows below MAIN_SIZE
 * feed the main builder and the remaining rows feed the sub builder. An affect is stored as one
 * byte of type followed by a four-byte int, and is added into per-type totals indexed by type.
 */
package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class ItemAffect {

	public static final byte ICE_DAMAGE			= 0; // 冰冻伤害
	public static final byte FIRE_DAMAGE		= 1; // 火焰伤害
	public static final byte THUNDER_DAMAGE		= 2; // 雷电伤害
	public static final byte WEAPON_DAMAGE		= 3; // 物理伤害
	public static final byte BOSS_DAMAGE		= 4; // BOSS伤害
	public static final byte MONSTER_DAMAGE		= 5; // 怪物伤害
	public static final byte STRIKE_CHANCE_WAPON = 6; // 物理重击几率
	public static final byte HELTH_LEECH		= 7; // 生命偷取
	public static final byte STRIKE_DAMAGE		= 8; // 重击伤害
	public static final byte SKILL_LEVEL		= 9; // 技能等级
	public static final byte STUN_CHANCE		= 10;// 硬直几率

	
	public static final byte HIT_CHANCE			= 11;// 命中
	public static final byte GRIND_DAMAGE		= 12;// 打磨伤害
	public static final byte DOUBLE_CHANCE		= 13;// 双倍

	public static final byte ARMOR_DEFENCE		= 14;// 护甲
	public static final byte MAX_HELTH			= 15;// 生命

	public static final byte FIND_EQUIP			= 16;// 装备递增
	public static final byte STRIKE_CHANCE_ARMOR = 17;// 护甲重击
	
	public static final byte MAGIC_RESIST		= 18; // 魔法防御
	public static final byte DODGE_CHANCE		= 19;// 闪避
	public static final byte FIND_GOLD			= 20;// 金钱递增
	public static final byte MOVE_SPEED			= 21;// 移动加速
	public static final byte BOSS_RESIST		= 22;// BOSS抗性
	public static final byte MONSTER_RESIST		= 23;// 怪物抗性
	public static final byte STR_LOW			= 24;
	public static final byte DEX_LOW			= 25;
	public static final byte INT_LOW			= 26;
	public static final byte VIT_LOW			= 27;
	public static final byte STR_HIGH			= 28;
	public static final byte DEX_HIGH			= 29;
	public static final byte INT_HIGH			= 30;
	public static final byte VIT_HIGH			= 31;
	public static final byte SKILL_LV_PONDER	= 32;// 沉思等级
	public static final byte SKILL_LV_ZEAL		= 33;// 狂热等级
	
// 法师技能加成效果
	public static final byte SKILL_HIT_THUNDER = 34;
	

	public static final byte SKILL_ADDITION_POISON = 35;	
	
// 法师技能触发
	public static final byte SKILL_HIT_METEOR = 36;	
	

// 野蛮人技能触发
	public static final byte SKILL_HALO_ORDER = 37;	
	public static final byte SKILL_HALO_CHASTEN = 38;	
	public static final byte SKILL_HIT_CURSE = 39;
	

	
	public static final byte MAGIC_REGAIN		= 40;// 法力回复
	

	
	/**
	 * One past the highest type code, so an array of this length holds a total for every type.
	 */
	public static final byte AFFECT_COUNT		= 41;
	
	private byte type;
	private int value ;
	
	/**
	 * Rows 0 to 143 of the affect tables are main-affect candidates; rows from 144 on are
	 * sub-affect candidates.
	 */
	private static final int MAIN_SIZE = 12 * 12;
	
	public int getValueS( int bvalue ){
		return JMath.percent( getValue() , 100 , bvalue );
	}
	
	/**
	 * Scans every row of affectBaseIndex and returns null when no row passes both the mask and
	 * level tests.
	 */
	public static final ItemAffect createRandomAffect(int mask , int lv){
		ArrayList set = new ArrayList(16);
		for( int j = 0 ;j < GameData.instance.affectBaseIndex.length ; j++ ){
			// The mask is looked up by the row's type code, while the level and value range are
			// indexed by the row j itself; e.g. a mask of 4 keeps a row whose type mask has bit 2
			// set.
			if( ( GameData.instance.affectMask[GameData.instance.affectBaseIndex[j]] & mask ) != 0 ){
				if( lv >= GameData.instance.affectLevel[j]  )
					set.add(new ItemAffect(GameData.instance.affectBaseIndex[j],JMath.random(GameData.instance.affectValue[j][0],GameData.instance.affectValue[j][1])));
			}
		}
		// Every candidate's value is rolled before the pick, so the chosen affect already carries
		// its value.
		return set.size() > 0 ? (ItemAffect)set.get( JMath.random( set.size() ) ) : null;
	}
	
	
	/**
	 * Reads nine slots of the unique item's row; a negative ID marks an empty slot and is skipped,
	 * so the result can be shorter than nine or empty.
	 */
	public static final ItemAffect[] createUniqueAffects( int id ){
		ArrayList dst = new ArrayList( 8 );
		int i;
		for( i = 0; i < 9 ; i++ ){
			if( GameData.instance.uniqueAffectID[id][i] < 0  )
				continue;
			dst.add( new ItemAffect( GameData.instance.uniqueAffectID[id][i],GameData.instance.uniqueAffectValue[id][i] ));
		}
		ItemAffect[] set = new ItemAffect[dst.size()];
		for( i = 0; i < set.length ; i++ ){
			set[i] = (ItemAffect)dst.get( i );
		}
		return set;
	}
	
	/**
	 * Same as the unique builder but over five slots of the set's row.
	 */
	public static final ItemAffect[] createSetAffects( int id ){
		ArrayList dst = new ArrayList( 8 );
		int i;
		for( i = 0; i < 5 ; i++ ){
			if( GameData.instance.setAffectID[id][i] < 0  )
				continue;
			dst.add( new ItemAffect( GameData.instance.setAffectID[id][i],
					GameData.instance.setAffectValue[id][i] ));
		}
		ItemAffect[] set = new ItemAffect[dst.size()];
		for( i = 0; i < set.length ; i++ ){
			set[i] = (ItemAffect)dst.get( i );
		}
		return set;
	}
	
	/**
	 * Picks size affects with distinct types; size is expected not to exceed the number of
	 * distinct types in the candidate pool, since each pick removes its whole type.
	 */
	public static final ArrayList createRandomMainAffect( int mask , int lv , int size ){
		ArrayList set = new ArrayList(4);
		int j  ;
		for( j = 0 ;j < MAIN_SIZE ; j++ ){
			if( ( GameData.instance.affectMask[GameData.instance.affectBaseIndex[j]] & mask ) != 0 ){
				if( lv >= GameData.instance.affectLevel[j]  )
					set.add(new ItemAffect(GameData.instance.affectBaseIndex[j],JMath.random(GameData.instance.affectValue[j][0],GameData.instance.affectValue[j][1])));
			}
		}
		ArrayList affs = new ArrayList( );
		for( j = 0 ;j < size ; j++ ){
			int idx = JMath.random( set.size() );
			ItemAffect d = (ItemAffect)set.get( idx );
			affs.add(d);
			// drop every candidate of the same type so it is not picked twice
			for ( int k = 0; k < set.size( );k++ ) {
				ItemAffect e = (ItemAffect)set.get(k);
				if ( e.type == d.type ) {
					// k steps back after a removal because the next element shifts into slot k;
					// without it, two adjacent entries of the same type would leave one behind.
					set.remove(k);k--;
				}
			}
		}
		return affs;
	}
	
	/**
	 * Same selection as the main builder but over rows from MAIN_SIZE to the end of the table.
	 */
	public static final ArrayList createRandomSubAffect( int mask , int lv , int size ){
		ArrayList set = new ArrayList(4);
		for( int j = MAIN_SIZE ;j < GameData.instance.affectBaseIndex.length ; j++ ){
			if( ( GameData.instance.affectMask[GameData.instance.affectBaseIndex[j]] & mask ) != 0 ){
				if( lv >= GameData.instance.affectLevel[j]  )
					set.add(new ItemAffect(GameData.instance.affectBaseIndex[j],JMath.random(GameData.instance.affectValue[j][0],GameData.instance.affectValue[j][1])));
			}
		}
		ArrayList affs = new ArrayList( 8 );
		for( int j = 0 ;j < size ; j++ ){
			int idx = JMath.random( set.size() );
			ItemAffect d = (ItemAffect)set.get( idx );
			affs.add(d);
			for ( int k = 0; k < set.size( );k++ ) {
				ItemAffect e = (ItemAffect)set.get(k);
				if ( e.type == d.type ) {
					set.remove(k);k--;
				}
			}
		}
		return affs;
	}
	
	public ItemAffect( int type , int value ){
		this.type = (byte)type;
		this.value = value;
	}
	
	/**
	 * Reads the layout save writes: one byte type, then a four-byte int value, in that order.
	 */
	public ItemAffect( DataInputStream dis ) throws Exception {
		type = dis.readByte();
		value = dis.readInt();
	}
	
	public void save( DataOutputStream dos ) throws Exception {
		dos.writeByte( type );
		dos.writeInt( value );
	}
	
	public int getValue(){
		return value;
	}
	
	/**
	 * A negative type code marks an empty affect.
	 */
	public boolean isEmpty(){
		return type < 0;
	}
	
	public byte getType(){
		return type;
	}
	
	public String getName(){
		return GameData.instance.affectName[type];
	}
	
	public String getDesc(){
		return GameData.instance.affectDesc[type];
	}
	
	public byte getMask(){
		return GameData.instance.affectMask[type];
	}
	
	/**
	 * baneItem supplies the base value that the |s token is scaled against.
	 */
	public String parserDesc(GameItem baneItem) {
		return parserDesc( baneItem ,getDesc( ) );
	}
	
	// "|s" is replaced by the value scaled to the item's base value, "|v" by the raw value
	private String parserDesc( GameItem baneItem  , String desc ) {
		StringBuffer sb = new StringBuffer();
		int len = desc.length( );
		for( int i = 0; i < len ; i++ ){
			char c = desc.charAt( i );
			switch( c ){
			case '|':
				// The character after '|' selects the token; any other letter drops both
				// characters, and a '|' as the last character makes charAt throw. E.g. "+|v%" with
				// value 12 yields "+12%".
				switch( desc.charAt( ++i ) ){
				case 's':
					sb.append( getValueS(baneItem.getBaseValue( ))  );
					break;
				case 'v':
					sb.append( getValue() );
					break;
				}
				break;
			default:
				sb.append( c );
				break;
			}
		}
		return sb.toString( );
	}

	/**
	 * Adds into the caller's per-type totals; the array needs an entry at this type, e.g.
	 * AFFECT_COUNT long.
	 */
	public void calculateAffectValue(int[] affectValue) {
		affectValue[type] += getValue( );
	}
	
	/**
	 * Returns the value only when the type matches, so summing this over several affects gives
	 * that type's total.
	 */
	public int calculateValue(int type) {
		return this.type == type ? getValue( ) : 0;
	}

	public void print(GameItem baneItem) {
		System.out.println("["+ parserDesc( baneItem )+"]" );
	}
	
	
}
