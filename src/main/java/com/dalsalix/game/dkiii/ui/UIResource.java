/*
 * load builds a new instance, fills each bitmap from ui/<name>.png, cuts the strips and sets the
 * three paints. Only then does it publish the result as the singleton. If load throws part way,
 * get keeps returning the previous instance, which is null before the first successful load. The
 * static painters read instance directly, so they also need load to have completed.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;

/**
 * Shared UI bitmaps, loaded once at start-up, and the painters the panes share. Strips
 * (key_arrow, key_exit, skill_shortcut) hold equal cells side by side; number0/number1 hold the
 * glyphs of DIGITS in equal cells.
 */
public class UIResource {
	private static final String DIGITS = "0123456789-";
	private static UIResource instance;

	public Bitmap ui_back, ui_button, ui_menu, ui_menub;
	public Bitmap menuOK, menuBK, uiLv, uiItemBack;
	public Bitmap keyBackground, keyAttack, keyFuc, keyFucb, keySkill, keySkillb, keyProps, keyPropsb;
	public Bitmap keySystem, keySystemb, keyRMB;
	public Bitmap propsHelth, propsHelthb, propsMap;
	// pad arrows: up, down, left, right
	public Bitmap[] keyArrow;
	// exit icons by direction: right, down, left, up
	public Bitmap[] keyExit;
	public Bitmap[] skill_shortcut;
	/**
	 * Indexed by paintNumber's style: 0 picks number0 and 1 picks number1.
	 */
	private Bitmap[] number;

	/**
	 * uiPaint draws at alpha 200 of 255 for paintUIImage, dimPaint is the translucent black fill,
	 * and linePaint is the gold frame colour.
	 */
	private Paint uiPaint = new Paint();
	private Paint dimPaint = new Paint();
	private Paint linePaint = new Paint();

	public static UIResource get() {
		return instance;
	}

	public static void load() throws Exception {
		UIResource r = new UIResource();
		r.ui_back = image("ui_back");
		r.ui_button = image("ui_button");
		r.ui_menu = image("ui_menu");
		r.ui_menub = image("ui_menub");
		r.menuOK = image("menu_ok");
		r.menuBK = image("menu_bk");
		r.uiLv = image("ui_lv");
		r.uiItemBack = image("item_back");
		r.keyBackground = image("key_background");
		r.keyAttack = image("key_attack");
		r.keyFuc = image("key_fuc");
		r.keyFucb = image("key_fucb");
		r.keySkill = image("key_skill");
		r.keySkillb = image("key_skillb");
		r.keyProps = image("key_props");
		r.keyPropsb = image("key_propsb");
		r.keySystem = image("key_system");
		r.keySystemb = image("key_systemb");
		r.keyRMB = image("key_rmb");
		r.propsHelth = image("props_helth");
		r.propsHelthb = image("props_helthb");
		r.propsMap = image("props_map");
		r.keyArrow = split(image("key_arrow"), 4);
		r.keyExit = split(image("key_exit"), 4);
		r.skill_shortcut = split(image("skill_shortcut"), 4);
		r.number = new Bitmap[] { image("number0"), image("number1") };
		r.uiPaint.setAlpha(200);
		r.dimPaint.setColor(0xA0000000);
		r.linePaint.setColor(0xFFAA8D60);
		instance = r;
	}

	private static Bitmap image(String name) {
		return JDisplay.createImage("ui/" + name + ".png");
	}

	private static Bitmap[] split(Bitmap img, int count) {
		Bitmap[] b = new Bitmap[count];
		// Integer division drops leftover columns. A 130-wide strip cut into 4 gives 32-wide cells
		// and ignores the last 2 pixels.
		int w = img.getWidth() / count;
		for (int i = 0; i < count; i++) {
			b[i] = Bitmap.createBitmap(img, i * w, 0, w, img.getHeight());
		}
		return b;
	}

	/** Translucent dark band. */
	public static void paintDimBackground(JGraphics g, int x, int y, int w, int h) {
		g.drawRect(x, y, w, h, instance.dimPaint);
	}

	/** Dark pane background with a gold frame. */
	public static void paintDimWindow(JGraphics g, int x, int y, int w, int h) {
		g.drawRect(x, y, w, h, instance.dimPaint);
		Paint p = instance.linePaint;
		// Lines end at x + w - 1 and y + h - 1, so the frame lies on the last pixels inside the
		// filled rect.
		g.drawLine(x, y, x + w - 1, y, p);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1, p);
		g.drawLine(x, y, x, y + h - 1, p);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1, p);
	}

	/** Touch keys and frames are drawn slightly see-through. */
	public static void paintUIImage(JGraphics g, Bitmap img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor, instance.uiPaint);
	}

	/** Bitmap-font number (digits and '-'); style 0 small, 1 large. */
	public static void paintNumber(JGraphics g, int style, String number, int x, int y, int anchor) {
		Bitmap img = instance.number[style];
		// The cell width is the image width divided by the 11 glyphs of DIGITS.
		int cw = img.getWidth() / DIGITS.length();
		int ch = img.getHeight();
		int w = cw * number.length();
		// The anchor bits work as follows: 1 centres and 8 right-aligns horizontally, 2 centres
		// and 32 bottom-aligns vertically. Without them, x and y give the top-left corner. For
		// example, "-12" with 10-wide cells and anchor 1 starts 15 pixels left of x.
		if ((anchor & 1) != 0) {
			x -= w >> 1;
		} else if ((anchor & 8) != 0) {
			x -= w;
		}
		if ((anchor & 2) != 0) {
			y -= ch >> 1;
		} else if ((anchor & 32) != 0) {
			y -= ch;
		}
		for (int i = 0; i < number.length(); i++) {
			int c = DIGITS.indexOf(number.charAt(i));
			// A character not found in DIGITS is not drawn but still takes its cell, which leaves
			// a blank gap.
			if (c >= 0) {
				g.drawImage(img, c * cw, 0, cw, ch, 0, x + i * cw, y, 20);
			}
		}
	}
}
