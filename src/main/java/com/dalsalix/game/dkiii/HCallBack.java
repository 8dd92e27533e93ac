/*
 * Callback pair with one method for success and one for failure.
 */
package com.dalsalix.game.dkiii;

public interface HCallBack
{
	public void onSucceed();

	public void onFailed();
}
