// Stand-in for the cocos2d engine (not in any registry): runs its action fast first, then slow.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseOut extends CCIntervalAction {
    private final CCIntervalAction inner;
    private final float rate;
    private CCIntervalAction current;

    private CCEaseOut(CCIntervalAction inner, float rate) {
        super(inner.getDuration());
        this.inner = inner;
        this.rate = rate;
    }

    public static CCEaseOut action(CCIntervalAction inner, float rate) {
        return new CCEaseOut(inner, rate);
    }

    public static CCEaseOut action_2(CCIntervalAction inner, float rate) {
        return new CCEaseOut(inner, rate);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCEaseOut(inner, rate);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        current = (CCIntervalAction) inner.copy();
        current.startWithTarget(node);
    }

    @Override
    public void update(float t) {
        current.update((float) Math.pow(t, 1 / rate));
    }
}
