/*
 * Shows a full-screen SMS payment screen for the item chosen by index and moves it through a
 * two-step state machine. Confirming on the first info screen (key 32 or the left button) sets a
 * READY state; the next update() call switches to a SENDING state and sends a text message through
 * send(String,String). The broadcast receivers then advance the state from the send result. A
 * successful first send opens a second confirmation screen and a second message to ADDR2, and a
 * successful second send activates the item, applies its effect and saves. addNotify registers the
 * receivers and removeNotify unregisters them, so reports are handled only while the pane is
 * attached.
 */
package com.dalsalix.game.dkiii.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ui.JComponent;
import com.dalsalix.game.dkiii.util.GamePay;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

import java.security.SecureRandom;
import java.util.List;

public class PayInfoPane extends JComponent {

	/**
	 * Holds one of the STATE_ constants, and painting, input, update() and the receivers all
	 * branch on it; it starts at STATE_COMMON because int fields default to 0.
	 */
	private int state ;
	private Rect left,right;
	private Bitmap title ;
	private String[] doc;
	private String[] msg;
	private String[] msgf;
	
	private int viewHeight,scrollY;
	private int index;
	private String[] sending;
	private String[] msgs;
	/**
	 * The first step runs COMMON → READY → SENDING and the second runs COMMON_A → READY_A →
	 * SENDING_A → SUCCEED; a reported send error or an unusable SIM ends in FAILED.
	 */
	public static final int STATE_COMMON = 0 ;
	public static final int STATE_SENDING_A = 5 ;
	public static final int STATE_FAILED = 7 ;
	public static final int STATE_SENDING = 2 ;
	public static final int STATE_SUCCEED = 6 ;
	public static final int STATE_READY = 1 ;
	public static final int STATE_READY_A = 4 ;
	public static final int STATE_COMMON_A = 3 ;
	/**
	 * One instance listens for the sent report and one for the delivery report, and both run the
	 * same onReceive logic.
	 */
	private SMSReceiver sendReceiver = new SMSReceiver();
	private SMSReceiver deliveredReceiver = new SMSReceiver();
	public static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    public static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	private static final String EXTRA_SEND_TOKEN = "send_token";
	/**
	 * A random token put into every callback intent this pane creates; onReceive drops any
	 * broadcast whose token differs, so reports meant for another pane instance are ignored.
	 */
	private final String sendToken = Long.toHexString(new SecureRandom().nextLong());
	public PayInfoPane(int index) {
		super(0,0,JDisplay.getWidth(),JDisplay.getHeight());
		Paint paint = JGraphics.createTextPaint();
		paint.setTextSize(8*4);
		this.index = index;
	}
	@Override
	public void addNotify() {
		super.addNotify();
		DKIII.getInstance().registerReceiver(sendReceiver, new IntentFilter(SMS_SEND_ACTIOIN));
        DKIII.getInstance().registerReceiver(deliveredReceiver, new IntentFilter(SMS_DELIVERED_ACTION));
	}

	public class SMSReceiver extends BroadcastReceiver {
    	  
   	 	@Override
   	 	public void onReceive(Context _context, Intent _intent) {
   	 		// Rejects null intents and intents without this pane's token before the result code is
   	 		// read.
   	 		if (_intent == null || !sendToken.equals(_intent.getStringExtra(EXTRA_SEND_TOKEN))) {
   	 			return;
   	 		}
   	 		try {
   	 			switch (getResultCode()) {
   	 			case Activity.RESULT_OK:
               
   	 				Toast.makeText(DKIII.getInstance(), "短信发送成功", Toast.LENGTH_LONG).show();
   	
               
   	 				// On success, a first-step send moves to the second confirmation screen and a
   	 				// second-step send grants the item; any other state is left alone, so a later
   	 				// report for the same step, such as the delivery report, changes nothing more.
   	 				switch(state){
	            	 	case STATE_SENDING:
	            	 		state = STATE_COMMON_A ;
	            	 		break ;
	            	 	case STATE_SENDING_A:
	            	 		onSucceed(index);
	            	 		state = STATE_SUCCEED ;
	            	 		break ;
   	 				}
               
   	 				break;
   	 			// Each listed error code sets FAILED, which shows msgf with a single continue
   	 			// button; any other result code leaves the state unchanged.
   	 			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
   	
   	 				Toast.makeText(DKIII.getInstance(), "短信发送失败", Toast.LENGTH_LONG).show();
   	
               
   	 				state = PayInfoPane.STATE_FAILED ;
   	
   	 				break;
   	 			case SmsManager.RESULT_ERROR_RADIO_OFF:
   	
   	 				Toast.makeText(DKIII.getInstance(), "短信发送失败", Toast.LENGTH_LONG).show();
   	
   	 				state = PayInfoPane.STATE_FAILED ;
   	
   	 				break;
   	 			case SmsManager.RESULT_ERROR_NULL_PDU:
               
   	 				Toast.makeText(DKIII.getInstance(), "短信发送失败", Toast.LENGTH_LONG).show();
   	
   	 				state = PayInfoPane.STATE_FAILED ;
   	       
   	 				break;
   	 			}
   	      } catch (Exception e) {
   	 		 Toast.makeText(DKIII.getInstance(), e.toString(), Toast.LENGTH_LONG).show();
   	 		 e.getStackTrace();
   	      }
   	 	}   
    }
    
