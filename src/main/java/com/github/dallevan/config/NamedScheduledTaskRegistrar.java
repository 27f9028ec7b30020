/*
 * A ScheduledTaskRegistrar that also carries one Lock, which stays null until setLock is called.
 */
package com.github.dallevan.config;

import com.github.dallevan.lock.Lock;

import org.springframework.scheduling.config.ScheduledTaskRegistrar;

public class NamedScheduledTaskRegistrar extends ScheduledTaskRegistrar {

    private Lock<?> lock;

    public Lock<?> getLock() {
        return lock;
    }

    public void setLock(Lock<?> lock) {
        this.lock = lock;
    }
}
