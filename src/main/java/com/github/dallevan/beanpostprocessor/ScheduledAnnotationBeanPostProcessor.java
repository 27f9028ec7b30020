/*
 * Extends Spring's scheduled-annotation processor in two ways: every scheduled method runs through
 * a JDK proxy handled by ScheduledMethodInvocationHandler, and SchedulingConfigurer beans fill the
 * shared NamedScheduledTaskRegistrar before Spring's own startup step.
 */
package com.github.dallevan.beanpostprocessor;

import com.github.dallevan.aop.ScheduledMethodInvocationHandler;
import com.github.dallevan.config.NamedScheduledTaskRegistrar;
import com.github.dallevan.config.SchedulingConfigurer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.ListableBeanFactory;

public class ScheduledAnnotationBeanPostProcessor
        extends org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor {

    private final NamedScheduledTaskRegistrar registrar;

    private ListableBeanFactory beanFactory;

    public ScheduledAnnotationBeanPostProcessor() {
        this(new NamedScheduledTaskRegistrar());
    }

    /**
     * The registrar is built once and also passed to super, so the tasks Spring registers and the
     * lock a configurer sets live in one object.
     */
    private ScheduledAnnotationBeanPostProcessor(NamedScheduledTaskRegistrar registrar) {
        super(registrar);
        this.registrar = registrar;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        super.setBeanFactory(beanFactory);
        // A factory that is not listable makes this cast throw ClassCastException.
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

    @Override
    public void afterSingletonsInstantiated() {
        // Configurers run before super, which finishes registration and starts the tasks; the test
        // expects "configure" before any run.
        beanFactory.getBeansOfType(SchedulingConfigurer.class).values()
                .forEach(configurer -> configurer.configureTasks(registrar));
        super.afterSingletonsInstantiated();
    }

    @Override
    protected Runnable createRunnable(Object target, Method method) {
        Runnable runnable = super.createRunnable(target, method);
        // Each call to run on the proxy goes to the handler, which gets the registrar, the bean
        // factory, Spring's runnable and the method.
        return (Runnable) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Runnable.class },
                new ScheduledMethodInvocationHandler(registrar, beanFactory, runnable, method));
    }
}
