/*
 * Stand-in for the LoggingInterceptor library's Level (com.ihsanbal.logging, not served here).
 */
package com.ihsanbal.logging;

/**
 * Lacks NONE and BODY.
 */
public enum Level {
    BASIC,
    HEADERS
}
