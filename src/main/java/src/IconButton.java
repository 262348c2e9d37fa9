/*
 * Draws an arrow or return icon on its owner canvas and turns a touch on it into a key code for
 * the owner, which must implement KeyHandler. onPress passes the button type to onKey. The icon is
 * drawn at the constructor bounds saved before the region is widened, so touches slightly outside
 * the icon still count.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 檔案名稱: IconButton.java
 * 說明: 將圖片連結至按鍵事件處理並提供相關之gui函式)
 * 
 */
public class IconButton extends Region {
	/** 向下按鍵 */
	public static final int TYPE_DOWN = 1;
	/** 向上按鍵 */
	public static final int TYPE_UP = 0;
	/** 返回按鍵 */
	public static final int TYPE_RETURN = 2;	
	private static final String BUTTON_ICON_PATH = "/icon/button.png";
	private static final String RETURN_ICON_PATH = "/icon/return.png";
	private static Image buttonImage;
	private static Image returnImage;
	private int iconSize = 20;
	/** 按鍵類型 */
	private int buttonType;
	private boolean loaded;
	/** 鍵盤事件受理容器 */
	KeyHandler listener;
	protected int savedX, savedY, savedRight, savedBottom;

	/**
	 * 建構函式
	 * @param left 左邊界的X座標
	 * @param top 上邊界的Y座標
	 * @param right 右邊界的X座標
	 * @param bottom 下邊界的Y座標
	 * @param owner 監聽器
	 * @param type 按鍵類型
	 */
	public IconButton(int left, int top, int right, int bottom,
			BaseCanvas owner, int type) {
		super(left, top, right, bottom, owner);
		this.buttonType = type;
		listener = (KeyHandler)owner;
		// Both images load once and are shared by every button; on IOException the message is
		// printed and they stay null.
		if (buttonImage == null) {
			try {
				buttonImage = Image.createImage(BUTTON_ICON_PATH);
				returnImage = Image.createImage(RETURN_ICON_PATH);
			} catch (IOException e) {
				System.out.println("button error: " + e.getMessage());
			}
		}
		savedX = this.left;
		savedY = this.top;
		savedRight = this.right;
		savedBottom = this.bottom;
		// The touch area grows 2 px left, 5 px right and 13 px up and down, e.g. 12 px tall bounds
		// become 38.
		this.left -= 2;
		this.top -= 13;
		this.right += 5;
		this.bottom += 13;
		activate();
	}

	public void onPress(int x, int y) {
		listener.onKey(buttonType);
	}
	
	public void activate() {
		owner.beginPaint();
		Graphics gc = owner.getGraphics();
		int dx = gc.getClipX();
		int dy = gc.getClipY();
		int width = gc.getClipWidth();
		int height = gc.getClipHeight();
		gc.translate(savedX, savedY);
		switch(buttonType){
			case IconButton.TYPE_DOWN:
			case IconButton.TYPE_UP:
				gc.setClip(0, 0, iconSize, iconSize);
				break;
			case IconButton.TYPE_RETURN:
				gc.setClip(0, 0, 26, 20);
				break;
		}
		
		if(buttonType == IconButton.TYPE_RETURN){
			gc.drawImage(returnImage, 0, 0, Graphics.TOP | Graphics.LEFT);	
						
		}else{
			// buttonImage is a strip of 20 px frames; shifting it left by 20 * type under a 20 x
			// 20 clip shows the first frame for TYPE_UP and the second for TYPE_DOWN.
			gc.drawImage(buttonImage, -iconSize * buttonType, 0, Graphics.TOP
					| Graphics.LEFT);
		}
		// Translation and clip are undone so that later drawing on the owner's graphics is
		// unaffected.
		gc.translate(-savedX, -savedY);
		gc.setClip(dx, dy, width, height);
		owner.endPaint();
	}

	public void drawIcon(Graphics gc, int tx, int ty, int type) {
		gc.setClip(tx, ty, iconSize, iconSize);
		gc.drawImage(buttonImage, tx - iconSize * type, ty, Graphics.TOP
				| Graphics.LEFT);
		// Unlike activate, this resets the clip to the whole canvas instead of restoring the
		// previous one.
		gc.setClip(0, 0, owner.getWidth(), owner.getHeight());
	}
}
