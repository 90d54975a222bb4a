/*
 * Draws text strings with an Android Canvas into one bitmap, packing them left to right in rows
 * from the top down, then turns that bitmap into a libGDX Texture and a TextureAtlas with one
 * region per string, named by the string. MultipleLanguageManager is a lazily created singleton
 * that holds the current Painter, the list of atlases built so far and a map from each string to
 * its atlas. Calls go newPainter, then addNewString any number of times, then save. getAtlas finds
 * a string only after the save that holds it.
 */
package com.draveno.util.asset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MultipleLanguageManager {
	private static MultipleLanguageManager multipleLanguageManager = null;
	
	/**
	 * One atlas is added per Painter save.
	 */
	private Array<TextureAtlas> textureAtlas = new Array<TextureAtlas>();
	/**
	 * Keyed by the drawn string; a string saved again points at the newest atlas, since put
	 * overwrites.
	 */
	private ObjectMap<String, TextureAtlas> map = new ObjectMap<String, TextureAtlas>();
	
	private Painter painter;
	
	public static void example() {
		MultipleLanguageManager manager = MultipleLanguageManager.getInstance();
		manager.newPainter(512, 512);
		//draw some string on painter
		manager.addNewString("你好", 30);
		manager.addNewString("你好，哈哈，哇，fuck all，太好了！————", 30);
		manager.addNewString("\uffe5\u2026\u2026\u2026\u56e7\u9574", 30);
		manager.addNewString("Русский язык Русский язык", 20);
		manager.addNewString("\ub140\uc790(\u5973\u4eba)\t\t\t\t\t\t\ub9acXX(\u674eXX)", 20);
		manager.addNewString("\u0627\u0644\u0639\u0631\u0628\u064a\u0629\u200e", 20);
		
		//save all string added
		manager.save();
		
		//create Sprite from string and TextureAtlas which is build from when want to save strings
		Sprite sprite = manager.getAtlas("你好").createSprite("你好");
		sprite.setColor(Color.GREEN);
	}
	
	/**
	 * Saves any open painter first so its strings still reach an atlas.
	 */
	public void newPainter(int maxWidth, int maxHeight) {
		if (painter != null) {
			save();
		}
		painter = new Painter(maxWidth, maxHeight);
	}
	
	/**
	 * Returns false when no painter is open or the sheet has no room for another row.
	 */
	public boolean addNewString(String str,float sz) {
		return painter == null ? false:painter.drawText(str, sz);
	}
	
	/**
	 * Returns null for strings not yet saved.
	 */
	public TextureAtlas getAtlas(String name) {
		return map.get(name);
	}
	
	//save all string added
	public void save() {
		// Clearing painter makes later addNewString calls return false until newPainter is called.
		if(painter != null) {
			painter.save();
			painter = null;
		}
	}
	
	public int getTextureNum() {
		return textureAtlas.size;
	}
	
	/**
	 * Lazy creation with no locking.
	 */
	public static MultipleLanguageManager getInstance() {
		if(multipleLanguageManager == null) {
			multipleLanguageManager = new MultipleLanguageManager();
		}
		return multipleLanguageManager;
	}
	
	public class Painter {
		private Bitmap bitmap;
		private Canvas canvas;
		private Paint paint;
		
		private int maxWidth,maxHeight;
		/**
		 * endWidth is the x where the next string starts; endHeight is the height still free, so
		 * maxHeight - endHeight is the top of the current row.
		 */
		private int endWidth,endHeight;
		/**
		 * Per-string and per-row sizes in pixels, set by setFontSize and drawText.
		 */
		private int needLength;
		private int needAscent,needDescent;
		private int maxLineHeight;
		private boolean config4;
		
		private Array<Region> regions = new Array<Region>();
		
		private volatile Texture texture;
		
		
		public Painter(int maxWidth,int maxHeight) {
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			
			// Falls back to ARGB_8888 if the 4444 config was not granted; config4 then sets 2 or 4
			// bytes per pixel in save.
			bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_4444);
			config4 = bitmap.getConfig() == Bitmap.Config.ARGB_4444;
			if(config4 == false) {
				releaseBitmap();
				bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
			}
			
			canvas = new Canvas(bitmap);
			paint = new Paint();
			paint.setColor(android.graphics.Color.WHITE);
			paint.setAntiAlias(true);
			paint.setDither(true);
			setFontSize(18);
			
			endHeight = maxHeight;
			endWidth = 0;
			
		}
		
		public boolean drawText(String text,float sz) {
			setFontSize(sz);
			return drawText(text);
		}
		
		public boolean drawText(String str) {
			// The +1 rounds the measured width up.
			needLength = (int) paint.measureText(str) + 1;

			// Wraps only on a non-empty row, so a string too wide for the sheet still goes on a
			// fresh row and is clipped in the region width.
			if (endWidth + needLength + 2 >= maxWidth - 2 && endWidth != 0) {
				nextLine();
			}
			// Stops when the current row's bottom, with 2 px margins, would reach the sheet's
			// bottom edge.
			if(endHeight - maxLineHeight - 2 <= 2)
				return false;
			// Baseline sits needAscent + 2 below the row top; on the first row with needAscent 28
			// it is at y 30.
			canvas.drawText(str, endWidth + 2, maxHeight - (endHeight - needAscent - 2), paint);
			Region region = new Region();
			region.name = str;
			region.x = endWidth + 2;
			region.y = maxHeight - (endHeight  - 2);
			// Clips the width to the space left when the string overruns the right edge.
			region.width = endWidth + needLength + 4 >= maxWidth ? maxWidth - endWidth - 4 : needLength;
			region.height = needAscent + needDescent;
			regions.add(region);
			endWidth += needLength + 2;
			return true;
		}

		private void setFontSize(float sz) {
			paint.setTextSize(sz);
			// The +1 rounds ascent and descent up to whole pixels.
			needAscent = (int)(-paint.getFontMetrics().ascent + 1);
			needDescent =  (int)(paint.getFontMetrics().descent + 1);
			// maxLineHeight only grows within a row, so the tallest font on a row sets its height.
			if (needAscent + needDescent > maxLineHeight) {
				maxLineHeight = needAscent + needDescent;
			}
		}

		private void nextLine() {
			endHeight -= (maxLineHeight + 2);
			endWidth = 0;
			// The new row starts at the height of the string about to be drawn.
			maxLineHeight = needAscent + needDescent;
		}

		public void save() {
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();            
			
			// Sized at 2 or 4 bytes per pixel to match the bitmap config.
			ByteBuffer b = ByteBuffer.allocateDirect(maxWidth * maxHeight	* (config4 ? 2 : 4));
	        b.order(ByteOrder.nativeOrder());            
	        ((Buffer) b).position(0);
	        // Position is reset before and after the copy so the pixmap reads from the first byte.
	        bitmap.copyPixelsToBuffer(b);            
	        ((Buffer) b).position(0);
			
			releaseBitmap();
			// Wraps the copied pixels with the sheet size and the matching pixel format.
			final Pixmap pixmap = new Pixmap(new Gdx2DPixmap(b, new long[] { 0,maxWidth,maxHeight,(config4 ? Gdx2DPixmap.GDX2D_FORMAT_RGBA4444 : Gdx2DPixmap.GDX2D_FORMAT_RGBA8888)}));
			
			texture = null;
			
			// the texture has to be created on the GL thread; wait until it exists
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					texture = new Texture(pixmap);
				}
			});
			while(texture == null);
			TextureAtlas atlas = new TextureAtlas();
			for(int i = 0;i < regions.size;i++) {
				Region region = regions.get(i);
				// Every region shares the one texture of this sheet.
				atlas.addRegion(region.name, texture, region.x, region.y, region.width, region.height);
				map.put(region.name, atlas);
			}
			textureAtlas.add(atlas);
		}
		
		private void releaseBitmap() {
			// bitmap is cleared only when it is recycled here.
			if(bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		
		//log in sdcard
		public void log() {
			// The file name uses nanoTime so each call writes a new PNG; failures are only logged.
			String path = Gdx.files.getExternalStoragePath() + "/musichero/test" + System.nanoTime() + ".png";
			try (FileOutputStream out = new FileOutputStream(new File(path))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} catch (Exception e) {
				Gdx.app.error("Test", "error");
			}
		}
		
		/**
		 * A rectangle in bitmap pixels, with y measured down from the top.
		 */
		public class Region {
			public String name;
			public int x,y,width,height;
		}
		
	}
	
}
