package com.dalsalix.game.dkiii.util;

import com.dalsalix.framework.JDisplay;

import java.io.DataInputStream;

/**
 * Every game table, read once from HD/access.dat. The file is a row of tables in a fixed order;
 * each table is a short count followed by its elements (2D tables: short rows, short columns,
 * then the ints row by row). The layout is written down in tools/assetgen/AccessData.java.
 */
public class GameData {

	public static final GameData instance = new GameData();

	public String[] worldName;
	public int[][] worldFlag;

	public String[] stageName;
	public int[] stageWorldIndex;
	public int[] stageStartColumn;
	public int[] stageStartRow;
	public int[][] stageMonster;
	public int[][] stageLevel;
	public byte[] stageBoss;
	// indexed by terrain type
	public String[] stageFile;
	public int[] stageIcon;

	public int[] actStageIndex;
	public int[] actViewColumn;
	public int[] actViewRow;
	public int[] actRoomType;
	public int[] actTerrainType;
	public int[] actDoorMask;

	public String[] monsterName;
	public String[] monsterFile;
	// {helth, per level, attack, per level, defence, per level, exp, per level}
	public int[][] monsterStatus;
	// indexed by monster AI type or entity quality
	public int[] monsterDropMagicChance;
	public int[][] monsterDropQualityChance;

	public String[] itemName;
	public int[] itemType;
	public int[] itemUseJob;
	public int[] itemUseLevel;
	public int[][] itemDrop;
	public int[][] itemValue;
	public int[] itemPrice;
	// set row of each base item, -1 for none (built by initializeSetAffects)
	public int[] itemSetIndex;

	public String[] uniqueName;
	public int[] uniqueItemIndex;
	public int[][] uniqueDrop;
	public int[] uniqueShopFlag;
	public int[][] uniqueAffectID;
	public int[][] uniqueAffectValue;

	public String[] setName;
	public int[] setItemIndex;
	public int[][] setDrop;
	public int[] setShopFlag;
	public int[][] setAffectID;
	public int[][] setAffectValue;

	public String[] affectName;
	public String[] affectDesc;
	public byte[] affectMask;
	public int[] affectBaseIndex;
	public int[] affectLevel;
	public int[][] affectValue;

	public int[][] skillTempValue;

	public int[] questType;
	public int[][] questValue;

	private GameData() {
	}

	public void load(String file) throws Exception {
		DataInputStream dis = new DataInputStream(JDisplay.getInstance().getAssets().open(file));
		try {
			this.worldName = readStrings(dis);
			this.worldFlag = readTable(dis);

			this.stageName = readStrings(dis);
			this.stageWorldIndex = readInts(dis);
			this.stageStartColumn = readInts(dis);
			this.stageStartRow = readInts(dis);
			this.stageMonster = readTable(dis);
			this.stageLevel = readTable(dis);
			this.stageBoss = readBytes(dis);
			this.stageFile = readStrings(dis);
			this.stageIcon = readInts(dis);

			this.actStageIndex = readInts(dis);
			this.actViewColumn = readInts(dis);
			this.actViewRow = readInts(dis);
			this.actRoomType = readInts(dis);
			this.actTerrainType = readInts(dis);
			this.actDoorMask = readInts(dis);

			this.monsterName = readStrings(dis);
			this.monsterFile = readStrings(dis);
			this.monsterStatus = readTable(dis);
			this.monsterDropMagicChance = readInts(dis);
			this.monsterDropQualityChance = readTable(dis);

			this.itemName = readStrings(dis);
			this.itemType = readInts(dis);
			this.itemUseJob = readInts(dis);
			this.itemUseLevel = readInts(dis);
			this.itemDrop = readTable(dis);
			this.itemValue = readTable(dis);
			this.itemPrice = readInts(dis);

			this.uniqueName = readStrings(dis);
			this.uniqueItemIndex = readInts(dis);
			this.uniqueDrop = readTable(dis);
			this.uniqueShopFlag = readInts(dis);
			this.uniqueAffectID = readTable(dis);
			this.uniqueAffectValue = readTable(dis);

			this.setName = readStrings(dis);
			this.setItemIndex = readInts(dis);
			this.setDrop = readTable(dis);
			this.setShopFlag = readInts(dis);
			this.setAffectID = readTable(dis);
			this.setAffectValue = readTable(dis);

			this.affectName = readStrings(dis);
			this.affectDesc = readStrings(dis);
			this.affectMask = readBytes(dis);
			this.affectBaseIndex = readInts(dis);
			this.affectLevel = readInts(dis);
			this.affectValue = readTable(dis);

			this.skillTempValue = readTable(dis);

			this.questType = readInts(dis);
			this.questValue = readTable(dis);
		} finally {
			dis.close();
		}
	}

	/**
	 * Marks the base items that belong to a set, so an item can tell whether an index given to
	 * changeToUnique names its set row.
	 */
	public void initializeSetAffects() {
		this.itemSetIndex = new int[this.itemName.length];
		for (int i = 0; i < this.itemSetIndex.length; i++) {
			this.itemSetIndex[i] = -1;
		}
		for (int i = 0; i < this.setItemIndex.length; i++) {
			this.itemSetIndex[this.setItemIndex[i]] = i;
		}
	}

	/**
	 * Act ids of the stage, in act order.
	 */
	public static int[] flitStageAct(int stage) {
		int count = 0;
		for (int i = 0; i < instance.actStageIndex.length; i++) {
			if (instance.actStageIndex[i] == stage) {
				count++;
			}
		}
		int[] acts = new int[count];
		count = 0;
		for (int i = 0; i < instance.actStageIndex.length; i++) {
			if (instance.actStageIndex[i] == stage) {
				acts[count++] = i;
			}
		}
		return acts;
	}

	private static String[] readStrings(DataInputStream dis) throws Exception {
		String[] a = new String[dis.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = dis.readUTF();
		}
		return a;
	}

	private static int[] readInts(DataInputStream dis) throws Exception {
		int[] a = new int[dis.readShort()];
		for (int i = 0; i < a.length; i++) {
			a[i] = dis.readInt();
		}
		return a;
	}

	private static byte[] readBytes(DataInputStream dis) throws Exception {
		byte[] a = new byte[dis.readShort()];
		dis.readFully(a);
		return a;
	}

	private static int[][] readTable(DataInputStream dis) throws Exception {
		int[][] a = new int[dis.readShort()][dis.readShort()];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				a[i][j] = dis.readInt();
			}
		}
		return a;
	}
}
