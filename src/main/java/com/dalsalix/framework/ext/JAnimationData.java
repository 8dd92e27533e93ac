package com.dalsalix.framework.ext;

import java.io.DataInputStream;

/**
 * Record in animation.dat (after the UTF name): UTF tile name, byte action count, then per action
 * the body box as short x, y, width, height (relative to the anchor at the feet, facing right), a
 * byte frame count and per frame short clip index (negative = nothing drawn), short x, short y
 * (clip's top-left relative to the anchor) and byte length in game frames.
 */
public class JAnimationData extends JData {
	public String tileFile;
	public short[][] body;
	public short[][] frameTile;
	public short[][] frameX;
	public short[][] frameY;
	public byte[][] frameLength;

	public static JAnimationData createAnimation(String file, DataInputStream dis) throws Exception {
		JAnimationData data = new JAnimationData(file);
		data.tileFile = dis.readUTF();
		int actions = dis.readByte();
		data.body = new short[actions][4];
		data.frameTile = new short[actions][];
		data.frameX = new short[actions][];
		data.frameY = new short[actions][];
		data.frameLength = new byte[actions][];
		for (int i = 0; i < actions; i++) {
			for (int j = 0; j < 4; j++)
				data.body[i][j] = dis.readShort();
			int frames = dis.readByte();
			data.frameTile[i] = new short[frames];
			data.frameX[i] = new short[frames];
			data.frameY[i] = new short[frames];
			data.frameLength[i] = new byte[frames];
			for (int j = 0; j < frames; j++) {
				data.frameTile[i][j] = dis.readShort();
				data.frameX[i][j] = dis.readShort();
				data.frameY[i][j] = dis.readShort();
				data.frameLength[i][j] = dis.readByte();
			}
		}
		return data;
	}

	private JAnimationData(String name) {
		super(name);
	}
}
