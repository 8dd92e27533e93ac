/*
 * Keeps an ordered list of child views that is updated and painted as one. add installs the view
 * and marks the list for re-sorting. paintView sorts by getZ only when marked, then paints in
 * ascending z, so higher z draws on top. update first trims invisible children, destroying them,
 * before updating the rest.
 */
package com.dalsalix.framework.ext;

import com.dalsalix.framework.JGraphics;

import java.util.ArrayList;

public class JGroup extends com.dalsalix.framework.ext.JView{	
	public JGroup(){
		views = new ArrayList<JView>();
	}
	
	/**
	 * Installing happens on every add, so a view added to several groups, as filt does, is
	 * installed once per add.
	 */
	public JView add(JView v){
		views.add(v);
		v.install();
		sort();
		return v;
	}
	
	public JView get(int i){
		return views.get(i);
	}
	
	public boolean remove(JView v){
		return views.remove(v);
	}
	
	public void remove(int i){
		views.remove(i);
	}
	
	public int getCount(){
		return views.size();
	}
	
	public void update(){
		trim();
		for(int i=0;i<getCount();i++)
			get(i).update();
	}
	
	/**
	 * Returns false and leaves the list untouched when i equals j.
	 */
	public boolean swap(int i,int j){
		if(i != j){
			JView a = views.get(i);
			JView b = views.get(j);
			views.set(i,b);
			views.set(j,a);
			return true;
		}
		return false;
	}
	
	public void paintView(JGraphics g,JCamera camera){
		int size = getCount();
		if(needSort){
			needSort = false;
			// Exchange sort into ascending z: for z values 3, 1, 2 the passes give 1, 3, 2 and
			// then 1, 2, 3.
			if(size >= 2){		
				for(int i = 0;i < size;i ++){
					for(int j = i + 1;j < size;j ++){
						JView a = get(i);
						JView b = get(j);
						if(a.getZ() > b.getZ()){
							views.set(i,b);
							views.set(j,a);
						}
					}
				}
			}
		}
		
		for(int i=0;i<getCount();i++)
			get(i).paint(g,camera);
	}
	
	public void install(){
		for(int i=0;i<views.size();i++)
			get(i).install();
	}
	
	public void distroy(){
		for(int i = 0; i < views.size(); i++){
			if( get(i).isVisible())
				get(i).distroy();
		}
		clear();
	}
	
	public void clear(){
		views.clear();
	}

	/**
	 * After a removal i is stepped back, so the element that shifted into slot i is checked too.
	 */
	protected void trim(){
		for(int i = 0; i < views.size(); i++){
			if( !get(i).isVisible()){
				get(i).distroy();
				views.remove(i);				
				i--;
			}
		}
	}
	
	public void sort(){
		needSort = true;
	}
	
	/**
	 * Accepted views go into a fresh group through add, so each one is installed again and shared
	 * with this group rather than moved.
	 */
	public JGroup filt(JViewFilter filter){
		JGroup newGroup = new JGroup();
		for(int i=0;i<getCount();i++){
			JView view = get(i);
			if(filter.accept(view))
				newGroup.add(view);
		}
		return newGroup;
	}
	
	public JGroup filt(JGroup target,JViewFilter filter){
		for(int i=0;i<getCount();i++){
			JView view = get(i);
			if(filter.accept(view))
				target.add(view);
		}
		return target;
	}
	
	private boolean needSort = false;
	private ArrayList<JView> views;
}
