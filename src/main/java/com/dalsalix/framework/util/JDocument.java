/*
 * Lays a string out as wrapped lines of characters, each with its own color, then reveals it one
 * character per update() call, one page of rows at a time. setText() parses the color and
 * line-break markers, wraps lines by measured width and resets the cursor to the first page.
 * update(), the fire methods and paint() share the cursor (viewRow, viewColumn) and the page
 * bounds (startRow, endRow). paint() draws every row up to the cursor, or all rows when showAll is
 * set.
 */
package com.dalsalix.framework.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;

import java.util.ArrayList;

public class JDocument {
	/**
	 * Parallel jagged arrays: text[row][col] holds a character and color[row][col] its RGB, with
	 * alpha added when painting.
	 */
	private char[][] text;
	private int[][] color;

	/**
	 * Only bit value 1 is read, and it turns on horizontal centering in paint().
	 */
	private int anchor;

	/**
	 * Rows before viewRow are fully shown, and viewRow shows its first viewColumn characters.
	 */
	private int viewRow;
	private int viewColumn;

	/**
	 * Inclusive range of rows on the current page.
	 */
	private int startRow;
	private int endRow;

	private int viewWidth;
	private int viewHeight;

	private Paint p = JGraphics.createTextPaint();

	/**
	 * Pixel width of each row, summed from measured characters and truncated after each addition.
	 */
	private short[] width;

	private boolean showAll;

	private int defaultColor = 0x00ffffff;

	public JDocument(String str, int dc, int vw, int vh) {
		setText(str, dc, vw, vh, null);
	}

	public JDocument(String str, int dc, int vw, int vh, Paint p) {
		setText(str, dc, vw, vh, p);
	}

	public JDocument(String str, int vw, int vh) {
		setText(str, 0x00ffffff, vw, vh, null);

	}

