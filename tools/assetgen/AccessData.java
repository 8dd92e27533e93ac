import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game tables of HD/access.dat, in the order GameData.load reads them. Forms: string list =
 * short n + n UTF; int list = short n + n ints; byte list = short n + n bytes; table = short rows +
 * short columns + the ints row by row.
 */
public class AccessData {

	// {name, description, mask, base min, base max}; mask bits: 1 weapon, 2 armour, 4 helm, 8 ring
	private static final Object[][] AFFECT = {
		{"冰冻伤害", "冰冻伤害 +|v", 9, 2, 4},
		{"火焰伤害", "火焰伤害 +|v", 9, 2, 4},
		{"雷电伤害", "雷电伤害 +|v", 9, 2, 4},
		{"物理伤害", "物理伤害 +|v%", 1, 5, 10},
		{"BOSS伤害", "对BOSS伤害 +|v%", 1, 5, 10},
		{"怪物伤害", "对怪物伤害 +|v%", 1, 5, 10},
		{"重击几率", "重击几率 +|v%", 9, 1, 3},
		{"生命偷取", "生命偷取 +|v%", 9, 1, 2},
		{"重击伤害", "重击伤害 +|v%", 1, 5, 10},
		{"技能等级", "所有技能等级 +|v", 12, 1, 1},
		{"硬直几率", "硬直几率 +|v%", 1, 2, 5},
		{"命中", "命中 +|v", 13, 3, 6},
		{"打磨伤害", "武器伤害 +|v% (+|s)", 1, 5, 10},
		{"双倍几率", "双倍攻击几率 +|v%", 1, 1, 3},
		{"护甲", "护甲 +|v% (+|s)", 6, 5, 10},
		{"生命", "生命 +|v", 14, 5, 10},
		{"寻宝", "寻宝几率 +|v%", 12, 3, 6},
		{"重击抵抗", "重击抵抗 +|v%", 2, 1, 3},
		{"魔法防御", "魔法防御 +|v", 14, 2, 4},
		{"闪避", "闪避几率 +|v%", 10, 1, 2},
		{"金钱掉落", "金钱掉落 +|v%", 12, 5, 10},
		{"移动加速", "移动速度 +|v%", 2, 2, 4},
		{"BOSS抗性", "BOSS伤害减免 +|v%", 2, 1, 3},
		{"怪物抗性", "怪物伤害减免 +|v%", 6, 1, 3},
		{"力量", "力量 +|v", 15, 1, 3},
		{"敏捷", "敏捷 +|v", 15, 1, 3},
		{"智力", "智力 +|v", 15, 1, 3},
		{"体力", "体力 +|v", 15, 1, 3},
		{"力量", "力量 +|v", 8, 4, 8},
		{"敏捷", "敏捷 +|v", 8, 4, 8},
		{"智力", "智力 +|v", 8, 4, 8},
		{"体力", "体力 +|v", 8, 4, 8},
		{"沉思", "沉思等级 +|v", 0, 1, 1},
		{"狂热", "狂热等级 +|v", 0, 1, 1},
		{"雷击", "攻击时|v%几率释放雷球", 0, 5, 5},
		{"毒素", "毒素伤害 +|v", 0, 5, 5},
		{"陨石", "攻击时|v%几率释放流星", 0, 5, 5},
		{"秩序", "秩序光环等级 +|v", 0, 1, 1},
		{"惩戒", "惩戒光环等级 +|v", 0, 1, 1},
		{"诅咒", "攻击时|v%几率释放诅咒", 0, 5, 5},
		{"法力回复", "法力回复 +|v%", 12, 5, 10},
	};
	// main pool: types 0..23, 6 tiers each (24 x 6 = 144 rows); sub pool: these types, 2 tiers
	private static final int[] SUB_TYPES = {24, 25, 26, 27, 28, 29, 30, 31, 40};

