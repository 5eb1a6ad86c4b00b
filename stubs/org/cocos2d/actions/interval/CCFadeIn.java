// Stand-in for the cocos2d engine (not in any registry): fades from 0 to 255.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCFadeIn extends CCFadeTo {
    private CCFadeIn(float d) {
        super(d, 0, 255);
    }

    public static CCFadeIn action(float d) {
        return new CCFadeIn(d);
    }

    public static CCFadeIn action_2(float d) {
        return new CCFadeIn(d);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCFadeIn(duration);
    }
}
