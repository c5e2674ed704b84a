package com.dorrobex.engine.view.widget.form;

/**
 * A form view: submit and reset buttons inside it act on its fields.
 */
public interface FormContainer {

    void submit();

    void reset();
}
