// Stand-in for the cocos2d engine (not in any registry): calls a no-argument method by name.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCDirector;

public class CCCallFunc extends CCFiniteTimeAction {
    protected final Object owner;
    protected final String selector;
    private boolean called;

    protected CCCallFunc(Object owner, String selector) {
        super(0);
        this.owner = owner;
        this.selector = selector;
    }

    public static CCCallFunc action(Object owner, String selector) {
        return new CCCallFunc(owner, selector);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCCallFunc(owner, selector);
    }

    @Override
    public void update(float t) {
        if (called) {
            return;
        }
        called = true;
        execute();
    }

    protected void execute() {
        CCDirector.perform(owner, selector, null, null);
    }
}
