package com.galnovex.uap.um.dsl.exception;

/**
 * A template (XML configuration) that cannot be read.
 */
public class TemplateLoaderException extends Exception {
    public TemplateLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