	@Override
	public void removeNotify() {
		// Mirrors the registration in addNotify; both receivers must be registered at this point.
		super.removeNotify();
		DKIII.getInstance().unregisterReceiver(sendReceiver);
		DKIII.getInstance().unregisterReceiver(deliveredReceiver);
	}
	@Override
	public void paintComponent(JGraphics g) {
		g.drawImage(UIResource.get().ui_back, 0, 0, 0, 2.0F);
		g.drawImage(title, JDisplay.getWidth()>>1, 32+20, 17);
		Paint p = JGraphics.createTextPaint();
		p.setTextSize(8*4);
		// Text starts at y=120 below the title and each line advances by the 32-px text size, so
		// three doc lines end at 216, before the 8-px gap that precedes msg.
		int py = 120,dh;
		switch(state){
		case PayInfoPane.STATE_COMMON:
			for(int i = 0 ; i < doc.length;i++){
				g.drawString(doc[i], 30, py, 20, p);
				py += (int)p.getTextSize() ;
			}

			py += 8 ;
			for(int i = 0 ; i < msg.length;i++){
				g.drawString(msg[i], 30, py, 20, p);
				py += (int)p.getTextSize() ;
			}
	        
	        // Button labels sit 76 px right of and 32 px below each button's top-left corner.
	        g.drawImage(UIResource.get().ui_button , left.left, left.top, 0);
	        g.drawImage(UIResource.get().ui_button , right.left, right.top, 0);
	        g.drawString("下一步", left.left+76, left.top+32, 3,p);
	        g.drawString("取消", right.left+76, right.top+32, 3,p);
			break ;
		case PayInfoPane.STATE_READY:
		case PayInfoPane.STATE_SENDING:
			dh = sending.length*(int)p.getTextSize();
	        // Centres the text block vertically: with 3 lines on a 480-px-high pane, dh = 96 and
	        // py = (480 - 96) / 2 = 192.
	        py = (this.getHeight()-dh)>>1;
			for(int i =0 ;i < sending.length;i++){
				g.drawString(sending[i], this.getWidth()>>1, py, 17 , p);
				py += (int)p.getTextSize();
			}
			break ;
		case PayInfoPane.STATE_COMMON_A:
			for(int i = 0 ; i < msga.length;i++){
				g.drawString(msga[i], 30, py, 20, p);
				py += (int)p.getTextSize() ;
			}
	        g.drawImage(UIResource.get().ui_button , left.left, left.top, 0);
	        g.drawImage(UIResource.get().ui_button , right.left, right.top, 0);
	        g.drawString("下一步", left.left+76, left.top+32, 3,p);
	        g.drawString("取消", right.left+76, right.top+32, 3,p);
			break ;
		case PayInfoPane.STATE_READY_A:
		case PayInfoPane.STATE_SENDING_A:
			dh = sending.length*(int)p.getTextSize();
	        py = (this.getHeight()-dh)>>1;
	        for(int i =0 ;i < sending2.length;i++){
	        	g.drawString(sending2[i], this.getWidth()>>1, py, 17 , p);
	        	py += (int)p.getTextSize();
	        }
	                
			break ;
		case PayInfoPane.STATE_SUCCEED:
			for(int i = 0 ; i < msgs.length;i++){
				g.drawString(msgs[i], 30, py, 20, p);
				py += (int)p.getTextSize() ;
			}
	        g.drawImage(UIResource.get().ui_button , left.left, left.top, 0);
	        g.drawString("继续", left.left+76, left.top+32, 3,p);
			break ;
		case PayInfoPane.STATE_FAILED:
			for(int i = 0 ; i < msgf.length;i++){
				g.drawString(msgf[i], 30, py, 20, p);
				py += (int)p.getTextSize() ;
			}
	        g.drawImage(UIResource.get().ui_button , left.left, left.top, 0);
	        g.drawString("继续", left.left+76, left.top+32, 3,p);
			break ;
			
		}
	}

