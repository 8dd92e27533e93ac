/*
 * Loads a tile map from a binary stream, pre-renders its tile layers into one bitmap and answers
 * collision queries against a grid of per-cell codes. createBackgrond fills the public fields.
 * install then loads one image per layer and calls updateBuffer to paint every layer into the
 * private buff bitmap, which paintView and paintBuffer blit offset by the camera and distroy
 * drops. getRectCollide turns a cell's code into a rectangle. checkMoveable, checkMovebaleLocation
 * and getCollideEvents walk the cells a moving rectangle covers to stop it at a blocking edge or
 * to list the blockers.
 */
package com.dalsalix.framework.ext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.util.JMath;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class JBackgroundView extends JView{
	public String name;
	public int cellWidth;
	public int cellHeight;
	public int cellColumns;
	public int cellRows;
	/**
	 * One array per layer holding a tile short per cell, stored row by row at index row *
	 * cellColumns + column; updateBuffer treats a negative value as an empty cell.
	 */
	public short[][] data;
	public String[] imageFile;
	/**
	 * Collision code per cell, indexed [row][column]; getRectCollide, getEvent and
	 * getCollideEvents all read it.
	 */
	public byte collide[][];
	/**
	 * Per-layer flag read from the stream; hasMask becomes true when any layer sets it.
	 */
	public boolean mask[];
	private boolean hasMask;
	
	/**
	 * Stream layout: cell width, height, columns and rows as shorts, then a layer-count byte, then
	 * per layer an image name, a mask flag and rows × columns tile shorts, then one collision byte
	 * per cell. A read failure is printed and null is returned, as JStageData.createStage does.
	 */
	public static final JBackgroundView createBackgrond(String name,DataInputStream dis)throws Exception{
		JBackgroundView background = new JBackgroundView(name);
		try {
			background.cellWidth = dis.readShort();		//Cell宽度
			background.cellHeight = dis.readShort();		//Cell高度
			background.cellColumns = dis.readShort();		//Cell列数
			background.cellRows = dis.readShort();		//Cell行数
			byte layers = dis.readByte();			//层数
			// layers is a signed byte, so a count above 127 reads as negative and the allocation
			// throws, which the catch below turns into a null result.
			background.data = new short[layers][background.cellColumns * background.cellRows];
			background.imageFile = new String[layers];
			background.mask  = new boolean[layers];
			for (int l=0;l<layers;l++) {
				background.imageFile[l] = dis.readUTF();
				background.mask[l] = dis.readBoolean();
				if(background.mask[l])
					background.hasMask = true;
				// k runs across each row and then on to the next row, matching the row *
				// cellColumns + column index that updateBuffer reads.
				int k = 0;
				for (int i=0;i<background.cellRows;i++)
					for (int j=0;j<background.cellColumns;j++)
						background.data[l][k++] = dis.readShort();
			}
			
			// The collision grid comes after every layer in the stream, so it can only be read
			// once the layer loop has finished.
			background.collide = new byte[background.cellRows][background.cellColumns];
			for (int i=0;i<background.cellRows;i++)
				for (int j=0;j<background.cellColumns;j++)
					background.collide[i][j] = dis.readByte();
			return background;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A missing resource gives null, and the stream is closed either way.
	 */
	public static final JBackgroundView createBackgrond(String file)throws Exception{
		// file.getClass() is String.class, so the name is resolved the way
		// Class.getResourceAsStream resolves it for that class.
		InputStream in = file.getClass().getResourceAsStream(file);
		if (in == null)
			return null;
		DataInputStream dis = new DataInputStream(in);
		try {
			return createBackgrond(file,dis);
		} finally {
			dis.close();
		}
	}

	public JBackgroundView(String name){
		this.name = name;
	}

	/**
	 * Only the render buffer is dropped and the map arrays stay, so install can build the buffer
	 * again.
	 */
	public void distroy() {
		buff = null;
		buffC = null;
	}

	/**
	 * Pixel size of the pre-rendered buffer: cell size times cell count, scaled by JConstant.SCAL;
	 * install allocates the bitmap at this size.
	 */
	public int getMapWidth(){
		return (int)(cellWidth * cellColumns *JConstant.SCAL);
	}

	public int getMapHeight(){
		return (int)(cellHeight * cellRows * JConstant.SCAL);
	}

	/**
	 * Clamps column and row into the grid before indexing, so an out-of-range cell reuses the
	 * nearest edge cell's code. Codes 1 and 6–9 give the whole cell, 2 its top half, 3 the bottom
	 * half, 4 the left half and 5 the right half. Any other code leaves the rectangle as new
	 * JRectangle() made it. Example: with 16×16 cells, code 3 at column 2, row 1 gives x 32, y 24,
	 * width 16, height 8.
	 */
	public JRectangle getRectCollide(int column,int row){
		if(row < 0 ) row  = 0;
		if(row >= collide.length) row = collide.length -1;
		if(column < 0) column = 0;
		if(column >= collide[row].length) column = collide[row].length -1;
		JRectangle c = new JRectangle();
		switch(collide[row][column]){
			case 1:
			case 6:
			case 7:
			case 8:
			case 9:
				c.x = cellWidth * column;
				c.y = cellHeight * row;
				c.width = cellWidth;
				c.height = cellHeight;
				break;

			case 2:
				c.x = cellWidth * column;
				c.y = cellHeight * row;
				c.width = cellWidth;
				c.height = cellHeight >> 1;
				break;

			case 3:
				c.x = cellWidth * column;
				c.y = cellHeight * row + (cellHeight >> 1);
				c.width = cellWidth;
				c.height = cellHeight >> 1;
				break;

			case 4:
				c.x = cellWidth * column;
				c.y = cellHeight * row;
				c.width = cellWidth >> 1;
				c.height = cellHeight;
				break;

			case 5:
				c.x = cellWidth * column + (cellWidth >> 1);
				c.y = cellHeight * row ;
				c.width = cellWidth >> 1;
				c.height = cellHeight;
				break;
		}
		return c;
	}
	
	/**
	 * Returns 0 for any cell outside the grid and otherwise the raw collision code, without the
	 * clamping that getRectCollide applies.
	 */
	public int getEvent(int col,int row) {
		return col <0 || row < 0 || col >= cellColumns || row >= cellRows ? 0 : collide[row][col];
	}

	/**
	 * dir 0 moves right, 1 down, 2 left and 3 up; the result is the coordinate on that axis that
	 * the rectangle can reach within range pixels. Start s and target d are first clamped to the
	 * map. The loop then advances s toward d by at most one cell, tests the cells on the leading
	 * edge and pulls d back to the near side of any blocking rectangle. Once d falls to or behind
	 * s, the next step sets s to d and the loop ends.
	 */
	public int checkMoveable(int srcX,int srcY,int srcW,int srcH,int range,int dir){
		int d = 0;
		int s = 0;
		
		switch(dir){
		case 0:
			d = srcX + range;
			s = srcX;
			
			if(d > getMapWidth() - srcW)
				d = getMapWidth() - srcW;
			if(s > getMapWidth() - srcW)
				s = getMapWidth() - srcW;
			break;
		case 1:
			d = srcY + range;
			s = srcY;
			
			if(d > getMapHeight() - srcH)
				d = getMapHeight() - srcH;
			if(s > getMapHeight() - srcH)
				s = getMapHeight() - srcH;
			break;
		case 2:
			d = srcX - range;
			s = srcX;
			
			if(d < 0)d = 0;
			if(s < 0)s = 0;
			break;
		case 3:
			d = srcY - range;
			s = srcY;
			
			if(d < 0)d = 0;
			if(s < 0)s = 0;
			break;
		}

		// Example, dir 0 with 16-pixel cells, srcX 0, srcW 16 and range 40 on a wide map: d starts
		// at 40. The first step puts s at 16, the leading column (16+15)/16 is 1, and a solid cell
		// there sets d to 16 − 16 = 0. The next step sets s to 0, so the result is 0.
		while(d != s){
			switch(dir){
			case 0:
				s = JMath.min(s + cellWidth, d);
				
				// These are the rows covered by the rectangle's vertical span; right is the column
				// under its rightmost pixel at the new s.
				int right0 = srcY /cellHeight;
				int right1 = (srcY + srcH -1)/cellHeight;
				int right = (s + srcW-1)/cellWidth;
				
				for(int i=right0;i<=right1;i++){
					// Rows off the grid are skipped, since getRectCollide would otherwise clamp
					// them onto an edge row and report that row's blocker.
					if(i<0 || i>=cellRows)
						continue;

					JRectangle destCollide = getRectCollide(right,i);

					if(destCollide.intersects(s,srcY,srcW,srcH) ){
						d = JMath.min(d,destCollide.x - srcW);
					}
				}	
				break;
			case 1:
				s = JMath.min(s + cellHeight, d);
				
				int down0 = srcX /cellWidth;
				int down1 = (srcX + srcW -1)/cellWidth;
				int down = (s + srcH-1)/cellHeight;

				for(int i=down0;i<=down1;i++){
					if(i<0 || i>=cellColumns)
						continue;

					JRectangle destCollide = getRectCollide(i,down);
	
					if(destCollide.intersects(srcX,s,srcW,srcH) ){
						d = JMath.min(d,destCollide.y - srcH);
					}
				}
				break;
			case 2:
				s = JMath.max(s - cellWidth,d);
				
				
				int left0 = srcY/cellHeight;
				int left1 = (srcY + srcH - 1)/cellHeight;
				// For leftward moves the leading column is the one under the left edge at the new
				// s.
				int left = s  /cellWidth ;
				
				for(int i=left0;i<=left1;i++){
					if(i<0 || i>=cellRows)
						continue;
						
					JRectangle destCollide = getRectCollide(left,i);
					
					if(destCollide.intersects(s,srcY,srcW,srcH) ){
						d = JMath.max(d,destCollide.x + destCollide.width);
					}
				}
				break;
			case 3:
				s = JMath.max(s - cellHeight,d);
				
				
				int up0 = srcX/cellWidth;
				int up1 = (srcX + srcW - 1)/cellWidth;
				int up = s /cellHeight ;
				
				for(int i=up0;i<=up1;i++){
					if(i<0 || i>=cellColumns)continue;
					JRectangle destCollide = getRectCollide(i,up);
					
					if(destCollide.intersects(srcX,s,srcW,srcH) ){
						d = JMath.max(d,destCollide.y + destCollide.height);
					}
				}
				break;
			}
		}
		
		return d;
	}

	/**
	 * Moves both axes together from src toward dest by at most one cell per step and returns the
	 * reachable top-left corner. Both points are clamped to the map first. xx and yy start at the
	 * clamped destination and only move back toward the start when a leading-edge cell blocks.
	 * check collects the bits 1 up, 2 down, 4 left and 8 right; since dx and dy are fixed, at most
	 * one vertical and one horizontal bit is ever set.
	 */
	public JPoint checkMovebaleLocation(int srcX,int srcY,int srcW,int srcH,int destX,int destY){
		int maxX = getMapWidth();
		int maxY = getMapHeight();
		int cw = cellWidth;
		int ch = cellHeight;
		int dx = destX;
		int dy = destY;
		int sx = srcX;
		int sy = srcY;
		
		if(dx<0) dx = 0;
		if(dx>maxX - srcW) dx = maxX - srcW;
		if(dy<0 ) dy = 0;
		if(dy>maxY -srcH ) dy = maxY - srcH;
		if(sx < 0 ) sx = 0;
		if(sx > maxX -srcW ) sx = maxX - srcW;
		if(sy < 0 ) sy = 0;
		if(sy > maxY -srcH ) sy = maxY - srcH;
		
		int xx = dx;
		int yy = dy;

		int check = 0;
		// The walk covers the whole path to dx, dy even after a hit, and min/max keep the nearest
		// blocking edge. Example with 16-pixel cells, moving a 16×16 rectangle from (0,0) to
		// (40,0): at sx 16 the leading column is 1, and a solid cell there sets xx to 16 − 16 = 0.
		// Later steps cannot raise it, so the result is (0,0).
		while(sx != dx || sy != dy){
			if(sx != dx){
				int ww = JMath.abs(sx - dx);
				if(sx > dx){
					check |= 4;
					sx -= JMath.min(ww,cw);
				}else{
					check |= 8;
					sx += JMath.min(ww,cw);
				}
			}
			
			if(sy != dy){
				int hh = JMath.abs(sy - dy);
				if(sy > dy){
					check |= 1;
					sy -= JMath.min(hh,ch);
				}else{
					check |= 2;
					sy += JMath.min(hh,ch);
				}
			}
			
			
			if( (check & 1) != 0){				
				int dcol0 = sx / cw;
				int dcol1 = (sx + srcW -1)/cw;
				int drow = sy / ch;
				
				for(int i=dcol0;i<=dcol1;i++){
					if(i<0 || i>=cellColumns)
						continue;
						
					JRectangle destCollide = getRectCollide(i,drow);
					
					if( destCollide.intersects(sx,sy,srcW,srcH)){
						yy = JMath.max(yy,destCollide.y + destCollide.height);
					}
				}
			}else if( (check & 2) != 0){
				int dcol0 = sx / cw;
				int dcol1 = (sx + srcW-1) / cw;
				int drow = (sy + srcH - 1)/ch;
				
				for(int i=dcol0;i<=dcol1;i++){
					if(i<0 || i>=cellColumns)
						continue;

					JRectangle destCollide = getRectCollide(i,drow);
	
					if(destCollide.intersects(sx,sy,srcW,srcH)){
						yy = JMath.min(yy,destCollide.y - srcH);
					}
				}
			}
										
			if((check & 4) != 0){
				int drow0 = sy /ch;
				int drow1 = (sy + srcH - 1)/ch;
				int dcol = sx / cw;
				
				for(int i = drow0;i<= drow1;i++){
					if(i<0 || i>=cellRows)
						continue;
					JRectangle destCollide = getRectCollide(dcol,i);
					
					if(destCollide.intersects(sx,sy,srcW,srcH)){
						xx = JMath.max(xx,destCollide.x + destCollide.width);
					}
				}
			}else if((check & 8) != 0){
				int drow0 = sy /ch;
				int drow1 = (sy + srcH - 1)/ch;
				int dcol = (sx + srcW -1) / cw;
				
				for(int i = drow0;i<= drow1;i++){
					if(i<0 || i>=cellRows)
						continue;
					JRectangle destCollide = getRectCollide(dcol,i);
					
					if(destCollide.intersects(sx,sy,srcW,srcH)){
						xx = JMath.min(xx,destCollide.x - srcW);
					}
				}
			}	
		}

		return new JPoint(xx,yy);
	}
	
	/**
	 * Returns one int[] {x, y, width, height} per blocking cell under the rectangle, walking rows
	 * bottom to top and columns right to left. Only codes 1–5 add an entry; codes 6–9, which
	 * getRectCollide treats as whole cells, add nothing here. Indexes are not clamped, so the
	 * rectangle must lie inside the grid.
	 */
	public ArrayList getCollideEvents(int srcX,int srcY,int srcW,int srcH){
		int sColumn = srcX /cellWidth;
		int sRow = srcY/cellHeight;
		// End indexes are exclusive, because the loops start at eRow - 1 and eColumn - 1: one past
		// the cell holding the rectangle's last pixel, so a partly covered cell is checked.
		int eColumn = (srcX+srcW-1)/cellWidth + 1;
		int eRow = (srcY +srcH-1)/cellHeight + 1;
		
		ArrayList v = new ArrayList<int[]>();		
		for(int i = eRow; --i >= sRow;){			
			int ay = i * cellHeight;
			for(int j = eColumn;--j >= sColumn;){
				int ax = j * cellWidth;				
				switch(collide[i][j]){
				case 1:								
					v.add(new int[]{ax,ay,cellWidth,cellHeight});
					break;				
				case 2:				
					v.add(new int[]{ax,ay,cellWidth,cellHeight>>1});
					break;	
				case 3:
					v.add(new int[]{ax,(cellHeight >> 1) + ay,cellWidth,cellHeight >> 1});
					break;
				case 4:				
					v.add(new int[]{ax,ay,cellWidth >> 1,cellHeight});
					break;				
				case 5:		
					v.add(new int[]{(cellWidth>>1) + ax,ay,cellWidth >> 1,cellHeight});
					break;
				}				
			}
		}		
		return v;
	}
	
	/**
	 * Nothing is drawn before createBackgrond has set data or when the camera view is empty. The
	 * clip limits the blit to the view, and save/restore undo it for later views.
	 */
	public void paintView(JGraphics g,JCamera camera){
		if(data == null)
			return ;
		int vw = camera.getViewWidth();
		int vh = camera.getViewHeight();
		if(vw <= 0 || vh <= 0)
			return;
		g.save();
		g.setClip(0, 0, vw, vh);
		paintBuffer(g,camera);
		g.restore();
	}
	
	/**
	 * Blits the whole pre-rendered map, shifted so that map point (viewX, viewY) lands at the clip
	 * origin; before install or after distroy it draws nothing.
	 */
	public void paintBuffer(JGraphics g,JCamera c){
		if(buff != null && buffC != null)
			g.drawImage(buff,-c.getViewX(),-c.getViewY(),0);
	}
	
	/**
	 * Draws every layer in order into g, so later layers cover earlier ones; useImage[k] is the
	 * tile sheet for layer k.
	 */
	public void updateBuffer(JGraphics g,Bitmap[] useImage){
		if(data == null)
			return ;
		
		g.clearWindow();
		
		Point src = new Point();
		Point dest = new Point();
		
		for(int k=0;k<data.length;k++){
			Bitmap img = useImage[k];
			dest.x = 0;
			dest.y = 0;
			// This is the number of tiles per sheet row; tile indexes count across a row and then
			// wrap to the next row.
			int imgColumn = img.getWidth()/cellWidth;
			for(int i ,u = 0;u<cellRows;u++){
				for(i = 0;i<cellColumns;i++){
										
					short d = data[k][u * cellColumns + i];

					// A negative short is an empty cell, but dest still advances below.
					if(d >= 0){
						// The top four bits pick the transform passed to drawImage and the low
						// twelve bits pick the tile index; because d is non-negative here, trans
						// is 0–7. Example: on a sheet 8 tiles wide, index 10 reads from column 2,
						// row 1, so src is (2 × cellWidth, cellHeight).
						byte trans = (byte)((0xf000&d) >>12);
						
						short cell = (short)((d&0x0fff));
						
						src.x = cell % imgColumn * cellWidth;
						src.y = cell / imgColumn * cellHeight;
						
						g.drawImage(img,src.x,src.y,cellWidth,cellHeight,trans,dest.x,dest.y,0);
					}

					dest.x += cellWidth;
				}
				dest.x = 0;
				dest.y += cellHeight;
			}
		}	
	}
	
	/**
	 * Must run before paintBuffer can show anything. It loads one image per layer through
	 * JDisplay, allocates an ARGB buffer of getMapWidth × getMapHeight and paints all layers into
	 * it once. JGroup.add calls it for each view it adds.
	 */
	public void install(){
		int layerCount = data.length;
		
		Bitmap[] useImage = new Bitmap[layerCount];		
		for(int i = 0; i < useImage.length; i++)
			useImage[i] = JDisplay.getImage(imageFile[i]);				
		buff = Bitmap.createBitmap(getMapWidth(), getMapHeight(), Bitmap.Config.ARGB_8888);
		buffC = new Canvas(buff);
		JGraphics gg = new JGraphics(buffC);
		updateBuffer(gg,useImage);
	}

	/**
	 * Pre-rendered map and the canvas that draws into it; install sets both, distroy clears both,
	 * and paintBuffer needs both.
	 */
	private Bitmap buff;
	private Canvas buffC;
}
