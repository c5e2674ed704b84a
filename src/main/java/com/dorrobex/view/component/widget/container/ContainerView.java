package com.dorrobex.view.component.widget.container;

/**
 * Marks views that hold child components; their rules may carry a container style.
 */
public interface ContainerView {
}
