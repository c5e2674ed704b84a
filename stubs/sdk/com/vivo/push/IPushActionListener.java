// Stand-in for the vivo push SDK: told the result state of turning push on or off (0 = success).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
