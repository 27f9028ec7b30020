package com.github.dallevan.lock;

/**
 * The handler treats a null or empty tryLock result as not acquired.
 */
public interface Lock<R> {

    abstract R lock(String name);

    abstract R tryLock(String name);

    abstract void releaseLock(R resource);

}
