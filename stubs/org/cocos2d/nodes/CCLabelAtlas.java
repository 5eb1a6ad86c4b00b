// Stand-in for the cocos2d engine (not in any registry): a label drawn from fixed-size cells of a
// character map image, the first cell being the start character. Nothing is drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class CCLabelAtlas extends CCNode {
    private final CCTexture2D charMap;
    private final int itemWidth;
    private final int itemHeight;
    private String text;

    /**
     * startChar is ignored and no characters are mapped to cells; cocos2d counts each character's
     * cell from it.
     */
    private CCLabelAtlas(String text, String charMap, int w, int h, char startChar) {
        super(0.5f, 0.5f);
        this.charMap = CCTextureCache.sharedTextureCache().addImage(charMap);
        this.itemWidth = w;
        this.itemHeight = h;
        setString(text);
    }

    public static CCLabelAtlas label(String text, String charMap, int w, int h, char startChar) {
        return new CCLabelAtlas(text, charMap, w, h, startChar);
    }

    public void setString(String s) {
        text = s;
        contentSize = CGSize.make(s.length() * itemWidth, itemHeight);
    }

    public String getString() {
        return text;
    }

    @Override
    public String describe() {
        return getOpacity() == 0 || text.isEmpty() ? "" : "atlas " + charMap.getPath() + " \"" + text + "\"";
    }
}
