/*
 * Shows a 592×320 popup centred on screen that draws the stage's rooms as terrain tiles on a grid,
 * with road links and marker icons, and lets the player scroll the map by dragging. The
 * constructor places each room in its 104×84 cell and works out how far the 560×288 content area
 * can scroll. paintComponent clips to that area, offsets by the scroll position or centres a small
 * map, and calls paintMap. Keys 16, 32, 64, 8192 and 1048576, or a touch at the bottom-right
 * corner, close it.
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
import com.dalsalix.game.dkiii.scene.SceneData;
import com.dalsalix.game.dkiii.scene.SceneManager;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.util.ArrayList;

public class SceneMapPane extends JComponent {
	private int current; 
	private Bitmap back;
	private Bitmap terrainIcon;
	private Bitmap roadIcon[];
	private Bitmap typeIcon;
	private Bitmap title;
	private Rect content;
	private int vx,vy,fullWidth,fullHeight,mx,my;
	private short[] acts;
	private Rect[] rect;
	public static final short CW = 104 , CH = 84 ;
	private SceneManager manager;private float pressedX,pressedY;
	private int[] columns;
	private int[] rows;
	public SceneMapPane(SceneManager manager) {
		super((JDisplay.getWidth() - 592) >> 1, (JDisplay.getHeight() - 320) >> 1, 592, 320);
		this.manager = manager;
		current = manager.getActIndex();
		try {
			back = JDisplay.createImage("ui/minimap_back.png");
			terrainIcon = JDisplay.createImage("ui/ui_mini_map.png");
			roadIcon = new Bitmap[4];
			for(int i = 0 ;i < 2;i++){
				roadIcon[i] = JDisplay.createImage("ui/ui_mini_map_lu"+i+".png");
			}
			typeIcon = JDisplay.createImage("ui/ui_mini_map_icon.png");
			title = JDisplay.createImage("Map_world_zidi.png");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// The visible map area is 560×288. mx and my are the largest scroll offsets: 8 columns
		// give fullWidth 832 and mx 272, while 4 columns give 416 and mx -144, which
		// paintComponent centres instead.
		content = new Rect(16,16,576, 304);
		vx = 0 ;
		vy = 0;
		fullWidth = this.manager.getMapColumn() * CW;
		fullHeight = this.manager.getMapRow() * CH;
		mx = fullWidth - 560;
		my = fullHeight - 288;
		int xx,yy,cw = CW >> 1,ch = CH >> 1;
		acts = new short[this.manager.getActCount()];
		rect = new Rect[this.manager.getActCount()];
		columns = new int[this.manager.getActCount()];
		rows = new int[this.manager.getActCount()];
		for(int i =0 ;i < this.manager.getActCount();i++){
			SceneData sd = this.manager.getActData(i);
			acts[i] = (short)sd.act;
			columns[i] = sd.getViewColumn();
			rows[i] = sd.getViewRow();
			// Cell centre: xx = 52 + column × 104, so column 2 gives 260 and a room rect from 216
			// to 304.
			xx = cw + sd.getViewColumn() * CW;
			yy = ch + sd.getViewRow() * CH;
			// room icons are 88x64, centred in their cell
			rect[i] = new Rect(xx - 44, yy - 32, xx + 44, yy + 32);
		}
		setPreferSize(this.manager.getMapColumn() * CW , this.manager.getMapRow() * CH);
	}
	
	public int getColumns(int index){
		return columns[index];
	}
	public int getRows(int index){
		return rows[index];
	}
	@Override
	public void removeNotify() {
		super.removeNotify();
		// Asks the VM to collect garbage once the pane's bitmaps are no longer referenced by the
		// display.
		System.gc();
	}

	/**
	 * @return the current
	 */
	public int getCurrent() {
		return current;
	}
	/**
	 * @return the manager
	 */
	public SceneManager getManager() {
		return manager;
	}
	public Rect getRect(int index){
		return rect[index];
	}
	@Override
	public boolean onKeyPressed(int keyCode) {
		switch(keyCode)
        {
        case 16:
        case 32:
        case 64:
        case 8192:
        case 1048576:
        	dispose();
        	break;
        }
        return true;
	}
	@Override
	public boolean onKeyTyped(int keyCode) {
        return true;
	}

	@Override
	public boolean onTouchPressed(PointF[] p) {
		float x,y;
		for(int n = 0; n < p.length;n++){
			x = p[n].x - this.getX();
			y  = p[n].y - this.getY();
			// JMath.cricleCollide gets the touch point in pane coordinates, the pane's
			// bottom-right corner, where menuBK is drawn, and a radius of 20; a hit closes the
			// pane.
			if(JMath.cricleCollide(x, y, this.getWidth(), getHeight(), 20f)){
				dispose();
				break ;
			}else{
				if(content.contains((int)x, (int)y))
				{
					// A press inside the map area sets the anchor that onTouchDragged measures
					// from.
					pressedX = x;
					pressedY = y;
					break ;
				}
			}
		}

		return true ;
	}

	@Override
	public boolean onTouchDragged(PointF[] p) {
		float x,y,dx,dy;
		for(int n = 0; n < p.length;n++){
			x = p[n].x - this.getX();
			y  = p[n].y - this.getY();
			if(content.contains((int)x, (int)y))
			{
				// The map moves with the finger, so the offset changes the opposite way: with vx
				// at 100, dragging 30 px right gives 70. The result is clamped to 0..mx, and the
				// anchor is reset on each event, so deltas never add up twice.
				dx = x - pressedX;
				dy = y - pressedY;
				if(mx > 0){
					vx -= dx;
					if(vx < 0)
						vx = 0;
					if(vx > mx)
						vx = mx;
				}
				if(my > 0){
					vy -= dy;
					if(vy < 0)
						vy = 0;
					if(vy > my)
						vy = my;
				}
				pressedX = x;
				pressedY = y;
				break ;
			}
		}
		return true ;
	}

	@Override
	protected void paintComponent(JGraphics g) {
		g.drawImage(title, this.getWidth() >> 1, 0, 33);
		UIResource.paintUIImage(g, back, 0, 0, 20);
        Paint paint = JGraphics.createTextPaint();
        paint.setTextSize(24);
        paint.setColor(0xffffffff);
        g.drawString(manager.getStageName(), this.getWidth()>>1, -26, 33,paint);
		g.save();
		g.setClip(content);
		// When the map is smaller than the view, it is centred instead: mx -144 gives xx = 144 >>
		// 1 = 72.
		int xx = -vx ,yy = -vy;
		if(mx <= 0)xx = -mx >> 1;
		if(my <= 0)yy = -my >> 1;
		g.translate(xx, yy);
		g.translate(content.left, content.top);
		paintMap(g);
		// The translations are undone in reverse order before restore(), so later drawing uses
		// pane coordinates again.
		g.translate(-content.left, -content.top);
		g.translate(-xx, -yy);
		g.restore();
		g.drawImage(UIResource.get().menuBK, getWidth(), getHeight(), 3);
	}
