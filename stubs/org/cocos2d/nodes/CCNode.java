// Stand-in for the cocos2d engine (not in any registry): the node tree with z-order, tags,
// transforms, visibility, opacity and colour. Nothing is drawn; actions and schedules run from
// the director's tick on the main looper.
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNode {
    private final List<CCNode> children = new ArrayList<CCNode>();
    private CCNode parent;
    private int zOrder;
    private int tag = -1;
    private boolean running;
    private boolean visible = true;
    private final CGPoint position = CGPoint.ccp(0, 0);
    private final CGPoint anchorPoint;
    protected CGSize contentSize = CGSize.make(0, 0);
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private int opacity = 255;
    private ccColor3B color = ccColor3B.ccWHITE;

    public CCNode() {
        anchorPoint = CGPoint.ccp(0, 0);
    }

    protected CCNode(float anchorX, float anchorY) {
        anchorPoint = CGPoint.ccp(anchorX, anchorY);
    }

    public static CCNode node() {
        return new CCNode();
    }

    // ---- tree ----

    public void addChild(CCNode child) {
        addChild(child, child.zOrder, child.tag);
    }

    public void addChild(CCNode child, int z) {
        addChild(child, z, child.tag);
    }

    /**
     * cocos2d asserts that the child has no parent yet.
     */
    public void addChild(CCNode child, int z, int tag) {
        // A node added again keeps its place under its earlier parent too.
        children.remove(child);
        child.zOrder = z;
        child.tag = tag;
        insert(child);
        child.parent = this;
        if (running && !child.running) {
            child.onEnter();
        }
    }

    private void insert(CCNode child) {
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= child.zOrder) {
            i++;
        }
        children.add(i, child);
    }

    public void reorderChild(CCNode child, int z) {
        if (child == null || !children.remove(child)) {
            return;
        }
        child.zOrder = z;
        insert(child);
    }

    public List<CCNode> getChildren() {
        return children;
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode c : children) {
            if (c.tag == tag) {
                return c;
            }
        }
        return null;
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (!children.remove(child)) {
            return;
        }
        if (child.running) {
            child.onExit();
        }
        if (cleanup) {
            child.cleanup();
        }
        if (child.parent == this) {
            child.parent = null;
        }
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        CCNode child = getChildByTag(tag);
        if (child != null) {
            removeChild(child, cleanup);
        }
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode c : new ArrayList<CCNode>(children)) {
            removeChild(c, cleanup);
        }
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null) {
            parent.removeChild(this, cleanup);
        }
    }

    public void removeSelf() {
        removeFromParentAndCleanup(true);
    }

    // ---- life cycle ----

    public void onEnter() {
        running = true;
        for (CCNode c : new ArrayList<CCNode>(children)) {
            if (!c.running) {
                c.onEnter();
            }
        }
    }

    public void onExit() {
        running = false;
        for (CCNode c : new ArrayList<CCNode>(children)) {
            if (c.running) {
                c.onExit();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops the actions and schedules of this node and of all below it. */
    public void cleanup() {
        stopAllActions();
        CCDirector.sharedDirector().scheduler.removeAll(this);
        for (CCNode c : new ArrayList<CCNode>(children)) {
            c.cleanup();
        }
    }

    // ---- actions and schedules ----

    public CCAction runAction(CCAction action) {
        return CCDirector.sharedDirector().actions.add(this, action);
    }

    public void stopAllActions() {
        CCDirector.sharedDirector().actions.removeAll(this);
    }

    public CCAction getAction(int tag) {
        return CCDirector.sharedDirector().actions.get(this, tag);
    }

    public int numberOfRunningActions() {
        return CCDirector.sharedDirector().actions.count(this);
    }

    public void schedule(String selector, float interval) {
        try {
            Method m = getClass().getMethod(selector, float.class);
            CCDirector.sharedDirector().scheduler.add(this, selector, m, interval);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No method " + selector + "(float)", e);
        }
    }

    public void unschedule(String selector) {
        CCDirector.sharedDirector().scheduler.remove(this, selector);
    }

    // ---- geometry ----

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public void setPosition(CGPoint p) {
        setPosition(p.x, p.y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public void setAnchorPoint(CGPoint p) {
        setAnchorPoint(p.x, p.y);
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    public void setScale(float s) {
        scaleX = s;
        scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setTag(int t) {
        tag = t;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Every node has an opacity and a colour here; in cocos2d only nodes of the RGBA protocol,
     * such as sprites and labels, have them.
     */
    public void setOpacity(int o) {
        opacity = o;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setColor(ccColor3B c) {
        color = ccColor3B.ccc3(c.r, c.g, c.b);
    }

    public ccColor3B getColor() {
        return ccColor3B.ccc3(color.r, color.g, color.b);
    }

    /**
     * Node to parent: translate(position) . rotate (clockwise degrees) . scale .
     * translate(-anchor x content size), as {a, b, c, d, tx, ty} for x' = a x + c y + tx,
     * y' = b x + d y + ty.
     */
    private float[] toParent() {
        double r = -Math.toRadians(rotation);
        float cos = (float) Math.cos(r);
        float sin = (float) Math.sin(r);
        float ax = anchorPoint.x * contentSize.width;
        float ay = anchorPoint.y * contentSize.height;
        float a = cos * scaleX;
        float b = sin * scaleX;
        float c = -sin * scaleY;
        float d = cos * scaleY;
        return new float[] {a, b, c, d, position.x - a * ax - c * ay, position.y - b * ax - d * ay};
    }

    private float[] toWorld() {
        float[] m = toParent();
        for (CCNode p = parent; p != null; p = p.parent) {
            float[] q = p.toParent();
            m = new float[] {q[0] * m[0] + q[2] * m[1], q[1] * m[0] + q[3] * m[1],
                    q[0] * m[2] + q[2] * m[3], q[1] * m[2] + q[3] * m[3],
                    q[0] * m[4] + q[2] * m[5] + q[4], q[1] * m[4] + q[3] * m[5] + q[5]};
        }
        return m;
    }

    public CGPoint convertToWorldSpace(float x, float y) {
        float[] m = toWorld();
        return CGPoint.ccp(m[0] * x + m[2] * y + m[4], m[1] * x + m[3] * y + m[5]);
    }

    public CGPoint convertToNodeSpace(CGPoint p) {
        float[] m = toWorld();
        float det = m[0] * m[3] - m[1] * m[2];
        float x = p.x - m[4];
        float y = p.y - m[5];
        return CGPoint.ccp((m[3] * x - m[2] * y) / det, (m[0] * y - m[1] * x) / det);
    }

    /** Visible itself and through all its parents. */
    public boolean isShown() {
        for (CCNode n = this; n != null; n = n.parent) {
            if (!n.visible) {
                return false;
            }
        }
        return true;
    }

    /** What the node shows, for a reader of the running scene (the launcher prints it). */
    public String describe() {
        return getClass().getSimpleName();
    }
}
