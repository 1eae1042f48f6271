/*
 * Callback through which the ad wrappers report whether a load produced an ad.
 */
package com.ads.v2;

public interface ILoadListener
{
    void OnLoadCallback(boolean succ);
}
