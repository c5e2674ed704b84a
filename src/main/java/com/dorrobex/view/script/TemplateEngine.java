package com.dorrobex.view.script;

/**
 * Renders a cell template against one data item; the result maps item view names to attributes.
 */
public interface TemplateEngine {

    Object render(String template, Object data, int index) throws Exception;
}
