// Stand-in for the cocos2d engine (not in any registry): fades from the current opacity to a
// given one; fade-in and fade-out are its cases that start from 0 and 255.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCFadeTo extends CCIntervalAction {
    private final int to;
    private final int start;
    private int from;

    CCFadeTo(float d, int start, int to) {
        super(d);
        this.start = start;
        this.to = to;
    }

    public static CCFadeTo action(float d, int opacity) {
        return new CCFadeTo(d, -1, opacity);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCFadeTo(duration, start, to);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        from = start >= 0 ? start : node.getOpacity();
    }

    @Override
    public void update(float t) {
        target.setOpacity((int) (from + (to - from) * t));
    }
}
