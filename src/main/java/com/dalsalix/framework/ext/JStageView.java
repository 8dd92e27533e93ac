/*
 * Builds a stage from JStageData. install() turns the data's parallel arrays into collision areas,
 * a background, a camera, a foreground group and one animation group per layer. update() visits
 * the background, the layers, the foreground and then the camera in that order. paintView() draws
 * the same views in the same order, clipped to the camera's view size. Movement queries combine
 * the stage data's answer with the background's. The protected create methods are construction
 * hooks that subclasses can override.
 */
package com.dalsalix.framework.ext;

import android.graphics.Rect;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.geom.JPoint;
import com.dalsalix.framework.geom.JRectangle;
import com.dalsalix.framework.util.JMath;

import java.util.ArrayList;

public class JStageView extends JView {

	private JStageData data;
	/**
	 * Collision areas in data order; every lookup returns the first match, so an earlier area wins
	 * when several overlap.
	 */
	private ArrayList<JStageArea> areas;
	/**
	 * One group per data layer. install() fixes the array's length, and reinstallSprite() reuses
	 * that length.
	 */
	private JGroup[] layers;
	private JGroup foreground;
	private JCamera camera;
	private JBackgroundView background;

	public JStageView(String file) {
		this(JDisplay.getStage(file));
	}

	public JStageView(JStageData data) {
		this.data = data;
	}

	public void setCamera(JCamera camera) {
		this.camera = camera;
	}

	public JCamera getCamera() {
		return camera;
	}

	public JBackgroundView getBackground() {
		return background;
	}

	public JGroup getLayer(int layer) {
		return layers[layer];
	}

	public JGroup getForeground() {
		return foreground;
	}

	public void update() {
		updateBackground();
		updateLayers();
		updateForeground();
		updateCamera();
	}

	protected void updateBackground() {
		if (background != null)
			background.update();
	}

