/*
 * Annotation for configuration classes that imports SchedulingConfiguration, so placing it on a
 * type registers this package's ScheduledAnnotationBeanPostProcessor in the Spring context;
 * runtime retention lets Spring read the import.
 */
package com.github.dallevan.annotation;

import com.github.dallevan.config.SchedulingConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Import({ SchedulingConfiguration.class })
@Documented
@org.springframework.scheduling.annotation.Scheduled
public @interface EnableScheduling {

}
