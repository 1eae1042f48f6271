/*
 * One shared, mutable vertical offset that every dialog ad reads from this single object; 0f
 * leaves the ad where its layout puts it.
 */
package com.ads.adlogic

object DialogAdLogic {
    /** How far the dialog native ad is moved down from its place (pixels). */
    var offsetY: Float = 0f
}
