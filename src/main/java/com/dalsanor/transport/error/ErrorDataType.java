/*
 * Categories of error presentation, such as login, list and web view.
 */
package com.dalsanor.transport.error;

/**
 * Describe  error type
 */
public enum ErrorDataType {
    LOGIN, LIST, DEFAULT, WEB_VIEW, WEB_VIEW_REFRESHABLE, SLEEP_WELL
}
