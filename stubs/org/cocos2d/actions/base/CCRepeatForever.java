// Stand-in for the cocos2d engine (not in any registry): repeats its action until stopped.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCFiniteTimeAction inner;
    private CCFiniteTimeAction current;

    private CCRepeatForever(CCFiniteTimeAction inner) {
        this.inner = inner;
    }

    public static CCRepeatForever action(CCFiniteTimeAction inner) {
        return new CCRepeatForever(inner);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCRepeatForever(inner);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        current = (CCFiniteTimeAction) inner.copy();
        current.startWithTarget(node);
    }

    @Override
    public void step(float dt) {
        current.step(dt);
        for (int i = 0; current.isDone() && !isCancelled() && i < 100; i++) {
            float left = current.overshoot();
            current = (CCFiniteTimeAction) inner.copy();
            current.startWithTarget(target);
            current.step(left);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
