/*
 * Splash window that shows cp.png and then a prompt whose two bottom corners switch music on or
 * off. changeState sets the image and the state, and update moves from STATE_CP to STATE_SOUND
 * once DELAY has passed since time was last set. paintComponent draws the image or the prompt for
 * the current state. A corner tap in the prompt state reaches onKeyPressed, which sets music and
 * replaces the display with a new CoverManager.
 */
package com.dalsalix.game.dkiii.cover;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMusic;

/** LOGO封面 */
public class LogoManager extends JWindow
{
	private static final int STATE_SOUND = 1;
	private static final byte STATE_CP = 0;
	/**
	 * Milliseconds the logo stays up before update moves on to the prompt.
	 */
	private static final long DELAY = 3000L;
	private Rect left, right;
	private int state;
	private long time;
	private Bitmap background;

	public void onStart()
	{
		time = System.currentTimeMillis();
	}

	public void onCreate()
	{
		changeState(STATE_CP);
	}

	public void onDispose() throws Exception
	{
		super.onDispose();
	}

	public void changeState(int next)
	{
		switch (next)
		{
			case STATE_CP:
				time = System.currentTimeMillis();
				background = JDisplay.createImage("cp.png");
				break;
			default:
				background = null;
				break;
		}
		state = next;
	}

	public void update()
	{
		switch (state)
		{
			case STATE_CP:
				if (System.currentTimeMillis() - time >= DELAY)
				{
					// STATE_CP is 0, so adding one reaches STATE_SOUND, and changeState's default
					// branch drops the image.
					changeState(state + 1);
				}
				break;
			default:
				break;
		}
	}

	public void paintComponent(JGraphics g)
	{
		Paint p = JGraphics.createTextPaint();
		p.setStyle(Style.FILL);
		p.setTextSize(32);
		p.setColor(Color.WHITE);
		// White fill first; the prompt state paints black over it.
		g.drawRect(0, 0, getWidth(), getHeight(), p);

		switch (state)
		{
			case STATE_CP:
				if (background != null)
				{
					int x = this.getWidth() >> 1;
					int y = this.getHeight() >> 1;
					g.drawImage(background, x, y, 3);
				}
				break;
			case STATE_SOUND:
				p.setColor(Color.BLACK);
				g.drawRect(0, 0, getWidth(), getHeight(), p);

				g.drawStockeString("是否开启音乐？", 0XFF646464, Color.WHITE, getWidth() >> 1, getHeight() - 4 >> 1, 1 | 32, p);
				p.setColor(Color.WHITE);
				g.drawString("开启", 4, getHeight() - 4, 4 | 32, p);
				g.drawString("关闭", getWidth() - 4, getHeight() - 4, 8 | 32, p);
				break;
		}
	}

	public boolean onTouchPressed(PointF[] pts)
	{
		if (left == null)
		{
			// Both 64x32 corner targets are built on the first touch, from the window size at that
			// moment.
			left = new Rect(0, getHeight() - 32, 64, getHeight());
		}
		if (right == null)
		{
			right = new Rect(getWidth() - 64, getHeight() - 32, getWidth(), getHeight());
		}

		for (int i = 0; i < pts.length; ++i)
		{
			int x = (int) pts[i].x;
			int y = (int) pts[i].y;
			if (left.contains(x, y))
			{
				// Taps become key codes 32 and 64, so touch and keys share onKeyPressed. The loop
				// stops at the first pointer that hits.
				onKeyPressed(32);
				break;
			}
			if (right.contains(x, y))
			{
				onKeyPressed(64);
				break;
			}
		}
		return true;
	}

	public boolean onKeyPressed(int key)
	{
		switch (state)
		{
			case STATE_SOUND:
				// Keys pressed while in STATE_CP fall through and do nothing.
				if (key == 32)
				{
					JMusic.on();
					JDisplay.setCurrent(new CoverManager());
				}
				else if (key == 64)
				{
					JMusic.off();
					JDisplay.setCurrent(new CoverManager());
				}
				break;
		}
		return true;
	}
}
