// Stand-in for the cocos2d engine (not in any registry): calls a no-argument method by name.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;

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
        try {
            execute();
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof RuntimeException ? (RuntimeException) c : new IllegalStateException(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(selector, e);
        }
    }

    protected void execute() throws ReflectiveOperationException {
        Method m = owner.getClass().getMethod(selector);
        m.invoke(owner);
    }
}
