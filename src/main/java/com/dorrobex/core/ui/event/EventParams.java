package com.dorrobex.core.ui.event;

import com.dorrobex.view.AttributeReader;

/**
 * Data of an event sent to a script object.
 */
public class EventParams extends AttributeReader {
}
