package com.dalsalix.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Drawing on an android.graphics.Canvas with J2ME style anchors (1 HCENTER, 2 VCENTER, 4 LEFT,
 * 8 RIGHT, 16 TOP, 32 BOTTOM, 64 BASELINE; 0 is TOP|LEFT) and J2ME Sprite transforms (0 none,
 * 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90).
 * The origin set by translate is kept here, not on the canvas, so the canvas state only holds
 * clips: setClip replaces the clip of the current save level (inside the clip of the outer
 * levels), and restore drops it with the level.
 */
public class JGraphics {
	// per transform, for a region w wide and h high: x' = t0*x + t1*y + t2*w + t3*h,
	// y' = t4*x + t5*y + t6*w + t7*h
	private static final int[][] TRANS = {
		{ 1, 0, 0, 0, 0, 1, 0, 0 },
		{ 1, 0, 0, 0, 0, -1, 0, 1 },
		{ -1, 0, 1, 0, 0, 1, 0, 0 },
		{ -1, 0, 1, 0, 0, -1, 0, 1 },
		{ 0, 1, 0, 0, 1, 0, 0, 0 },
		{ 0, -1, 0, 1, 1, 0, 0, 0 },
		{ 0, 1, 0, 0, -1, 0, 1, 0 },
		{ 0, -1, 0, 1, -1, 0, 1, 0 } };

	private Canvas canvas;
	private int tx, ty;
	private boolean clipped;
	private ArrayList<int[]> states = new ArrayList<int[]>();
	private Matrix matrix = new Matrix();
	private Rect src = new Rect();
	private Rect dst = new Rect();

	public JGraphics(Canvas c) {
		this.canvas = c;
	}

