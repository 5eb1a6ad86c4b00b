// Stand-in for the cocos2d engine (not in any registry): a blend function, kept but not drawn.
package org.cocos2d.types;

public class ccBlendFunc {
    public int src;
    public int dst;

    public ccBlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
