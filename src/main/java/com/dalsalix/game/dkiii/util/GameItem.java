/*
 * Models one inventory item as a short id plus an int value, and also holds the static helpers
 * that build candidate item lists for drops and shops. An id below zero marks an empty slot. Most
 * getters here return fixed defaults (0, -1, false or a placeholder name), and the price getters
 * are all derived from getBuyPrice. The static flit* methods read the GameData tables, keep
 * entries whose level window fits the current difficulty, job bits and quest state, and return
 * them as new EquipItem objects.
 */
package com.dalsalix.game.dkiii.util;

import android.graphics.Paint;

import com.dalsalix.framework.JGraphics;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.game.dkiii.ui.DetailDialog;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.ui.detail.ItemLabelCell;
import com.dalsalix.game.dkiii.ui.detail.ItemValueCell;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class GameItem{
    // item level range allowed for each difficulty
    private static final int[][] DROP_DIFF_LEVEL = {{0,60},{61,120},{121,180}};
    private short id;
    private int value;

    public static final GameItem createEmptyItem(){
        // An id of -1 makes isEmpty() true, but the constructor still runs changeRandomValue().
        return new GameItem(-1);
    }

    protected GameItem(int id){
        this((short)id);
    }
    protected GameItem(short id){
        this.id = id;
        // An override called from this constructor runs before any subclass field initializers
        // have been applied.
        changeRandomValue();
    }
    protected GameItem(){
        this(-1);
    }
    /**
     * Reads the two fields in the same order save() writes them. It skips changeRandomValue(), so
     * the stored value survives loading.
     */
    protected GameItem(DataInputStream dis) throws Exception{
        id = dis.readShort();
        value = dis.readInt();
    }
    public void save(DataOutputStream dos) throws Exception{
        dos.writeShort(id);
        dos.writeInt(value);
    }

    public void changeRandomValue(){
    }
    public void changeRandomAffect(){
    }
    public void changeGambleAffect(){
    }

    public int getSetID(){
        return -1;
    }

    public byte getUniqueID(){
        return -1;
    }

    /**
     * Puts the item back into the same state that createEmptyItem() produces.
     */
    public void dispose(){
        id = -1;
        value = 0;
    }

    /**
     * Copies only the id and value fields, so any state a subclass adds is not carried over.
     * copyInto is the same copy in the other direction.
     */
    public void copyOf(GameItem item){
        id = item.id;
        value = item.value;
    }

    public void copyInto(GameItem item){
        item.id = id;
        item.value = value;
    }

    /**
     * Swaps the id and value with the argument, as used when two slots trade contents.
     */
    public void change(GameItem item){
        short tempID = id;
        int tempValue = value;

        id = item.id;
        value = item.value;

        item.id = tempID;
        item.value = tempValue;
    }

    public void setValue(int value){
        this.value = value;
    }

    public boolean isEmpty(){
        return id < 0;
    }

    public short getID(){
        return id;
    }
    public int getValue(){
        return value;
    }
    public byte getPower(){
        return 0;
    }
    public int getNextValue(){
        return 0;
    }

    public boolean isPowerable(){
        return false;
    }
    public boolean isEquipable(){
        return false;
    }
    public int getBuyPrice(){
        return 0;
    }
    public int getSellPrice(){
        // An arithmetic shift by 2, so a buy price of 1000 sells for 250.
        return getBuyPrice()>>2;
    }
    public int getIdentifyPrice(){
        return getBuyPrice();
    }
    public int getPowerPrice(){
        return getBuyPrice();
    }
    public int getGamblePrice(){
        // Five times the buy price, so 1000 becomes 5000. A buy price above about 429 million
        // overflows int.
        return getBuyPrice()*5;
    }
    public int getBaseValue(){
        return 0;
    }
    public String getFullName(){
        return getName();
    }
    public String getPowerName(){
        return "";
    }
    public String getName(){
        return "空";
    }
    public byte getMainType(){
        return 0;
    }
    public byte getSubType(){
        return 0;
    }
    public byte getEquipSlot(){
        return 0;
    }

    public byte getUseJob(){
        return 0;
    }
    public int getIcon(){
        return 0;
    }
    public int getDropMin(){
        return 0;
    }
    public int getDropMax(){
        return 0;
    }
    public int getUseLevel(){
        return 0;
    }
    public int getPowerValue(){
        return 0;
    }

    public boolean checkUseJob(int job){
        // A bit-mask test: getUseJob() 0b011 with job 0b010 gives true. A use-job of 0, as
        // returned here, never matches any job.
        return (getUseJob()&job) != 0;
    }

    public boolean checkUseLevel(int lv){
        return lv >= getUseLevel();
    }

    public String getMainTypeName(){
        return "空";
    }
    public String getValueName(){
        return "空";
    }
    public String getMainTypeText(){
        return "装备类型:"+getMainTypeName();
    }
    public String getUseLevelText(){
        return "装备等级:Lv"+getUseLevel();
    }

    public String getQualityName(){
        return "空";
    }
    public String getValueText(){
        return "空";
    }
    public int getAffectCount(){
        return 0;
    }
    public ItemAffect getAffect(int index){
        return null;
    }
    public int getQuality(){
        return 0;
    }
    public int getColor(){
        return 0xffffffff;
    }
    public String getColorS(){
        return "ffffff";
    }
    public String getNameS(){
        // Wraps the full name in the "|c" + hex colour + text + "|" markup, which is white
        // ("ffffff") unless getColorS is overridden.
        return "|c"+getColorS()+getFullName()+"|";
    }
    public void power(){
    }
    public void powerfull(){
    }

    public int getWeaponDamage(){
        return 0;
    }
    public int getArmorDefence(){
        return 0;
    }

    public boolean isValueChanged(){
        return false;
    }

    public void paintBackground(JGraphics g,int x,int y,int align){
        g.drawImage(UIResource.get().uiItemBack,x,y,align);
    }
    public void paintIcon(JGraphics g,int x,int y,int align){
    }
    public void paintQuality(JGraphics g,int x,int y,int align){
    }
    /**
     * Anchor bits 1 and 8 move x back by half or all of the 56-pixel cell, and bits 2 and 0x20 do
     * the same for y. Bit 1 wins over 8 and bit 2 over 0x20. For example, x=100 with bit 1 set
     * becomes 72. The three layers are then drawn with align 20 at offsets 0, 10 and 12.
     */
    public void paint(JGraphics g,int x,int y,int align){
        // shift the 56x56 cell according to the anchor flags
        if( (align&1) != 0 ){
            x -= 28;
        }else if( (align&8) != 0 ){
            x -= 56;
        }
        if( (align&2) != 0 ){
            y -= 28;
        }else if( (align&0x20) != 0 ){
            y -= 56;
        }
        paintBackground(g,x,y,20);
        paintQuality(g,x+10,y+10,20);
        paintIcon(g, x+12, y+12, 20);
    }
    public void paintLabel(JGraphics g,int x,int y,int w){
        Paint p = JGraphics.createTextPaint();
        String name = getFullName();
        // Subtraction binds tighter than the shift, so this is (w - (textWidth+20))>>1: w=200 and
        // text 100 give 40. The extra 20 is the icon gap, matching the text drawn at x+20.
        int off = w - ((int)p.measureText(name)+20)>>1;
        x += off;
        y += 22;
        paintQuality(g, x, y, 36);
        paintIcon(g, x+1, y-1, 36);
        p.setColor(getColor());
        g.drawString(name, x+20, y-1, 36, p);
    }
    public void paintPower(JGraphics g,int x,int y,int w){
    }
    public void paintEnchant(JGraphics g,int x,int y,int w){

    }

    /**
     * The label cell is added before the value cell, which sets their order in the dialog.
     */
    public DetailDialog getDetail(){
        DetailDialog dd = new DetailDialog();
        dd.addCell(new ItemLabelCell(this));
        dd.addCell(new ItemValueCell(this));
        return dd;
    }

    public int calculateAffectValue(int affectID){
        return 0;
    }
    public void calculateAffectValue(int[] affectValue){
    }

    public void print(){
    }

    /**
     * A single roll against column 0 of monsterDropQualityChance decides everything; if it fails,
     * the list comes back empty. Otherwise every unique and set entry qualifies when lv lies
     * inside its drop range clipped to the difficulty window. For example, window 61..120 and drop
     * 50..70 clip to 61..70, so lv 65 qualifies and lv 55 does not.
     */
    public static final ArrayList flitUniqueItemAtLevel(int lv,int monsterIndex){
        int diff = GameRecord.getCurrentDiff();
        ArrayList list = new ArrayList();
        if( JMath.random(100) < GameData.instance.monsterDropQualityChance[monsterIndex][0] ){
            for( int i = 0;i < GameData.instance.uniqueName.length;i++ ){
                int min = Math.max(DROP_DIFF_LEVEL[diff][0], GameData.instance.uniqueDrop[i][0]);
                int max = Math.min(DROP_DIFF_LEVEL[diff][1], GameData.instance.uniqueDrop[i][1]);
                if( lv >= min && lv <= max ){
                    EquipItem ei = new EquipItem(GameData.instance.uniqueItemIndex[i]);
                    ei.changeToUnique(i);
                    list.add(ei);
                }
            }
            for( int i = 0;i < GameData.instance.setName.length;i++ ){
                int min = Math.max(DROP_DIFF_LEVEL[diff][0], GameData.instance.setDrop[i][0]);
                int max = Math.min(DROP_DIFF_LEVEL[diff][1], GameData.instance.setDrop[i][1]);
                if( lv >= min && lv <= max ){
                    EquipItem ei = new EquipItem(GameData.instance.setItemIndex[i]);
                    ei.changeToUnique(i);
                    list.add(ei);
                }
            }
        }
    	return list;
    }
    
    /**
     * Uses the player status value from getFintEquip() as the third argument.
     */
    public static final ArrayList flitDropItemAtLevel(int lv,int monsterIndex){
    	return flitDropItemAtLevel(lv,monsterIndex,GameRecord.getStatus().getFintEquip());
    }
    
    /**
     * Quality stays 0 unless the magic roll passes. After that, one poolRand is tested against
     * tiers 1 to 3 in order, and the first tier whose chance exceeds it wins. With fintEquip 0 and
     * chances 10/30/60, a poolRand of 25 picks tier 2. Every item in the returned list gets that
     * same quality.
     */
    public static final ArrayList flitDropItemAtLevel(int lv,int monsterIndex,int fintEquip){
        ArrayList list = new ArrayList(4);
        int diff = GameRecord.getCurrentDiff();
        byte quality = 0;
        if( JMath.random(100) < GameData.instance.monsterDropMagicChance[monsterIndex] ){
            int poolRand = JMath.random(100);
            for( int i = 1;i < 4;i++ ){
            	int chance = GameData.instance.monsterDropQualityChance[monsterIndex][i];
            	if( fintEquip > 0 ){
            		chance = JMath.percent(fintEquip+100,100,chance); 
            	}
                if( poolRand < chance ){
                    quality = EquipItem.DROP_MAGIC_QUALITY[i];
                    break;
                }
            }
        }
        // Applies the same clipped-window test as the unique filter, once for each base item
        // index.
        for( int i = 0;i < GameData.instance.itemName.length;i++ ){
            int min = Math.max(DROP_DIFF_LEVEL[diff][0], GameData.instance.itemDrop[i][0]);
            int max = Math.min(DROP_DIFF_LEVEL[diff][1], GameData.instance.itemDrop[i][1]);
            if( lv >= min && lv <= max ){
                EquipItem ei = new EquipItem(i);
                ei.changeQuality(quality);
                list.add(ei);
            }
        }
    	return list;
    }
    
    /**
     * The item's whole drop range must sit inside the difficulty window, and its use level must
     * sit inside the clipped and capped [min,max]. In difficulty 2, min is at least 121 before the
     * cap, so it becomes 99 and only use-level 99 items can pass.
     */
    public static final ArrayList flitShopItemAtHero(int minLevel,int maxLevel,int job){
        ArrayList list  = new ArrayList(16);
        int diff = GameRecord.getCurrentDiff();
        int dmin = DROP_DIFF_LEVEL[diff][0];
    	int dmax = DROP_DIFF_LEVEL[diff][1];
        int min = Math.max(DROP_DIFF_LEVEL[diff][0], minLevel);
        int max = Math.min(DROP_DIFF_LEVEL[diff][1], maxLevel);
    
        // Caps both bounds at 99.
        min = Math.min(min, 99);
        max = Math.min(max, 99);
    	for( int i = 0;i < GameData.instance.itemName.length;i++ ){
    		if( (GameData.instance.itemUseJob[i]&PlayerStatus.JOB_MASK[job]) != 0 && 
    			GameData.instance.itemDrop[i][0] >= dmin &&
    			GameData.instance.itemDrop[i][1] <= dmax &&
    			GameData.instance.itemUseLevel[i] >= min && GameData.instance.itemUseLevel[i] <= max ){
                list.add(new EquipItem(i));
            }
        }
        return list;
    }
    /**
     * Only the first third of each name table is scanned, using integer division. An entry is
     * offered when its shop flag is negative or its stage is not locked, and when its base item's
     * job bits match.
     */
    public static final ArrayList flitTreasureShopItem(int job){
        ArrayList list  = new ArrayList(16);
        int len = GameData.instance.uniqueName.length / 3;
        for( int i = 0;i < len;i++ ){
            if( GameData.instance.uniqueShopFlag[i] < 0 ||
                !GameRecord.getQuest().isStageLocked(GameData.instance.uniqueShopFlag[i]) ){
                if( (GameData.instance.itemUseJob[GameData.instance.uniqueItemIndex[i]]& PlayerStatus.JOB_MASK[job]) != 0 ){
                    EquipItem ei = new EquipItem(GameData.instance.uniqueItemIndex[i]);
                    ei.changeToUnique(i);
                    list.add(ei);
                }
            }
        }
        len = GameData.instance.setName.length / 3;
        for( int i = 0;i < len;i++ ){
            if( GameData.instance.setShopFlag[i] < 0 ||
                !GameRecord.getQuest().isStageLocked(GameData.instance.setShopFlag[i]) ){
                if( (GameData.instance.itemUseJob[GameData.instance.setItemIndex[i]]& PlayerStatus.JOB_MASK[job]) != 0 ){
                    EquipItem ei = new EquipItem(GameData.instance.setItemIndex[i]);
                    ei.changeToUnique(i);
                    list.add(ei);
                }
            }
        }
        return list;
    }
    /**
     * Filters only by job bits and by use level inside the difficulty window. There is no
     * drop-range check and no quality change.
     */
    public static final ArrayList flitGambleShopItem(int job){
        ArrayList list  = new ArrayList(32);
        int diff = GameRecord.getCurrentDiff();
        int min = DROP_DIFF_LEVEL[diff][0];
        int max = DROP_DIFF_LEVEL[diff][1];
    	for( int i = 0;i < GameData.instance.itemName.length;i++ ){
    		if( (GameData.instance.itemUseJob[i]&PlayerStatus.JOB_MASK[job]) != 0 && 
    			GameData.instance.itemUseLevel[i] >= min && GameData.instance.itemUseLevel[i] <= max ){
                list.add(new EquipItem(i));
            }
        }
        return list;
    }


}
