package com.dorrobex.view.core;

/**
 * Resolves relative urls against the frame's page.
 */
public interface UrlResolver {

    String resolve(String url);
}