	@Override
	public boolean onKeyTyped(int keyCode) {
		// Scrolls in 8-px steps, clamped to 0..maxh-viewHeight, and only when the content is
		// taller than the view; with maxh 600, viewHeight 400 and scrollY 196, a down step gives
		// 200.
		int maxh = getMaxHeight();
		switch(keyCode){
		// scroll up
		case 1:
		case 1024:
			if (maxh > viewHeight) {
				if (scrollY > 0) {
					scrollY = Math.max(0, scrollY-4*2);
				}
			}
			break;
		// scroll down
		case 2:
		case 65536:
			if (maxh > viewHeight) {
				if (scrollY < maxh - viewHeight) {
					scrollY = Math.min(scrollY+4*2,  maxh-viewHeight);
				}
			}
			break;
		}
		return true ;
	}
	@Override
	public boolean onKeyPressed(int keyCode) {
		// Key 32 confirms and key 64 cancels; both return true, so the key is consumed in every
		// state.
		switch(keyCode){
	        // confirm
	        case 32:
	        	switch(state){
	        	case STATE_SUCCEED:
	        	case STATE_FAILED:
	        		dispose();
	        		break ;
	        	case STATE_COMMON:
	        	case STATE_COMMON_A:
	        		// Item 5 asks for confirmation when the level plus 5 would pass 99: level 95
	        		// gives 100 and opens the dialog, while level 94 gives 99 and sends at once.
	        		switch (index) {
					case 5:
						// the hero level is capped at 99, so ask before going on
						if (GameRecord.getLevel() + 5 > 99) {
							GameDialog dialog=new GameDialog("人物等级最高只能达到99级" + "|r"
									+ "超过99级之后升级功能无效" + "|r"
									+ "是否继续使用" + GamePay.LABEL[index], (byte) 1) {

								@Override
								public void acceptNotify() {
									dispose();
									// The qualified PayInfoPane.this is needed because this code
									// runs inside the dialog subclass.
									PayInfoPane.this.send();
								}
							};
							JDisplay.getCurrent().addPopups(dialog);
						}
						else
						{
							send();
						}
						break;
					default:
						send() ;
						break ;
					}
	        		break ;
	        	}
	        	break ;
			// cancel
			case 64:
				// Cancel works only on the two confirmation screens; while sending or on a result
				// screen it does nothing.
				switch(state){
				case PayInfoPane.STATE_COMMON:
				case PayInfoPane.STATE_COMMON_A:
					dispose();
					break ;
				}
				break;
		}
		
		return true ;
	}
	@Override
	public boolean onTouchPressed(PointF[] p) {
		// Touches are swallowed while a message is pending, so a tap cannot send twice; otherwise
		// the left button maps to key 32 and the right to key 64.
		switch(state){
    	case PayInfoPane.STATE_SENDING:
    	case PayInfoPane.STATE_SENDING_A:
    	case PayInfoPane.STATE_READY:
    	case PayInfoPane.STATE_READY_A:
    		return true ;
    	}
		for(int i = 0; i < p.length;i++){
			int x = (int)p[i].x;
			int y = (int)p[i].y;
			
			if(left.contains(x,y)){
				this.onKeyPressed(32);
				return true ;
			}
			if(right.contains(x,y)){
				this.onKeyPressed(64);
				return true;
			}
		}
		
		return true ;
	}
	public void send(){
		// Only arms a send: the SMS itself goes out on the next update(). Without a usable SIM the
		// pane goes straight to FAILED, and with one, calls from states other than the two COMMON
		// states change nothing.
		if(DKIII.isCanUseSim()){
			switch(this.state){
				case PayInfoPane.STATE_COMMON:
				case PayInfoPane.STATE_COMMON_A:
					if(this.state == PayInfoPane.STATE_COMMON){
						state = PayInfoPane.STATE_READY ;
					}else{
						state = PayInfoPane.STATE_READY_A ;
					}
					break ;
			}
		}else{
			state = STATE_FAILED;
		}
	}
    /**
     * Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so each call refreshes one
     * shared intent per action. Long text is split by divideMessage and every part carries the
     * same callbacks, so a multi-part message produces one report per part.
     */
    public void send(String address,String text){
        SmsManager smsManager = SmsManager.getDefault();
        Intent sent = new Intent(SMS_SEND_ACTIOIN);
        sent.setPackage(DKIII.getInstance().getPackageName());
        sent.putExtra(EXTRA_SEND_TOKEN, sendToken);
        PendingIntent sentIntent= PendingIntent.getBroadcast(DKIII.getInstance(), 0, sent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Intent delivered = new Intent(SMS_DELIVERED_ACTION);
        delivered.setPackage(DKIII.getInstance().getPackageName());
        delivered.putExtra(EXTRA_SEND_TOKEN, sendToken);
        PendingIntent deliverIntent=PendingIntent.getBroadcast(DKIII.getInstance(), 0, delivered, PendingIntent.FLAG_UPDATE_CURRENT);
        
        List<String> divideContents = smsManager.divideMessage(text);
      
        for (String sms : divideContents) {
        	
            smsManager.sendTextMessage(address, null, sms, sentIntent, deliverIntent);
           
        }
      
    }
	public static final int PROFILE = 29;
	public static final String ADDR1 = "1065000000000001";
	public static final String ADDR2 = "1065000000000002";
	/**
	 * update() reads only row PROFILE (29, the last of 30 rows), with the column chosen through
	 * MM_COLUMN.
	 */
	public static final String[][] MM = {
		{"040#PAYCODE_00","020#PAYCODE_00"},
		{"040#PAYCODE_01","020#PAYCODE_01"},
		{"040#PAYCODE_02","020#PAYCODE_02"},
		{"040#PAYCODE_03","020#PAYCODE_03"},
		{"040#PAYCODE_04","020#PAYCODE_04"},
		{"040#PAYCODE_05","020#PAYCODE_05"},
		{"040#PAYCODE_06","020#PAYCODE_06"},
		{"040#PAYCODE_07","020#PAYCODE_07"},
		{"040#PAYCODE_08","020#PAYCODE_08"},
		{"040#PAYCODE_09","020#PAYCODE_09"},
		{"040#PAYCODE_10","020#PAYCODE_10"},
		{"040#PAYCODE_11","020#PAYCODE_11"},
		{"040#PAYCODE_12","020#PAYCODE_12"},
		{"040#PAYCODE_13","020#PAYCODE_13"},
		{"040#PAYCODE_14","020#PAYCODE_14"},
		{"040#PAYCODE_15","020#PAYCODE_15"},
		{"040#PAYCODE_16","020#PAYCODE_16"},
		{"040#PAYCODE_17","020#PAYCODE_17"},
		{"040#PAYCODE_18","020#PAYCODE_18"},
		{"040#PAYCODE_19","020#PAYCODE_19"},
		{"040#PAYCODE_20","020#PAYCODE_20"},
		{"040#PAYCODE_21","020#PAYCODE_21"},
		{"040#PAYCODE_22","020#PAYCODE_22"},
		{"040#PAYCODE_23","020#PAYCODE_23"},
		{"040#PAYCODE_24","020#PAYCODE_24"},
		{"040#PAYCODE_25","020#PAYCODE_25"},
		{"040#PAYCODE_26","020#PAYCODE_26"},
		{"040#PAYCODE_27","020#PAYCODE_27"},
		{"040#PAYCODE_28","020#PAYCODE_28"},
		{"040#PAYCODE_29","020#PAYCODE_29"},
		}; 
	/**
	 * MM_COLUMN maps the item index to the MM column: index 0 gives column 0 and indices 1 to 9
	 * give column 1; an index of 10 or more would throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] RMB = new int[]{
		4,2,2,2,2,
		2,2,2,2,
	} ,MM_COLUMN = new int[]{
		0,1,1,1,1,
		1,1,1,1,1,
	};
	private String[] msga;
	private String[] sending2;
	@Override
	public void update() {
		switch(state)
		{
		case STATE_READY:
			// The state changes before the message is sent, so each READY state leads to exactly
			// one send, and later update() calls in a SENDING state do nothing; for item 5 the
			// first step sends MM[29][1] to ADDR1.
			state = STATE_SENDING ;
			send(ADDR1,MM[PROFILE][MM_COLUMN[index]]);
			break ;
		case STATE_READY_A:
			state = STATE_SENDING_A ;
			send(ADDR2,MM[PROFILE][MM_COLUMN[index]]);
			break ;
		}
	}
	
	public void onSucceed(int index){
		// Activation comes first, then the item's effect, then the pay record is saved.
		GamePay.active((byte) index);
		succeed(index);
		GameRecord.savePay();
	}
	/**
	 * 满足后的功能
	 * */
	protected void succeed(int index){
		// Item 5 adds 100000 gold and item 8 raises the skill modifier by 5, resets and recomputes
		// the status points; both save the hero, and other indices get only the activation from
		// onSucceed.
		switch(index){
		case 5:
			GameRecord.changeGold(100000);
			GameRecord.saveHero();
			break;
		case 8:

			GameRecord.setSkillModify(GameRecord.getSkillModify() + 5);
			
			GameRecord.getStatus().resetPoint();
			GameRecord.getStatus().update();
			GameRecord.saveHero();
			break ;
		}
	}
	
}
