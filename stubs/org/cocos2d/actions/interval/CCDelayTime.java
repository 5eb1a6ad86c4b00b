// Stand-in for the cocos2d engine (not in any registry): waits.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCDelayTime extends CCIntervalAction {
    private CCDelayTime(float d) {
        super(d);
    }

    public static CCDelayTime action(float d) {
        return new CCDelayTime(d);
    }

    public static CCDelayTime action_2(float d) {
        return new CCDelayTime(d);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCDelayTime(duration);
    }

    @Override
    public void update(float t) {
    }
}
