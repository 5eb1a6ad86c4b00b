/*
 * Gives tests a running game. Robolectric builds the activity through its life cycle, tests
 * advance the paused main looper by hand to pass game time, and input goes in as MotionEvents on
 * the cocos2d GL view found in the window. Lookups walk the director's running scene depth-first,
 * matching menu items by their describe() text and sprites by texture path suffix. Tap helpers
 * take a node's centre in world space and convert it to view pixels, so each tap lands where the
 * node is drawn.
 */
package jp.bridarex.android.golfgame;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the activity as the program starts it, its clock, its taps and its scene. */
public class GameHost {
    public final ActivityController<HoleInOneGolfActivity> controller;
    public final HoleInOneGolfActivity activity;

    public GameHost() {
        controller = Robolectric.buildActivity(HoleInOneGolfActivity.class).setup();
        activity = controller.get();
        // Half a second lets the first scene get posted and shown before any test looks it up.
        run(0.5);
    }

    public static SharedPreferences prefs(android.content.Context c) {
        // The file name and mode must match the game's own, or tests would seed a different store.
        return c.getSharedPreferences("prefName", android.content.Context.MODE_PRIVATE);
    }

    public void run(double seconds) {
        // Runs every task posted or delayed within the span. Seconds are truncated to whole
        // milliseconds, e.g. 0.7 → 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    public CCNode scene() {
        // Whatever scene the director runs right now. After a transition, tests call run first so
        // this is the new scene.
        return CCDirector.sharedDirector().getRunningScene();
    }

    View glView() {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first CCGLSurfaceView. It returns null if the window holds none,
     * and touch then fails on the null view.
     */
    private static View find(View v) {
        if (v instanceof CCGLSurfaceView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A touch at a point of the director's space. */
    public void touch(int action, CGPoint p) {
        View v = glView();
        CGSize win = CCDirector.sharedDirector().winSize();
        // Scales director points to view pixels and flips y, because the director counts y from
        // the bottom and the view from the top. With a window height of 480 and a view height of
        // 960, director y 40 becomes 960 − 80 = 880.
        float x = p.x * v.getWidth() / win.width;
        float y = v.getHeight() - p.y * v.getHeight() / win.height;
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; the final 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is returned to the pool once dispatch has finished with it.
        e.recycle();
    }

    public void tap(CGPoint p) {
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // Half a second after the up lets the game's touch handling and any scheduled step run.
        run(0.5);
    }

    /** Taps the menu item that shows the given image. */
    public void tapImage(String imageSuffix) {
        CCNode item = findImage(scene(), imageSuffix);
        if (item == null) {
            // Fails with the image name here instead of a NullPointerException further on.
            throw new AssertionError("no menu item " + imageSuffix);
        }
        CGSize s = item.getContentSize();
        tap(item.convertToWorldSpace(s.width / 2, s.height / 2));
    }

    public static CCNode findImage(CCNode n, String suffix) {
        // Only visible menu items whose centre lies inside the window match, so a hidden or
        // off-screen item counts as absent. Tests rely on this to check that an arrow is hidden.
        if (n instanceof CCMenuItem && n.getVisible() && n.describe().endsWith(suffix) && onScreen(n)) {
            return n;
        }
        for (CCNode c : n.getChildren()) {
            CCNode f = findImage(c, suffix);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Tests the centre only, with inclusive bounds: an item hanging half off an edge still counts
     * as on screen.
     */
    private static boolean onScreen(CCNode n) {
        CGSize s = n.getContentSize();
        CGPoint c = n.convertToWorldSpace(s.width / 2, s.height / 2);
        CGSize win = CCDirector.sharedDirector().winSize();
        return c.x >= 0 && c.x <= win.width && c.y >= 0 && c.y <= win.height;
    }

    /** The first sprite (not a menu item) that shows the given image. */
    public CCNode findSprite(String suffix) {
        return findSprite(scene(), suffix);
    }

    private static CCNode findSprite(CCNode n, String suffix) {
        // Sprites without a texture are skipped. Unlike findImage, this checks neither visibility
        // nor position, so it also finds hidden sprites, and tests check getVisible themselves.
        if (n instanceof CCSprite && ((CCSprite) n).getTexture() != null
                && ((CCSprite) n).getTexture().getPath().endsWith(suffix)) {
            return n;
        }
        for (CCNode c : n.getChildren()) {
            CCNode f = findSprite(c, suffix);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Every sprite that shows the given image and stands on the screen, in tree order. */
    public List<CCNode> spritesOnScreen(String suffix) {
        List<CCNode> out = new ArrayList<CCNode>();
        collectSprites(scene(), suffix, out);
        return out;
    }

    private static void collectSprites(CCNode n, String suffix, List<CCNode> out) {
        // Each parent is added before its children, which gives tree order.
        if (n instanceof CCSprite && ((CCSprite) n).getTexture() != null
                && ((CCSprite) n).getTexture().getPath().endsWith(suffix) && onScreen(n)) {
            out.add(n);
        }
        for (CCNode c : n.getChildren()) {
            collectSprites(c, suffix, out);
        }
    }

    public void tapNode(CCNode n) {
        CGSize s = n.getContentSize();
        tap(n.convertToWorldSpace(s.width / 2, s.height / 2));
    }

    /** Label texts that stand on the screen. */
    public List<String> labelsOnScreen() {
        List<String> out = new ArrayList<String>();
        collectLabelsOnScreen(scene(), out);
        return out;
    }

    private static void collectLabelsOnScreen(CCNode n, List<String> out) {
        // Unlike labels(), this leaves out labels that are hidden or whose centre is off the
        // window.
        if (n instanceof CCLabel && n.isShown() && onScreen(n)) {
            out.add(((CCLabel) n).getString());
        }
        for (CCNode c : n.getChildren()) {
            collectLabelsOnScreen(c, out);
        }
    }

    public List<String> labels() {
        List<String> out = new ArrayList<String>();
        collectLabels(scene(), out);
        return out;
    }

    private static void collectLabels(CCNode n, List<String> out) {
        // Every label in the tree, whether shown or not.
        if (n instanceof CCLabel) {
            out.add(((CCLabel) n).getString());
        }
        for (CCNode c : n.getChildren()) {
            collectLabels(c, out);
        }
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        // The director's tree as text, used for assertion messages and by the launcher.
        CCDirector.sharedDirector().dump(sb);
        return sb.toString();
    }
}
