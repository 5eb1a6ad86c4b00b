// Stand-in for the cocos2d engine (not in any registry): moves to an absolute position.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint to;
    private CGPoint from;

    private CCMoveTo(float d, CGPoint to) {
        super(d);
        this.to = CGPoint.ccp(to.x, to.y);
    }

    public static CCMoveTo action(float d, CGPoint to) {
        return new CCMoveTo(d, to);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCMoveTo(duration, to);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        from = node.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }
}
