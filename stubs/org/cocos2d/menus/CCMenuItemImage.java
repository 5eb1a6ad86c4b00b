// Stand-in for the cocos2d engine (not in any registry): a menu item shown by an image, which is
// also its tap area.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCMenuItemImage extends CCMenuItem {
    private CCSprite normal;

    private CCMenuItemImage(String normalImage, Object owner, String selector) {
        super(owner, selector);
        setNormalImage(CCSprite.sprite(normalImage));
    }

    /**
     * The selected image is ignored and nothing changes while the item is pressed; cocos2d shows
     * the selected image then.
     */
    public static CCMenuItemImage item(String normalImage, String selectedImage) {
        return new CCMenuItemImage(normalImage, null, null);
    }

    public static CCMenuItemImage item(String normalImage, String selectedImage, Object owner,
            String selector) {
        return new CCMenuItemImage(normalImage, owner, selector);
    }

    public void setNormalImage(CCSprite sprite) {
        normal = sprite;
        CGSize s = sprite.getContentSize();
        contentSize = CGSize.make(s.width, s.height);
    }

    @Override
    public void setOpacity(int o) {
        super.setOpacity(o);
        normal.setOpacity(o);
    }

    @Override
    public void setColor(ccColor3B c) {
        super.setColor(c);
        normal.setColor(c);
    }

    @Override
    public String describe() {
        if (getOpacity() == 0) {
            return "";
        }
        return "menu item " + normal.getTexture().getPath() + (isEnabled() ? "" : " (disabled)");
    }
}
