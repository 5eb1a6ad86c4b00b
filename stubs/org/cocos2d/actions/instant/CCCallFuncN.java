// Stand-in for the cocos2d engine (not in any registry): calls a method by name with the node
// that runs it.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;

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
    protected void execute() throws ReflectiveOperationException {
        owner.getClass().getMethod(selector, Object.class).invoke(owner, target);
    }
}
