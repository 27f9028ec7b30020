/*
 * Named lock contract: lock and tryLock return a resource handle that is later passed to
 * releaseLock.
 */
package com.github.dallevan.lock;

public interface Lock<R> {

    R lock(String name);

    R tryLock(String name);

    void releaseLock(R resource);

}
