/*
 * Subclass of the androidx FileProvider that adds no behavior of its own.
 */
package com.galnovex.uap.um.provider;

import androidx.core.content.FileProvider;

public class DSLSummerYLZHFileProvider extends FileProvider {

}
