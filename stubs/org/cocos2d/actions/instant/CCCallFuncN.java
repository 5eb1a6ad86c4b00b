// Stand-in for the cocos2d engine (not in any registry): calls a method by name with the node
// that runs it.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCDirector;

public class CCCallFuncN extends CCCallFunc {
    private CCCallFuncN(Object owner, String selector) {
        super(owner, selector);
    }

    public static CCCallFuncN action(Object owner, String selector) {
        return new CCCallFuncN(owner, selector);
    }

    public static CCCallFuncN action_2(Object owner, String selector) {
        return new CCCallFuncN(owner, selector);
    }

    @Override
    protected CCAction makeCopy() {
        return new CCCallFuncN(owner, selector);
    }

    @Override
    protected void execute() {
        CCDirector.perform(owner, selector, Object.class, target);
    }
}
