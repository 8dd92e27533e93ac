/*
 * Holds one act's scene state: lists of drops, gold, entities and monsters, plus flags and
 * counters. The constructor or init allocates the lists. dispose clears them and leaves them null
 * until init runs again.
 */
package com.dalsalix.game.dkiii.scene;

import com.dalsalix.game.dkiii.util.GameData;

import java.util.ArrayList;

public class SceneData {

    public ArrayList dropData;

    public ArrayList goldData;

    public ArrayList entityData;

    public boolean hasTreasure;

    public boolean win;
    public int act;
    public int state;
    public ArrayList monsterData;
    public int eilteCount;
    public int bossCount;
    public boolean entityCreated;

    public SceneData(int act) {
        // The sizes 8 and 10 are only initial capacities, and the lists grow as needed.
        this.dropData = new ArrayList(8);
        this.goldData = new ArrayList(8);
        this.entityData = new ArrayList(8);
        this.monsterData = new ArrayList(10);
        this.act = act;
        this.state = 0;
    }

    /**
     * Swaps in new empty lists without clearing the old ones, and must be called after dispose
     * before the lists are used again.
     */
    public void init() {
        this.dropData = new ArrayList(8);
        this.goldData = new ArrayList(8);
        this.entityData = new ArrayList(8);
        this.monsterData = new ArrayList(10);
    }

    /**
     * True when the given column and row equal this act's view cell, which GameData looks up by
     * act index.
     */
    public boolean isCurrentAct(int c, int r) {
        return (c == getViewColumn()) && (r == getViewRow());
    }

    public int getViewColumn() {
        return GameData.instance.actViewColumn[this.act];
    }

    public int getViewRow() {
        return GameData.instance.actViewRow[this.act];
    }

    public void dispose() {
        if (this.dropData != null) {
            this.dropData.clear();
        }
        this.dropData = null;

        if (this.goldData != null) {
            this.goldData.clear();
        }
        this.goldData = null;

        if (this.entityData != null) {
            this.entityData.clear();
            this.entityData = null;
        }

        if (this.monsterData != null) {
            this.monsterData.clear();
        }
        this.monsterData = null;
    }
}
