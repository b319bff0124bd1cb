/*
 * Holds timing counters, each guarded by its own lock object, so reads and writes of one field
 * don't contend with the other fields. Getters copy the value under its lock and setters replace
 * it; nothing here derives one field from another, so callers compute updates such as totals and
 * maxima themselves.
 */
package app.ads.formats;

public final class TimingStats {
    public long lastUpdateMillis = 0;
    public int count = 0;
    public long startTime = 0;
    public long totalDuration = 0;
    public long maxDuration = 0;
    /**
     * One lock per field; because reader and writer hold the same lock, a reader sees a whole
     * 64-bit long rather than a torn write.
     */
    public final Object timestampLock = new Object();
    public final Object maxLock = new Object();
    public final Object durationLock = new Object();
    public final Object countLock = new Object();
    public final Object startLock = new Object();

    /**
     * Count and start time take only their field lock; the other accessors also lock this
     * instance.
     */
    public final int getCount() {
        int count;
        synchronized (this.countLock) {
            count = this.count;
        }
        return count;
    }

    public final synchronized long getMaxDuration() {
        long maxDuration;
        synchronized (this.maxLock) {
            maxDuration = this.maxDuration;
        }
        return maxDuration;
    }

    public final synchronized long getTotalDuration() {
        long totalDuration;
        synchronized (this.durationLock) {
            totalDuration = this.totalDuration;
        }
        return totalDuration;
    }

    public final synchronized long getLastUpdateMillis() {
        long lastUpdateMillis;
        synchronized (this.timestampLock) {
            lastUpdateMillis = this.lastUpdateMillis;
        }
        return lastUpdateMillis;
    }

    public final long getStartTime() {
        long startTime;
        synchronized (this.startLock) {
            startTime = this.startTime;
        }
        return startTime;
    }

    public final synchronized void setMaxDuration(long maxDuration) {
        synchronized (this.maxLock) {
            this.maxDuration = maxDuration;
        }
    }

    public final synchronized void setTotalDuration(long totalDuration) {
        synchronized (this.durationLock) {
            this.totalDuration = totalDuration;
        }
    }

    public final synchronized void setLastUpdateMillis(long lastUpdateMillis) {
        synchronized (this.timestampLock) {
            this.lastUpdateMillis = lastUpdateMillis;
        }
    }

    public final void setCount(int count) {
        synchronized (this.countLock) {
            this.count = count;
        }
    }

    public final void setStartTime(long startTime) {
        synchronized (this.startLock) {
            this.startTime = startTime;
        }
    }
}
