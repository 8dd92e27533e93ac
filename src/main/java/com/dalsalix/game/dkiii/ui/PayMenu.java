/*
 * Shows a full-screen menu of six purchasable items, each drawn as a button with the item's
 * GamePay label. Items already bought use the ui_menub image and grey text. Tapping an unbought
 * item's button calls DKIII.pay for it, and tapping the 64×64 bottom-right corner closes the menu.
 */
package com.dalsalix.game.dkiii.ui;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.knightalliance.DKIII;

public class PayMenu extends JComponent {

	private Paint paint ;
	private Rect src,cancel;
	private String[] menu;
	private Rect[] rect;
	/**
	 * Maps each menu row to its GamePay item index; row i shows GamePay.LABEL[LABEL[i]].
	 */
	private static final int[] LABEL = new int[]{
		2,
		3,
		4,
		5,
		6,
		8,
	};
	public PayMenu() {
		paint  = new Paint();
	    paint.setTextSize(14 * 2);
	    menu = new String[LABEL.length];
	    // Spacing is 440/(rows+1): for six rows that is 62, so button centres fall at y = 102,
	    // 164, 226 and so on. Each button is 400×80 around the screen centre, so neighbouring
	    // buttons overlap and the first one hit wins.
	    int ay = 440/(menu.length+1);
	    int ah = ay;
	    ay += 20*2;
	    int ax = JDisplay.getWidth()>>1;
	    rect = new Rect[menu.length];
	    for(int i = 0 ; i < menu.length;i++){
	    	rect[i] = new Rect(ax-100*2,ay-20*2,ax+100*2,ay+20*2);
	    	ay += ah;
	    }   
	    src = new Rect(0,0,185,64);
	    cancel = new Rect(JDisplay.getWidth()-32*2,JDisplay.getHeight()-32*2,JDisplay.getWidth(),JDisplay.getHeight());
	}
	
	@Override
	public void paintComponent(JGraphics g) {
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);
		JGraphics.createTextPaint();
		for(int i = 0 ; i < menu.length;i++){
			if(GamePay.isActived((byte) LABEL[i]))
			{
				g.drawImage(UIResource.get().ui_menub, src, rect[i]);
				g.drawStockeString(GamePay.LABEL[LABEL[i]], 0xff606060, 0xffa0a0a0,rect[i].left + 100*2, rect[i].top+20*2, 3,this.paint);
			}else{
				g.drawImage(UIResource.get().ui_menu, src, rect[i]);
				g.drawStockeString(GamePay.LABEL[LABEL[i]], 0xffb7530c, 0xffeed256,rect[i].left + 100*2, rect[i].top+20*2, 3,this.paint);
			}
		}
		g.drawImage(UIResource.get().menuBK, JDisplay.getWidth() - 32, JDisplay.getHeight() - 32, 3);
	}
	@Override
	public boolean onTouchPressed(PointF[] p) {
		for(int i = 0; i < p.length;i++){
			int x = (int)p[i].x;
			int y = (int)p[i].y;
			// The cancel hit breaks out of the touch loop, so no button is tested for that touch.
			if(cancel.contains(x,y)){
                dispose();
				break ;
			}
			for(int n = 0; n < rect.length;n++){
				if(rect[n].contains(x, y)){
					select(n);
					return true;
				}
			}
		}
		return true ;
	}
	public void select(int i){
		// Items already bought are ignored, so a tap never starts a second purchase of the same
		// item.
		if(!GamePay.isActived((byte) LABEL[i]))
			DKIII.pay(LABEL[i],null);
	}
}
