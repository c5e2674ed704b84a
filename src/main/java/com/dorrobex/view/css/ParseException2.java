package com.dorrobex.view.css;

/**
 * A style value that cannot be parsed.
 */
public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }
}
