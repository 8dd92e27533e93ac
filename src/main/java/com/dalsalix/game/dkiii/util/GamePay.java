/*
 * Keeps one hidden instance that holds an on/off flag for each purchasable feature id below SIZE,
 * plus a separate fullLevelChecked flag, all reached through static methods. getExpModify and
 * getGoldModify turn two of these flags into a bonus of 200 or 0. save and load serialize the
 * flags in one fixed order.
 */
package com.dalsalix.game.dkiii.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GamePay{
    
    /**
     * Only ids 0 to 4 have flags, so for ids 5 to 9 isActived returns false and active does
     * nothing.
     */
    public static final byte SIZE = 5;
    private static final GamePay instance = new GamePay();
    
    public static final byte ENABLE_NIGHTMARE = 0;
    public static final byte ENABLE_HELL = 1;
    
    public static final byte ENABLE_GOLD = 3;
    public static final byte ENABLE_EXP = 2;
    public static final byte ENABLE_DROP = 4;
    public static final byte GOLD_PACK = 5;
    public static final byte FAST_LEVELUP = 6;
    public static final byte SILVER_POWER = 7;
    public static final byte HERO_RESET = 8;
    public static final byte FAST_RECOVER = 9;
    
    /**
     * Holds one entry per id constant from 0 to 9, in id order.
     */
    public static final String[] LABEL = {"购买第二篇章","购买第三篇章","三倍经验","三倍金钱","双倍掉宝","金钱礼包",
    	"快速升级","秘银强化","英雄转生","原地复活"
    };
    private boolean[] actived = new boolean[SIZE];
    private GamePay(){}

    public static final int MAX_LEVEL = 99;
    public static final int LIMIT_LEVEL = 99;
    public static final int MAX_STAGE = 2;
    
    public static final int getMaxLevel(){
    	return MAX_LEVEL;
    }
    public static final int getMaxExp(){
    	int lv = getMaxLevel();
    	// Returns one less than GameRecord.calculateMaxExp gives for level 99.
    	return GameRecord.calculateMaxExp(lv)-1;
    }
    
    
    public static final int getExpModify(){
    	return instance.actived[ENABLE_EXP]?200:0;
    }
    public static final int getGoldModify(){
    	return instance.actived[ENABLE_GOLD]?200:0;
    }
    
    public static final boolean isActived(byte id){
        if( id >= 0 && id < SIZE ){
            return instance.actived[id];
        }
        return false;
    }
    public static final void active(byte id){
        if( id >= 0 && id < SIZE ){
            instance.actived[id] = true;
        }
    }

    private boolean fullLevelChecked;
    
    public static final boolean isFullLevelChecked() {
		return instance.fullLevelChecked;
	}
    public static final void activeFullLevelChecked() {
		instance.fullLevelChecked = true;
	}
    /**
     * Writes SIZE booleans and then fullLevelChecked, which is 6 bytes. load must read them in
     * this same order, so changing SIZE changes the saved format.
     */
    public static final void save(DataOutputStream dos)throws Exception{
        for( int i = 0; i < SIZE;i++ ){
            dos.writeBoolean(instance.actived[i]);
        }
        dos.writeBoolean(instance.fullLevelChecked);
    }
    public static final void load(DataInputStream dis)throws Exception{
        for( int i = 0; i < SIZE;i++ ){
            instance.actived[i] = dis.readBoolean();
        }
        instance.fullLevelChecked = dis.readBoolean();
    }
}
