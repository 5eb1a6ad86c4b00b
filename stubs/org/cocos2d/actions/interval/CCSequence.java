// Stand-in for the cocos2d engine (not in any registry): runs its actions strictly one after
// another; a call runs exactly when the step before it ends.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] steps;
    private int index;
    private CCFiniteTimeAction current;

    private CCSequence(CCFiniteTimeAction[] steps) {
        super(total(steps));
        this.steps = steps;
    }

    private static float total(CCFiniteTimeAction[] steps) {
        float d = 0;
        for (CCFiniteTimeAction a : steps) {
            d += a.getDuration();
        }
        return d;
    }

    public static CCSequence actions(CCFiniteTimeAction... steps) {
        return new CCSequence(steps);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCSequence(steps);
    }

    @Override
    public void startWithTarget(CCNode node) {
        super.startWithTarget(node);
        index = 0;
        current = null;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        float left = dt;
        while (index < steps.length && !isCancelled()) {
            if (current == null) {
                current = (CCFiniteTimeAction) steps[index].copy();
                current.startWithTarget(target);
            }
            current.step(left);
            if (!current.isDone()) {
                return;
            }
            left = current.overshoot();
            current = null;
            index++;
        }
    }

    @Override
    public boolean isDone() {
        return index >= steps.length;
    }

    @Override
    public void update(float t) {
        // Progress is kept by the steps themselves.
    }
}
