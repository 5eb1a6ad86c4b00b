// Stand-in for the cocos2d engine (not in any registry): a tappable item that calls a method of
// its target by name, with the item as its argument.
package org.cocos2d.menus;

import java.lang.reflect.InvocationTargetException;

import org.cocos2d.nodes.CCNode;

public class CCMenuItem extends CCNode {
    private final Object owner;
    private final String selector;
    private boolean enabled = true;

    protected CCMenuItem(Object owner, String selector) {
        super(0.5f, 0.5f);
        this.owner = owner;
        this.selector = selector;
    }

    public void setIsEnabled(boolean e) {
        enabled = e;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void activate() {
        if (owner == null || selector == null) {
            return;
        }
        try {
            owner.getClass().getMethod(selector, Object.class).invoke(owner, this);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            throw c instanceof RuntimeException ? (RuntimeException) c : new IllegalStateException(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(selector, e);
        }
    }
}
