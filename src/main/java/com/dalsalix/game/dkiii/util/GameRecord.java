/*
 * Keeps a single hero record in static fields that the rest of the game reads and changes through
 * static accessors, together with the depot pack and the rating flag. init() builds a default
 * fighter record and an empty depot. create() replaces the hero part for a new game, and load()
 * replaces it from hero.dat, returning false with the fields untouched when that file is absent.
 * saveHero writes the fields in exactly the order load reads them, so a new field must be added at
 * the same place in both. The depot and the pay data go to their own files through their own load
 * and save pairs.
 */
package com.dalsalix.game.dkiii.util;

import android.content.Context;

import com.dalsalix.framework.JDisplay;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The current hero record (job, difficulty, gold, props, shortcuts, challenges, quest, status,
 * pack), the depot and the pay record, each kept in its own file of the app's private storage and
 * written with a DataOutputStream in the order load reads it.
 */
public class GameRecord {
	// hero animation per job: 0 fighter, 1 wizard
	public static final String[] FILE = {"ZJ_zhanshi", "ZJ_fashi"};
	/**
	 * load reads and saveHero writes exactly this many challenge flags, so changing it shifts
	 * everything after them in an existing hero.dat.
	 */
	public static final int CHALLENGE_COUNT = 5;
	private static final String HERO_FILE = "hero.dat";
	private static final String DEPOT_FILE = "depot.dat";
	private static final String PAY_FILE = "pay.dat";
	// skill slots on the four shortcuts of a fresh record, per job (-1 empty)
	private static final int[][] SHORTCUT = {{0, -1, -1, -1}, {0, 3, 7, 8}};

	/**
	 * Only one hero exists at a time: create and load replace every field below except eva and
	 * depot.
	 */
	private static int job;
	private static int diff;
	private static int gold;
	private static int skillModify;
	private static boolean eva;
	private static int[] props;
	private static int[] shortcut;
	private static boolean[] challenge;
	private static GameQuest quest;
	private static PlayerStatus status;
	private static GamePack pack;
	private static GamePack depot;

	private GameRecord() {
	}

	public static void init() {
		// The default fighter record lets the getters and PlayerStatus.update work before any file
		// is read. init must run before loadDepot, which fills depot in place.
		create(0, 0);
		depot = new GamePack();
	}

	/**
	 * A fresh hero of the job at level 1 with five potions, at the first quest step.
	 */
	public static void create(int job, int diff) {
		GameRecord.job = job;
		GameRecord.diff = diff;
		gold = 0;
		skillModify = 0;
		props = new int[PropsItem.PROPS_NAME.length];
		props[0] = 5;
		// Cloned so that setShortcutIndex never writes into the shared SHORTCUT row.
		shortcut = SHORTCUT[job].clone();
		challenge = new boolean[CHALLENGE_COUNT];
		quest = new GameQuest(0);
		pack = new GamePack();
		// Must come after props is assigned, because the PlayerStatus constructor runs update,
		// which reads medal counts through getPropsCount.
		status = new PlayerStatus(job);
	}

	public static int calculateMaxExp(int level) {
		// Exp needed to fill the bar of a level, 20L² + 80L: level 1 needs 100 and level 2 needs
		// 240.
		return level * level * 20 + level * 80;
	}

	public static boolean load() throws Exception {
		// When the file is missing, this returns false and leaves the current record unchanged.
		if (!JDisplay.getInstance().getFileStreamPath(HERO_FILE).exists()) {
			return false;
		}
		DataInputStream dis = new DataInputStream(JDisplay.getInstance().openFileInput(HERO_FILE));
		try {
			// Widths match saveHero: bytes for job and diff, an int for gold, and shorts for the
			// skill modifier and the quest index.
			job = dis.readByte();
			diff = dis.readByte();
			gold = dis.readInt();
			skillModify = dis.readShort();
			quest = new GameQuest(dis.readShort());
			props = new int[PropsItem.PROPS_NAME.length];
			for (int i = 0; i < props.length; i++) {
				// The count comes from the current prop table, so it must equal the table length
				// used when the file was written.
				props[i] = dis.readShort();
			}
			// Signed bytes keep -1 for an empty shortcut.
			shortcut = new int[4];
			for (int i = 0; i < shortcut.length; i++) {
				shortcut[i] = dis.readByte();
			}
			challenge = new boolean[CHALLENGE_COUNT];
			for (int i = 0; i < challenge.length; i++) {
				challenge[i] = dis.readBoolean();
			}
			status = new PlayerStatus(dis);
			pack = new GamePack();
			pack.load(dis);
		} finally {
			dis.close();
		}
		// Runs only after the whole record is read, because the stream constructor of PlayerStatus
		// leaves skills and derived values unbuilt, and update needs props for the medal counts.
		status.update();
		return true;
	}

