/*
 * An Android activity base that draws a fixed 800×480 logical screen onto a surface scaled to the
 * device, and drives one active JWindow at a time. Static maps cache bitmaps and data read from
 * the asset folder chosen by RES_PROFILE; each data file is a short count followed by name and
 * record pairs. A timer thread started when the surface is created loops, locking the canvas,
 * scaling it and calling flushGraphics each frame. setCurrent queues a window, and flushGraphics
 * runs a fade-out, swap, fade-in sequence before handing buffered keys to the current window and
 * drawing it. Many static accessors read the single instance set in the constructor.
 */
package com.dalsalix.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalsalix.framework.ext.JAnimationData;
import com.dalsalix.framework.ext.JBackgroundView;
import com.dalsalix.framework.ext.JInterludeData;
import com.dalsalix.framework.ext.JStageData;
import com.dalsalix.framework.ext.JTileData;
import com.dalsalix.framework.ui.JWindow;
import com.dalsalix.framework.util.JMath;
import com.dalsalix.framework.util.JMusic;
import com.dalsalix.game.knightalliance.DKIII;
import com.dalsalix.game.knightalliance.Pay;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public abstract class JDisplay extends Activity implements SurfaceHolder.Callback {
	public static final int		HD				= 0;
	public static final int		MD				= 1;
	public static final int		SD				= 2;
	/**
	 * Index into FILE_PATH that picks the asset folder every image and data load reads from, so it
	 * has to be set before any load runs.
	 */
	public static int			RES_PROFILE		= HD;
	public static final String[]	FILE_PATH		= { "HD/", "MD/", "SD/" };

	/**
	 * Counts drawn frames; the render loop increments it only while not paused.
	 */
	public static int			FRAME;
	public static String			TILE_FILE		= "tile.dat";
	public static String			STAGE_FILE		= "stage.dat";
	public static String			BACKGROUND_FILE	= "background.dat";
	public static String 			ANIMATION_FILE 	= "animation.dat";
	public static String 			INTERLUDE_FILE 	= "interlude.dat";
	/**
	 * Target milliseconds per frame: the render loop waits until this much time has passed since
	 * the frame began, so 50 allows at most 20 frames a second. It is also the timer period.
	 */
	public static int			SLEEP			= 50;

	private static final int		CWJ_HEAP_SIZE	= 16 * 1024 * 1024;
	/**
	 * Bitmaps keyed by file name relative to the profile folder; getImage fills it lazily and each
	 * window swap empties it.
	 */
	private static final HashMap<String, Bitmap>	images			= new HashMap<String, Bitmap>();
	private static final HashMap<String, JTileData>	tiles			= new HashMap<String, JTileData>();
	private static final HashMap<String, JAnimationData>	animations	= new HashMap<String, JAnimationData>();
	private static final HashMap<String, JStageData>	stages			= new HashMap<String, JStageData>();
	private static final HashMap<String, JBackgroundView>	backgrounds	= new HashMap<String, JBackgroundView>();
	private static final HashMap<String, JInterludeData>	interludes	= new HashMap<String, JInterludeData>();
	
	/**
	 * Logical screen in unscaled units, set to 0,0,800,480 in onCreate; right and bottom serve as
	 * width and height because left and top are zero.
	 */
	private static final Rect		window			= new Rect();

	private static JDisplay			instance;
	
	public static final Rect getWindowRect() {
		return window;
	}

	public static final int getWidth() {
		return window.right;
	}

	public static final int getHeight() {
		return window.bottom;
	}
	
	/**
	 * Logical width times the horizontal scale, truncated; on a 1280-wide display the scale is
	 * 1.6, giving 1280.
	 */
	public static final int getWidthP() {
		return (int) (window.right * instance.scaleX);
	}

	public static final int getHeightP() {
		return (int) (window.bottom * instance.scaleY);
	}

	public void onBackPressed() {
		// Positive button ends the process with System.exit(-1); the negative button only
		// dismisses the dialog.
		new AlertDialog.Builder(JDisplay.this).setTitle("信息").setMessage("确定要退出游戏吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.exit(-1);
			}
		}).setNegativeButton("取消", null).create().show();

	}

	public static final int getGameSpeed() {
		return 20;
	}

	public static JDisplay getInstance() {
		return instance;
	}

	public static final JWindow getCurrent() {
		return JDisplay.instance.current;
	}

	/**
	 * Decodes the resource on every call, with no caching, unlike the file-name overload.
	 */
	public static final Bitmap getImage(int id) {
		return BitmapFactory.decodeResource(instance.getResources(), id);
	}

	public static final Bitmap getImage(String file) {
		Bitmap img = images.get(file);
		if (img == null) {
			// A null from a failed decode is cached too, so the file is not retried until the
			// cache is cleared.
			img = createImage(file);
			images.put(file, img);
		}
		return img;
	}
	public static final Bitmap createImage(String file) {
		Bitmap img = null;
		try {
			// The path is the profile folder plus the name, so with MD "a.png" opens "MD/a.png".
			// Any error is printed and null returned.
			InputStream in = instance.getAssets().open(FILE_PATH[RES_PROFILE]+file);
			try {
				img = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return img;
	}
	
	/**
	 * Recycles every cached bitmap; a bitmap obtained earlier from getImage can no longer be drawn
	 * after this.
	 */
	public static final void clearImage(){
		Iterator<Bitmap> e = images.values().iterator();
		while(e.hasNext()) {
			// A failed decode left null in the cache.
			Bitmap img = e.next();
			if (img != null)
				img.recycle();
		}
		images.clear();
	}

	public static final JTileData getTile(String name) {
		return tiles.get(name);
	}
	
	public static final JAnimationData getAnimation(String name) {
		return animations.get(name);
	}
	
	public static final JBackgroundView getBackground(String name){
		return backgrounds.get(name);
	}

	/**
	 * Prints each loaded background key, for debugging.
	 */
	public static final void showBackground(){
		Iterator<String> i = backgrounds.keySet().iterator();
		while (i.hasNext())
			System.out.println("background = "+i.next());
	}
	
	public static final JStageData getStage(String name){
		return stages.get(name);
	}
	
	public static final void loadBackground()throws Exception{
		DataInputStream dis = new DataInputStream(instance.getAssets().open(FILE_PATH[RES_PROFILE]+BACKGROUND_FILE));
		try{
			// The count is read as a signed short. Each entry's reader consumes its own record
			// from the shared stream, so records must be read in order. A record that fails is
			// stored as null and reading goes on; an error in the count or a name stops loading
			// but keeps the entries read so far.
			int count = dis.readShort();
			for (int i =0; i < count; i++){
				String file = dis.readUTF();
				JBackgroundView temp = JBackgroundView.createBackgrond(file, dis);
				// The key gains ".dat" only after the record is read, so "sky" and "sky.dat" are
				// both stored as "sky.dat" and getBackground must be called with the suffix.
				if(!file.endsWith(".dat"))
					file += ".dat";
				backgrounds.put(file, temp);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dis.close();
		}
	}
	
	/**
	 * Same layout as the background file, with names stored exactly as read. A read error prints
	 * and stops, keeping earlier entries; the stream is closed in every case, while a failure to
	 * open the asset is thrown to the caller.
	 */
	public static final void loadTile() throws Exception {
		DataInputStream dis = new DataInputStream(instance.getAssets().open(FILE_PATH[RES_PROFILE]+TILE_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				tiles.put(file, JTileData.createTile(file, dis));
			}
			System.out.println("Load TileData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}

	/**
	 * Reads animation records with the same count-then-pairs layout and error handling as
	 * loadTile.
	 */
	public static final void loadAnimation() throws Exception {
		DataInputStream dis = new DataInputStream(instance.getAssets().open(FILE_PATH[RES_PROFILE]+ANIMATION_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				animations.put(file, JAnimationData.createAnimation(file, dis));
			}
			System.out.println("Load AnimationData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}

	/**
	 * Reads stage records with the same count-then-pairs layout and error handling as loadTile.
	 */
	public static final void loadStage() throws Exception {
		DataInputStream dis = new DataInputStream(instance.getAssets().open(FILE_PATH[RES_PROFILE]+STAGE_FILE));
		try {
			int count = dis.readShort();
			for (int i = 0; i < count; i++) {
				String file = dis.readUTF();
				stages.put(file, JStageData.createStage(file, dis));
			}
			System.out.println("Load StageData Succeed");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dis.close();
		}
	}
	
	/**
	 * Reads interlude records the same way, constructing each directly from the shared stream.
	 */
	public static final void loadInterlude()throws Exception{
		DataInputStream dis = new DataInputStream(instance.getAssets().open(FILE_PATH[RES_PROFILE]+INTERLUDE_FILE));
		try{
			int count = dis.readShort();
			for (int i = 0; i < count; i ++){
				String file = dis.readUTF();
				interludes.put(file, new JInterludeData(file,dis)); 
			}
			System.out.println("Load InterludeData Succeed");
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dis.close();
		}
	}
	
	public static final JInterludeData getInterludeData(String name){
		return interludes.get(name);
	}
	/**
	 * The id is turned into its decimal string, so 7 looks up the entry named "7".
	 */
	public static final JInterludeData getInterludeData(int id){ return getInterludeData(String.valueOf(id)); }
	
	
	

	/**
	 * current receives input and draws; next holds the window queued by setCurrent until the swap
	 * step installs it.
	 */
	private JWindow	current;
	private JWindow	next;
	private JWidget	loadWidget;
	private boolean	paused;
	/**
	 * loadingState is -1 while running, 0 while fading out, 1 for the swap and 2 while fading in;
	 * loadingMask is the alpha, 0 to 255, of the black overlay.
	 */
	private int		loadingState	= -1;
	private int		loadingMask		= 0;

	/**
	 * Bitmasks of key codes: pressed and released gather between frames and are cleared after
	 * dispatch, while typed holds the keys currently down.
	 */
	private int		keyPressedState;
	private int		keyReleasedState;
	private int		keyTypeState;

	public JDisplay() {
		// The static accessors that use the activity read this instance, so none of them may be
		// called before an activity is constructed.
		instance = this;
	}
	private float scaleX = 1;
	private float scaleY = 1;
	private int music = -1;
	private boolean created = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guards the surface view and callback setup so it runs once per instance.
		if (!created) {
			created = true;
			window.left = 0;
			window.top = 0;
			window.right = 800;
			window.bottom = 480;
			paint = new Paint();
			canvas = new JCanvas(this);
			holder = canvas.getHolder();
			holder.addCallback(this);
			setContentView(canvas);
		}
		System.out.println("onCreate");
	}

	public void onDestroy() {
		super.onDestroy();
		// Ends the render loop, which would otherwise keep running and hold this activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		System.out.println("onDestroy");
	}

	public void onStart() {
		super.onStart();
		System.out.println("onStart");
	}

	public void onRestart() {
		super.onRestart();
		System.out.println("onRestart");
	}

	/**
	 * Pausing stops music and makes the render loop skip drawing until onResume.
	 */
	public void onPause() {
		super.onPause();
		JMusic.stop();
		paused = true;
		System.out.println("onPause");
	}

	public void onResume() {
		super.onResume();
		// Plays the id stored by setMusic, which is -1 if none was set.
		JMusic.play(music);
		paused = false;
		System.out.println("onResume");
	}
	
	public void setMusic(int musicId){
		this.music = musicId;
	}
	
	public void onStop() {
		super.onStop();
		System.out.println("onStop");
	}

	/**
	 * With a window showing, the transition starts fading out from mask 0; with none, it jumps to
	 * the swap with mask 255, so the first window fades in from black. All key state is cleared so
	 * input meant for the old window is not delivered to the new one.
	 */
	public static final void setCurrent(JWindow window) {
		instance.next = window;
		if (instance.current != null) {
			instance.loadingState = 0;
			instance.loadingMask = 0;
		} else {
			instance.loadingState = 1;
			instance.loadingMask = 255;
		}

		instance.keyPressedState = 0;
		instance.keyReleasedState = 0;
		instance.keyTypeState = 0;
	}

	protected void keyPressed(int vk) {
		// Typed state is tracked even during a transition, so a key held across a swap still reads
		// as typed; pressed is recorded only while running.
		enableKeyType(vk);
		if (loadingState == -1) {
			keyPressedState |= vk;
		}
	}

	protected void keyReleased(int vk) {
		disableKeyType(vk);
		if (loadingState == -1) {
			keyReleasedState |= vk;
		}
	}

	protected void touchEvent(MotionEvent e) {
		if (loadingState != -1 || current == null)
			return;

		PointF[] p = new PointF[e.getPointerCount()];
		for (int i = 0; i < p.length; i++) {
			// Converts to logical units: a touch at x=640 with scale 1.6 becomes 400. Actions
			// other than down, up and move are ignored.
			p[i] = new PointF(e.getX(i) / scaleX, e.getY(i) / scaleY);
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current.touchPressed(p);
			break;
		case MotionEvent.ACTION_UP:
			current.touchReleased(p);
			break;
		case MotionEvent.ACTION_MOVE:
			current.touchDragged(p);
			break;

		}
	}

	public void enableKeyType(int vk) {
		keyTypeState |= vk;
	}

	public void disableKeyType(int vk) {
		keyTypeState &= ~vk;
	}

	public boolean checkKeyPressed(int vk) {
		return (keyPressedState & vk) != 0;
	}

	public boolean checkKeyReleased(int vk) {
		return (keyReleasedState & vk) != 0;
	}

	public boolean checkKeyTyped(int vk) {
		return (keyTypeState & vk) != 0;
	}

	/**
	 * Called once per frame on the render thread with a fresh JGraphics.
	 */
	public void flushGraphics(final JGraphics g) {
		g.clearWindow();

		switch (loadingState) {
		case 0:
			if (current != null)
				current.flushGraphics(g);
			// Steps of 15 take the mask from 0 to 255 in 17 frames, then one more frame moves to
			// the swap; at 50 ms that is about 0.9 s.
			if (loadingMask < 255) {
				loadingMask = Math.min(255, loadingMask + 15);
			} else {
				loadingState = 1;
			}
			Paint p = new Paint();
			// Alpha in the top byte with zero colour bits gives black at that opacity.
			p.setColor(loadingMask << 24);
			g.drawRect(0, 0, getWidth(), getHeight(), p);
			break;

		case 1:
			// The old window is hidden, disposed and dropped, and the image cache is emptied
			// without recycling before the new window is created, shown and sized. On an exception
			// the state stays 1 and this step runs again next frame.
			try {
				if (current != null) {
					current.setVisible(false);
					current.onDispose();
					current = null;
				}
				images.clear();
				System.gc();
				if (next != null) {
					next.onCreate();
					next.setVisible(true);
					next.setBounds(0, 0, window.right, window.bottom);
					instance.current = next;
					next = null;
				}
				loadingState = 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			if (current != null)
				current.flushGraphics(g);
			// The mask is still 255 from the swap; once it reaches 0, running resumes and the new
			// window's onStart is called once.
			if (loadingMask > 0) {
				loadingMask = JMath.max(0, loadingMask - 15);
			} else {
				loadingState = -1;
				current.onStart();
			}
			Paint pp = new Paint();
			pp.setColor(loadingMask << 24);
			g.drawRect(0, 0, getWidth(), getHeight(), pp);
			break;

		default:
			if (current != null) {
				// Each code in JConstant.KEY_EVENT is tested against the masks; pressed and
				// released are then cleared, while typed keeps firing each frame a key is held.
				// The window updates before it draws.
				for (int i = 0; i < JConstant.KEY_EVENT.length; i++) {
					int vk = JConstant.KEY_EVENT[i];
					if (keyPressedState != 0 && checkKeyPressed(vk)) {
						current.keyPressed(vk);
					}
					if (keyReleasedState != 0 && checkKeyReleased(vk)) {
						current.keyReleased(vk);
					}
					if (keyTypeState != 0 && checkKeyTyped(vk)) {
						current.keyTyped(vk);
					}
				}
				keyPressedState = 0;
				keyReleasedState = 0;
				current.update();
				current.flushGraphics(g);
			}
			break;
		}
	}

	private SurfaceHolder	holder;
	private JCanvas			canvas;
	private Paint			paint;
	/**
	 * volatile so the render thread sees the null set by onDestroy and leaves its loop.
	 */
	private volatile Timer	timer;

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}

	public void surfaceCreated(final SurfaceHolder holder) {
		// Only the first surface creation starts a timer. If the loop breaks because no canvas was
		// available, the task returns and the timer runs it again a period later.
		if (timer == null) {
			timer = new Timer();
			TimerTask tt = new TimerTask() {
				public void run() {
					try {
						long time = System.currentTimeMillis();
						Display display = getWindowManager().getDefaultDisplay();
						// Scale is the display size over 800×480, taken once per task run; a
						// 1280×720 display gives 1.6 and 1.5.
						scaleX = display.getWidth() / 800f;
						scaleY = display.getHeight() / 480f;
						// The task never returns while frames can be drawn and the activity lives,
						// so the timer period has no effect after the first run; pacing comes from
						// the wait below.
						while (timer != null) {
							if (!paused) {
								JMusic.check(music);
								FRAME++;
								time = System.currentTimeMillis();
								Canvas canvas = holder.lockCanvas();
								// lockCanvas returns null when the surface cannot be drawn, which
								// ends the loop.
								if (holder == null || canvas == null) {
									break;
								} else {
									// save and restore keep the scale from building up across
									// frames; a failing frame is printed so the loop keeps
									// running.
									canvas.save();
									canvas.scale(scaleX, scaleY);
									try {
										flushGraphics(new JGraphics(canvas));
									} catch (Exception e) {
										e.printStackTrace();
									}
									canvas.restore();
									holder.unlockCanvasAndPost(canvas);
								}
							}
							// Yields until SLEEP milliseconds have passed since the frame began.
							while (System.currentTimeMillis() - time < SLEEP)
								Thread.yield();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(tt, 1, SLEEP);
		}
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {}

	public static float getScaleX() {
		return instance.scaleX;
	}

	public static float getScaleY() {
		return instance.scaleY;
	}

	/**
	 * Scales a logical value to pixels, truncating: 101 at 1.5 gives 151.
	 */
	public static int getScaleX(int value) {
		return (int) (value * instance.scaleX);
	}

	public static int getScaleY(int value) {
		return (int) (value * instance.scaleY);
	}

	/**
	 * Builds a pixel rectangle from logical edges, each scaled and truncated separately.
	 */
	public static final Rect createScaleRect(int left, int top, int right, int bottom) {
		return new Rect(getScaleX(left), getScaleY(top), getScaleX(right), getScaleY(bottom));
	}

	public void paintSoftKey(Canvas c) {
		if (getCurrent() != null) {
			getCurrent().paintSoftKey(c);
		}
	}
	
	/**
	 * Shows the message at Pay.CODEmsg[index]; the negative-slot button calls Pay.pay with DKIII's
	 * instance and fields, and the positive-slot button only dismisses.
	 */
	public void cPayMsg(int index){
		new AlertDialog.Builder(JDisplay.this).setTitle("购买提示")
		.setMessage(Pay.CODEmsg[index])
		.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Pay.pay(DKIII.getInstance(), DKIII.hCode, DKIII.hCallBack);
			}
		}).setPositiveButton("取消", null).create().show();

	}

}
