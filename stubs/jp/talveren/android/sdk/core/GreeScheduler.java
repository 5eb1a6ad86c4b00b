// Replacement for the SDK's scheduler (not in the first commit): runs a task at a fixed rate on
// a background looper thread until it answers true (or, with a count, until it has run that
// often). An exception counts as false.
package jp.talveren.android.sdk.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GreeScheduler {
    private static Handler sHandler;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread t = new HandlerThread("GreeScheduler");
            t.start();
            sHandler = new Handler(t.getLooper());
        }
        return sHandler;
    }

    public static ScheduledFuture<?> repeat(Callable<Boolean> task, long initialDelay, long period) {
        return repeat(task, initialDelay, period, 0);
    }

    public static ScheduledFuture<?> repeat(Callable<Boolean> task, long initialDelay, long period, int maxCount) {
        Repeat r = new Repeat(task, period, maxCount, SystemClock.uptimeMillis() + initialDelay);
        handler().postAtTime(r, r.next);
        return r;
    }

    private static final class Repeat implements Runnable, ScheduledFuture<Object> {
        private final Callable<Boolean> task;
        private final long period;
        private final int maxCount;
        private volatile long next;
        private volatile boolean cancelled;
        private volatile boolean done;
        private int runs;

        Repeat(Callable<Boolean> task, long period, int maxCount, long first) {
            this.task = task;
            this.period = period;
            this.maxCount = maxCount;
            this.next = first;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            boolean finished;
            try {
                finished = Boolean.TRUE.equals(task.call());
            } catch (Exception e) {
                finished = false;
            }
            runs++;
            if (finished || (maxCount > 0 && runs >= maxCount)) {
                done = true;
                return;
            }
            next += period;
            handler().postAtTime(this, next);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(next - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed o) {
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
        }

        @Override
        public boolean cancel(boolean mayInterrupt) {
            cancelled = true;
            handler().removeCallbacks(this);
            return !done;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done || cancelled;
        }

        /**
         * Both get methods return null at once, even while the task still repeats or after cancel,
         * unlike the Future contract, under which get waits for the task to finish and throws
         * CancellationException once it has been cancelled.
         */
        @Override
        public Object get() {
            return null;
        }

        @Override
        public Object get(long timeout, TimeUnit unit) {
            return null;
        }
    }
}
