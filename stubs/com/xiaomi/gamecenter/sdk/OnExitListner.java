// Stand-in for the Xiaomi game center SDK's exit listener.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    /** code 10001 means the player chose to exit. */
    void onExit(int code);
}
