package com.dalsalix.framework.ext;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JRectangle;

/**
 * Plays the actions of a JAnimationData with the clips of its tile. The sequence is the frame
 * index in the current action; each frame shows for its length in updates. Direction 2 mirrors
 * the frames (and the body box) around the anchor, any other direction draws them as stored.
 */
public class JAnimationView extends JView {
	private static final Paint SHADOW = new Paint();
	static {
		SHADOW.setColor(0x50000000);
	}

	private JAnimationData data;
	private JTileData tile;
	private int action;
	private int sequence;
	private int time;
	private int direction;
	protected byte mark;

	public JAnimationView(JAnimationData data, int x, int y, int z) {
		super(x, y, z);
		this.data = data;
		this.tile = JDisplay.getTile(data.tileFile);
	}

	public JAnimationView(String animation, int x, int y, int z) {
		this(JDisplay.getAnimation(animation), x, y, z);
	}

	public int getAction() {
		return this.action;
	}

	/**
	 * Always restarts the action at sequence 0, even when it is the current one.
	 */
	public void setAction(int action) {
		int o = this.action;
		this.action = action;
		this.sequence = 0;
		this.time = 0;
		onActionChanged(o, action);
	}

	/**
	 * Jumps to frame sequence of the current action and reports it to onSequenceChanged.
	 */
	public void setSequence(int sequence) {
		int o = this.sequence;
		this.sequence = sequence;
		this.time = 0;
		onSequenceChanged(o, sequence);
	}

	public int getDirection() {
		return this.direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setMark(byte mark) {
		this.mark = mark;
	}

	/**
	 * Body box of the current action relative to the anchor, mirrored for direction 2.
	 */
	public JRectangle getBody() {
		short[] b = this.data.body[this.action];
		return new JRectangle(this.direction == 2 ? -b[0] - b[2] : b[0], b[1], b[2], b[3]);
	}

	public void onActionChanged(int o, int n) {
	}

	public void onSequenceChanged(int o, int n) {
	}

	/**
	 * Called each time the last frame of the action has shown for its length; loops by default.
	 */
	public void updateActionCompleted(int action) {
		setSequence(0);
	}

	public void update() {
		if (this.updateDelay > 0) {
			this.updateDelay--;
			return;
		}
		if (++this.time >= this.data.frameLength[this.action][this.sequence]) {
			this.time = 0;
			if (this.sequence + 1 < this.data.frameTile[this.action].length)
				setSequence(this.sequence + 1);
			else
				updateActionCompleted(this.action);
		}
	}

	public void paintView(JGraphics g, JCamera c) {
		paintBK(g, c);
		int t = this.data.frameTile[this.action][this.sequence];
		if (t < 0)
			return;
		short[] r = this.tile.clip[t];
		Bitmap img = this.tile.getImage();
		int x = this.data.frameX[this.action][this.sequence];
		int y = this.data.frameY[this.action][this.sequence];
		int vx = c == null ? 0 : c.getViewX();
		int vy = c == null ? 0 : c.getViewY();
		if (this.direction == 2)
			g.drawImage(img, r[0], r[1], r[2], r[3], 2, -vx - x - r[2], y - vy, 0);
		else
			g.drawImage(img, r[0], r[1], r[2], r[3], 0, x - vx, y - vy, 0);
	}

	/**
	 * Draws the shadow on the ground under the anchor for actions with a body box.
	 */
	public void paintBK(JGraphics g, JCamera c) {
		int w = this.data.body[this.action][2];
		if (w <= 0)
			return;
		int vx = c == null ? 0 : c.getViewX();
		int vy = c == null ? 0 : c.getViewY();
		g.drawArc(-vx - (w >> 1), -vy - getY() - (w >> 3), w, w >> 2, 0, 360, SHADOW);
	}
}
