import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the placeholder assets under the folder given as argument: silent music, plain images
 * (one solid shape each) and the HD/*.dat files. text.xml is kept by hand.
 */
public class Main {
	static File root;

	// name, width, height, colour, shape (0 box, 1 oval, 2 rounded box, 3 arrow right, 4 word only,
	// 5 cross, 6 ring), word ('_' = space, '-' = none), optional clear margin. Art words are English:
	// the machine has no CJK font.
	static final String[] IMAGES = {
		"cp.png 320 120 2F4F8F 2 LOGO",
		"cover_background.png 800 480 1B2440 0 COVER",
		"ui/button_arrow3.png 48 48 E0B050 3 -",
		"cover_arrow.png 32 32 E0B050 3 -",
		"ui/pYS.png 400 128 8C2A2A 2 CHALLENGE_1",
		"ui/pSL.png 400 128 2A6C2A 2 CHALLENGE_2",
		"ui/pRS.png 400 128 2A4A8C 2 CHALLENGE_3",
		"ui/pDX.png 400 128 6C2A8C 2 CHALLENGE_4",
		"ui/pSD.png 400 128 8C6C2A 2 CHALLENGE_5",
		"ui/pBC.png 160 40 5A4A3A 2 ARENA",
		"ui/challenge_win.png 300 44 C89020 2 WIN",
		"ui/minimap_back.png 592 320 28201A 2 -",
		"ui/ui_mini_map_lu0.png 104 10 A08860 0 -",
		"ui/ui_mini_map_lu1.png 10 84 A08860 0 -",
		"Map_world_zidi.png 320 52 3A2A1A 2 -",
		"Map_flag.png 24 40 D03030 0 -",
		"interlude0.png 480 280 4A3A6A 2 STORY_1",
		"interlude1.png 480 280 2A5A3A 2 STORY_2",
		"interlude2.png 480 280 6A2A2A 2 STORY_3",
		"ui/ui_back.png 400 240 141420 0 -",
		"ui/ui_button.png 152 64 6A4A2A 2 -",
		"ui/ui_menu.png 185 64 3A4A7A 2 - 10",
		"ui/ui_menub.png 185 64 505050 2 - 10",
		"ui/menu_ok.png 64 64 2A8A3A 1 OK",
		"ui/menu_bk.png 64 64 8A2A2A 1 BACK",
		"ui/ui_lv.png 32 24 C8A040 2 Lv",
		"ui/item_back.png 56 56 4A4A4A 0 -",
		"ui/key_background.png 192 192 A0A0A0 5 -",
		"ui/key_attack.png 96 96 B03020 1 ATTACK",
		"ui/key_fuc.png 128 128 A08050 6 -",
		"ui/key_fucb.png 128 128 E0C060 6 -",
		"ui/key_skill.png 80 80 A08050 6 -",
		"ui/key_skillb.png 80 80 FFE080 6 -",
		"ui/key_props.png 80 80 A08050 6 -",
		"ui/key_propsb.png 80 80 FFE080 6 -",
		"ui/key_system.png 64 64 C0C0C0 6 -",
		"ui/key_systemb.png 56 56 4A6A9A 1 SYS",
		"ui/key_rmb.png 56 56 C89020 1 SHOP",
		"ui/props_helth.png 48 48 D02020 1 HP",
		"ui/props_helthb.png 32 24 202020 2 -",
		"ui/props_map.png 56 56 3A7A5A 1 MAP",
	};

