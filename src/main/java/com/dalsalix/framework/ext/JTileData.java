package com.dalsalix.framework.ext;

import android.graphics.Bitmap;

import com.dalsalix.framework.JDisplay;

import java.io.DataInputStream;

/**
 * Clips of one image. Record in tile.dat (after the UTF name): UTF image file under HD/, short
 * clip count, then per clip short x, y, width and height.
 */
public class JTileData extends JData {
	public String imageFile;
	public short[][] clip;

	public static JTileData createTile(String file, DataInputStream dis) throws Exception {
		JTileData tile = new JTileData(file);
		tile.imageFile = dis.readUTF();
		tile.clip = new short[dis.readShort()][4];
		for (int i = 0; i < tile.clip.length; i++) {
			for (int j = 0; j < 4; j++)
				tile.clip[i][j] = dis.readShort();
		}
		return tile;
	}

	private JTileData(String name) {
		super(name);
	}

	public Bitmap getImage() {
		return JDisplay.getImage(this.imageFile);
	}
}