	public static void write(DataOutputStream out) throws IOException {
		// worlds
		strs(out, "人间大陆", "地狱深渊");
		table(out, new int[][] {{200, 320}, {580, 160}});
		// stages
		strs(out, "荒野", "幽暗森林", "地狱之门");
		ints(out, 0, 0, 1);
		ints(out, 0, 0, 0);
		ints(out, 0, 0, 1);
		table(out, new int[][] {{3, 3, 4, 4}, {3, 4, 5, 5}, {4, 5, 5, 5}});
		table(out, new int[][] {{1, 4}, {4, 8}, {8, 12}});
		bytes(out, 6, 7, 44);
		// terrain: stage.dat key and mini-map icon
		strs(out, "stage_field", "stage_hell");
		ints(out, 0, 1);
		// acts: stage, column, row, room type, terrain, doors (1 up, 2 down, 4 left, 8 right);
		// acts 10..14 are the arenas of the five challenges (stage -1)
		ints(out, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, -1, -1, -1, -1, -1);
		ints(out, 0, 1, 1, 0, 1, 2, 2, 0, 0, 1, 0, 0, 0, 0, 0);
		ints(out, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0);
		ints(out, 0, 1, 2, 0, 0, 1, 2, 0, 1, 2, 0, 0, 0, 0, 0);
		ints(out, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 1, 1, 1);
		ints(out, 8, 6, 1, 8, 12, 6, 1, 1, 10, 4, 0, 0, 0, 0, 0);
		monsters(out);
		// drop tables by monster AI type (0 regular, 1 elite, 2 boss) / entity id (0 barrel, 1 treasure)
		ints(out, 20, 40, 60);
		table(out, new int[][] {{2, 60, 20, 5}, {5, 60, 30, 10}, {20, 50, 35, 15}});
		// base items
		strs(out, "短剑", "长剑", "木杖", "法杖", "皮甲", "锁子甲", "皮帽", "铁盔", "铜戒指", "银戒指");
		ints(out, 0, 0, 0, 0, 1, 1, 2, 2, 3, 3);
		ints(out, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3);
		ints(out, 1, 10, 1, 10, 1, 12, 1, 12, 1, 15);
		table(out, new int[][] {{1, 30}, {8, 60}, {1, 30}, {8, 60}, {1, 30}, {10, 60}, {1, 30}, {10, 60}, {1, 40}, {12, 60}});
		table(out, new int[][] {{6, 10}, {14, 20}, {5, 8}, {12, 18}, {8, 12}, {20, 28}, {3, 5}, {8, 12}, {0, 0}, {0, 0}});
		ints(out, 100, 400, 100, 400, 120, 500, 80, 300, 150, 450);
		// uniques (9 affect slots)
		strs(out, "碎骨者", "智者之冠", "风暴之戒");
		ints(out, 1, 7, 9);
		table(out, new int[][] {{8, 60}, {12, 60}, {15, 60}});
		ints(out, -1, 1, 2);
		table(out, new int[][] {{3, 6, 7, 24, 13, -1, -1, -1, -1}, {9, 26, 40, 15, -1, -1, -1, -1, -1}, {2, 34, 11, 19, -1, -1, -1, -1, -1}});
		table(out, new int[][] {{40, 10, 5, 10, 5, 0, 0, 0, 0}, {1, 10, 20, 30, 0, 0, 0, 0, 0}, {10, 10, 20, 5, 0, 0, 0, 0, 0}});
		// sets (5 affect slots); their base items are used by no unique
		strs(out, "守护者之铠", "元素之杖", "猎手之戒");
		ints(out, 5, 3, 8);
		table(out, new int[][] {{10, 60}, {8, 60}, {1, 60}});
		ints(out, -1, 1, 2);
		table(out, new int[][] {{14, 15, 23, -1, -1}, {1, 0, 26, -1, -1}, {20, 16, -1, -1, -1}});
		table(out, new int[][] {{30, 50, 5, 0, 0}, {10, 10, 8, 0, 0}, {20, 20, 0, 0, 0}});
		affects(out);
		// skills: row = job * 10 + slot: {mana, per level, value 0, per level, value 1, per level};
		// damage skills: value 0 = percent of the rolled attack; row 20 = {fire-ball count}
		table(out, new int[][] {
			{8, 1, 150, 10, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0},
			{6, 1, 120, 8, 0, 0}, {8, 1, 140, 10, 0, 0}, {0, 0, 0, 0, 0, 0}, {15, 2, 200, 15, 0, 0}, {10, 1, 100, 8, 0, 0},
			{0, 0, 0, 0, 0, 0}, {12, 2, 160, 10, 0, 0}, {20, 2, 2, 0, 1, 1}, {25, 2, 1, 1, 0, 0}, {0, 0, 0, 0, 0, 0},
			{3, 0, 0, 0, 0, 0}});
		// quest chain: type, {stage, interlude}
		ints(out, 2, 3, 2, 4);
		table(out, new int[][] {{0, 0}, {1, 1}, {2, 2}, {2, -1}});
	}