	public static void main(String[] args) throws Exception {
		root = new File(args[0]);
		for (String m : new String[] { "title", "world", "town", "gd", "sl" })
			music("raw/" + m + ".mp3");
		for (String s : IMAGES) {
			String[] f = s.split(" ");
			BufferedImage img = new BufferedImage(toInt(f[1]), toInt(f[2]), BufferedImage.TYPE_INT_ARGB);
			int m = f.length > 6 ? toInt(f[6]) : 0;
			draw(img.createGraphics(), m, m, img.getWidth() - 2 * m, img.getHeight() - 2 * m, Integer.parseInt(f[3], 16), toInt(f[4]), f[5]);
			png(f[0], img);
		}
		// cover menu strip: one 162x52 row per entry of CoverManager.MENU
		cells("ui/cover_menu.png", 162, 52, 1, 4, new int[] { 0xE0B050, 0xE0B050, 0xE0B050, 0xE0B050, 0xE0B050, 0xE0B050 },
				"NEW_GAME CONTINUE SETTINGS HELP ABOUT EXIT");
		// mini map: 88x64 terrain icons (0 field, 1 hell), row 0 visited, row 1 other rooms
		cells("ui/ui_mini_map.png", 88, 64, 2, 2, new int[] { 0x60C060, 0xD04030, 0x305030, 0x602018 }, null);
		// mini map icons (28x28): 0 fighter, 1 wizard, 4 treasure, 5 elite, 6 boss, 8 quest
		cells("ui/ui_mini_map_icon.png", 28, 28, 9, 1, new int[] { 0x3070F0, 0x30B0F0, 0, 0, 0xF0C030, 0xF07020, 0xE02020, 0, 0xFFFF40 },
				"F W - - T E B - !");
		// strips of equal cells (UIResource splits them)
		cells("ui/key_arrow.png", 64, 64, 4, 1, same(4, 0xE0E0E0), "\u2191 \u2193 \u2190 \u2192");
		cells("ui/key_exit.png", 96, 96, 4, 1, same(4, 0x2A8A3A), "GO\u2192 GO\u2193 GO\u2190 GO\u2191");
		cells("ui/skill_shortcut.png", 24, 24, 4, 2, same(4, 0x404040), "1 2 3 4");
		cells("ui/number0.png", 12, 16, 11, 4, same(11, 0xFFFFFF), "0 1 2 3 4 5 6 7 8 9 \u2212");
		cells("ui/number1.png", 16, 24, 11, 4, same(11, 0xFFD040), "0 1 2 3 4 5 6 7 8 9 \u2212");
		// items (32x32): row 0 weapon, armour, helm, ring; row 1 props: potion, scroll, five medals
		cells("ui/item_icon.png", 32, 32, 7, 2, new int[] { 0xB0B0C0, 0x8A6A4A, 0x9A9AA0, 0xE0C040, 0, 0, 0,
				0xD02020, 0xE0D0A0, 0xE04040, 0x40C040, 0x4080E0, 0xA040E0, 0xE0A020 }, "SW AR HE RI - - - HP SC M1 M2 M3 M4 M5");
		// skills (48x48): column = skill id (job * 10 + slot), row 0 usable, row 1 greyed
		int[] skill = new int[40];
		String words = "";
		for (int n = 0; n < 20; n++) {
			skill[n] = SKILL[n].equals("-") ? 0x505050 : n < 10 ? 0x3070F0 : 0x8040D0;
			skill[n + 20] = 0x404040;
			words += " " + SKILL[n];
		}
		cells("ui/skill_icon.png", 48, 48, 20, 2, skill, (words + words).substring(1));
		// world map: sea, with the lands of the two worlds around their flags (GameData.worldFlag)
		BufferedImage map = new BufferedImage(1200, 720, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = map.createGraphics();
		draw(g, 0, 0, 1200, 720, 0x20406A, 0, "-");
		draw(g, 40, 180, 320, 280, 0x4E8E4E, 1, "-");
		draw(g, 440, 40, 280, 240, 0x8E2E2E, 1, "-");
		png("Map_world.png", map);
		backgrounds();
		stages();
		animations();
		interludes();
		DataOutputStream out = open("HD/access.dat");
		AccessData.write(out);
		out.close();
	}

	// skill icon words by skill id (fighter 0..3, wizard 10.. by slot)
	static final String[] SKILL = "GB F1 F2 F3 - - - - - - FB TB - MR DC - BR SK SU -".split(" ");

	static int[] same(int n, int rgb) {
		int[] a = new int[n];
		java.util.Arrays.fill(a, rgb);
		return a;
	}

	static int toInt(String s) {
		return Integer.parseInt(s);
	}

	static DataOutputStream open(String name) throws IOException {
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
	}

	// about one second of silent MPEG-1 layer III frames (32 kbit/s, 44.1 kHz, mono, 104 bytes each)
	static void music(String name) throws IOException {
		DataOutputStream out = open(name);
		for (int n = 0; n < 38; n++) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0 });
			out.write(new byte[100]);
		}
		out.close();
	}

	static void png(String name, BufferedImage img) throws IOException {
		File f = new File(root, "HD/" + name);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	// one shape in its cell, with an optional word ("-" = none) in a colour that reads on it
	static void draw(Graphics2D g, int x, int y, int w, int h, int rgb, int shape, String word) {
		g.setColor(new Color(rgb));
		switch (shape) {
		case 0:
			g.fillRect(x, y, w, h);
			break;
		case 1:
			g.fillOval(x, y, w, h);
			break;
		case 2:
			g.fillRoundRect(x, y, w, h, Math.min(w, h) / 3, Math.min(w, h) / 3);
			break;
		case 3:
			g.fillPolygon(new int[] { x + w / 6, x + w - 1, x + w / 6 }, new int[] { y, y + h / 2, y + h - 1 }, 3);
			break;
		case 5:
			g.fillRect(x + w / 3, y, w / 3, h);
			g.fillRect(x, y + h / 3, w, h / 3);
			break;
		case 6:
			g.setStroke(new BasicStroke(Math.max(3, w / 12)));
			g.drawOval(x + w / 24 + 1, y + h / 24 + 1, w - w / 12 - 2, h - h / 12 - 2);
			break;
		}
		if (word.equals("-"))
			return;
		word = word.replace('_', ' ');
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font font = new Font("DejaVu Sans", Font.BOLD, Math.max(8, shape == 4 && h < 30 ? h : h / 2));
		FontMetrics fm = g.getFontMetrics(font);
		while (fm.stringWidth(word) > w - 6 && font.getSize() > 8)
			fm = g.getFontMetrics(font = font.deriveFont(font.getSize2D() - 1));
		g.setFont(font);
		int tx = x + (w - fm.stringWidth(word)) / 2, ty = y + (h + fm.getAscent() - fm.getDescent()) / 2;
		boolean light = shape == 4 || ((rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255)) / 10 > 140;
		if (shape == 4) {
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(Math.max(1.5f, font.getSize() / 8f)));
			g.draw(font.createGlyphVector(g.getFontRenderContext(), word).getOutline(tx, ty));
			g.setColor(new Color(rgb));
		} else
			g.setColor(light ? Color.BLACK : Color.WHITE);
		g.drawString(word, tx, ty);
	}

	// a sheet of equal cells, left to right then top to bottom; colour 0 leaves a cell empty;
	// shapes other than a box keep a 1 px margin
	static void cells(String name, int cw, int ch, int columns, int shape, int[] rgb, String words) throws IOException {
		String[] w = words == null ? null : words.split(" ");
		BufferedImage img = new BufferedImage(cw * columns, ch * ((rgb.length + columns - 1) / columns), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		int b = shape == 0 ? 0 : 1;
		for (int n = 0; n < rgb.length; n++)
			if (rgb[n] != 0)
				draw(g, n % columns * cw + b, n / columns * ch + b, cw - 2 * b, ch - 2 * b, rgb[n], shape, w == null ? "-" : w[n]);
		png(name, img);
	}

	// ---- backgrounds (JBackgroundView.createBackgrond) ----
	// Cells are 40x30 on 16 rows (480 px). Rows 9..14 are the road (SceneManager ROAD_Y 270,
	// ROAD_HEIGHT 168): tile 0, collision 0. The other rows are wall: tile 1, collision 1.
	static final String[] TERRAIN = { "field", "hell", "town" };
	static final int[] COLUMNS = { 30, 30, 40 };
	static final int[][] TERRAIN_RGB = { { 0x7EAE5E, 0x3E5E3E }, { 0x9E5E4E, 0x4E1E1E }, { 0xB8A888, 0x6E5E4E } };

	static void backgrounds() throws IOException {
		DataOutputStream out = open("HD/background.dat");
		out.writeShort(TERRAIN.length);
		for (int t = 0; t < TERRAIN.length; t++) {
			cells("map/" + TERRAIN[t] + ".png", 40, 30, 2, 0, TERRAIN_RGB[t], null);
			background(out, TERRAIN[t] + ".dat", "map/" + TERRAIN[t] + ".png", COLUMNS[t]);
		}
		out.close();
	}

	static void background(DataOutputStream out, String name, String image, int columns) throws IOException {
		out.writeUTF(name);
		out.writeShort(40);
		out.writeShort(30);
		out.writeShort(columns);
		out.writeShort(16);
		out.writeByte(1);
		out.writeUTF(image);
		out.writeBoolean(false);
		for (int n = 0; n < 16 * columns; n++)
			out.writeShort(n / columns < 9 || n / columns > 14 ? 1 : 0);
		for (int n = 0; n < 16 * columns; n++)
			out.writeByte(n / columns < 9 || n / columns > 14 ? 1 : 0);
	}

	// ---- stages (JStageData.createStage) ----
	// name, background, then stage animations "layer:file:x:z:action" (layers 0 ground, 1 sprites,
	// 2 effects); battle rooms (1200x480) hold the four exit arrows (action = direction 0 right,
	// 1 down, 2 left, 3 up) and a door; the town (1600x480) its two people and the gate spot.
	static final String[][] STAGES = {
		{ "stage_field", "field.dat", "1:door_arrow:1152:360:0", "1:door_arrow:600:420:1", "1:door_arrow:48:360:2", "1:door_arrow:600:292:3", "1:CJ_men:800:284:0" },
		{ "stage_hell", "hell.dat", "1:door_arrow:1152:360:0", "1:door_arrow:600:420:1", "1:door_arrow:48:360:2", "1:door_arrow:600:292:3", "1:CJ_men:800:284:0" },
		{ "town", "town.dat", "1:NPC_chuansong:500:330:0", "1:NPC_tiaozhan:1100:330:0", "1:CJ_chuansongmen:800:300:0" },
	};

	static void stages() throws IOException {
		DataOutputStream out = open("HD/stage.dat");
		out.writeShort(STAGES.length);
		for (String[] s : STAGES) {
			out.writeUTF(s[0]);
			out.writeUTF(s[1]);
			out.writeByte(3);
			for (int l = 0; l < 3; l++) {
				out.writeUTF(new String[] { "ground", "sprite", "effect" }[l]);
				int count = 0;
				for (int n = 2; n < s.length; n++)
					if (s[n].startsWith(l + ":"))
						count++;
				out.writeShort(count);
				for (int n = 2; n < s.length; n++) {
					String[] e = s[n].split(":");
					if (toInt(e[0]) != l)
						continue;
					out.writeUTF(e[1]);
					out.writeByte(0);
					out.writeShort(toInt(e[2]));
					out.writeShort(toInt(e[3]));
					out.writeByte(toInt(e[4]));
					out.writeByte(0);
				}
			}
			out.writeShort(0);
		}
		out.close();
	}

	// ---- interludes (JInterludeData): key = interlude id of the quest chain (0 before the boss
	// room of stage 0, 1 after stage 1 is won, 2 before the boss room of stage 2), picture, lines ----
	static final String[][] INTERLUDES = {
		{ "interlude0.png", "荒野中游荡着亡灵，村民们不敢出门。", "击败荒野深处的屠夫，还村庄以安宁。" },
		{ "interlude1.png", "巫妖倒在了幽暗森林的尽头。", "它临死前狂笑着：地狱之门已经打开……" },
		{ "interlude2.png", "地狱魔王就在前方的大厅中等待着你。", "这是最后的决战！" },
	};

	static void interludes() throws IOException {
		DataOutputStream out = open("HD/interlude.dat");
		out.writeShort(INTERLUDES.length);
		for (int n = 0; n < INTERLUDES.length; n++) {
			out.writeUTF(String.valueOf(n));
			out.writeUTF(INTERLUDES[n][0]);
			out.writeByte(INTERLUDES[n].length - 1);
			for (int k = 1; k < INTERLUDES[n].length; k++)
				out.writeUTF(INTERLUDES[n][k]);
		}
		out.close();
	}

	// ---- animations: one image and one tile (same name) per animation ----
	// name, kind, shape, colours (one per action for S and M), width, height, word, frames per action.
	// Kinds: U unit (anchor at the feet, body box; clips stand, bob, hit, lunge), S thing with a body
	// (one clip per action), M mark centred on the anchor, no body (one clip per action; arrows turn
	// right, down, left, up by action), E effect centred on the anchor and F effect standing on it
	// (no body, one clip per frame, growing).
	// Colours: heroes blue, pets green, monsters red, bosses dark red, NPCs teal, drops gold,
	// effects orange / purple / light blue, things brown.
	static final String[] ANIMATIONS = {
		"ZJ_zhanshi U 2 3070F0 32 72 F 2,4,2,4,5",
		"ZJ_fashi U 2 5050E0 32 72 W 2,4,2,4,4,6,4,4,9,3,6",
		"CW_kulou U 2 40B040 28 56 SK 2,4,2,4",
		"CW_nvyao U 2 60D080 28 64 SU 2,4,2,4",
		"CW_wolf U 2 308030 48 36 WF 2,4,2,4",
		"GW_jiangshi U 1 D04040 32 64 ZO 2,4,2,4",
		"GW_chenlun U 1 E06050 28 48 CH 2,4,2,4",
		"GW_emo U 1 C02060 40 72 DE 2,4,2,4",
		"BOSS_tufu U 1 901818 64 110 B1 2,4,2,4",
		"BOSS_wuyao U 1 801040 64 110 B2 2,4,2,4",
		"BOSS_mowang U 1 700808 64 110 B3 2,4,2,6,10,11",
		"NPC_chuansong U 2 20A0A0 32 72 MAP 2",
		"NPC_tiaozhan U 2 208080 32 72 ARENA 2",
		"CJ_mutong S 0 A06830,C09050,A06830 28 36 - 1,2,3",
		"CJ_baoxiang S 0 B08010,D0A030,B08010 40 32 $ 1,2,3",
		"CJ_men S 0 704020,C0A070 64 96 DOOR 1,1",
		"CJ_chuansongmen F 1 4060E0 64 96 GATE 2",
		"door_arrow M 3 F0F0F0 48 48 - 2,2,2,2",
		"JB M 1 FFD020,FFD020 16 12 - 4,2",
		"TX_guanghuan M 1 6080FF,FFE040,B050E0,E0A020,40E040 40 14 - 2,2,2,2,2",
		"UI_tanhao M 2 FFE020,FFE020 20 32 ! 2,2",
		"TX_chuxian F 1 6040A0 64 40 - 6",
		"TX_0 E 1 FFF080 32 32 - 3",
		"TX_1 F 1 E08020 48 24 - 4",
		"TX_4 E 1 FF6020 24 24 - 2",
		"TX_6 E 1 8020A0 64 64 - 4",
		"TX_7 E 1 40A0FF 96 96 - 4",
		"TX_9 F 1 E0E0C0 48 64 - 5",
		"TX_29 F 1 FFE040 64 96 - 8",
		"TX_30 E 1 FFFFFF 32 32 - 4",
		"TX_31 F 1 C04010 96 32 - 5",
		"TX_32 F 0 80C0FF 24 300 - 4",
		"TX_33 F 1 FF8030 48 32 - 4",
	};

	static void animations() throws IOException {
		DataOutputStream tile = open("HD/tile.dat"), anim = open("HD/animation.dat");
		tile.writeShort(ANIMATIONS.length);
		anim.writeShort(ANIMATIONS.length);
		for (String s : ANIMATIONS) {
			String[] f = s.split(" "), c = f[3].split(","), fr = f[7].split(",");
			char kind = f[1].charAt(0);
			int shape = toInt(f[2]), w = toInt(f[4]), h = toInt(f[5]), rgb = Integer.parseInt(c[0], 16), most = 0;
			for (String n : fr)
				most = Math.max(most, toInt(n));
			// clips as {width, height, colour, turn}
			int[][] clip;
			if (kind == 'U')
				clip = new int[][] { { w, h, rgb, 0 }, { w, h - 4, rgb, 0 }, { w, h, rgb / 2 & 0x7F7F7F | 0x808080, 0 }, { w * 3 / 2, h, rgb, 0 } };
			else if (kind == 'E' || kind == 'F') {
				clip = new int[most][];
				for (int k = 0; k < most; k++)
					clip[k] = new int[] { w * (most + 1 + k) / (2 * most), h * (most + 1 + k) / (2 * most), rgb, 0 };
			} else {
				clip = new int[fr.length][];
				for (int a = 0; a < fr.length; a++)
					clip[a] = new int[] { w, h, Integer.parseInt(c[Math.min(a, c.length - 1)], 16), shape == 3 ? a : 0 };
			}
			int iw = 0, ih = 0;
			for (int[] k : clip) {
				iw += k[0] + 1;
				ih = Math.max(ih, k[1]);
			}
			BufferedImage img = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			tile.writeUTF(f[0]);
			tile.writeUTF("anim/" + f[0] + ".png");
			tile.writeShort(clip.length);
			int x = 0;
			for (int[] k : clip) {
				g.rotate(Math.PI / 2 * k[3], x + k[0] / 2.0, k[1] / 2.0);
				draw(g, x, 0, k[0], k[1], k[2], shape, f[6]);
				g.rotate(-Math.PI / 2 * k[3], x + k[0] / 2.0, k[1] / 2.0);
				tile.writeShort(x);
				tile.writeShort(0);
				tile.writeShort(k[0]);
				tile.writeShort(k[1]);
				x += k[0] + 1;
			}
			png("anim/" + f[0] + ".png", img);
			anim.writeUTF(f[0]);
			anim.writeUTF(f[0]);
			anim.writeByte(fr.length);
			for (int a = 0; a < fr.length; a++) {
				boolean body = kind == 'U' || kind == 'S';
				anim.writeShort(body ? -w / 2 : 0);
				anim.writeShort(body ? -h : 0);
				anim.writeShort(body ? w : 0);
				anim.writeShort(body ? h : 0);
				int n = toInt(fr[a]);
				anim.writeByte(n);
				for (int k = 0; k < n; k++) {
					// clip of this frame
					int t = kind == 'E' || kind == 'F' ? k : kind != 'U' ? a : a == 2 ? 2 : a < 2 ? k % 2 : k > 0 && k < n - 1 ? 3 : 0;
					anim.writeShort(t);
					anim.writeShort(kind == 'U' ? -w / 2 : -clip[t][0] / 2);
					anim.writeShort(kind == 'U' || kind == 'S' || kind == 'F' ? -clip[t][1] : -clip[t][1] / 2 - (kind == 'M' ? k % 2 * 3 : 0));
					anim.writeByte(kind == 'U' && a < 2 || kind == 'S' || kind == 'M' ? 4 : 2);
				}
			}
		}
		tile.close();
		anim.close();
	}
}
