/*
 * Spring configuration, imported by EnableScheduling, that registers this package's
 * ScheduledAnnotationBeanPostProcessor as an infrastructure-role bean.
 */
package com.github.dallevan.config;

import com.github.dallevan.beanpostprocessor.ScheduledAnnotationBeanPostProcessor;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Role;

@Configuration
@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
public class SchedulingConfiguration {

    /**
     * The bean name differs from Spring's own internalScheduledAnnotationProcessor name, so it
     * does not override a definition registered under that name.
     */
    @Bean(name = "org.springframework.context.annotation.internalScheduledAnnotationProcessor1")
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE) 
    public ScheduledAnnotationBeanPostProcessor scheduledAnnotationProcessor() {
        return new ScheduledAnnotationBeanPostProcessor();
    }
}
