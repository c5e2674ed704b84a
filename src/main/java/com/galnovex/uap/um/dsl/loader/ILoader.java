package com.galnovex.uap.um.dsl.loader;

import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import java.io.InputStream;

/**
 * Reads a template into its root node.
 */
public interface ILoader {
    UNode load(InputStream in) throws TemplateLoaderException;
}
