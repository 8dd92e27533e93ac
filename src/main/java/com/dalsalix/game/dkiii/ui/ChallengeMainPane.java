/*
 * Shows a centred 420 by 320 pane for browsing five challenges, with a title, a preview picture,
 * the monster level range and either a completed mark or the gold and medal prize. Left and right,
 * by touch or key, cycle the index through 0 to 4 with wrap-around, and setIndex reloads the
 * picture on each change. Confirming checks the player level against USE_LEVEL for the current
 * difficulty. A touch then starts ChallengeManager directly, a key opens ChallengeSelectPane, and
 * too low a level shows a dialog instead.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;
import com.dalsalix.game.knightalliance.DKIII;

public class ChallengeMainPane
		extends JComponent
{

	/**
	 * There is one picture per challenge, so the cycle bounds 0 and 4 match this array's length of
	 * five.
	 */
	private static final String[] PICTURES = new String[]{"ui/pYS.png","ui/pSL.png","ui/pRS.png","ui/pDX.png","ui/pSD.png"};

	private int index;

	private Bitmap picture;
	private Bitmap arrow;

	private Rect left;
	private Rect right;
	private Rect accept;
	private Rect cancel;

	public ChallengeMainPane(final int index)
	{
		// Centres the pane; on an 800 by 480 screen it sits at (190, 80).
		super((JDisplay.getWidth() - 420) >> 1,(JDisplay.getHeight() - 320) >> 1,420,320);

		this.setIndex(index);

		int xx = this.getX();
		int yy = this.getY() + this.getHeight();

		// The arrow hit boxes are 32 wide and 34 tall, centred 24 in from each side near the top.
		// Accept and cancel are 64-pixel squares centred on the bottom-left and bottom-right
		// corners.
		this.left = new Rect(xx + 24 - 16,this.getY() + 18 - 16,xx + 24 + 16,this.getY() + 18 + 18);
		this.accept = new Rect(xx - 32,yy - 32,xx + 32,yy + 32);

		xx = this.getX() + this.getWidth();

		this.right = new Rect(xx - 24 - 16,this.getY() + 18 - 16,xx - 24 + 16,this.getY() + 18 + 18);
		this.cancel = new Rect(xx - 32,yy - 32,xx + 32,yy + 32);

		this.arrow = JDisplay.createImage("cover_arrow.png");
	}

	public void setIndex(final int index)
	{
		this.index = index;
		this.picture = JDisplay.createImage(PICTURES[index]);
	}

	protected void paintComponent(final JGraphics g)
	{
		UIResource.paintDimWindow(g,0,0,this.getWidth(),this.getHeight());

		final Paint p = JGraphics.createTextPaint();
		p.setTextSize(30);

		int cw = this.getWidth() >> 1;
		int yy = 8;

		g.drawStockeString(ChallengeManager.getChallengeName(this.index),0xFF370801,0xFFF68517,cw,yy,17,p);

		p.setTextSize(24);

		// After the title at 8, yy moves to 44 for the first rule. The picture hangs from 45, and
		// adding 160 puts the second rule and the level row at 204.
		yy += 36;

		int xx = 8;

		final Paint lp = new Paint();
		lp.setColor(0xFFAA8D60);

		g.drawLine(4,yy,this.getWidth() - 4,yy,lp);
		g.drawImage(picture,this.getWidth() >> 1,45,17);
		yy += 160;
		g.drawLine(4,yy,this.getWidth() - 4,yy,lp);

		g.drawImage(UIResource.get().uiLv,xx,yy,36);

		UIResource.paintNumber(g,1,ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][this.index][0] + "-" + ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][this.index][1],40,yy,
				36);

		// The rule under the level row is at 206, and the prize text starts at 210.
		yy += 2;
		p.setColor(0xFFAA8D60);
		g.drawLine(4,yy,this.getWidth() - 4,yy,p);

		yy += 4;

		if (GameRecord.checkChallengeCompleted(index))
		{
			p.setColor(0xFFFF0000);
			g.drawString(DKIII.getText("CHALLENGE.completed"),this.getWidth() >> 1,yy,17,p);
		}
		else
		{
			p.setColor(0xFFFFFFFF);
			g.drawString(DKIII.getText("CHALLENGE.prize") + " ",xx,yy,20,p);

			xx += 20;
			// Places the bonus line one text height below the prize label at 210; size 24 gives
			// 234.
			yy = (int)p.getTextSize() + 178 + 32;
			p.setColor(0xFFF8CC1C);
			g.drawString(DKIII.getText("CHALLENGE.bonus") + " " + ChallengeManager.BONUS_GOLD[this.index],xx,yy,20,p);

			yy += (int)p.getTextSize();

			if (ChallengeManager.MEDAL_ID[this.index] >= 0)
			{
				p.setColor(ChallengeManager.MEDAL_COLOR[this.index]);

				// The medal name and its job-specific description are wrapped to the width minus
				// 32 and drawn one text height apart.
				final String[] s = JMath.split(PropsItem.PROPS_NAME[ChallengeManager.MEDAL_ID[this.index]] + "(" + ChallengeManager.getMedalDesc(GameRecord.getJob(),this.index) + ")",this.getWidth() - 32);

				for (int i = 0; i < s.length; i++)
				{
					g.drawString(s[i],xx,yy,20,p);
					yy += (int)p.getTextSize();
				}
			}
		}

		g.drawImage(UIResource.get().menuOK,0,this.getHeight(),3);
		g.drawImage(UIResource.get().menuBK,this.getWidth(),this.getHeight(),3);

		g.drawImage(arrow,2,24,18,3);
		g.drawImage(arrow,this.getWidth() - 24,18,3);
	}

	/**
	 * Every touch point is checked. Arrow hits step the index and the loop goes on, while accept
	 * or cancel return at once, and the event is always consumed.
	 */
	public boolean onTouchPressed(final PointF[] points)
	{
		int x;
		int y;

		for (int n = 0; n < points.length; n++)
		{
			x = (int)points[n].x;
			y = (int)points[n].y;

			if (left.contains(x,y))
			{
				if (index > 0)
					setIndex(index - 1);
				else
					setIndex(4);
			}
			else if (right.contains(x,y))
			{
				if (index < 4)
					setIndex(index + 1);
				else
					setIndex(0);
			}
			else if (accept.contains(x,y))
			{
				if (GameRecord.getLevel() >= ChallengeManager.USE_LEVEL[GameRecord.getCurrentDiff()][index])
				{
					this.dispose();
					JDisplay.setCurrent(new ChallengeManager(this.index));
				}
				else
				{
					JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("CHALLENGE.level_dialog"),(byte) 0));
				}

				return (true);
			}
			else if (cancel.contains(x,y))
			{
				this.dispose();
				return (true);
			}
		}

		return (true);
	}

	/**
	 * Codes 1 and 1024 step back, 2 and 65536 step forward, 16, 32 and 8192 confirm, and 64
	 * closes. Other codes go to JComponent, and true is returned in every case.
	 */
	public boolean onKeyPressed(final int key)
	{
		switch (key)
		{
		case 1:
		case 1024:
			if (index > 0)
				setIndex(index - 1);
			else
				setIndex(4);
			break;
		case 2:
		case 65536:
			if (index < 4)
				setIndex(index + 1);
			else
				setIndex(0);
			break;
		case 16:
		case 32:
		case 8192:
			if (GameRecord.getLevel() >= ChallengeManager.USE_LEVEL[GameRecord.getCurrentDiff()][index])
			{
				this.dispose();
				JDisplay.getCurrent().addPopups(new ChallengeSelectPane(this.index));
			}
			else
			{
				JDisplay.getCurrent().addPopups(new GameDialog(DKIII.getText("CHALLENGE.level_dialog"),(byte) 0));
			}
			break;
		case 64:
			this.dispose();
			break;
		default:
			super.onKeyPressed(key);
		}

		return (true);
	}

}
