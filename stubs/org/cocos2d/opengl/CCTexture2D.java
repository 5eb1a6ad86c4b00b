// Stand-in for the cocos2d engine (not in any registry): a texture is the asset path and the
// image's pixel size; nothing is uploaded or drawn.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
    private final String path;
    private final CGSize size;
    private boolean antiAlias = true;

    public CCTexture2D(String path, float width, float height) {
        this.path = path;
        this.size = CGSize.make(width, height);
    }

    public String getPath() {
        return path;
    }

    public CGSize getContentSize() {
        return CGSize.make(size.width, size.height);
    }

    public void setAntiAliasTexParameters() {
        antiAlias = true;
    }

    public void setAliasTexParameters() {
        antiAlias = false;
    }
}
