/*
 * Stand-in for serp.util.ThreadLock, which the served serp jar does not hold: written for this
 * project from the calls its code makes.
 */
package serp.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock that the thread holding it may take again; it is free once every lock is matched by
 * an unlock.
 */
public class ThreadLock {

    private final ReentrantLock _lock = new ReentrantLock();

    public void lock() {
        _lock.lock();
    }

    /**
     * @throws IllegalMonitorStateException if the calling thread does not hold the lock
     */
    public void unlock() {
        _lock.unlock();
    }

    /**
     * Whether the calling thread holds the lock.
     */
    public boolean isLocked() {
        return _lock.isHeldByCurrentThread();
    }
}
