/*
 * Shows a dropped item and lets the hero pick it up on contact. A drop that has not landed first
 * flies outward from its drop point at a random angle, rising and then falling until y is back at
 * 0. Its final spot is then saved to the drop, and only after that do pickup checks begin.
 */
package com.dalsalix.game.dkiii.scene;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.ext.JAnimationView;
import com.dalsalix.framework.ext.JCamera;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.util.EquipItem;
import com.dalsalix.game.dkiii.util.GameRecord;
import com.dalsalix.game.dkiii.util.PropsItem;
import com.dalsalix.game.knightalliance.DKIII;

public class DropItemView extends JAnimationView {

	private SceneManager manager;
	private DropItem drop;
	private int range;
	private int riseSpeed;
	private int angle;
	private boolean touching;

	public DropItemView(SceneManager manager, DropItem drop, boolean active) {
		super("TX_guanghuan", 0, 0, 0);
		this.manager = manager;
		this.drop = drop;

		int yy = 0;
		if (!drop.landed) {
			yy = -1;
			// Starting from y -1 with speed 16, the first updates give y values of -17, -29, -37,
			// -41 and -41, then y climbs back toward 0 as the speed turns negative.
			this.riseSpeed = 16;
			this.angle = JMath.random(360);
		}

		if (drop.item.getQuality() > 0) {
			setAction(drop.item.getQuality() - 1);
		}
		setLocation(drop.x, yy, drop.z);
	}

	/**
	 * Clamps x to 8..stageWidth-8 and z to 278..430, so both the flight and the landing spot stay
	 * inside those bounds.
	 */
	public void setLocation(int x, int y, int z) {
		if (x < 8) {
			x = 8;
		}
		if (z < 278) {
			z = 278;
		}
		super.setLocation(x > this.manager.getStageWidth() - 8 ? this.manager.getStageWidth() - 8 : x, y, z > 430 ? 430 : z);
	}

	public void paintBK(JGraphics g, JCamera c) {
	}

	public boolean pickup() {
		// Equipment needs a free pack slot, which a non-negative result signals. Any other item is
		// a prop whose count per ID is capped by PROPS_MAX. When either check fails, the method
		// returns false and the drop stays.
		if ((this.drop.item instanceof EquipItem)) {
			int slot = GameRecord.getPack().addItem(this.drop.item);
			if (slot < 0) {
				this.manager.getHero().putMessage(DKIII.getText("MESSAGE.pack_full"));
				return false;
			}
		} else {
			if (GameRecord.getPropsCount(this.drop.item.getID()) >= PropsItem.PROPS_MAX[this.drop.item.getID()]) {
				this.manager.getHero().putMessage(PropsItem.PROPS_NAME[this.drop.item.getID()] + DKIII.getText("MESSAGE.props_full"));
				return false;
			}
			GameRecord.changeProps(this.drop.item.getID(), 1);
		}

		this.manager.getHero().putMessage(DKIII.getText("MESSAGE.get_item") + this.drop.item.getFullName(), this.drop.item.getColor());
		this.manager.onDropRemoved(this.drop);
		return true;
	}

	public void distroy() {
		super.distroy();
		this.manager = null;
	}

	public void update() {
		super.update();
		int yy = getY();
		if (yy < 0) {
			// The offset grows by 2 each frame, and shifting right by 10 divides range times the
			// JMath value by 1024.
			int ax = this.drop.x + (this.range * JMath.cos(this.angle) >> 10);
			int az = this.drop.z + (this.range * JMath.sin(this.angle) >> 10);
			yy -= this.riseSpeed;
			if (yy > 0) {
				yy = 0;
			}
			setLocation(ax, yy, az);
			this.range += 2;
			this.riseSpeed -= 4;
			if (getY() >= 0) {
				this.drop.landed = true;
				this.drop.x = getX();
				this.drop.z = getZ();
			}
		} else if (this.manager.getHero().getBodyCollide().intersects3D(getX() - 12, -12, getZ() - 8, 24, 24, 16)) {
			if (!this.touching) {
				this.touching = true;
				if (pickup()) {
					setVisible(false);
				}
			}
		} else if (this.touching) {
			this.touching = false;
		}
	}

	public void paintView(JGraphics g, JCamera c) {
		if (this.drop.item != null) {
			int vx = c.getViewX();
			int vy = c.getViewY();
			// An item with quality draws the animation that the constructor chose. Any other item
			// gets a black ellipse instead.
			if (this.drop.item.getQuality() > 0) {
				super.paintView(g, c);
			} else {
				Paint p = JGraphics.createTextPaint();
				p.setColor(Color.BLACK);
				g.drawArc(-vx - 8, -vy - 4 - getY(), 16, 8, 0, 360, p);
			}
			this.drop.item.paintIcon(g, -vx - 16, -vy - 24, 20);
		}
	}
}