	public JDocument(String str, int vw, int vh, Paint p) {
		setText(str, 0x00ffffff, vw, vh, p);
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public int getAnchor() {
		return anchor;
	}

	public int getFullHeight() {
		return text.length * (int) p.getTextSize();
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public void setText(String str, Paint p) {
		setText(str, defaultColor, viewWidth, viewHeight, p);
	}

	public void setText(String str, int dcolor, int vw, int vh, Paint pp) {
		if (pp != null)
			p = pp;

		viewWidth = vw;
		viewHeight = vh;
		defaultColor = dcolor;

		ArrayList array = new ArrayList();
		ArrayList temp = new ArrayList();
		char[] c = str.toCharArray();

		int len = c.length;
		int xx = 0;
		int color = dcolor;
		boolean colorChanged = false;
		int i = 0;
		// "|c" followed by six hex digits sets the color, "|r" breaks the line
		while (i < len) {
			switch (c[i]) {
			case '|':
				if (colorChanged) {
					// ends the colored run; the '|' is read again as a marker
					colorChanged = false;
					break;
				} else {
					// A '|' followed by any other character is dropped and that character is then
					// printed; a trailing '|' ends parsing.
					if (++i < len) {
						if (c[i] == 'c') {

							colorChanged = true;

							// Reads up to six characters after 'c' as hex; if parsing fails, the
							// previous color is kept while the run still counts as colored.
							int hexEnd = Math.min(len, ++i + 6);

							StringBuffer hex = new StringBuffer();
							for (; i < hexEnd; i++) {
								hex.append(c[i]);
							}
							try {
								color = Integer
										.parseInt(hex.toString(), 16);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (c[i] == 'r') {
							i++;
							xx = 0;
							array.add(temp);
							temp = new ArrayList();
						}
					}
					break;
				}
			default:
				// Wraps before a character that would pass vw; a character wider than vw still
				// pushes an empty line first when xx is 0.
				if (xx + p.measureText(c, i, 1) > vw) {
					xx = 0;
					array.add(temp);
					temp = new ArrayList();
				}

				temp.add(new int[] { c[i], colorChanged ? color : dcolor });

				xx += p.measureText(c, i, 1);

				i++;
				break;
			}
		}

		array.add(temp);

		temp = null;

		int length = array.size();
		text = new char[length][];
		this.color = new int[length][];

		width = new short[length];

		for (int k = 0; k < length; k++) {
			temp = (ArrayList) array.get(k);
			int t = temp.size();
			text[k] = new char[t];
			this.color[k] = new int[t];

			for (int j = 0; j < t; j++) {

				int[] cc = (int[]) temp.get(j);

				text[k][j] = (char) cc[0];
				this.color[k][j] = cc[1];
				width[k] += p.measureText(text[k], j, 1);
			}
		}

		array.clear();
		temp.clear();

		viewColumn = 0;

		startRow = 0;
		viewRow = startRow;

		// Rows per page from integer heights: vh 100 and text size 24 give 4, so endRow is
		// startRow + 3. A vh below one text height gives 0 and endRow -1.
		int vr = vh / (int) p.getTextSize();
		endRow = Math.min(text.length - 1, startRow + vr - 1);
	}

	public boolean isEnd() {
		return viewRow >= text.length - 1 && viewColumn >= text[viewRow].length;
	}

	public boolean isSuspand() {
		return viewRow >= endRow && viewColumn >= text[viewRow].length;
	}

	public void fireEnd() {
		viewRow = text.length - 1;
		viewColumn = text[viewRow].length;

		int vr = viewHeight / (int) p.getTextSize();
		// Start of the last page: with 10 rows and 4 per page, 9 / 4 * 4 = 8, showing rows 8 and
		// 9. vr must be at least 1 here.
		startRow = (text.length - 1) / vr * vr;
		endRow = viewRow;
	}

	public void fireSuspand() {
		viewRow = endRow;
		viewColumn = text[viewRow].length;
	}

	public void fireNext() {
		int vr = viewHeight / (int) p.getTextSize();
		// startRow is not clamped, so this relies on rows remaining past endRow.
		startRow += vr;
		viewRow = startRow;
		viewColumn = 0;

		endRow = Math.min(text.length - 1, startRow + vr - 1);
	}

	public void update() {
		if (viewColumn < text[viewRow].length) {
			viewColumn += 1;
		} else {
			// At a row's end the cursor moves on only within the page, so it stops at endRow until
			// fireNext().
			if (viewRow < endRow) {
				viewColumn = 0;
				viewRow += 1;
			}
		}
	}

	public void paint(JGraphics g, int x, int y) {
		g.save();
		if (text != null) {
			int xx = x;
			int yy = y;

			int px = 0;
			int len;

			// bit 1 of the anchor centers each line horizontally
			boolean hcenter = (anchor & 1) != 0;

			if (showAll) {
				for (int i = 0; i < text.length; i++) {
					if (hcenter) {
						// Centers the row: viewWidth 200 and row width 120 give an offset of 40.
						// px stays 0 when centering is off.
						px = (viewWidth - width[i]) >> 1;
					}
					for (int j = 0; j < text[i].length; j++) {

						// Stored colors carry no alpha, so full opacity is forced.
						p.setColor(0xff000000 | color[i][j]);
						g.drawChar(text[i], j, xx + px, yy, 20, p);
						xx += p.measureText(text[i], j, 1);
					}
					xx = x;
					yy += p.getTextSize();
				}
			} else {
				for (int i = startRow; i <= viewRow; i++) {
					if (i < viewRow) {
						len = text[i].length;
					} else {
						// The cursor row shows only its first viewColumn characters.
						len = viewColumn;
					}

					if (hcenter) {
						px = (viewWidth - width[i]) >> 1;
					}
					for (int j = 0; j < len; j++) {

						p.setColor(0xff000000 | color[i][j]);
						g.drawChar(text[i], j, xx + px, yy, 20, p);
						xx += p.measureText(text[i], j, 1);
					}
					xx = x;
					yy += (int) p.getTextSize();
				}
			}
		}
		g.restore();
	}
}
