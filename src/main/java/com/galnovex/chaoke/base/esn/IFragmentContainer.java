/*
 * Takes a flag telling an implementing container whether to clip children.
 */
package com.galnovex.chaoke.base.esn;

public interface IFragmentContainer {

    void setClipChild(boolean clipChild);
}
