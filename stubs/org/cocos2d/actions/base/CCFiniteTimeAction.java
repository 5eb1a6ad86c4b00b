// Stand-in for the cocos2d engine (not in any registry): an action with a length in seconds.
// step() adds time; update() gets the share done, 0 to 1.
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
    protected final float duration;
    protected float elapsed;

    protected CCFiniteTimeAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    /** Time run past the end, handed on to what follows in a sequence. */
    public float overshoot() {
        return elapsed - duration;
    }

    public abstract void update(float t);
}
