/*
 * Builds a visual effect that plays when a shot is fired. The club number selects one of two image
 * sets, or none. setEffectType or changeEffectType must run first to create the ripple and light
 * sprites. After that, each fireShotEffect call replays the same fade-and-grow animation on both
 * sprites at once.
 */
package jp.bridarex.android.golfgame.gamelayer;

import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class ShotEffectNode extends CCNode {

	private CCSprite _lightEffectSprite;
	private CCSprite _rippleEffectSprite;
	/**
	 * -1 means no effect, so firing does nothing. 0 or 1 is the suffix in the ripple and light
	 * image file names.
	 */
	private int _effectType;

	/**
	 * The club band is clubNum/16: values 16–31 give type 0, 32–47 give type 1, and any other
	 * value gives -1. Both sprites are created and added at z-order 1.
	 */
	public void setEffectType(int clubNum) {
		if (clubNum/16 == 2) {
			_effectType = 1;
		}
		else if (clubNum/16 == 1) {
			_effectType = 0;
		}
		else {
			_effectType = -1;
			// Returning early leaves both sprite fields as they were. For a first call they stay
			// null, which is safe only because fireShotEffect checks for -1 first.
			return;
		}

		_rippleEffectSprite = CCSprite.sprite(Util.getEffectFilePath("rippleEffect"+_effectType+".png"));
		this.addChild(_rippleEffectSprite, 1);

		_lightEffectSprite = CCSprite.sprite(Util.getEffectFilePath("lightEffect"+_effectType+".png"));
		this.addChild(_lightEffectSprite, 1);
		// Hidden until fireShotEffect sets opacity to 140.
		_rippleEffectSprite.setOpacity(0);
		_lightEffectSprite.setOpacity(0);
	}

	
	/**
	 * Meant for calls after the sprites exist. It removes the previous sprites before loading the
	 * new image set, so repeated calls leave only one pair of children. The new sprites go in at
	 * z-order 0 with zero scale.
	 */
	public void changeEffectType(int clubNum) {
		if (clubNum/16 == 2) {
			_effectType = 1;
		}
		else if (clubNum/16 == 1) {
			_effectType = 0;
		}
		else {
			_effectType = -1;
			return;
		}

		if (_rippleEffectSprite != null) {
			_rippleEffectSprite.removeFromParentAndCleanup(true);
		}
		_rippleEffectSprite = CCSprite.sprite(Util.getEffectFilePath("rippleEffect"+_effectType+".png"));
		_rippleEffectSprite.setScaleX(0f);
		_rippleEffectSprite.setScaleY(0f);
		this.addChild(_rippleEffectSprite, 0);

		
		if (_lightEffectSprite !=null) {
			_lightEffectSprite.removeFromParentAndCleanup(true);
		}
		_lightEffectSprite = CCSprite.sprite(Util.getEffectFilePath("lightEffect"+_effectType+".png"));
		_lightEffectSprite.setScaleX(0f);
		_lightEffectSprite.setScaleY(0f);
		this.addChild(_lightEffectSprite, 0);

		
		_rippleEffectSprite.setOpacity(0);
		_lightEffectSprite.setOpacity(0);
	}

	
	public void fireShotEffect() {
		// Also covers the case where the last set or change call hit an unknown club band and left
		// stale or null sprites.
		if (_effectType == -1) {
			return;
		}
		rippleAction();
		lightAction();
	}
	
	
	private void lightAction() {
		// The flash starts at 140, rises to 255 in 0.1s, then fades to 0 in 0.3s (0.4s in all). At
		// the same time, scale eases from 0 to 1.2 over 0.3s, on every shot.
		_lightEffectSprite.setOpacity(140);
		_lightEffectSprite.setScale(0f);
		CCFadeTo fadeIn = CCFadeTo.action(.1f, 255);
		CCFadeTo fadeOut = CCFadeTo.action(.3f, 0);
		CCEaseOut easeScale = CCEaseOut.action_2(CCScaleTo.action(.3f, 1.2f), 2.0f);
		CCSequence fade = CCSequence.actions(fadeIn,fadeOut);
		CCSpawn spaw = CCSpawn.actions(fade, easeScale);
		_lightEffectSprite.runAction(spaw);
	}

	
	/**
	 * Uses the same timings as lightAction, so the ripple and the flash grow and fade in step.
	 */
	private void rippleAction() {
		_rippleEffectSprite.setOpacity(140);
		_rippleEffectSprite.setScale(0f);
		CCFadeTo fadeIn = CCFadeTo.action(.1f, 255);
		CCFadeTo fadeOut = CCFadeTo.action(.3f, 0);
		CCEaseOut easeScale = CCEaseOut.action_2(CCScaleTo.action(.3f, 1.2f), 2.0f);
		CCSequence fade = CCSequence.actions(fadeIn,fadeOut);
		CCSpawn spaw = CCSpawn.actions(fade, easeScale);
		_rippleEffectSprite.runAction(spaw);
	}
}
