package com.dalsalix.framework.ui;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JFilter;

import java.util.ArrayList;

/**
 * A component that holds ordered children, updating and painting them in list order after itself.
 */
public class JContainer extends JComponent {

	private ArrayList<JComponent> children;
	private ArrayList<JComponent> removeQueue = new ArrayList<JComponent>();

	/**
	 * 默认构造函数
	 */
	public JContainer() {
		children = new ArrayList<JComponent>();
	}

	/**
	 * 以给定的初始容量创建容器
	 * 
	 * @param cap
	 *            容器的初始容量
	 */
	protected JContainer(int cap) {
		children = new ArrayList<JComponent>(cap);
	}

	public void update() {
		updateComponent();
		updateChildren();
	}

	protected void updateComponent() {

	}

	protected void updateChildren() {
		if (!children.isEmpty()) {
			// The size is re-read on every pass, so a child added during update is updated in the
			// same pass. When a child removes itself or one before it, the index steps back so the
			// child shifted into its place is not skipped.
			for (int i = 0; i < children.size(); i++) {
				JComponent c = children.get(i);
				c.update();
				if (i < children.size() && children.get(i) != c)
					i--;
			}
		}
	}

	public void paint(JGraphics g) {
		if (!isVisible()) {
			return;
		}
		int tx = getX();
		int ty = getY();
		// Children paint relative to this container. The translate is undone after painting, and
		// an invisible container skips its children as well.
		g.translate(tx, ty);
		paintComponent(g);
		paintChildren(g);
		g.translate(-tx, -ty);
	}

	protected void paintChildren(JGraphics g) {
		if (!children.isEmpty()) {
			for (int i = 0; i < children.size(); i++) {
				children.get(i).paint(g);
			}
		}
	}

	/**
	 * 向该容器添加一个孩子组件（对于非Window组件，会调用到childAddNotify函数）
	 * 
	 * @param component
	 *            被加的组件
	 * @return 被加的组件
	 */
	public JComponent addChild(JComponent component) {
		// Both checks run before any change, so a rejected component keeps its current parent.
		checkAddToSelf(component);
		checkNotAWindow(component);
		// Detaches the component from its old container first, so a component is never in two
		// child lists.
		if (component.getParent() != null) {
			component.getParent().removeChild(component);
		}
		children.add(component);
		// The parent is set before addNotify, so the callback runs with the new parent in place.
		component.setParent(this);
		component.addNotify();
		childAddNotify(component);

		return component;
	}

	/**
	 * 从容器移除一个组件（会调用到childRemoveNotify函数）
	 * 
	 * @param component
	 *            被移除的组件
	 * @return 如果被移除的组件是该容器的子组件，返回true，否则返回false
	 */
	public boolean removeChild(JComponent component) {

		boolean remove = false;

		// A component of another container returns false without touching this list.
		if (component.getParent() == this && children.remove(component)) {
			component.removeNotify();
			component.setParent(null);
			childRemoveNotify(component);
			remove = true;
		}
		return remove;
	}

	/**
	 * 清空容器内的所有组件（对每个组件调用childRemoveNotify函数）
	 */
	public void clearChild() {
		JComponent[] c = new JComponent[children.size()];
		c = children.toArray(c);
		// The list is emptied before any callback runs. Notifications then go from the last child
		// to the first.
		children.clear();

		int i = c.length;
		while (--i >= 0) {
			c[i].removeNotify();
			c[i].setParent(null);
			childRemoveNotify(c[i]);
		}
	}

	/**
	 * 返回给定组件在容器的位置
	 * 
	 * @param component
	 *            组件
	 * @return 组件的索引值
	 */
	public int getChildIndex(JComponent component) {
		return children.indexOf(component);
	}

	/**
	 * Throws when the container is empty.
	 */
	public JComponent getLastChild() {
		return children.get(children.size() - 1);
	}

	public JComponent getFirstChild() {
		return children.get(0);
	}

	/**
	 * 返回给定索引在容器内的组件（必须为合法索引值）
	 * 
	 * @param i
	 *            指定索引值
	 * @return 组件
	 */
	public JComponent getChild(int i) {
		return children.get(i);
	}

	/**
	 * 返回容器内的所有的组件数组（为新创建的数组返回，对数组的操作不影响真正子组件）
	 * 
	 * @return JComponent数组
	 */
	public JComponent[] getChildren() {
		JComponent[] c = new JComponent[children.size()];
		return children.toArray(c);
	}

	/**
	 * 返回该容器内的组件数量
	 * 
	 * @return 包含的组件数量
	 */
	public int getChildCount() {
		return children.size();
	}

	/**
	 * 返回容器内的组件数量
	 */
	public int getChildCapacity() {
		return children.size();
	}

	/**
	 * 返回一个组件列表，该列表包含通过过滤器的子组件
	 * 
	 * @param filter
	 *            过滤器
	 * @return 被过滤器接受的组件列表
	 */
	public ArrayList<JComponent> flitChildren(JFilter filter) {
		ArrayList<JComponent> v = new ArrayList<JComponent>();

		for (int i = 0; i < children.size(); i++) {
			JComponent c = children.get(i);
			if (filter.accept(c)) {
				v.add(c);
			}
		}
		return v;
	}

	/**
	 * 判断组件是否为空容器
	 * 
	 * @return 如果没有任何的组件返回true,否则返回false
	 */
	public boolean isEmpty() {
		return children.isEmpty();
	}

	/**
	 * 判断添加的组件件不为自身的组件（由于直接添加自身或者其父组件到自身会造成无限递归案例）
	 * 
	 * @param component
	 *            被添加的组件
	 * @throws java.lang.IllegalArgumentException
	 *             如果向自身，或自己的父组件添加会抛出此异常
	 */
	private void checkAddToSelf(JComponent component) {

		if (component instanceof JContainer) {
			for (JContainer cn = this; cn != null; cn = cn.getParent()) {
				if (cn == component) {
					throw new IllegalArgumentException(
							"adding container's parent to itself");
				}
			}
		}

	}

	/**
	 * 判断添加的组件不为JWindow的实例
	 * 
	 * @param c
	 *            被添加的组件
	 * @throws java.lang.IllegalArgumentException
	 *             如果添加的组件为JWindow会抛出此异常
	 */
	private void checkNotAWindow(JComponent c) {
		if (c instanceof JWindow) {
			throw new IllegalArgumentException("adding a window to a container");
		}
	}

	protected void childAddNotify(JComponent child) {
	}

	protected void childRemoveNotify(JComponent child) {
	}
}
