package com.dorrobex.view.script;

/**
 * Error reported from the engine to the script side.
 */
public class ScriptError extends RuntimeException {

    private ScriptError(String message, Throwable cause) {
        super(message, cause);
    }

    public static ScriptError create(String message) {
        return new ScriptError(message, null);
    }

    public static ScriptError create(Throwable cause, String message) {
        return new ScriptError(message, cause);
    }
}
