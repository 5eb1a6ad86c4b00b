// Stand-in for the cocos2d engine (not in any registry): runs two actions side by side; it lasts
// as long as the longer one.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
    private final CCFiniteTimeAction one;
    private final CCFiniteTimeAction two;
    private CCFiniteTimeAction a;
    private CCFiniteTimeAction b;

    private CCSpawn(CCFiniteTimeAction one, CCFiniteTimeAction two) {
        super(Math.max(one.getDuration(), two.getDuration()));
        this.one = one;
        this.two = two;
    }

    public static CCSpawn actions(CCFiniteTimeAction one, CCFiniteTimeAction two) {
        return new CCSpawn(one, two);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCSpawn(one, two);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        a = (CCFiniteTimeAction) one.copy();
        a.startWithTarget(node);
        b = (CCFiniteTimeAction) two.copy();
        b.startWithTarget(node);
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        if (!a.isDone()) {
            a.step(dt);
        }
        if (!b.isDone() && !isCancelled()) {
            b.step(dt);
        }
    }

    @Override
    public boolean isDone() {
        return a.isDone() && b.isDone();
    }

    @Override
    public void update(float t) {
    }
}
