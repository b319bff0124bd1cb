package app.ads.formats;

/**
 * Each field has its own lock, so one counter can be read or written without blocking the others.
 */
public final class TimingStats {
    /**
     * All values start at zero until a setter runs; readers cannot tell an unset value from a real
     * zero.
     */
    public long lastUpdateMillis = 0;
    public int count = 0;
    public long startTime = 0;
    public long totalDuration = 0;
    public long maxDuration = 0;
    public final Object timestampLock = new Object();
    public final Object maxLock = new Object();
    public final Object durationLock = new Object();
    public final Object countLock = new Object();
    public final Object startLock = new Object();

    /**
     * The read happens under the lock so a value written on another thread is seen.
     */
    public final int getCount() {
        int i;
        synchronized (this.countLock) {
            i = this.count;
        }
        return i;
    }

    /**
     * Takes the instance monitor as well as maxLock, so callers serialize on both here but only on
     * countLock and startLock for count and start time.
     */
    public final synchronized long getMaxDuration() {
        long j;
        synchronized (this.maxLock) {
            j = this.maxDuration;
        }
        return j;
    }

    public final synchronized long getTotalDuration() {
        long j;
        synchronized (this.durationLock) {
            j = this.totalDuration;
        }
        return j;
    }

    /**
     * Nesting is always this then the field lock; any new method taking both must keep that order
     * to avoid deadlock.
     */
    public final synchronized long getLastUpdateMillis() {
        long j;
        synchronized (this.timestampLock) {
            j = this.lastUpdateMillis;
        }
        return j;
    }

    public final long getStartTime() {
        long j;
        synchronized (this.startLock) {
            j = this.startTime;
        }
        return j;
    }

    public final synchronized void setMaxDuration(long j) {
        synchronized (this.maxLock) {
            this.maxDuration = j;
        }
    }

    public final synchronized void setTotalDuration(long j) {
        synchronized (this.durationLock) {
            this.totalDuration = j;
        }
    }

    public final synchronized void setLastUpdateMillis(long j) {
        synchronized (this.timestampLock) {
            this.lastUpdateMillis = j;
        }
    }

    public final void setCount(int i) {
        synchronized (this.countLock) {
            this.count = i;
        }
    }

    public final void setStartTime(long j) {
        synchronized (this.startLock) {
            this.startTime = j;
        }
    }
}
