// Stand-in for the cocos2d engine (not in any registry): fades from 255 to 0.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCFadeOut extends CCFadeTo {
    private CCFadeOut(float d) {
        super(d, 255, 0);
    }

    public static CCFadeOut action(float d) {
        return new CCFadeOut(d);
    }

    public static CCFadeOut action_2(float d) {
        return new CCFadeOut(d);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCFadeOut(duration);
    }
}