	public static Paint createTextPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(20);
		p.setColor(Color.WHITE);
		return p;
	}

	public void clearWindow() {
		this.canvas.drawColor(Color.BLACK);
	}

	public void translate(int x, int y) {
		this.tx += x;
		this.ty += y;
	}

	public void save() {
		this.states.add(new int[] { this.tx, this.ty, this.clipped ? 1 : 0 });
		this.canvas.save();
		this.clipped = false;
	}

	public void restore() {
		if (this.clipped) {
			this.canvas.restore();
		}
		this.canvas.restore();
		int[] s = this.states.remove(this.states.size() - 1);
		this.tx = s[0];
		this.ty = s[1];
		this.clipped = s[2] != 0;
	}

	public Rect getClipBounds() {
		Rect r = this.canvas.getClipBounds();
		r.offset(-this.tx, -this.ty);
		return r;
	}

	public void setClip(Rect r) {
		setClip(r.left, r.top, r.width(), r.height());
	}

	public void setClip(int x, int y, int w, int h) {
		if (this.clipped) {
			this.canvas.restore();
			this.clipped = false;
		}
		Rect r = new Rect(x + this.tx, y + this.ty, x + this.tx + w, y + this.ty + h);
		// a clip holding the outer one changes nothing, so no level is kept for it
		if (!r.contains(this.canvas.getClipBounds())) {
			this.canvas.save();
			this.canvas.clipRect(r);
			this.clipped = true;
		}
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & 1) != 0) {
			return x - (w >> 1);
		}
		if ((anchor & 8) != 0) {
			return x - w;
		}
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & 2) != 0) {
			return y - (h >> 1);
		}
		if ((anchor & 32) != 0) {
			return y - h;
		}
		return y;
	}

	public void drawImage(Bitmap img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor, (Paint) null);
	}

	public void drawImage(Bitmap img, int x, int y, int anchor, Paint p) {
		x = anchorX(x, img.getWidth(), anchor) + this.tx;
		y = anchorY(y, img.getHeight(), anchor) + this.ty;
		this.canvas.drawBitmap(img, x, y, p);
	}

	public void drawImage(Bitmap img, int x, int y, int anchor, float scale) {
		int w = (int) (img.getWidth() * scale);
		int h = (int) (img.getHeight() * scale);
		x = anchorX(x, w, anchor) + this.tx;
		y = anchorY(y, h, anchor) + this.ty;
		this.dst.set(x, y, x + w, y + h);
		this.canvas.drawBitmap(img, null, this.dst, null);
	}

	public void drawImage(Bitmap img, Rect src, Rect dst) {
		this.dst.set(dst);
		this.dst.offset(this.tx, this.ty);
		this.canvas.drawBitmap(img, src, this.dst, null);
	}

	public void drawImage(Bitmap img, int trans, int x, int y, int anchor) {
		drawImage(img, 0, 0, img.getWidth(), img.getHeight(), trans, x, y, anchor);
	}

	/**
	 * Draws the region (sx, sy, sw, sh) of img transformed by trans; the anchor applies to the
	 * transformed size.
	 */
	public void drawImage(Bitmap img, int sx, int sy, int sw, int sh, int trans, int dx, int dy, int anchor) {
		int[] t = TRANS[trans];
		int w = trans < 4 ? sw : sh;
		int h = trans < 4 ? sh : sw;
		dx = anchorX(dx, w, anchor) + this.tx;
		dy = anchorY(dy, h, anchor) + this.ty;
		this.matrix.setValues(new float[] { t[0], t[1], t[2] * sw + t[3] * sh + dx, t[4], t[5], t[6] * sw + t[7] * sh + dy, 0, 0, 1 });
		this.src.set(sx, sy, sx + sw, sy + sh);
		this.dst.set(0, 0, sw, sh);
		this.canvas.save();
		this.canvas.concat(this.matrix);
		this.canvas.drawBitmap(img, this.src, this.dst, null);
		this.canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2, Paint p) {
		this.canvas.drawLine(x1 + this.tx, y1 + this.ty, x2 + this.tx, y2 + this.ty, p);
	}

	public void drawRect(int x, int y, int w, int h, Paint p) {
		x += this.tx;
		y += this.ty;
		this.canvas.drawRect(x, y, x + w, y + h, p);
	}

	/**
	 * J2ME arc: angles in degrees, counter-clockwise from three o'clock.
	 */
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle, Paint p) {
		x += this.tx;
		y += this.ty;
		this.canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, false, p);
	}

	private float textX(float x, float w, int anchor) {
		if ((anchor & 1) != 0) {
			return x - w / 2 + this.tx;
		}
		if ((anchor & 8) != 0) {
			return x - w + this.tx;
		}
		return x + this.tx;
	}

	/**
	 * Baseline for a text anchor; no vertical bit means TOP.
	 */
	private float textY(float y, int anchor, Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		if ((anchor & 64) != 0) {
			return y + this.ty;
		}
		if ((anchor & 2) != 0) {
			return y - (fm.ascent + fm.descent) / 2 + this.ty;
		}
		if ((anchor & 32) != 0) {
			return y - fm.descent + this.ty;
		}
		return y - fm.ascent + this.ty;
	}

	public void drawString(String s, int x, int y, int anchor, Paint p) {
		this.canvas.drawText(s, textX(x, p.measureText(s), anchor), textY(y, anchor, p), p);
	}

	public void drawChar(char[] chars, int index, int x, int y, int anchor, Paint p) {
		this.canvas.drawText(chars, index, 1, textX(x, p.measureText(chars, index, 1), anchor), textY(y, anchor, p), p);
	}

	public void drawStockeString(String s, int strokeColor, int fillColor, int x, int y, int anchor) {
		drawStockeString(s, strokeColor, fillColor, x, y, anchor, createTextPaint());
	}

	/**
	 * Outlined text: a stroke in strokeColor under the text in fillColor; p gives size and font.
	 */
	public void drawStockeString(String s, int strokeColor, int fillColor, int x, int y, int anchor, Paint p) {
		Paint sp = new Paint(p);
		sp.setStyle(Paint.Style.STROKE);
		sp.setStrokeWidth(3);
		sp.setColor(strokeColor);
		drawString(s, x, y, anchor, sp);
		Paint fp = new Paint(p);
		fp.setStyle(Paint.Style.FILL);
		fp.setColor(fillColor);
		drawString(s, x, y, anchor, fp);
	}
}
