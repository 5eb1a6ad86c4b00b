// Stand-in for the cocos2d engine (not in any registry): a menu takes a tap when it goes down
// and comes up on the same enabled, visible item, hit through the item's full world transform.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenu extends CCLayer {
    private CCMenuItem selected;

    protected CCMenu() {
        setIsTouchEnabled(true);
    }

    public static CCMenu menu(CCMenuItem... items) {
        CCMenu m = new CCMenu();
        for (CCMenuItem i : items) {
            m.addChild(i);
        }
        return m;
    }

    @Override
    public void setOpacity(int o) {
        super.setOpacity(o);
        for (CCNode c : getChildren()) {
            c.setOpacity(o);
        }
    }

    /** Called by the director with the tap in its space. */
    public void touch(int action, CGPoint p) {
        if (!isTouchEnabled() || !isRunning() || !isShown()) {
            selected = null;
            return;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            selected = itemAt(p);
        } else if (action == MotionEvent.ACTION_UP) {
            CCMenuItem item = selected;
            selected = null;
            if (item != null && item == itemAt(p)) {
                item.activate();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            selected = null;
        }
    }

    private CCMenuItem itemAt(CGPoint p) {
        for (int i = getChildren().size() - 1; i >= 0; i--) {
            CCNode c = getChildren().get(i);
            if (c instanceof CCMenuItem && ((CCMenuItem) c).isEnabled() && c.getVisible()) {
                CGPoint local = c.convertToNodeSpace(p);
                if (local.x >= 0 && local.y >= 0 && local.x <= c.getContentSize().width
                        && local.y <= c.getContentSize().height) {
                    return (CCMenuItem) c;
                }
            }
        }
        return null;
    }

    @Override
    public String describe() {
        return "";
    }
}
