/*
 * Reads a stage description made of a background file name, per-layer animation placements and
 * named rectangular areas, and answers movement queries against the areas marked collidable.
 * Positions and area rectangles are multiplied by JConstant.SCAL while loading, so queries work in
 * scaled units. checkMovebale limits a one-axis move and checkMovebaleLocation a two-axis move;
 * both test only the rectangle at the destination.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JConstant;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class JStageData extends JData{
	public String backgroundFile;
	public String[] layerName;
	public String[][] animationFile;
	public byte[][] animationMark;
	public short[][] animationX;
	public short[][] animationY;
	public byte[][] animationAction;
	public byte[][] animationDirection;
	public String[] areaName;
	public boolean[] areaCollide;
	public short[][] areaData;

	/**
	 * Reads, in order: the background name and a layer-count byte. For each layer it reads a name
	 * and an animation count, and for each animation its file, mark, x, y, action and direction.
	 * Then it reads an area count and, for each area, a name, a collide flag and x, y, width,
	 * height. Read errors propagate to the caller. Scaled values are cast back to short, so
	 * results beyond the short range wrap.
	 */
	public static final JStageData createStage(String file , DataInputStream dis) throws Exception{
		JStageData data = new JStageData(file);
		data.backgroundFile = dis.readUTF();
		
		int layers = dis.readByte();
		data.layerName = new String[layers];
		data.animationFile = new String[layers][];
		data.animationMark = new byte[layers][];
		data.animationX = new short[layers][];
		data.animationY = new short[layers][];
		data.animationAction = new byte[layers][];
		data.animationDirection = new byte[layers][];
		
		for(int i=0;i<layers;i++){
			data.layerName[i] = dis.readUTF();
			int count = dis.readShort();
			data.animationFile[i] = new String[count];
			data.animationMark[i] = new byte[count];
			data.animationX[i] = new short[count];
			data.animationY[i] = new short[count];
			data.animationAction[i] = new byte[count];
			data.animationDirection[i] = new byte[count];
			for(int j=0;j<count;j++){
				data.animationFile[i][j] = dis.readUTF();
				data.animationMark[i][j] = dis.readByte();
				data.animationX[i][j] = (short)( dis.readShort() * JConstant.SCAL ); 
				data.animationY[i][j] = (short)( dis.readShort() * JConstant.SCAL ); 
				data.animationAction[i][j] = dis.readByte();
				data.animationDirection[i][j] = dis.readByte();
			}
		}

		int areaCount = dis.readShort();
		data.areaName = new String[areaCount];
		data.areaData = new short[areaCount][4];
		data.areaCollide = new boolean[areaCount];
		for(int i=0;i<areaCount;i++){
			data.areaName[i] = dis.readUTF();
			data.areaCollide[i] = dis.readBoolean();
			data.areaData[i][0] = (short)( dis.readShort() * JConstant.SCAL );
			data.areaData[i][1] = (short)( dis.readShort() * JConstant.SCAL );
			data.areaData[i][2] = (short)( dis.readShort() * JConstant.SCAL );
			data.areaData[i][3] = (short)( dis.readShort() * JConstant.SCAL );
		}
		
		return data;
	}
	
	/**
	 * Like the background loader, a missing resource or a read failure returns null. The stream is
	 * closed either way.
	 */
	public static final JStageData createStage(String file) throws Exception{
		InputStream in = file.getClass().getResourceAsStream(file);
		if (in == null)
			return null;
		DataInputStream dis = new DataInputStream(in);
		try{
			return createStage(file,dis);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dis.close();
		}
		return null;
	}
	
	private JStageData(String name){
		super(name);
	}
	
	/**
	 * Returns every area with that name in stored order; the arrays are the stored ones, so
	 * changing them changes the stage.
	 */
	public ArrayList<short[]> flitArea(String name){
		ArrayList<short[]> areas = new ArrayList<short[]>();
		for(int i=0;i<areaName.length;i++){
			if(areaName[i].equals(name))
				areas.add(areaData[i]);
		}
		return areas;
	}
	
	/**
	 * Returns the first match only, or null when no area has the name.
	 */
	public short[] getArea(String name){
		for(int i=0;i<areaName.length;i++)
			if(areaName[i].equals(name))
				return areaData[i];
		return null;
	}
	
	/**
	 * dir 0 moves right, 1 down, 2 left and 3 up. The rectangle is moved the full rang, and each
	 * collidable area it then overlaps pulls d back to that area's near edge; areas passed over in
	 * between are not seen. Example: srcX 0, srcW 10, rang 50, dir 0, and an area at x 40 with
	 * width 30. The moved rectangle spans 50–60 and overlaps it, so d becomes min(50, 40 − 10) =
	 * 30.
	 */
	public int checkMovebale(int srcX,int srcY,int srcW,int srcH,int rang,int dir){
		JRectangle collide = new JRectangle(srcX,srcY,srcW,srcH);
		int d = 0;
		// With any other dir, d stays 0 and is returned as 0.
		switch(dir){
		case 0:
			d = srcX + rang;
			collide.x += rang;
			break;
		case 1:
			d = srcY + rang;
			collide.y += rang;
			break;
		case 2:
			d = srcX - rang;
			collide.x -= rang;
			break;
		case 3:
			d = srcY - rang;
			collide.y -= rang;
			break;
		}
		
		for(int i=0;i<areaCollide.length;i++){
			if( areaCollide[i] && collide.intersects(areaData[i][0],areaData[i][1],areaData[i][2],areaData[i][3])){
				switch(dir){
				case 0:
					d = Math.min(d,areaData[i][0] - srcW);
					break;
				case 1:
					d = Math.min(d,areaData[i][1] - srcH);
					break;
				case 2:
					d = Math.max(d,areaData[i][0] + areaData[i][2]);
					break;
				case 3:
					d = Math.max(d,areaData[i][1] + areaData[i][3]);
					break;
				}
			}
		}
		return d;
	}
	
	/**
	 * Bits in check: 1 up, 2 down, 4 left, 8 right. Areas are tested against the rectangle at the
	 * destination, and each hit pulls dx or dy back to that area's edge.
	 */
	public JPoint checkMovebaleLocation(int srcX,int srcY,int srcW,int srcH,int destX,int destY){
		JRectangle collide = new JRectangle(destX,destY,srcW,srcH);
		int check = 0 ;
		if(srcX != destX){
			if(srcX > destX) check |= 4;
			else check |= 8;
		}
		if(srcY != destY ){
			if( srcY > destY ) check |= 1;
			else check |= 2;
		}
		int dx = destX;
		int dy = destY;
		// An axis whose start equals its destination sets no bit and is never adjusted, even if
		// that edge overlaps an area. Example: moving right to dx 50 with srcW 10 into an area at
		// x 40 gives dx = min(50, 40 − 10) = 30.
		for(int i=0;i<areaCollide.length;i++){
			if( !areaCollide[i] || !collide.intersects(areaData[i][0],areaData[i][1],areaData[i][2],areaData[i][3]))continue;
			if( (check & 1) != 0 )
				dy = Math.max(dy,areaData[i][1] + areaData[i][3]);
			else if( (check & 2) != 0)
				dy = Math.min(dy,areaData[i][1] - srcH);
			if( (check & 4) != 0 )
				dx = Math.max(dx,areaData[i][0] + areaData[i][2]);
			else if( (check & 8) != 0)
				dx = Math.min(dx,areaData[i][0] - srcW);
		}
		return new JPoint(dx,dy);
	}
}
