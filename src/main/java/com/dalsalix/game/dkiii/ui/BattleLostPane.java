/*
 * Shows the defeat dialog: accepting calls DKIII.pay and restores the hero only on success, while
 * cancelling resets health and returns to town.
 */
package com.dalsalix.game.dkiii.ui;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.game.dkiii.HCallBack;
import com.dalsalix.game.dkiii.scene.BattleManager;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.scene.TownManager;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

public class BattleLostPane
		extends GameDialog
{

	private BattleManager manager;

	public BattleLostPane(BattleManager manager)
	{
		super(DKIII.getText("MESSAGE.lost_dialog"), (byte) 1);

		this.manager = manager;
	}

	public void acceptNotify()
	{
		// Only onSucceed acts, and a failed call does nothing here.
		DKIII.pay(9, new HCallBack() {

			public void onSucceed()
			{
				lvl();
			}

			public void onFailed()
			{
			}

		});
	}

	public void lvl()
	{
		this.dispose();

		// Passes 10 minus the current count of prop 0 to bring that count to 10; for example,
		// holding 3 passes 7.
		GameRecord.changeProps(0, (10 - GameRecord.getPropsCount(0)));

		if (JDisplay.getCurrent() instanceof SceneManager)
		{
			final SceneManager sm = (SceneManager)JDisplay.getCurrent();

			// When a SceneManager is showing, the two max-exp gains go through its hero; otherwise
			// they go straight to the saved status.
			for (int i = 0; i < 2; i++)
				sm.getHero().changeExp(GameRecord.getStatus().getMaxExp());
		}
		else
		{
			for (int i = 0; i < 2; i++)
				GameRecord.getStatus().changeExp(GameRecord.getStatus().getMaxExp());
		}

		manager.getHero().fireUnitRevive();
	}

	public void cancelNotify()
	{
		GameRecord.getStatus().resetHelth();
		JDisplay.setCurrent(TownManager.createFromWorld());
	}

}
