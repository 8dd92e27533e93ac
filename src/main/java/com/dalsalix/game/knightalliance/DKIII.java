/*
 * Boots the game once: loads display texts from an XML asset, then music, game data, graphics and
 * saved records, sets up payment and shows the logo screen. All texts live in one static map.
 * readConfig fills it with keys of the form "TAG.attribute", and the many static accessors read it
 * through getText, so any accessor returns null until readConfig has run. The class also reports a
 * fixed device profile (screen size, soft-key codes, keyboard flags). It forwards payment requests
 * by storing the code and callback in static fields before calling cPayMsg.
 */
package com.dalsalix.game.knightalliance;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dalsalix.framework.JDisplay;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.dkiii.HCallBack;
import com.dalsalix.game.dkiii.cover.LogoManager;
import com.dalsalix.game.dkiii.ui.UIResource;
import com.dalsalix.game.dkiii.util.GameData;
import com.dalsalix.game.dkiii.util.GameRecord;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DKIII extends JDisplay {
	//测试标志
	public static boolean DEBUG = true;
	//是否有存盘
	public static boolean HAS_RECORD = false;
	/**
	 * Set only after the whole startup sequence succeeds, so an exception anywhere leaves it false
	 * and the next onStart repeats every load step from the start.
	 */
	private boolean started;

	public DKIII() {
		//屏幕刷新时间
		SLEEP = 50;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(!started) {
			try {
				// Texts are loaded first so that anything created later, including the logo
				// screen, can already read them through getText.
				readConfig();
				final String[] music = { "raw/title.mp3", "raw/world.mp3", "raw/town.mp3", "raw/gd.mp3", "raw/sl.mp3" };
				JMusic.install(music);
				// The data path is built from the framework's FILE_PATH table at the RES_PROFILE
				// slot.
				GameData.instance.load(FILE_PATH[RES_PROFILE] + "access.dat");
				GameData.instance.initializeSetAffects();
				JDisplay.loadTile();
				JDisplay.loadAnimation();
				JDisplay.loadBackground();
				JDisplay.loadStage();
				JDisplay.loadInterlude();
				UIResource.load();
				// init runs before any load call. A successful load sets HAS_RECORD so other
				// screens can tell that a saved game exists.
				GameRecord.init();
				if(GameRecord.load())
					HAS_RECORD = true;
				// When no depot or pay record can be loaded, a fresh one is saved at once so later
				// loads find it.
				if(!GameRecord.loadDepot())
					GameRecord.saveDepot();
				if(!GameRecord.loadPay())
					GameRecord.savePay();
				// Payment is installed after the pay record is loaded and before the first screen
				// is shown.
				Pay.install(this);
				setCurrent(new LogoManager());
				started = true;
			} catch(final Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Only raw key code -6 counts as the left soft key, and only -7 as the right one.
	 */
	public boolean isLeftSoftKey(final int k) {
		return k == -6;
	}

	public boolean isRightSoftKkey(final int k) {
		return k == -7;
	}

	/**
	 * These capability answers are fixed constants; none of them inspects the actual hardware.
	 */
	public boolean isFlipSoftKey() {
		return false;
	}

	public boolean hasSoftKeyboard() {
		return true;
	}

	public boolean hasNumKeyboard() {
		return true;
	}

	public boolean hasFullKeyboard() {
		return false;
	}

	public boolean hasJoyKeyboard() {
		return true;
	}

	/**
	 * Reports a fixed logical size of 240 by 320.
	 */
	public int getDisplayWidth() {
		return 240;
	}

	public int getDisplayHeight() {
		return 320;
	}
	
	//--------------------------------
	public static final byte MID_COVER = 0, MID_WORLD = 1, MID_TOWN = 2, MID_GD = 3, MID_SL = 4, MID_DX = 5, MID_YS = 6, MID_RY = 7, MID_SD = 8;

	//--------------------------------
	//游戏暂停使用的选项菜单
	private static final String[] PAUSE_MENU = { "继续游戏", "QQ游戏中心", "返回封面" };

	//--------------------------------
	//所有的文本均由XML文件配置，这里是读取配置方法
	//--------------------------------
	private static final HashMap<String, String> texts = new HashMap<String, String>();
	//读取配置
	public static final void readConfig() {
		try {
			// Opens text.xml from the app assets through the running instance. Any failure here or
			// in parsing is caught below, which leaves the map empty or partly filled, so getText
			// returns null for the missing keys.
			final DataInputStream input = new DataInputStream(getInstance().getAssets().open("text.xml"));
			//解析XML
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document document;
			try {
				// The finally block closes the stream whether or not parsing throws.
				document = builder.parse(input);
			} finally {
				input.close();
			}
			// Each read call merges the attributes of every element with the given tag into texts.
			// Attributes under tags not listed here are never loaded.
			final Element root = document.getDocumentElement();
			//游戏
			read(root.getElementsByTagName("ABOUT"));
			read(root.getElementsByTagName("GAME"));
			read(root.getElementsByTagName("HELP"));
			read(root.getElementsByTagName("COVER"));
			read(root.getElementsByTagName("OPENING"));
			read(root.getElementsByTagName("ENDING"));
			read(root.getElementsByTagName("TUITION"));
			//读取
			read(root.getElementsByTagName("CHALLENGE"));
			read(root.getElementsByTagName("MEDAL"));
			read(root.getElementsByTagName("SKILL"));
			read(root.getElementsByTagName("STATUS"));
			//信息
			read(root.getElementsByTagName("MESSAGE"));
			read(root.getElementsByTagName("COMMAND"));
			//系统
			read(root.getElementsByTagName("SYSTEM"));
			read(root.getElementsByTagName("COMMAND"));
			//菜单
			read(root.getElementsByTagName("MENU"));
			//物品
			read(root.getElementsByTagName("ITEM"));
			//NPC
			read(root.getElementsByTagName("NPC"));
			// Prints every loaded key and value to standard output, one line each, whenever
			// readConfig runs.
			String s = null;
			for(final Iterator<String> e = texts.keySet().iterator(); e.hasNext(); ) {
				s = e.next();
				System.out.println(">>>>>>>>   " + s + " = " + texts.get(s));
			}
		} catch(final Exception e) {
			e.printStackTrace();
		}
	}
	//读取属性
	private static final void read(final NodeList nodes) {
		Element e;
		NamedNodeMap nnm;
		Node n;
		String name, value;
		// For an element MESSAGE with attribute buy_price="x", this stores the key
		// MESSAGE.buy_price with the value x. When several elements share a tag and attribute, the
		// later one in document order overwrites the earlier one.
		for(int i = 0; i < nodes.getLength(); i++) {
			e = (Element)nodes.item(i);
			nnm = e.getAttributes();
			for(int j = 0; j < nnm.getLength(); j++) {
				n = nnm.item(j);
				name = n.getNodeName();
				value = n.getNodeValue();
				texts.put(e.getNodeName() + "." + name, value);
			}
		}
	}
	//获取字符串
	public static final String getText(final String s) {
		// Returns null for any key absent from the map, which means every key when readConfig
		// failed or has not run yet.
		return texts.get(s);
	}

	//--------------------------------
	//游戏类别配置
	public static final String gameDiff(final int i) {
		// The index is appended as decimal text, so gameDiff(2) looks up GAME.diff2.
		return getText("GAME.diff" + i);
	}

	//--------------------------------
	//信息
	public static final String messageBuyPrice() {
		return getText("MESSAGE.buy_price");
	}
	public static final String messageSellPrice() {
		return getText("MESSAGE.sell_price");
	}
	public static final String messageGoldLack() {
		return getText("MESSAGE.gold_lack");
	}
	public static final String messageItemBuyed() {
		return getText("MESSAGE.item_buyed");
	}
	public static final String messageItemSelled() {
		return getText("MESSAGE.item_selled");
	}
	public static final String messagePackFull() {
		return getText("MESSAGE.pack_full");
	}
	public static final String messagePropsFull() {
		return getText("MESSAGE.props_full");
	}
	public static final String messagePowerLevel() {
		return getText("MESSAGE.power_level");
	}
	public static final String messagePowerPrice() {
		return getText("MESSAGE.power_price");
	}
	public static final String messagePowerMax() {
		return getText("MESSAGE.power_max");
	}
	public static final String messageItemDrop() {
		return getText("MESSAGE.item_drop");
	}
	public static final String messageNoequipLV(final String a) {
		// The argument is appended as given, so messageNoequipLV("2") looks up
		// MESSAGE.item_noequip_lv2.
		return getText("MESSAGE.item_noequip_lv" + a);
	}
	public static final String messageNoequipJob() {
		return getText("MESSAGE.item_noequip_job");
	}
	public static final String messageUseHelth() {
		return getText("MESSAGE.use_helth");
	}
	public static final String messageHelthFull() {
		return getText("MESSAGE.helth_full");
	}
	public static final String messageItemNoUse() {
		return getText("MESSAGE.item_nouse");
	}
	public static final String messageSkillUnlearn() {
		return getText("MESSAGE.skill_unlearn");
	}
	public static final String messageStatusFull() {
		return getText("MESSAGE.status_full");
	}

	//--------------------------------
	//命令
	public static final String commandItemBuy() {
		return getText("COMMAND.item_buy");
	}
	public static final String commandItemSell() {
		return getText("COMMAND.item_sell");
	}
	public static final String commandItemPower() {
		return getText("COMMAND.item_power");
	}
	public static final String commandItemPowerfull() {
		return getText("MENU.item_powerfull");
	}
	public static final String commandItemEquip() {
		return getText("COMMAND.item_equip");
	}
	public static final String commandItemDrop() {
		return getText("COMMAND.item_drop");
	}
	public static final String commandItemUse() {
		return getText("COMMAND.item_use");
	}
	public static final String commandDepotIn() {
		return getText("COMMAND.depot_in");
	}
	public static final String commandDepotOut() {
		return getText("COMMAND.depot_out");
	}
	public static final String commandSkillLearn() {
		return getText("COMMAND.skill_learn");
	}
	public static final String commandSkillShortcut() {
		return getText("COMMAND.skill_shortcut");
	}
	public static final String commandStatusAccept() {
		return getText("COMMAND.status_accept");
	}

	//--------------------------------
	//系统
	public static final String systemSave() {
		return getText("SYSTEM.save");
	}
	public static final String systemConfig() {
		return getText("SYSTEM.config");
	}
	public static final String systemHelp() {
		return getText("SYSTEM.help");
	}
	public static final String systemBreak() {
		return getText("SYSTEM.break");
	}

	//--------------------------------
	//英雄
	public static final String statusMana(final int i) {
		// The index is appended to the key, so statusMana(0) reads STATUS.mana0.
		return getText("STATUS.mana" + i);
	}
	public static final boolean isCanUseSim() {
		boolean r = false;
		try {
			// Returns true only when the SIM state equals 5. A missing service or any exception
			// leaves the result false.
			r = 5 == ((TelephonyManager)getInstance().getSystemService(TELEPHONY_SERVICE)).getSimState();
		} catch(final Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	//--------------------------------
	//支付
	public static HCallBack hCallBack = null;
	public static int hCode = 0;
	/**
	 * Both values go into static fields before cPayMsg is called, so a second pay call replaces
	 * the first call's code and callback.
	 */
	public static final void pay(final int code, final HCallBack callBack) {
		hCallBack = callBack;
		hCode = code;
		getInstance().cPayMsg(code);
	}
}
