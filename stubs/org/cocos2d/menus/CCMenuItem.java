// Stand-in for the cocos2d engine (not in any registry): a tappable item that calls a method of
// its target by name, with the item as its argument.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCDirector;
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
        // Calls the selector whether or not the item is enabled; in cocos2d, activate calls it
        // only for an enabled item.
        CCDirector.perform(owner, selector, Object.class, this);
    }
}
