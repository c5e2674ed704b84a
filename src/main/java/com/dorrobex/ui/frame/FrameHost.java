package com.dorrobex.ui.frame;

import com.dorrobex.view.AttributeReader;

/**
 * The app hosting the engine; it may build frames and frame groups itself, or return null for
 * the engine's own views.
 */
public interface FrameHost {

    Frame callCreateFrame(AttributeReader attributes);

    FrameGroup callCreateFrameGroup(AttributeReader attributes);
}
