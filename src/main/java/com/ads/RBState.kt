/*
 * Three display states for one banner; the tests read it through banner.state and compare it
 * against RBState.Showed.
 */
package com.ads

/** MyRefreshBannerAd's banner: not loaded, on screen, or kept but hidden. */
enum class RBState {
    Unknow, Showed, Hided
}
