// Stand-in for the cocos2d engine (not in any registry): scales to an absolute value.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    private final float toX;
    private final float toY;
    private float fromX;
    private float fromY;

    private CCScaleTo(float d, float sx, float sy) {
        super(d);
        toX = sx;
        toY = sy;
    }

    public static CCScaleTo action(float d, float s) {
        return new CCScaleTo(d, s, s);
    }

    public static CCScaleTo action(float d, float sx, float sy) {
        return new CCScaleTo(d, sx, sy);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCScaleTo(duration, toX, toY);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        fromX = node.getScaleX();
        fromY = node.getScaleY();
    }

    @Override
    public void update(float t) {
        target.setScaleX(fromX + (toX - fromX) * t);
        target.setScaleY(fromY + (toY - fromY) * t);
    }
}
