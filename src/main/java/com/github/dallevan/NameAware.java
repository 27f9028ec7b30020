package com.github.dallevan;

/**
 * the method naming ruled bean or function
 */
@FunctionalInterface
public interface NameAware {
    /**
     * Single-method interface, so a lambda can supply the name.
     */
    String getName();
}