	protected void updateLayers() {
		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				layers[i].update();
			}
		}
	}

	protected void updateForeground() {
		if (foreground != null) {
			foreground.update();
		}
	}

	protected void updateCamera() {
		if (camera != null) {
			camera.update();
		}
	}

	/**
	 * Must run before distroy(), clearSprite(), reinstallSprite() or filtLayerView(), since they
	 * index areas or layers without a null check.
	 */
	public void install() {
		areas = new ArrayList<JStageArea>();

		for (int i = 0; i < data.areaName.length; i++) {
			areas.add(creatArea(i, data.areaName[i], data.areaCollide[i],
					data.areaData[i]));
		}

		// The background is created and installed before the camera because createCamera() reads
		// the map size from it.
		background = createBackground();
		background.install();

		camera = createCamera();
		foreground = createForeground();

		layers = new JGroup[data.layerName.length];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = createAnimationLayer(i, data.layerName[i]);

			// animationFile, animationMark, animationX, animationY, animationAction and
			// animationDirection are parallel arrays indexed [layer][sprite].
			for (int k = 0; k < data.animationFile[i].length; k++) {
				JAnimationView a = createAnimation(data.animationFile[i][k],
						data.animationMark[i][k], data.animationX[i][k],
						data.animationY[i][k], data.animationAction[i][k],
						data.animationDirection[i][k]);
				if (a != null ) {
					layers[i].add(a);
				}
			}
		}
	}

	/**
	 * Areas and sprites are cleared but layers and camera are kept. data is null afterwards, and
	 * reinstallArea() and reinstallSprite() read data, so they cannot follow this call.
	 */
	public void distroy() {
		data = null;
		background.distroy();
		background = null;
		foreground.distroy();
		foreground = null;
		clearArea();
		clearSprite();
	}

	public void clearArea() {
		areas.clear();
	}

	public void reinstallArea() {
		areas.clear();
		for (int i = 0; i < data.areaName.length; i++) {
			areas.add(creatArea(i, data.areaName[i], data.areaCollide[i],
					data.areaData[i]));
		}
	}

	public void clearSprite() {
		for (int i = 0; i < layers.length; i++) {
			layers[i].clear();
		}
	}

	public void reinstallSprite() {
		clearSprite();
		// 装载精灵
		for (int i = 0; i < layers.length; i++) {
			// Each layer is replaced by a fresh group rather than refilled, so a group obtained
			// earlier from getLayer() still refers to the cleared old group.
			layers[i] = createAnimationLayer(i, data.layerName[i]);

			for (int k = 0; k < data.animationFile[i].length; k++) {
				JAnimationView a = createAnimation(data.animationFile[i][k],
						data.animationMark[i][k], data.animationX[i][k],
						data.animationY[i][k], data.animationAction[i][k],
						data.animationDirection[i][k]);
				// Null entries are skipped, as in install().
				if (a != null) {
					layers[i].add(a);
				}
			}
		}
	}

	public void removeArea(String name) {
		for (int i = 0; i < areas.size(); i++) {
			JStageArea a = areas.get(i);
			if (a.name.equals(name)) {
				areas.remove(i);
				// Steps back after a removal so the area shifted into slot i is checked too; every
				// area with the name is removed.
				i--;
			}
		}
	}

	public void removeArea(JStageArea l) {
		areas.remove(l);
	}

	public JStageArea getArea(String name) {
		for (int i = 0; i < areas.size(); i++) {
			JStageArea a = areas.get(i);
			// A null name throws NullPointerException; only the first area with the name is
			// returned.
			if (name.equals(a.name)) {
				return a;
			}
		}
		return null;
	}

	public JStageArea getCollideArea(JRectangle rect) {
		return getCollideArea(rect.x, rect.y, rect.width, rect.height);
	}

	public JStageArea getCollideArea(int x, int y, int width, int height) {
		for (int i = 0; i < areas.size(); i++) {
			JStageArea l = areas.get(i);
			// Returns the first area in list order that intersects the rectangle, or null when
			// none does.
			if (l.intersects(x, y, width, height)) {
				return l;
			}
		}
		return null;
	}

	public JStageArea getCollideArea(int x, int y) {
		for (int i = 0; i < areas.size(); i++) {
			JStageArea l = areas.get(i);
			if (l.contain(x, y))
				return l;
		}
		return null;
	}

	public JStageData getData() {
		return data;
	}

	public void paint(JGraphics g) {
		paint(g, camera);
	}

	public void paintView(JGraphics g, JCamera camera) {
		// Nothing is drawn until install() has run and a camera is set.
		if (data == null || background == null || foreground == null
				|| layers == null || this.camera == null)
			return;

		/* Clip 视角 */
		Rect clip = g.getClipBounds();
		// Clips to the given camera's view size and restores the previous clip afterwards.
		g.setClip(0, 0, camera.getViewWidth(), camera.getViewHeight());

		/* 背景 ，图层，前景绘制 */
		background.paint(g, camera);
		for (int i = 0; i < layers.length; i++) {
			layers[i].paint(g, camera);
		}
		foreground.paint(g, camera);

		/* 回复Clip */
		g.setClip(clip);
	}

	public int checkMovebale(int x, int y, int width, int height, int speed,
			int direction) {
		int dist;
		dist = data.checkMovebale(x, y, width, height, speed, direction);

		if (background != null) {
			// directions 0 and 1 take the smaller distance, 2 and 3 the larger
			switch (direction) {
			case 0:
			case 1:
				dist = JMath.min(dist,
						background.checkMoveable(x, y, width, height, speed,
								direction));
				break;
			case 2:
			case 3:
				dist = JMath.max(dist,
						background.checkMoveable(x, y, width, height, speed,
								direction));
				break;
			}
		}
		// Any other direction value keeps the data's result. Example: data gives 8 and the
		// background gives 5; direction 0 yields 5, direction 2 yields 8.
		return dist;
	}

	public JPoint checkMovebaleLocation(int x, int y, int width, int height,
			int destX, int destY) {
		if (background != null) {
			return background
					.checkMovebaleLocation(x, y, width, height, destX, destY);
		} else {
			// Without a background, the requested destination is returned unchanged.
			return new JPoint(destX, destY);
		}
	}

	protected JStageArea creatArea(int index, String name, boolean collide,
			short[] data) {
		return new JStageArea(index, name, collide, data);
	}

	protected JAnimationView createAnimation(String file, byte mark, int x,
			int y, int action, int direction) {
		JAnimationView animation;
		// The middle constructor argument is fixed at 0; action, direction and mark are applied
		// after construction.
		animation = new JAnimationView(JDisplay.getAnimation(file), x, 0, y);
		animation.setAction(action);
		animation.setDirection(direction);
		animation.setMark(mark);
		return animation;
	}

	public ArrayList<short[]> flitArea(String name) {
		return data.flitArea(name);
	}

	protected JCamera createCamera() {
		JRectangle viewport = new JRectangle(0, 0, JDisplay.getWidth(),
				JDisplay.getHeight());
		// The viewport matches the display size, and the limit spans the whole background map.
		JRectangle limit = new JRectangle(0, 0, background.getMapWidth(),
				background.getMapHeight());
		return new JCamera(viewport, limit);
	}

	protected JBackgroundView createBackground() {
		return JDisplay.getBackground(data.backgroundFile);
	}

	/**
	 * Index and name are ignored here; they are passed so overrides can build a group for each
	 * layer.
	 */
	protected JGroup createAnimationLayer(int index, String name) {
		return new JGroup();
	}

	protected JGroup createForeground() {
		return new JGroup();
	}

	public JGroup filtLayerView(JViewFilter filter) {
		// Each layer adds its matches to one new group, visiting the layers in order.
		JGroup group = new JGroup();
		for (int i = 0; i < layers.length; i++) {
			layers[i].filt(group, filter);
		}
		return group;
	}
}
