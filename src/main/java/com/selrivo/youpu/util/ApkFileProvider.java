/*
 * Subclasses the androidx FileProvider without changes, so it behaves exactly like its base class.
 */
package com.selrivo.youpu.util;

import androidx.core.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
