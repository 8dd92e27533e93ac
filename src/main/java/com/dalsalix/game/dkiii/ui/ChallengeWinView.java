/*
 * Plays the full-screen challenge victory banner and grants its rewards. The constructor calls ok
 * at once, and only for a challenge not completed before, ok marks it completed, pays BONUS_GOLD,
 * gives the medal if none is held and queues one or two messages. update then drives a state
 * machine in which the banner slides in, holds and slides out, and then either disposes or shows
 * the messages for another hold. paintComponent draws whichever phase state names.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;
import com.dalsalix.game.knightalliance.DKIII;

import java.util.ArrayList;

public class ChallengeWinView
		extends JComponent
{

	// 显示条目
	private ArrayList messages = new ArrayList();
	// 战斗管理器
	private ChallengeManager manager;
	// 图片
	private Bitmap image;

	private byte state;
	private int delay;
	private int px;
	private boolean hasAward;

	public ChallengeWinView(ChallengeManager manager)
	{
		super(0,0,JDisplay.getWidth(),JDisplay.getHeight());

		this.manager = manager;

		try
		{
			this.image = JDisplay.createImage("ui/challenge_win.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		this.px = 128;
		// Each hold lasts twice the game speed in update ticks.
		this.delay = JDisplay.getGameSpeed() * 2;

		this.ok();
	}

	public void removeNotify()
	{
		super.removeNotify();
		// 促使系统回收
		System.gc();
	}

	public void ok()
	{
		int medalId = ChallengeManager.MEDAL_ID[manager.getStageIndex()];
		boolean completed = GameRecord.checkChallengeCompleted(manager.getStageIndex());
		boolean giveMedal = false;

		// A medal is given only when the stage has one, with an id of 0 or more, and the player
		// holds none.
		if (medalId >= 0)
		{
			if (GameRecord.getPropsCount(medalId) <= 0)
				giveMedal = true;
			else
				giveMedal = false;
		}

		int gold = ChallengeManager.BONUS_GOLD[manager.getStageIndex()];

		if (!completed)
		{
			this.hasAward = true;
			GameRecord.fireChallengeCompleted(manager.getStageIndex());
			GameRecord.changeGold(gold);
			this.messages.add(DKIII.getText("CHALLENGE.bonus") + " " + gold);

			if (giveMedal)
			{
				GameRecord.changeProps(medalId,1);
				GameRecord.getStatus().update();
				this.messages.add(DKIII.getText("CHALLENGE.prize") + " " + PropsItem.PROPS_NAME[medalId]);
			}
		}
	}

	/**
	 * px moves by 32 per tick, so 128 reaches 0 in four ticks and the next tick starts the hold.
	 * State 2 moves px back up to 128.
	 */
	public void update()
	{
		switch (state)
		{
		case 0x00:
			if (px > 0)
				px -= 32;
			else
				state = 0x01;
			break;
		case 0x01:
			if (delay > 0)
				delay--;
			else
				state = 0x02;
			break;
		case 0x02:
			if (px < 128)
			{
				px += 32;
			}
			else
			{

				// Only a run that gave an award enters state 3 with a fresh hold, and a repeat win
				// ends here.
				if (hasAward)
				{
					this.delay = JDisplay.getGameSpeed() * 2;
					this.state = 0x03;
				}
				else
					this.dispose();
			}
			break;
		case 0x03:
			if (delay > 0)
			{
				delay--;
			}
			else
			{
				this.dispose();
			}
			break;
		}
	}

	protected void paintComponent(final JGraphics g)
	{
		final int yy = this.getHeight() >> 1;
		final int xx = this.getWidth() >> 1;

		UIResource.paintDimBackground(g,0,yy - 24,this.getWidth(),48);

		Paint p = JGraphics.createTextPaint();

		switch (state)
		{
		case 0:
		case 1:
		case 2:
			// The image is drawn twice, offset left and right by px, under clips for the top and
			// bottom halves, and at px 0 both copies sit centred.
			g.save();
			g.setClip(0,0,this.getWidth(),this.getHeight() >> 1);
			g.drawImage(image,xx - px,yy,3);
			g.setClip(0,yy,this.getWidth(),this.getHeight() >> 1);
			g.drawImage(image,px + xx,yy,3);
			g.restore();
			break;
		case 3:
			p.setColor(0xFFFFFFFF);

			// The list is empty when nothing was awarded, but state 3 is never reached in that
			// case.
			if (messages.size() == 1)
			{
				String s = (String)messages.get(0);
				g.drawString(s,xx,yy,3,p);
			}
			else if (messages.size() == 2)
			{
				String s = (String)messages.get(0);
				g.drawString(s,xx,yy - 1,33,p);
				String s1 = (String)messages.get(1);
				g.drawString(s1,xx,yy + 1,17,p);
			}
			break;
		}
	}

}
