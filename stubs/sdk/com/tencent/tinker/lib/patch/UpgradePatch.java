// Stand-in for Tencent Tinker (UpgradePatch): the patch process's way of applying a full patch.
// The host applies no patch, so it only marks the kind of patch installed.
package com.tencent.tinker.lib.patch;

public class UpgradePatch {

    public UpgradePatch() {
    }
}