/**
 * @return the acts
 */
public int getAct(int index) {
	return acts[index];
}
public int getActCount(){
	return acts.length;
}
	protected void paintMap(JGraphics g) {
		// Draws in three passes, roads, then terrain tiles, then icons, so each layer lies on top
		// of the previous one.
		ArrayList icons = new ArrayList(4);
		int ax,ay,doorMask;
		for(int i = 0 ; i < manager.getActCount();i++){
			ax = rect[i].left + 44;
			ay = rect[i].top + 32;
			// Bits 2 and 8 of the room's door mask select which road image is drawn from the room
			// centre.
			doorMask = GameData.instance.actDoorMask[acts[i]];
			if((doorMask & 2) != 0){
				g.drawImage(this.roadIcon[1],ax,ay,17);
			}
			if((doorMask & 8) != 0){
				g.drawImage(this.roadIcon[0],ax,ay,18);
			}
		}
		for(int i = 0 ; i < manager.getActCount();i++){
			ax = rect[i].left + 44;
			ay = rect[i].top + 32;
			// Completed and current rooms use the top 64-px row of the terrain sheet and others
			// the row below; the column is the terrain type × 88.
			if(manager.isActCompleted(i) || manager.isCurrentRoom(i)){
				g.drawImage(terrainIcon,manager.getTerrainTypeIcon(acts[i])*88,0,88,64,0,ax,ay,3);
			}else{
				g.drawImage(terrainIcon,manager.getTerrainTypeIcon(acts[i])*88,64,88,64,0,ax,ay,3);
			}
		}
		for(int i = 0 ; i < manager.getActCount();i++){
			icons.clear();
			if(i == current){
				// The icon values are frame numbers in typeIcon, each 28 px wide.
				icons.add(new Integer(GameRecord.getJob()));
			}
			SceneData sd = manager.getActData(i);
			if(sd.hasTreasure){
				icons.add(new Integer(4));
			}
			if(sd.bossCount > 0){
				icons.add(new Integer(6));
				if(manager.isQuestStage())
					icons.add(new Integer(8));
			}else if(sd.eilteCount > 0){
				icons.add(new Integer(5));
			}
			if(!icons.isEmpty()){
				ax = rect[i].left + 44;
				ay = rect[i].top + 32;
				// Centres n icons of 28 px on the room: the first starts at centre - 14(n-1), so
				// three icons sit at centre-28, centre and centre+28.
				ax += -icons.size() * 14 + 14;
				for(int n = 0 ; n < icons.size();n++){
					g.drawImage(this.typeIcon, ((Integer)icons.get(n)).intValue()*28,0,28,28,0, ax, ay,3);
					ax += 28;
				}
			}

		}
	}

}
