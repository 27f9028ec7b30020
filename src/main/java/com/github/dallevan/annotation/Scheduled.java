/*
 * Marks a method for scheduling by carrying Spring's own @Scheduled as a meta-annotation, so
 * Spring reads the timing attributes through the aliases, while the two lock attributes are held
 * only here.
 */
package com.github.dallevan.annotation;

import com.github.dallevan.lock.Lock;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@org.springframework.scheduling.annotation.Scheduled
public @interface Scheduled {

    // The defaults match Spring's own, so an attribute left unset keeps Spring's meaning.
    @AliasFor(annotation = org.springframework.scheduling.annotation.Scheduled.class)
    String cron() default "";

    @AliasFor(annotation = org.springframework.scheduling.annotation.Scheduled.class)
    long fixedDelay() default -1;

    @AliasFor(annotation = org.springframework.scheduling.annotation.Scheduled.class)
    long fixedRate() default -1;

    // Not aliased, so Spring's processor never sees it.
    String lockName() default "";

    Class<? extends Lock> lockClazz() default Lock.class;
}
