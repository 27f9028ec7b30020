/*
 * Wraps a scheduled task's Runnable in a reflective proxy handler that can run each call under a
 * named lock taken from the task method's Scheduled annotation. The handler keeps the task, its
 * annotated method, the registrar and the bean factory. On each call it finds a lock, tries it,
 * runs the task and then releases the lock. If there is no lock name or no lock is available, the
 * task runs unguarded.
 */
package com.github.dallevan.aop;

import com.github.dallevan.annotation.Scheduled;
import com.github.dallevan.config.NamedScheduledTaskRegistrar;
import com.github.dallevan.lock.Lock;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.util.ObjectUtils;

public class ScheduledMethodInvocationHandler implements InvocationHandler {

    private Runnable target;

    private Method orginalMethod;

    private ListableBeanFactory beanFactory;

    private NamedScheduledTaskRegistrar registrar;

    public ScheduledMethodInvocationHandler(NamedScheduledTaskRegistrar registrar, 
            ListableBeanFactory beanFactory, Runnable runnable, Method method) {
        this.registrar = registrar;
        this.beanFactory = beanFactory;
        this.target = runnable;
        this.orginalMethod = method;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The annotation is read from the stored task method, not from the proxied method, which
        // is only invoked on the Runnable target.
        Scheduled scheduled = this.orginalMethod.getAnnotation(Scheduled.class);

        if (ObjectUtils.isEmpty(scheduled) || ObjectUtils.isEmpty(scheduled.lockName())) {
            return method.invoke(target, args);
        }

        // A lock set on the registrar takes precedence; otherwise one bean of the annotation's
        // lockClazz is looked up, and a missing or non-unique bean leaves lock null.
        Lock lock = registrar.getLock();
        if (ObjectUtils.isEmpty(lock)) {
            try {
                lock = BeanFactoryUtils.beanOfType(beanFactory, scheduled.lockClazz());
            } catch (NoSuchBeanDefinitionException nbe) {
                lock = null;
            }
        }
        
        if (ObjectUtils.isEmpty(lock)) {
            //lock naming defined but there is no bean to support
            return method.invoke(target, args);
        }

        // A null or empty resource from tryLock skips this run and returns null, so releaseLock is
        // only called for a resource actually obtained.
        Object resource = lock.tryLock(scheduled.lockName());
        if (ObjectUtils.isEmpty(resource)) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } finally {
            lock.releaseLock(resource);
        }
    }

}
