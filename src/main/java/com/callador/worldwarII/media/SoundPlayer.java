package com.callador.worldwarII.media;

import android.util.Log;

import com.callador.worldwarII.WWIIBattlesGame;
import com.callador.worldwarII.model.SoundEffect;

import java.util.HashMap;
import java.util.Map;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;

/**
 * Wrapper for playing various sound effects
 * @see SoundEffect
 * @see WWIIBattlesGame
 *
 */
public final class SoundPlayer {

	private WWIIBattlesGame game;
	/**
	 * Null until loadSounds runs, so play called first throws on the map lookup.
	 */
	private Map sounds;
	/**
	 * Starts false; sounds stay silent until playMusic is called, and nothing here turns them off
	 * again.
	 */
	private boolean enabled;
	
	public SoundPlayer(WWIIBattlesGame game) {
		this.game = game;
	}

	public final void loadSounds() {
		// Sets a static base path shared by every SoundFactory user, so later loads elsewhere
		// resolve under "sounds/".
		SoundFactory.setAssetBasePath("sounds/");
        SoundManager sm = game.getEngine().getSoundManager();
        sounds = new HashMap();
        
        for(SoundEffect effect : SoundEffect.values()) {
        	try {
				// The file name is the lower-cased enum name, for example an effect named FIRE
				// loads "fire.wav".
				Sound s = SoundFactory.createSoundFromAsset(sm, game, effect.name().toLowerCase() + ".wav");
				sounds.put(effect, s);
			} catch (Exception e) {
				Log.e("", "Couldn't load  sound: " + effect.name());
			}
        }
	}

	public final void play(SoundEffect effect) {
		if(enabled && sounds.containsKey(effect)) {
			((Sound) sounds.get(effect)).play();
		}
	}
	
	public final void playMusic() {
		enabled = true;
	}
	
}
