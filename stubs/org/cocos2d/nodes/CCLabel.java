// Stand-in for the cocos2d engine (not in any registry): a text node. Its content size is the
// given box, or the text's bounds as Android measures them. Nothing is drawn.
package org.cocos2d.nodes;

import android.graphics.Paint;

import org.cocos2d.types.CGSize;

public class CCLabel extends CCNode {
    public enum TextAlignment {
        LEFT, CENTER, RIGHT
    }

    private final CGSize dimensions;
    private final float fontSize;
    private String text;

    private CCLabel(String text, CGSize dimensions, float fontSize) {
        super(0.5f, 0.5f);
        this.dimensions = dimensions;
        this.fontSize = fontSize;
        setString(text);
    }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) {
        return new CCLabel(text, null, fontSize);
    }

    public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment,
            String fontName, float fontSize) {
        return new CCLabel(text, dimensions, fontSize);
    }

    public void setString(String s) {
        text = s;
        if (dimensions != null) {
            contentSize = CGSize.make(dimensions.width, dimensions.height);
        } else {
            // Font name and alignment are ignored: the text is measured in Android's default
            // typeface, where cocos2d uses the named font.
            Paint p = new Paint();
            p.setTextSize(fontSize);
            contentSize = CGSize.make(p.measureText(s), fontSize);
        }
    }

    public String getString() {
        return text;
    }

    @Override
    public String describe() {
        return getOpacity() == 0 || text.isEmpty() ? "" : "label \"" + text.replace("\n", "\\n") + "\"";
    }
}
