package com.dorrobex.view.css;

import com.dorrobex.view.AttributeReader;

/**
 * One style sheet rule: the style it sets on matching views and, for container views, the style
 * of the container itself.
 */
public class StyleRule {
    private final AttributeReader style;
    private final AttributeReader containerStyle;

    public StyleRule(AttributeReader style, AttributeReader containerStyle) {
        this.style = style;
        this.containerStyle = containerStyle;
    }

    public AttributeReader getStyle() {
        return style;
    }

    /**
     * Same as getStyle; the name component defaults use.
     */
    public AttributeReader getAttributes() {
        return style;
    }

    public AttributeReader getContainerStyle() {
        return containerStyle;
    }
}
