/*
 * Title-screen window with a fade-in and a six-entry menu. onCreate loads the background, menu and
 * arrow images, installs one animation per GameRecord.FILE entry and starts the cover music;
 * onDispose releases them. Each updateComponent call raises the background alpha, and once it is
 * opaque the menu band grows until it is 64 pixels tall. paintComponent draws whichever stage has
 * been reached. Touches act only once the band is full: the side boxes move index, and the centre
 * box opens the screen for the chosen entry.
 */
package com.dalsalix.game.dkiii.cover;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.game.dkiii.ui.GameAboutPane;
import com.dalsalix.game.dkiii.ui.GameHelpPane;
import com.dalsalix.game.dkiii.ui.GameSoundPane;
import com.dalsalix.game.dkiii.ui.RecordLoadPane;
import com.dalsalix.game.dkiii.ui.SelectHeroList;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

/** 游戏封面 */
public class CoverManager extends JWindow
{
	/**
	 * The order of the six entries matches the switch cases in onTouchPressed; only the array's
	 * length is read.
	 */
	private static final String[] MENU = new String[] { "开始游戏", "继续游戏", "游戏设置", "游戏帮助", "游戏关于", "退出游戏" };
	private Bitmap background, menu, arrow;
	private JAnimationView[] hero;
	private int alpha = 0, menuh = 0;
	/**
	 * Vertical centre of the menu band, 108 pixels above the bottom edge; all three touch boxes
	 * are built around it.
	 */
	private int menuy = JDisplay.getHeight() - 108;
	private Rect acceptRect, leftRect, rightRect;
	private int index = 0;
	private boolean changed, showing = true;

	public CoverManager()
	{
		super();

		// A 160x64 centre box, plus 64-wide boxes around the arrow positions at half of width
		// minus and plus 256.
		acceptRect = new Rect((JDisplay.getWidth() >> 1) - 80, menuy - 32, (JDisplay.getWidth() >> 1) + 80, menuy + 32);
		leftRect = new Rect(((JDisplay.getWidth() - 256) >> 1) - 48, menuy - 32, ((JDisplay.getWidth() - 256) >> 1) + 16, menuy + 32);
		rightRect = new Rect(((JDisplay.getWidth() + 256) >> 1) - 16, menuy - 32, ((JDisplay.getWidth() + 256) >> 1) + 48, menuy + 32);
		// With a record present, the menu opens on entry 1 instead of 0.
		if (DKIII.HAS_RECORD)
		{
			index = 1;
		}
	}

	public void onCreate() throws Exception
	{
		background = JDisplay.createImage("cover_background.png");
		menu = JDisplay.createImage("ui/cover_menu.png");
		arrow = JDisplay.createImage("ui/button_arrow3.png");

		hero = new JAnimationView[GameRecord.FILE.length];
		for (int i = 0; i < hero.length; ++i)
		{
			hero[i] = new JAnimationView(GameRecord.FILE[i], 0, 0, 0);
			hero[i].install();
		}
		JDisplay.getInstance().setMusic(DKIII.MID_COVER);
	}

	public void onDispose() throws Exception
	{
		// The null checks let dispose run even if onCreate never finished.
		if (hero != null)
		{
			for (int i = 0; i < hero.length; ++i)
			{
				if (hero[i] != null)
				{
					hero[i].distroy();
				}
			}
			hero = null;
		}

		menu = null;
		arrow = null;
		background = null;
	}

	public void updateComponent()
	{
		if (showing)
		{
			if (alpha < 255)
			{
				// Alpha climbs by 16 and is capped at 255 on the sixteenth call. The next call
				// ends the fade and vibrates once, after which the band opens by 4 per call up to
				// 32.
				alpha = Math.min(255, alpha + 16);
			}
			else
			{
				showing = false;
				JDisplay.getCurrent().vibrate(6, 4);
			}
		}
		else
		{
			if (menuh < 32)
			{
				menuh += 4;
			}
		}
	}

	protected void paintComponent(JGraphics g)
	{
		Paint p = new Paint();
		p.setAlpha(alpha);
		g.drawImage(background, JDisplay.getWidth() >> 1, JDisplay.getHeight() >> 1, 3, p);

		if (!showing)
		{
			if (menuh > 0)
			{
				UIResource.paintDimBackground(g, 0, menuy - menuh, JDisplay.getWidth(), menuh * 2);

				Paint p2 = new Paint();
				p2.setColor(0XFFAA8D60);
				g.drawLine(0, menuy - menuh, JDisplay.getWidth(), menuy - menuh, p2);
				g.drawLine(0, menuy + menuh, JDisplay.getWidth(), menuy + menuh, p2);
			}
			if (menuh >= 32)
			{
				// draw menu text
				int menuSrcY = 52 * index;
				// Each entry is a 52-pixel row of the menu image, so index 2 reads from y 104.
				g.drawImage(menu, 0, menuSrcY, 162, 52, 0, JDisplay.getWidth() >> 1, menuy, 3);
				changed = false;

				// The arrows move 4 pixels outward every 4 frames. Subtraction binds before >>, so
				// with width 480 the left arrow sits at 112 or 108.
				int delta = JDisplay.FRAME % 8 < 4 ? 0 : 8;
				int arrowX = JDisplay.getWidth() - (256 + delta) >> 1;
				g.drawImage(arrow, 2, arrowX, menuy, 3);
				arrowX = JDisplay.getWidth() + (256 + delta) >> 1;
				g.drawImage(arrow, arrowX, menuy, 3);
			}
		}
	}

	public boolean onTouchDragged(PointF[] pts)
	{
		return true;
	}

	public void setIndex(int i)
	{
		index = i;
		changed = true;
	}

	public boolean onTouchPressed(PointF[] pts)
	{
		// Nothing happens until the band is fully open, and only the first pointer is read.
		if (menuh >= 32)
		{
			int x = (int) pts[0].x;
			int y = (int) pts[0].y;

			// Both directions wrap: left from entry 0 goes to 5, and right from 5 goes to 0.
			if (leftRect.contains(x, y))
			{
				if (index > 0)
				{
					setIndex(index - 1);
				}
				else
				{
					setIndex(MENU.length - 1);
				}
			}
			if (rightRect.contains(x, y))
			{
				if (index < MENU.length - 1)
				{
					setIndex(index + 1);
				}
				else
				{
					setIndex(0);
				}
			}
			if (acceptRect.contains(x, y))
			{
				switch (index)
				{
					case 0:
						addChild(new SelectHeroList(0));
						break;
					case 1:
						// This entry is added as a popup; every other entry is added as a child.
						addPopups(new RecordLoadPane(0));
						break;
					case 2:
						addChild(new GameSoundPane());
						break;
					case 3:
						addChild(new GameHelpPane());
						break;
					case 4:
						addChild(new GameAboutPane());
						break;
					case 5:
						JDisplay.getInstance().onBackPressed();
						break;
				}
			}
		}
		return true;
	}

	public boolean onTouchReleased(PointF[] pts)
	{
		return true;
	}
}
