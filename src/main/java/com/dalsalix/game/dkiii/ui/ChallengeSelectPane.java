/*
 * Confirms a chosen challenge in a pane set 16 pixels in from each side and centred vertically,
 * with a height that cHeight derives from the text size and whether the challenge is done. It
 * paints the name, a fixed preview, the level range and either the prize or a completed mark.
 * Confirm keys start ChallengeManager for the index, and back reopens ChallengeMainPane on the
 * same index.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.scene.ChallengeManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;
import com.dalsalix.game.knightalliance.DKIII;

public class ChallengeSelectPane
		extends JComponent
{

	/**
	 * The height is 32, plus two text lines, plus one line if completed or two if not, plus 60. At
	 * text size 20 and not completed that gives 32 + 40 + 40 + 60 = 172.
	 */
	public static final int cHeight(int index)
	{
		int height = 32;
		Paint p = JGraphics.createTextPaint();
		height += (int)p.getTextSize() * 2;

		if (GameRecord.checkChallengeCompleted(index))
			height += (int)p.getTextSize();
		else
			height += (int)p.getTextSize() * 2;

		height += 60;

		return height;
	}

	private int index;
	private Bitmap preview;

	public ChallengeSelectPane(final int index)
	{
		// cHeight is evaluated twice with the same index, once for the y offset and once for the
		// height; for example, a height of 172 on a 480 screen gives y 154.
		super(16,(JDisplay.getHeight() - cHeight(index)) >> 1,JDisplay.getWidth() - 32,cHeight(index));

		this.index = index;

		try
		{
			// A failed load is only printed, and preview stays null.
			this.preview = JDisplay.createImage("ui/pBC.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This runs after the framework's removal handling, and System.gc only asks the VM to collect.
	 */
	public void removeNotify()
	{
		super.removeNotify();
		// 促使系统回收
		System.gc();
	}

	protected void paintComponent(final JGraphics g)
	{
		UIResource.paintDimWindow(g,0,0,this.getWidth(),this.getHeight());

		int yy = 28;
		int xx = this.getWidth() >> 1;
		final Paint p = JGraphics.createTextPaint();
		// 显示名称
		p.setColor(0xFFFFFFFF);
		g.drawString(ChallengeManager.getChallengeName(index),xx,yy,33,p);
		yy += 2;
		p.setColor(0xFFAA8D60);
		g.drawLine(4,yy,this.getWidth() - 4,yy,p);
		// 显示预览图片
		yy += 2 + 24;
		// The preview is centred on (width / 2, 56), and the level row that follows sits at 80.
		g.drawImage(preview,xx,yy,3);
		// 显示预览等级
		yy += 24;
		g.drawImage(UIResource.get().uiLv,xx - 60,yy,36);
		UIResource.paintNumber(g,1,ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][0] + "-" + ChallengeManager.MONSTER_LEVEL[GameRecord.getCurrentDiff()][index][1],xx - 42,yy,
				36);

		yy += 2;
		p.setColor(0xFFAA8D60);
		g.drawLine(4,yy,this.getWidth() - 4,yy,p);

		// After the next two steps yy is 86 (28 + 2 + 26 + 24 + 2 + 2 + 2), where the prize label
		// sits.
		yy += 2;
		yy += 2;
		xx = 6;
		// 奖励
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
			// Puts the bonus line one text height below the prize label at 86. Size 20 gives 106.
			yy = (int)p.getTextSize() + 86;
			p.setColor(0xFFF8CC1C);
			g.drawString(DKIII.getText("CHALLENGE.bonus") + " " + ChallengeManager.BONUS_GOLD[this.index],xx,yy,20,p);

			yy += (int)p.getTextSize();

			if (ChallengeManager.MEDAL_ID[this.index] >= 0)
			{
				p.setColor(ChallengeManager.MEDAL_COLOR[this.index]);

				// The medal text wraps at the width minus 32, with one text height per line.
				final String[] s = JMath.split(PropsItem.PROPS_NAME[ChallengeManager.MEDAL_ID[this.index]] + "(" + ChallengeManager.getMedalDesc(GameRecord.getJob(),this.index) + ")",this.getWidth() - 32);

				for (int i = 0; i < s.length; i++)
				{
					g.drawString(s[i],xx,yy,20,p);
					yy += (int)p.getTextSize();
				}
			}
		}

		g.drawImage(UIResource.get().menuOK,0,this.getHeight(),20);
		g.drawImage(UIResource.get().menuBK,this.getWidth(),this.getHeight(),24);
	}

	public boolean onKeyPressed(final int key)
	{
		switch (key)
		{
		// Confirm starts the challenge with no level check here, because ChallengeMainPane checks
		// the level before it opens this pane by key.
		case 16:
		case 32:
		case 8192:
			JDisplay.setCurrent(new ChallengeManager(this.index));
			break;
		// Back disposes this pane and returns to the browser at the same index.
		case 64:
			this.dispose();
			JDisplay.getCurrent().addPopups(new ChallengeMainPane(index));
			break;
		default:
			super.onKeyPressed(key);
		}

		return (true);
	}

}
