package com.dalsalix.framework.ext;

import java.io.DataInputStream;

/**
 * A story interlude. Record in interlude.dat (after the UTF name, the decimal id): UTF image file
 * under HD/ ("" for none), byte line count, then the lines as UTF.
 */
public class JInterludeData extends JData {
	public String image;
	public String[] text;

	public JInterludeData(String name, DataInputStream dis) throws Exception {
		super(name);
		this.image = dis.readUTF();
		this.text = new String[dis.readByte()];
		for (int i = 0; i < this.text.length; i++)
			this.text[i] = dis.readUTF();
	}
}
