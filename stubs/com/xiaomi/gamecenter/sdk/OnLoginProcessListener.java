// Stand-in for the Xiaomi game center SDK's login listener.
package com.xiaomi.gamecenter.sdk;

public interface OnLoginProcessListener {
    /** code 0 is a successful login. */
    void finishLoginProcess(int code, Object accountInfo);
}
