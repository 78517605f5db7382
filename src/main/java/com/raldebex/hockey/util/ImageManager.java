/*
 * Caches decoded bitmap resources by resource id, plus resized copies for each id, for the whole
 * process. Ids are registered with addImage and decoded together by load, or decoded on first
 * getImage. A scaled copy is built from the full-size bitmap and reused when the same width and
 * height are asked for again. unload recycles the bitmaps and empties both maps, so ids must be
 * registered again before the next load.
 */
package com.raldebex.hockey.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageManager {
	
	protected static ImageManager instance;
	
	protected Context context;
	
	private Map<Integer, Bitmap> images;
	private Map<Integer, List<Bitmap>> imagesScale;
	
	/**
	 * The first caller's Context is kept for the life of the singleton; later arguments are
	 * ignored.
	 */
	public static synchronized ImageManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageManager(context);
		}
		return instance;
	}
	
	private ImageManager(Context context) {
		this.context = context;
		
		this.images = new HashMap<Integer, Bitmap>();
		this.imagesScale = new HashMap<Integer, List<Bitmap>>();
	}
	
	public void addImage(Integer resId) {
		// A null value marks the id as registered but not yet decoded, which load then fills in.
		images.put(resId, null);
	}
	
	public Bitmap getImage(Integer resId) {
		Bitmap b = images.get(resId);
		if (b == null) {
			b = BitmapFactory.decodeResource(context.getResources(), resId);
			images.put(resId, b);
		}
		return b;
	}
	
	public Bitmap getImage(Integer resId, int width, int height) {
		List<Bitmap> bs = imagesScale.get(resId);
		if (bs == null) {
			bs = new ArrayList<Bitmap>();
			imagesScale.put(resId, bs);
		}
		
		// Linear scan for an exact size match; asking for 64x32 twice returns the same bitmap
		// object.
		for(Bitmap b : bs){
			if (b.getWidth() == width && b.getHeight() == height) {
				return b;
			}
		}
		
		// 原寸大画像取得（未読込なら読み込む）.
		Bitmap normalBitmap = getImage(resId);
		// リサイズ用オブジェクトを生成.
		Matrix matrix = new Matrix();
		// 縮小サイズ分をMatrixにセット.
		matrix.postScale(
				(float)width  / (float)normalBitmap.getWidth(),
				(float)height / (float)normalBitmap.getHeight()
			);
		
		// 原寸大画像を縮小.
		Bitmap scaleBitmap = Bitmap.createBitmap(
				normalBitmap,
				0, 0, 
				normalBitmap.getWidth(), normalBitmap.getHeight(),
				matrix, 
				true);
		
		// リストに格納.
		bs.add(scaleBitmap);
		
		return scaleBitmap;
	}
	
	public void load() {
		for (Map.Entry<Integer, Bitmap> entry : images.entrySet()) {
			if (entry.getValue() == null) {
				Bitmap b = BitmapFactory.decodeResource(context.getResources(), entry.getKey());
				entry.setValue(b);
			}
		}
	}
	
	public void unload() {
		for (Map.Entry<Integer, Bitmap> entry : images.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().recycle();
				entry.setValue(null);
			}
		}
		
		// 縮小画像の解放.
		for (Map.Entry<Integer, List<Bitmap>> scaleEntry : imagesScale.entrySet()) {
			if (scaleEntry != null) {
				for (Bitmap bitmap : scaleEntry.getValue()) {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				scaleEntry.getValue().clear();
			}
		}
		images.clear();
		imagesScale.clear();
	}

}
