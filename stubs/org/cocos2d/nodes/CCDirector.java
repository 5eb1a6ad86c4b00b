// Stand-in for the cocos2d engine (not in any registry): the director. It runs scenes, ticks
// actions and schedules on the main looper (so Robolectric's clock drives the game), and hands
// taps to menus and touch-enabled layers. Nothing is drawn.
//
// Its space is the display's full size (width x heightPixels), the space the game lays out in;
// the GL view shows it squeezed into the view's height, and convertToGL is the inverse of that.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static final long FRAME_MS = 16;
    private static final CCDirector sDirector = new CCDirector();

    final ActionManager actions = new ActionManager();
    final Scheduler scheduler = new Scheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CCGLSurfaceView view;
    private CCScene runningScene;
    private CCScene nextScene;
    private boolean paused;
    private boolean ticking;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!ticking) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            float dt = (now - lastTick) / 1000f;
            lastTick = now;
            if (!paused) {
                mainLoop(dt);
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public static CCDirector sharedDirector() {
        return sDirector;
    }

    public void attachInView(CCGLSurfaceView v) {
        end();
        view = v;
        paused = false;
        ticking = true;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, FRAME_MS);
    }

    public void setDeviceOrientation(int orientation) {
        // Portrait only: the space is the display's.
    }

    public Activity getActivity() {
        return view == null ? null : (Activity) view.getContext();
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void runWithScene(CCScene scene) {
        nextScene = scene;
    }

    public void replaceScene(CCScene scene) {
        nextScene = scene;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        lastTick = SystemClock.uptimeMillis();
    }

    public void end() {
        ticking = false;
        handler.removeCallbacks(tick);
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = null;
        nextScene = null;
        actions.clear();
        scheduler.clear();
    }

    public CGSize winSize() {
        DisplayMetrics m = getActivity().getResources().getDisplayMetrics();
        return CGSize.make(m.widthPixels, m.heightPixels);
    }

    public CGSize displaySize() {
        return winSize();
    }

    /** View coordinates (top left origin) into the director's space (bottom left origin). */
    public CGPoint convertToGL(CGPoint p) {
        CGSize win = winSize();
        float w = view.getWidth() > 0 ? view.getWidth() : win.width;
        float h = view.getHeight() > 0 ? view.getHeight() : win.height;
        return CGPoint.ccp(p.x * win.width / w, (h - p.y) * win.height / h);
    }

    private void mainLoop(float dt) {
        if (nextScene != null) {
            // The first scene enters once the view is laid out.
            if (runningScene == null && view.getWidth() == 0) {
                return;
            }
            CCScene old = runningScene;
            runningScene = nextScene;
            nextScene = null;
            if (old != null) {
                old.onExit();
                old.cleanup();
            }
            runningScene.onEnter();
            dt = 0;
        }
        scheduler.tick(dt);
        actions.tick(dt);
    }

    /** Taps go to every enabled menu and every touch-enabled layer of the running scene. */
    public void dispatchTouch(MotionEvent event) {
        if (runningScene == null || paused) {
            return;
        }
        CGPoint p = convertToGL(CGPoint.make(event.getX(), event.getY()));
        List<CCLayer> layers = new ArrayList<CCLayer>();
        collect(runningScene, layers);
        for (CCLayer l : layers) {
            if (l instanceof CCMenu) {
                ((CCMenu) l).touch(event.getActionMasked(), p);
            }
        }
        // Layers get every touch, including those a menu took; in cocos2d a menu swallows the
        // touches it claims.
        for (CCLayer l : layers) {
            if (l instanceof CCMenu || !l.isTouchEnabled() || !l.isRunning()) {
                continue;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    l.ccTouchesBegan(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    l.ccTouchesMoved(event);
                    break;
                case MotionEvent.ACTION_UP:
                    l.ccTouchesEnded(event);
                    break;
                // A cancel reaches no layer here; cocos2d passes it on as ccTouchesCancelled.
                default:
                    break;
            }
        }
    }

    private static void collect(CCNode node, List<CCLayer> out) {
        if (node instanceof CCLayer) {
            out.add((CCLayer) node);
        }
        for (CCNode c : node.getChildren()) {
            collect(c, out);
        }
    }

    /** Calls a public method of the target by name, as the engine calls its selectors. */
    public static void perform(Object target, String selector, Class<?> type, Object arg) {
        try {
            if (type == null) {
                call(target.getClass().getMethod(selector), target);
            } else {
                call(target.getClass().getMethod(selector, type), target, arg);
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(selector, e);
        }
    }

    static Object call(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new IllegalStateException(t);
        }
    }

    /** Running actions, each with its own target; they progress only while the target runs. */
    static final class ActionManager {
        private final List<CCAction> running = new ArrayList<CCAction>();

        CCAction add(CCNode target, CCAction action) {
            // A copy per run: the game runs one action instance on several nodes.
            CCAction a = action.copy();
            // cocos2d runs the instance it is given, not a copy, so there runAction returns that
            // same instance.
            a.startWithTarget(target);
            running.add(a);
            return a;
        }

        void tick(float dt) {
            for (CCAction a : new ArrayList<CCAction>(running)) {
                if (a.isCancelled() || !a.getTarget().isRunning()) {
                    continue;
                }
                a.step(dt);
                if (a.isDone()) {
                    running.remove(a);
                }
            }
        }

        void removeAll(CCNode target) {
            for (Iterator<CCAction> it = running.iterator(); it.hasNext();) {
                CCAction a = it.next();
                if (a.getTarget() == target) {
                    a.cancel();
                    it.remove();
                }
            }
        }

        CCAction get(CCNode target, int tag) {
            for (CCAction a : running) {
                if (a.getTarget() == target && a.getTag() == tag) {
                    return a;
                }
            }
            return null;
        }

        int count(CCNode target) {
            int n = 0;
            for (CCAction a : running) {
                if (a.getTarget() == target) {
                    n++;
                }
            }
            return n;
        }

        void clear() {
            for (CCAction a : running) {
                a.cancel();
            }
            running.clear();
        }
    }

    /** Selectors by name, called about once per interval while their node runs. */
    static final class Scheduler {
        private static final class Timer {
            final CCNode target;
            final String name;
            final Method method;
            float interval;
            float elapsed;

            Timer(CCNode target, String name, Method method, float interval) {
                this.target = target;
                this.name = name;
                this.method = method;
                this.interval = interval;
            }
        }

        private final List<Timer> timers = new ArrayList<Timer>();

        void add(CCNode target, String name, Method method, float interval) {
            remove(target, name);
            timers.add(new Timer(target, name, method, interval));
        }

        void remove(CCNode target, String name) {
            for (Iterator<Timer> it = timers.iterator(); it.hasNext();) {
                Timer t = it.next();
                if (t.target == target && t.name.equals(name)) {
                    it.remove();
                }
            }
        }

        void removeAll(CCNode target) {
            for (Iterator<Timer> it = timers.iterator(); it.hasNext();) {
                if (it.next().target == target) {
                    it.remove();
                }
            }
        }

        void tick(float dt) {
            for (Timer t : new ArrayList<Timer>(timers)) {
                if (!t.target.isRunning()) {
                    continue;
                }
                t.elapsed += dt;
                int calls = 0;
                // Runs up to ten catch-up calls per tick, each passed the interval; cocos2d calls
                // a timer at most once per frame, with the time elapsed.
                while (t.elapsed >= t.interval && calls < 10 && timers.contains(t)) {
                    t.elapsed -= t.interval;
                    calls++;
                    call(t.method, t.target, t.interval);
                }
                if (calls == 10) {
                    t.elapsed = 0;
                }
            }
        }

        void clear() {
            timers.clear();
        }
    }

    /** Prints what the running scene shows: images, label texts and menu items. */
    public void dump(StringBuilder out) {
        if (runningScene != null) {
            dump(runningScene, 0, out);
        }
    }

    private static void dump(CCNode node, int depth, StringBuilder out) {
        if (!node.getVisible()) {
            return;
        }
        String d = node.describe();
        if (!d.isEmpty()) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(d).append('\n');
        }
        for (CCNode c : node.getChildren()) {
            dump(c, depth + 1, out);
        }
    }
}
