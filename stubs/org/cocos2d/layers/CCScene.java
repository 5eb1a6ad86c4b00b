// Stand-in for the cocos2d engine (not in any registry): the root of what the director runs.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
    public static CCScene node() {
        return new CCScene();
    }

    public static CCScene node_2() {
        return new CCScene();
    }
}
