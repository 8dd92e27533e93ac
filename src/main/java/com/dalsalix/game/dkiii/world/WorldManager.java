/*
 * Runs the scrollable world map: it unlocks worlds from the quest record, lets a touch near a
 * world flag open that world's stage selection pane, and eases the view toward the touched point.
 * Touches go through checkIndex, which sets the destination offset and the selected index. update
 * moves vx/vy toward that destination and spawns effects around the selected flag. paintComponent
 * draws the background shifted by vx/vy, the effects, the selected world's name and a quest
 * marker. onCreate must run first, since it loads the bitmaps that getBWidth and getBHeight read.
 */
package com.dalsalix.game.dkiii.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JGroup;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.SelectStagePane;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.knightalliance.DKIII;

public class WorldManager extends JWindow  {
	
	private static final int[] AAA = { 0, 0, 1, 1, 2, 2, 3, 3 };
	private Bitmap background;
	private Bitmap title;
	private int titleWidth;
	private Bitmap flag;
	private JGroup  effect = new JGroup();
	/**
	 * One flag per world; a true entry keeps checkIndex and show from selecting it.
	 */
	private boolean[] locked = new boolean[GameData.instance.worldName.length];
	/**
	 * Selected world; it starts at 0, so world 0's name and effects show before any touch.
	 */
	private int index ;
	/**
	 * Current view offset into the background, moved toward destX/destY by update.
	 */
	private int vx;
	private int vy;
	private int destX;
	private int destY;
	private JAnimationView questIcon = new JAnimationView("UI_tanhao", 0, 0, 0);
	
	public void onCreate() throws Exception {
		background = JDisplay.createImage("Map_world.png");
		flag = JDisplay.createImage("Map_flag.png");
		title = JDisplay.createImage("Map_world_zidi.png");
		for( int i = 0; i < locked.length ; i++ )
			locked[i] = true;
		// World 0 is always reachable; other worlds open only through an unlocked stage.
		locked[0] = false;
		
		// unlock every world that contains an unlocked stage
		for( int i = 0; i < GameData.instance.stageWorldIndex.length ; i++ ){
			if( !GameRecord.getQuest().isStageLocked(i) ){
				// stageWorldIndex maps a stage to its world; world 0 is skipped because it is
				// already unlocked.
				if( GameData.instance.stageWorldIndex[i] != 0 ){
					locked[GameData.instance.stageWorldIndex[i]] = false;
				}
			}
		}
		questIcon.setAction(1);
		questIcon.install( );
		JDisplay.getInstance().setMusic( DKIII.MID_COVER );
	}
	
	public void onDispose() throws Exception {
		super.onDispose();
		background = null;
		flag = null;
		effect.clear( );
		effect = null;
		title = null;
		questIcon = null;
	}
	
	public int getBWidth(  ){
		return background.getWidth( );
	}
	
	public int getBHeight(  ){
		return background.getHeight( );
	}

	public void checkIndex(int x , int y ){
		// Centers the view on the map point and clamps it inside the background; e.g. with an
		// 800-wide screen and a 1600-wide map, x=100 gives -300, clamped to 0, and x=1500 gives
		// 1100, clamped to 800.
		int ax = x - (JDisplay.getWidth( ) >> 1);
		int ay = y - (JDisplay.getHeight( ) >> 1);
		if( ax < 0 ) ax = 0;
		if( ax > getBWidth( ) - JDisplay.getWidth( ) ) ax = getBWidth( ) - JDisplay.getWidth( );
		if( ay < 0 ) ay = 0;
		if( ay > getBHeight( ) - JDisplay.getHeight( ) ) ay = getBHeight( ) - JDisplay.getHeight( );
		destX = ax;
		destY = ay;
		// Picks the first unlocked world whose flag lies within 48 pixels on both axes and opens
		// its pane; if none matches, the previous index stays.
		for( int i =0; i < locked.length; i++ ){
			if( locked[i] )
				continue;
			ax = JMath.abs(GameData.instance.worldFlag[i][0] - x);
			ay = JMath.abs(GameData.instance.worldFlag[i][1] - y);
			if( ax  > 48 || ay > 48 )
				continue;
			index = i;
			show();
			break;
		}
	}
	
	public void show(  ){
		// Adds a new SelectStagePane on each call, so repeated presses add further panes.
		if( index >= 0 && ! locked[index] )
			addChild(new SelectStagePane( index ));
	}
	
	public int getVX(){
		return vx;
	}
	
	public int getVY(){
		return vy;
	}

	public void update() {
		int i = 1;
		// ease the view toward the destination by a quarter of the distance each frame
		if( vx != destX ){
			if( vx > destX ){
				vx = Math.max( destX, vx - Math.max(i,Math.abs(vx-destX)>>2)  );
			}else{
				vx = Math.min( destX, vx + Math.max(i,Math.abs(vx-destX)>>2)  );
			}
		}
		if( vy != destY ){
			if( vy > destY ){
				vy = Math.max( destY, vy - Math.max(i,Math.abs(vy-destY)>>2)  );
			}else{
				vy = Math.min( destY, vy + Math.max(i,Math.abs(vy-destY)>>2)  );
			}
		}
		if( index >= 0 ){
			int ax = GameData.instance.worldFlag[index][0];
			int ay = GameData.instance.worldFlag[index][1];
			// One new effect spawns each frame at a random point within 32 pixels of the selected
			// flag.
			putEffect(ax+JMath.random(-32,32), ay+JMath.random(-32,32));
		}
		effect.update( );
		super.update();
	}

	public void putEffect(int x, int z) {
		effect.add( new WorldEffect( x , 0,  z ) );
	}

	protected void paintComponent(JGraphics g) {
		g.drawImage(background, -vx, - vy,0);
		effect.paint(g, null);
		if( index >= 0 ){
			// 17 = TOP | HCENTER, 3 = VCENTER | HCENTER
			g.drawImage(title, JDisplay.getWidth( ) >> 1, 0, 17 );
			g.drawStockeString(GameData.instance.worldName[index], -0x5572A0, -0x172D51, JDisplay.getWidth( ) >> 1, 26 , 3);
		}
		if ( GameRecord.getQuest().getType() != -1 ) {
			// For quest types 1 to 3, value 0 is a stage index mapped to its world; other types
			// place the marker on world 0.
			int world ,stage = GameRecord.getQuest( ).getValue(0);
			switch( GameRecord.getQuest().getType(  ) ){
			case 1:
			case 2:
			case 3:
				world = GameData.instance.stageWorldIndex[stage];
				break;
			default:
				world = 0;
				break;
			}
			questIcon.setLocation(GameData.instance.worldFlag[world][0] - vx, 0, GameData.instance.worldFlag[world][1] - vy);
			questIcon.update( );
			questIcon.paint( g, null );
		}
		
	}
	
	public void paintSoftKey(Canvas g){
	}
	
	public boolean onKeyTyped(int keyState) {
		return true;
	}

	/**
	 * These key states reopen the pane for the current index; every key is reported as handled.
	 */
	public boolean onKeyPressed(int keyState) {
		switch( keyState ){
		case 16:
		case 32:
		case 8192:
			show();
			break;
		}
		return true;
	}
	
	public boolean onTouchPressed( PointF[] p ){
		for( int i = 0; i < p.length ; i++ ){
			// Adding the view offset turns screen coordinates into map coordinates; each point is
			// checked in turn, so the last one sets the destination.
			checkIndex( (int)p[i].x + vx, (int)p[i].y + vy );
		}
		return true;
	}
	
}
