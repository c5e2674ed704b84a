package com.selrivo.youpu.library.pdf;

/**
 * Constants shared by the PDF preview screen; the screen implements it to use them unqualified.
 */
public interface ConstantValue {
}
