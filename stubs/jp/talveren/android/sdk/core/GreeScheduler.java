// Replacement for the SDK's scheduler (not in the first commit): runs a task at a fixed rate on
// a background thread until it answers true (or, with a count, until it has run that often).
package jp.talveren.android.sdk.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class GreeScheduler {
    private static final ScheduledExecutorService sExecutor = Executors.newSingleThreadScheduledExecutor();

    public static ScheduledFuture<?> repeat(Callable<Boolean> task, long initialDelay, long period) {
        return repeat(task, initialDelay, period, 0);
    }

    public static ScheduledFuture<?> repeat(final Callable<Boolean> task, long initialDelay, long period,
            final int maxCount) {
        final AtomicReference<ScheduledFuture<?>> self = new AtomicReference<ScheduledFuture<?>>();
        final AtomicInteger runs = new AtomicInteger();
        ScheduledFuture<?> f = sExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    done = Boolean.TRUE.equals(task.call());
                } catch (Exception e) {
                    done = false;
                }
                if (done || (maxCount > 0 && runs.incrementAndGet() >= maxCount)) {
                    while (self.get() == null) {
                        Thread.yield();
                    }
                    self.get().cancel(false);
                }
            }
        }, initialDelay, period, TimeUnit.MILLISECONDS);
        self.set(f);
        return f;
    }
}
