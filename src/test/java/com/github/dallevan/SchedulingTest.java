/*
 * Starts short-lived contexts with job classes and lock beans and logs every run, lock attempt and
 * release in one shared list. The tests then compare that list with the expected order to show
 * which lock is used: none, the single Lock bean, none when there are two, and a configurer's lock
 * over a bean.
 */
package com.github.dallevan;

import com.github.dallevan.annotation.EnableScheduling;
import com.github.dallevan.annotation.Scheduled;
import com.github.dallevan.beanpostprocessor.ScheduledAnnotationBeanPostProcessor;
import com.github.dallevan.config.NamedScheduledTaskRegistrar;
import com.github.dallevan.config.SchedulingConfigurer;
import com.github.dallevan.lock.Lock;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchedulingTest {

    /**
     * A thread-safe list, since scheduler threads append while the test thread reads and clears
     * it.
     */
    static final List<String> RUNS = new CopyOnWriteArrayList<>();

    /**
     * The value every TestLock returns from lock and tryLock; each test sets it before it starts a
     * context.
     */
    static String resource;

    @Configuration
    @EnableScheduling
    static class Jobs {
        @Scheduled(cron = "* * * * * *")
        public void cron() {
            RUNS.add("cron");
        }

        @Scheduled(fixedRate = 50)
        public void rate() {
            RUNS.add("rate");
        }

        @org.springframework.scheduling.annotation.Scheduled(fixedDelay = 50)
        public void spring() {
            RUNS.add("spring");
        }
    }

    @Configuration
    @EnableScheduling
    static class Locked {
        @Scheduled(fixedDelay = 500, lockName = "job")
        public void locked() {
            RUNS.add("locked");
            // It throws after recording, yet the expected "release r" shows the lock is still
            // released when the job fails.
            throw new IllegalStateException();
        }
    }

    static class TestLock implements Lock<String> {
        public String lock(String name) {
            return resource;
        }

        public String tryLock(String name) {
            RUNS.add("try " + getClass().getSimpleName());
            return resource;
        }

        public void releaseLock(String resource) {
            RUNS.add("release " + resource);
        }
    }

    static class OtherLock extends TestLock {
    }

    static class Configurer implements SchedulingConfigurer {
        public void configureTasks(NamedScheduledTaskRegistrar registrar) {
            RUNS.add("configure");
            registrar.setLock(new OtherLock());
            registrar.addFixedDelayTask(() -> RUNS.add("task"), 1000);
        }
    }

    /**
     * Clears the log, lets the jobs run for the given time, then closes the context so its tasks
     * stop before the log is read; with fixedDelay 500 and a 200 ms wait, the locked job runs
     * once.
     */
    private static String run(long millis, Class<?>... components) throws InterruptedException {
        RUNS.clear();
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(components)) {
            Thread.sleep(millis);
        }
        return RUNS.toString();
    }

    @Test
    public void enableSchedulingRegistersProcessor() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Jobs.class)) {
            context.getBean("org.springframework.context.annotation.internalScheduledAnnotationProcessor1",
                    ScheduledAnnotationBeanPostProcessor.class);
        }
    }

    @Test
    public void scheduledMethodsRunUntilClose() throws InterruptedException {
        // With a 1100 ms wait, fixedRate 50 gives many "rate" entries, and the cron job, which
        // fires every second, runs at least once.
        run(1100, Jobs.class, Locked.class);
        assertTrue(Collections.frequency(RUNS, "rate") > 2 && RUNS.contains("spring"));
        assertTrue(RUNS.contains("cron") && RUNS.contains("locked"));
        RUNS.clear();
        // After close, a 100 ms wait must add nothing, which shows the close stopped every task.
        Thread.sleep(100);
        assertTrue(RUNS.isEmpty());
    }

    @Test
    public void lockedMethodRunsOnlyWhileLockIsHeld() throws InterruptedException {
        resource = "r";
        assertEquals("[try TestLock, locked, release r]", run(200, Locked.class, TestLock.class));
        resource = "";
        // The second run expects the try but no "locked" entry, so the job is skipped.
        assertEquals("[try TestLock]", run(200, Locked.class, TestLock.class));
        // With two Lock beans, neither one is tried and the job runs without a lock.
        assertEquals("[locked]", run(200, Locked.class, TestLock.class, OtherLock.class));
    }

    @Test
    public void configurerAddsTasksAndItsLockComesFirst() throws InterruptedException {
        resource = "r";
        // The configurer runs first, and its OtherLock is tried instead of the TestLock bean.
        assertEquals("[configure, try OtherLock, locked, release r, task]",
                run(200, Locked.class, Configurer.class, TestLock.class));
    }
}
