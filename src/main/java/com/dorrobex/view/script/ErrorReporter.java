package com.dorrobex.view.script;

/**
 * Receives errors and warnings raised while building or binding components.
 */
public interface ErrorReporter {

    void reportError(ScriptError error);

    void reportWarning(ScriptError error);
}
