/*
 * Callback handed the NamedScheduledTaskRegistrar for configuring tasks through it.
 */
package com.github.dallevan.config;

@FunctionalInterface
public interface SchedulingConfigurer {
    void configureTasks(NamedScheduledTaskRegistrar taskRegistrar);
}
