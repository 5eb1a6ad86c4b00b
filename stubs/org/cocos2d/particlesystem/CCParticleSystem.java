// Stand-in for the cocos2d engine (not in any registry): the game only casts to it and stops it.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;

public class CCParticleSystem extends CCNode {
    /**
     * Only stops this node's actions, while cocos2d's stopSystem halts emission and lets live
     * particles fade.
     */
    public void stopSystem() {
        stopAllActions();
    }
}
