package com.dorrobex.core.style.value;

/**
 * Values of the CSS "user-select" property.
 */
public enum UserSelect {
    AUTO("auto"),
    NONE("none"),
    TEXT("text"),
    ALL("all");

    private final String value;

    UserSelect(String value) {
        this.value = value;
    }

    /**
     * AUTO for null and unknown values.
     */
    public static UserSelect fromValue(String value) {
        for (UserSelect each : values()) {
            if (each.value.equals(value)) {
                return each;
            }
        }
        return AUTO;
    }
}
