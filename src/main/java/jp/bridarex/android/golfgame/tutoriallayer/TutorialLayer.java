/*
 * A cocos2d layer that plays a looping tutorial hint: a background sprite and a pointer sprite
 * fade in, then the pointer keeps growing in, sliding down and fading out, until the layer fades
 * everything and removes itself. setTutorial must run before appearTutorial or disappearTutorial,
 * because it creates the node and sprites they use. The loop is chained by CCCallFunc steps that
 * name swingAnim, takeBackAnim, shotAnim and remove as strings, so renaming any of those methods
 * silently breaks the chain.
 */
package jp.bridarex.android.golfgame.tutoriallayer;

import android.content.Context;

import java.util.List;

import jp.bridarex.android.golfgame.HoleInOneGolfActivity;
import jp.bridarex.android.golfgame.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TutorialLayer extends CCLayer {
	
	private Context _context = null;
	private CCNode _tutorialNode;

	private float _winSizeHeight = 0;
	private CGSize _winSize;
	private CCSprite _bgSprite;
	private CCSprite _pointerSprite;
	
    /**
     * The context must be a HoleInOneGolfActivity or the cast throws; width comes from the
     * director's display size, height from the activity's heightPixels.
     */
    public TutorialLayer(Context context) {
        super();
        
        _context = context;
        
        _winSize = CCDirector.sharedDirector().displaySize();
        
        HoleInOneGolfActivity activity = (HoleInOneGolfActivity)_context;
        _winSizeHeight = activity.heightPixels;
    }
    
    public static CCScene scene(Context context) {
    	CCScene scene;
    	scene = CCScene.node_2();
    	
    	CCLayer layer = new TutorialLayer(context);
        scene.addChild(layer);
        
        return scene;
    }
    
    /**
     * Sprite coordinates are laid out for a 320x480 screen and the container scale stretches them,
     * e.g. a 640x960 display gives scale 2 on both axes. Both sprites start fully transparent so
     * nothing shows until appearTutorial.
     */
    public void setTutorial() {
    	_tutorialNode = CCNode.node();
    	_tutorialNode.setScaleX(_winSize.width/320);
    	_tutorialNode.setScaleY(_winSizeHeight/480);
    	addChild(_tutorialNode);
    	
    	_bgSprite = CCSprite.sprite(Util.getTutorialFilePath("android_bg.png"));
        _bgSprite.setPosition(265, 230);
        _bgSprite.setOpacity(0);
        _tutorialNode.addChild(_bgSprite);
        
    	_pointerSprite = CCSprite.sprite(Util.getTutorialFilePath("pointer.png"));
        _pointerSprite.setPosition(265, 197);
        _pointerSprite.setOpacity(0);
        _tutorialNode.addChild(_pointerSprite);
    }
    
    public void appearTutorial() {
    	CCFadeIn fadeIn = CCFadeIn.action_2(0.5f);
    	_pointerSprite.runAction(fadeIn);
    	// The second sprite gets a copy so each node runs its own action instance.
    	_bgSprite.runAction(fadeIn.copy());
    	swingAnim();
    }
    
    public void disappearTutorial() {
    	CCFadeOut fadeOut = CCFadeOut.action_2(0.5f);
    	List<CCNode> children = _tutorialNode.getChildren();
    	for(CCNode sp : children) {
    		sp.runAction(fadeOut.copy());
    	}
    	
        // The 0.7 s wait outlasts the 0.5 s fades, so the layer is removed only after its children
        // have faded out.
        CCDelayTime delay = CCDelayTime.action_2(0.7f);
        CCCallFunc call = CCCallFunc.action(this, "remove");
        CCSequence seq = CCSequence.actions(delay, call);
        this.runAction(seq);
    }
    
    /**
     * Pointer scale, opacity and position are reset first, so each pass starts the same way
     * whatever state the previous pass left. After 0.6 s the pointer fades in and shrinks to 0.4
     * over 0.2 s; takeBackAnim fires at 1.0 s, once that 0.8 s motion is done.
     */
    public void swingAnim() {
    	_pointerSprite.setScaleX(1.0f);
    	_pointerSprite.setScaleY(1.0f);
    	_pointerSprite.setOpacity(0);
    	_pointerSprite.setPosition(265, 197);
    	CCDelayTime delayy = CCDelayTime.action_2(0.6f);
    	CCFadeIn fadeIn = CCFadeIn.action_2(0.2f);
    	CCScaleTo scale = CCScaleTo.action(0.2f, 0.4f);
    	CCSpawn spaw = CCSpawn.actions(fadeIn, scale);
    	CCSequence seqq = CCSequence.actions(delayy, spaw);
    	_pointerSprite.runAction(seqq);
    	
        CCDelayTime delay = CCDelayTime.action_2(1.0f);
        CCCallFunc call = CCCallFunc.action(this, "takeBackAnim");
        CCSequence seq = CCSequence.actions(delay, call);
        this.runAction(seq);
    }
    
    /**
     * Moves the pointer 12 units down, from 197 to 185, while a separate 0.8 s sequence on the
     * same sprite schedules shotAnim.
     */
    public void takeBackAnim() {
    	CCMoveTo move = CCMoveTo.action(0.375f, CGPoint.ccp(265, 185));
    	_pointerSprite.runAction(move);
    	
        CCDelayTime delay = CCDelayTime.action_2(0.8f);
        CCCallFunc call = CCCallFunc.action(this, "shotAnim");
        CCSequence seq = CCSequence.actions(delay, call);
        _pointerSprite.runAction(seq);
    }
    
    /**
     * Fades out while restoring full scale, then calls swingAnim after 1.0 s, closing the loop;
     * swingAnim's reset puts the pointer back at 197.
     */
    public void shotAnim() {
    	CCFadeOut fadeOut = CCFadeOut.action_2(0.2f);
    	CCScaleTo scale = CCScaleTo.action(0.2f, 1.0f);
    	CCSpawn spaw = CCSpawn.actions(fadeOut, scale);
    	_pointerSprite.runAction(spaw);
    	
        CCDelayTime delay = CCDelayTime.action_2(1.0f);
        CCCallFunc call = CCCallFunc.action(this, "swingAnim");
        CCSequence seq = CCSequence.actions(delay, call);
        _pointerSprite.runAction(seq);
    }
    
    public void remove() {
    	// Cleanup stops the scheduled actions, which is what ends the otherwise endless pointer
    	// loop.
    	this.removeFromParentAndCleanup(true);
    }
}
