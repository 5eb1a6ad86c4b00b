// Stand-in for the cocos2d engine (not in any registry): an item that shows one of its items and
// moves to the next on each tap before it calls its target.
package org.cocos2d.menus;

import org.cocos2d.types.CGSize;

public class CCMenuItemToggle extends CCMenuItem {
    private final CCMenuItem[] items;
    private int index;

    private CCMenuItemToggle(Object owner, String selector, CCMenuItem[] items) {
        super(owner, selector);
        this.items = items;
        setSelectedIndex(0);
    }

    public static CCMenuItemToggle item(Object owner, String selector, CCMenuItem... items) {
        return new CCMenuItemToggle(owner, selector, items);
    }

    /**
     * Only the index and the size change; cocos2d also swaps the selected item in as this node's
     * child.
     */
    public void setSelectedIndex(int i) {
        index = i;
        CGSize s = items[i].getContentSize();
        contentSize = CGSize.make(s.width, s.height);
    }

    @Override
    public void activate() {
        if (isEnabled()) {
            setSelectedIndex((index + 1) % items.length);
        }
        super.activate();
    }

    @Override
    public String describe() {
        return "toggle " + index + ": " + items[index].describe();
    }
}
