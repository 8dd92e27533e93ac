package com.dalsalix.game.dkiii.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A fixed row of equipment slots (the hero's pack, the depot); null marks an empty slot.
 */
public class GamePack {
	public static final int SIZE = 24;
	private EquipItem[] items = new EquipItem[SIZE];

	/**
	 * Returns the slot the item went into, or -1 when every slot is taken.
	 */
	public int addItem(GameItem item) {
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] == null) {
				this.items[i] = (EquipItem) item;
				return i;
			}
		}
		return -1;
	}

	public void save(DataOutputStream dos) throws Exception {
		for (int i = 0; i < this.items.length; i++) {
			dos.writeBoolean(this.items[i] != null);
			if (this.items[i] != null) {
				this.items[i].save(dos);
			}
		}
	}

	public void load(DataInputStream dis) throws Exception {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = dis.readBoolean() ? new EquipItem(dis) : null;
		}
	}
}