	public static void saveHero() {
		try {
			// A failed save is only printed; the caller gets no error.
			DataOutputStream dos = new DataOutputStream(JDisplay.getInstance().openFileOutput(HERO_FILE, Context.MODE_PRIVATE));
			try {
				dos.writeByte(job);
				dos.writeByte(diff);
				dos.writeInt(gold);
				dos.writeShort(skillModify);
				dos.writeShort(quest.getIndex());
				for (int i = 0; i < props.length; i++) {
					dos.writeShort(props[i]);
				}
				for (int i = 0; i < shortcut.length; i++) {
					dos.writeByte(shortcut[i]);
				}
				for (int i = 0; i < challenge.length; i++) {
					dos.writeBoolean(challenge[i]);
				}
				// Same order as load: the status block, then the pack.
				status.save(dos);
				pack.save(dos);
			} finally {
				dos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean loadDepot() throws Exception {
		if (!JDisplay.getInstance().getFileStreamPath(DEPOT_FILE).exists()) {
			return false;
		}
		DataInputStream dis = new DataInputStream(JDisplay.getInstance().openFileInput(DEPOT_FILE));
		try {
			// Fills the existing depot, so init must already have created it.
			depot.load(dis);
		} finally {
			dis.close();
		}
		return true;
	}

	public static void saveDepot() throws Exception {
		// Unlike saveHero, failures here reach the caller.
		DataOutputStream dos = new DataOutputStream(JDisplay.getInstance().openFileOutput(DEPOT_FILE, Context.MODE_PRIVATE));
		try {
			depot.save(dos);
		} finally {
			dos.close();
		}
	}

	/**
	 * The pay flags (GamePay) followed by the rating flag.
	 */
	public static boolean loadPay() throws Exception {
		if (!JDisplay.getInstance().getFileStreamPath(PAY_FILE).exists()) {
			return false;
		}
		DataInputStream dis = new DataInputStream(JDisplay.getInstance().openFileInput(PAY_FILE));
		try {
			// GamePay's block comes first and eva last, the same order savePay writes them.
			GamePay.load(dis);
			eva = dis.readBoolean();
		} finally {
			dis.close();
		}
		return true;
	}

	public static void savePay() {
		try {
			DataOutputStream dos = new DataOutputStream(JDisplay.getInstance().openFileOutput(PAY_FILE, Context.MODE_PRIVATE));
			try {
				GamePay.save(dos);
				dos.writeBoolean(eva);
			} finally {
				dos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void eva() {
		// The flag lives only in memory until the next savePay.
		eva = true;
	}

	public static int getJob() {
		return job;
	}

	public static int getCurrentDiff() {
		return diff;
	}

	public static int getLevel() {
		return status.getLevel();
	}

	public static int getGold() {
		return gold;
	}

	public static void changeGold(int g) {
		// Gold never goes below 0: 30 changed by -50 gives 0.
		gold = Math.max(0, gold + g);
	}

	public static int getPropsCount(int id) {
		return props[id];
	}

	public static void changeProps(int id, int count) {
		// Counts are clamped only at 0 from below. A medal's bonus changes only once status.update
		// runs again.
		props[id] = Math.max(0, props[id] + count);
	}

	public static boolean checkChallengeCompleted(int index) {
		return challenge[index];
	}

	public static void fireChallengeCompleted(int index) {
		challenge[index] = true;
	}

	/**
	 * Status skill slot on shortcut 0..3, negative when empty.
	 */
	public static int getShortcutIndex(int slot) {
		return shortcut[slot];
	}

	public static void setShortcutIndex(int slot, int index) {
		// Stored as given and saved as a single byte.
		shortcut[slot] = index;
	}

	public static int getSkillModify() {
		return skillModify;
	}

	public static void setSkillModify(int v) {
		skillModify = v;
	}

	public static GameQuest getQuest() {
		return quest;
	}

	public static PlayerStatus getStatus() {
		return status;
	}

	public static GamePack getPack() {
		return pack;
	}
}
