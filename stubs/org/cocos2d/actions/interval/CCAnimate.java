// Stand-in for the cocos2d engine (not in any registry): shows an animation's frames in turn.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;

    private CCAnimate(CCAnimation animation) {
        super(animation.getFrames().size() * animation.getDelay());
        this.animation = animation;
    }

    public static CCAnimate action(CCAnimation animation) {
        return new CCAnimate(animation);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCAnimate(animation);
    }

    @Override
    public void update(float t) {
        List<CCSpriteFrame> frames = animation.getFrames();
        if (!frames.isEmpty()) {
            int i = Math.min(frames.size() - 1, (int) (t * frames.size()));
            ((CCSprite) target).setDisplayFrame(frames.get(i));
        }
    }
}
