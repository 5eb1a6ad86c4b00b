// Stand-in for the cocos2d engine (not in any registry): the action base. Each run works on its
// own copy, bound to one target.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    private int tag = -1;
    private boolean cancelled;
    protected CCNode target;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public CCNode getTarget() {
        return target;
    }

    public void startWithTarget(CCNode node) {
        target = node;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** A fresh copy with the same settings and tag, not yet started. */
    public final CCAction copy() {
        CCAction a = makeCopy();
        a.tag = tag;
        return a;
    }

    protected abstract CCAction makeCopy();

    public abstract void step(float dt);

    public abstract boolean isDone();
}
