/*
 * A runnable demo in which the configuration class is also the Lock bean, keyed by name. Two jobs
 * run every 500 ms and only report names a lock. The main method takes the key "report" for 1.5 s,
 * then releases it and closes the context a second later.
 */
package com.github.dallevan.example;

import com.github.dallevan.annotation.EnableScheduling;
import com.github.dallevan.annotation.Scheduled;
import com.github.dallevan.lock.Lock;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableScheduling
public class Example implements Lock<String> {

    /**
     * Holds the names currently locked; a concurrent set, since scheduler threads and main both
     * add and remove names.
     */
    private final Set<String> held = ConcurrentHashMap.newKeySet();

    public String lock(String name) {
        // Never waits: like tryLock, it returns null while the name is held.
        return tryLock(name);
    }

    public String tryLock(String name) {
        if (held.add(name)) {
            return name;
        }
        System.out.println(name + " skipped: lock held");
        return null;
    }

    public void releaseLock(String name) {
        held.remove(name);
    }

    @Scheduled(fixedRate = 500, lockName = "report")
    public void report() {
        System.out.println("report");
    }

    @Scheduled(fixedRate = 500)
    public void heartbeat() {
        System.out.println("heartbeat");
    }

    public static void main(String[] args) throws InterruptedException {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class);
        Example lock = context.getBean(Example.class);
        Thread.sleep(700);
        lock.lock("report");
        Thread.sleep(1500);
        lock.releaseLock("report");
        Thread.sleep(1000);
        context.close();
    }
}
