/*
 * Holds string constants used as keys by other code in the package.
 */
package com.evberio

/**
 * 我的常量
 */
object MyConstants {
    /** hasFirstInit  */
    const val AKey_FirstInit = "first_init"

    /** hasResumeAd  */
    const val AKey_bResumeAd = "ResumeAd"

    const val FirstBoot = "first_boot"
}
