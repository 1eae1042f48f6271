/*
 * Shows the privacy text in the terms screen's layout by overriding only the text resource that
 * screen reads.
 */
package com.evberio

import com.braverex.jieya.R

/** 隐私政策 */
class PrivacyPolicyActivity : TermsActivity() {
    override val textResId = R.string.privacy_text
}