	// ids 8..43 repeat monster 3; 44 is the last boss (HellMasterBoss)
	private static void monsters(DataOutputStream out) throws IOException {
		String[] name = {"骷髅", "魅魔", "嗜血恶狼", "僵尸", "沉沦魔", "恶魔", "屠夫", "巫妖"};
		String[] file = {"CW_kulou", "CW_nvyao", "CW_wolf", "GW_jiangshi", "GW_chenlun", "GW_emo", "BOSS_tufu", "BOSS_wuyao"};
		// {helth, per level, attack, per level, defence, per level, exp, per level}
		int[][] status = {{30, 6, 1, 1, 1, 1, 8, 3}, {36, 7, 2, 1, 1, 1, 10, 4}, {32, 6, 1, 1, 1, 1, 9, 3},
			{34, 7, 1, 1, 1, 1, 10, 4}, {30, 6, 2, 1, 1, 1, 10, 4}, {40, 8, 2, 1, 2, 1, 14, 5},
			{200, 30, 10, 2, 5, 2, 120, 30}, {240, 35, 12, 2, 6, 2, 150, 35}};
		int n = 45;
		String[] names = new String[n];
		String[] files = new String[n];
		int[][] t = new int[n][];
		for (int i = 0; i < n; i++) {
			int k = i < name.length ? i : 3;
			names[i] = name[k];
			files[i] = file[k];
			t[i] = status[k];
		}
		names[44] = "地狱魔王";
		files[44] = "BOSS_mowang";
		t[44] = new int[] {400, 50, 14, 2, 10, 3, 400, 60};
		strs(out, names);
		strs(out, files);
		table(out, t);
	}

	private static void affects(DataOutputStream out) throws IOException {
		int n = AFFECT.length;
		String[] name = new String[n];
		String[] desc = new String[n];
		int[] mask = new int[n];
		for (int i = 0; i < n; i++) {
			name[i] = (String) AFFECT[i][0];
			desc[i] = (String) AFFECT[i][1];
			mask[i] = (Integer) AFFECT[i][2];
		}
		int rows = 24 * 6 + SUB_TYPES.length * 2;
		int[] base = new int[rows];
		int[] level = new int[rows];
		int[][] value = new int[rows][];
		int r = 0;
		for (int t = 0; t < 24; t++) {
			for (int k = 0; k < 6; k++, r++) {
				base[r] = t;
				level[r] = k * 10;
				value[r] = new int[] {(Integer) AFFECT[t][3] * (k + 1), (Integer) AFFECT[t][4] * (k + 1)};
			}
		}
		for (int i = 0; i < SUB_TYPES.length; i++) {
			int t = SUB_TYPES[i];
			for (int k = 0; k < 2; k++, r++) {
				base[r] = t;
				level[r] = k * 30;
				value[r] = new int[] {(Integer) AFFECT[t][3] * (k + 1), (Integer) AFFECT[t][4] * (k + 1)};
			}
		}
		strs(out, name);
		strs(out, desc);
		bytes(out, mask);
		ints(out, base);
		ints(out, level);
		table(out, value);
	}

	private static void strs(DataOutputStream out, String... a) throws IOException {
		out.writeShort(a.length);
		for (String s : a) {
			out.writeUTF(s);
		}
	}

	private static void ints(DataOutputStream out, int... a) throws IOException {
		out.writeShort(a.length);
		for (int v : a) {
			out.writeInt(v);
		}
	}

	private static void bytes(DataOutputStream out, int... a) throws IOException {
		out.writeShort(a.length);
		for (int v : a) {
			out.writeByte(v);
		}
	}

	private static void table(DataOutputStream out, int[][] a) throws IOException {
		out.writeShort(a.length);
		out.writeShort(a.length > 0 ? a[0].length : 0);
		for (int[] row : a) {
			for (int v : row) {
				out.writeInt(v);
			}
		}
	}
}
