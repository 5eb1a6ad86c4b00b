// Stand-in for the cocos2d engine (not in any registry): moves the colour to a target.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCIntervalAction {
    private final ccColor3B to;
    private ccColor3B from;

    private CCTintTo(float d, ccColor3B to) {
        super(d);
        this.to = to;
    }

    public static CCTintTo action(float d, ccColor3B to) {
        return new CCTintTo(d, to);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCTintTo(duration, to);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        from = node.getColor();
    }

    @Override
    public void update(float t) {
        target.setColor(ccColor3B.ccc3((int) (from.r + (to.r - from.r) * t),
                (int) (from.g + (to.g - from.g) * t), (int) (from.b + (to.b - from.b) * t)));
    }
}
