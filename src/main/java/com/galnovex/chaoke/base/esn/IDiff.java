/*
 * Lets items compare identity and contents with another IDiff.
 */
package com.galnovex.chaoke.base.esn;

public interface IDiff {
    boolean areItemsTheSame(IDiff newDiff);

    boolean areContentsTheSame(IDiff newDiff);
}
