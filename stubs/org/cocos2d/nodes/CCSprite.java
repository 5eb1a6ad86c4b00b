// Stand-in for the cocos2d engine (not in any registry): an image node; its content size is the
// image's (or the frame's) pixel size. Nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class CCSprite extends CCNode {
    private CCTexture2D texture;
    private String frameName;
    private ccBlendFunc blendFunc;

    protected CCSprite() {
        super(0.5f, 0.5f);
    }

    public static CCSprite sprite(String path) {
        CCSprite s = new CCSprite();
        s.setTexture(CCTextureCache.sharedTextureCache().addImage(path));
        return s;
    }

    public static CCSprite sprite(String frameName, boolean isFrame) {
        CCSprite s = new CCSprite();
        s.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frameName));
        return s;
    }

    public void setTexture(CCTexture2D t) {
        texture = t;
        frameName = null;
        // Here the content size follows the new texture; cocos2d's setTexture leaves the sprite's
        // rectangle and size as they were.
        CGSize size = t.getContentSize();
        contentSize = CGSize.make(size.width, size.height);
    }

    public CCTexture2D getTexture() {
        return texture;
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        texture = frame.texture;
        frameName = frame.name;
        contentSize = CGSize.make(frame.rect.size.width, frame.rect.size.height);
    }

    public void setBlendFunc(ccBlendFunc f) {
        blendFunc = f;
    }

    @Override
    public String describe() {
        if (getOpacity() == 0 || texture == null) {
            return "";
        }
        return "image " + texture.getPath() + (frameName != null ? " #" + frameName : "");
    }
}
