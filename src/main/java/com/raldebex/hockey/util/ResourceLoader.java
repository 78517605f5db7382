/*
 * Loads the game's images, background music and sound effects through the shared managers, and
 * frees them again. load registers a fixed list of resource ids with each manager and has it load
 * them. An isLoad guard makes repeated calls skip that work, but each call still applies the BGM
 * and SE mute settings from OptionStore. release unloads all three managers and clears isLoad and
 * the manager references, so the next load registers and loads everything again.
 */
package com.raldebex.hockey.util;

import android.content.Context;

import com.raldebex.hockey.R;
import com.raldebex.hockey.store.OptionStore;

public class ResourceLoader {
	
	protected static ResourceLoader instance;
	
	
	protected Context context;
	
	protected boolean isLoad;
	
	ImageManager imgManager;
	protected BgmManager bgmManager;
	protected SeManager seManager;
	
	public static synchronized ResourceLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceLoader(context);
		}
		return instance;
	}
	
	
	public ResourceLoader(Context context) {
		this.context = context;
	}
	
	public void load() {
		if (!isLoad) {
			isLoad = true;
			
			loadImage();
			
			loadBGM();
			loadSound();
		}
		
		// オプション設定に合わせて消音を設定.
		OptionStore os = OptionStore.getInstance(context);
		boolean isPlayBgm = os.isPlayBgm();
		bgmManager.setSilent(!isPlayBgm);
		
		boolean isPlaySe = os.isPlaySe();
		seManager.setSilent(!isPlaySe);
	}
	
	public void release() {
		// Guarded by isLoad, so a release with no load before it, or a second release, does
		// nothing.
		if (isLoad) {
			releaseImage();
			
			releaseBGM();
			releaseSound();
			
			isLoad = false;
		}
	}
	
	public void loadImage() {
		
		if (imgManager == null) {
			// Registration happens once per load cycle because of the null check, which
			// releaseImage resets; imgs.load then decodes every id just added.
			ImageManager imgs = imgManager = ImageManager.getInstance(context);
			
			imgs.addImage(R.drawable.bg);
			
			imgs.addImage(R.drawable.ball);
			imgs.addImage(R.drawable.bar);
			
			imgs.addImage(R.drawable.block_outer);
			imgs.addImage(R.drawable.block_1);
			imgs.addImage(R.drawable.block_2);
			imgs.addImage(R.drawable.block_3);
			imgs.addImage(R.drawable.block_4);
			imgs.addImage(R.drawable.block_5);
			imgs.addImage(R.drawable.block_message);
			
			imgs.addImage(R.drawable.enemy);
			imgs.addImage(R.drawable.enemy_ball);
			imgs.addImage(R.drawable.player);
			imgs.addImage(R.drawable.player_ball);
			
			imgs.addImage(R.drawable.character_superstrong);
			imgs.addImage(R.drawable.character_missile);
			imgs.addImage(R.drawable.character_widerange);
			
			imgs.load();
		}
	}
	
	public void releaseImage() {
		if (imgManager != null) {
			imgManager.unload();
			imgManager = null;
		}
	}
	
	
	public void loadBGM() {
		
		if (bgmManager == null) {
			bgmManager = BgmManager.getInstance(context);
			
			int[] sounds = new int[]{
					R.raw.bgm_maoudamashii_cyber01,
					R.raw.bgm_maoudamashii_cyber02,
					R.raw.bgm_maoudamashii_cyber04,
					R.raw.bgm_maoudamashii_cyber06,
					R.raw.bgm_maoudamashii_cyber07,
					R.raw.bgm_maoudamashii_cyber08,
					R.raw.bgm_maoudamashii_cyber09,
					R.raw.bgm_maoudamashii_cyber10,
					
					R.raw.bgm_maoudamashii_neorock27,
					R.raw.bgm_maoudamashii_neorock34,
					R.raw.bgm_maoudamashii_neorock35,
					
					R.raw.bgm_maoudamashii_piano11,
			};
			
			for(int s : sounds){
				bgmManager.addBgm(s);
			}
			
			// Called only after every id is registered, and once per cycle because of the null
			// check.
			bgmManager.load();
		}
	}
	
	public void releaseBGM() {
		if (bgmManager != null) {
			bgmManager.unload();
			bgmManager = null;
		}
	}
	
	public void loadSound() {
		
		if (seManager == null) {
			seManager = SeManager.getInstance(context);
			
			int[] sounds = new int[]{
					R.raw.se_damage4,
					R.raw.se_damage3,
					R.raw.se_damage1,
					R.raw.se_damage2,
					R.raw.se_charge_complete,
					R.raw.se_charge2_complete,
					R.raw.se_protect,
					R.raw.se_ball_shot,
					R.raw.se_score_calc_complete,
					R.raw.se_save_success,
					R.raw.se_save_failed,
					
			};
			
			for(int s : sounds){
				seManager.addSE(s);
			}
			seManager.load();
		}
	}
	
	public void releaseSound() {
		if (seManager != null) {
			seManager.unload();
			seManager = null;
		}
	}

}
