/*
 * Shows a consent dialog whose text links to the terms and privacy pages, with buttons to decline
 * or accept. Declining dismisses the dialog and finishes the host. Accepting saves the checkbox
 * state, dismisses, then calls agreeProtocol on the host. The host context must be a
 * ProtocolActivity, because initView casts it to that type.
 */
package com.evberio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.braverex.jieya.R

class YinSiDialog(override var ctx: Context) : BaseDialog(ctx) {
    override fun getContentViewResId(): Int {
        return R.layout.dialog_yinsi
    }

    override fun initData() {
    }

    /**
     * Assigned in initView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var checkBox: CheckBox

    lateinit var tvDesc: TextView

    override fun initView() {
        checkBox = findViewById<CheckBox>(R.id.btnCheckBox)
        tvDesc = findViewById<TextView>(R.id.tvDesc)

        val spannable = MySpannableString(
            ctx,
            "查看完整版《服务协议》及《隐私政策》"
        )
            .first("《服务协议》").textColor(R.color.dd_main_blue)

        // 点击《服务协议》
        spannable.applySpan(spannable, object : ClickableSpan() {
            override fun onClick(widget: View) {
                showTerms()
            }
        })

        // 消除点击高亮
        tvDesc.highlightColor = Color.TRANSPARENT

        // Without LinkMovementMethod, the TextView does not pass taps to ClickableSpan.onClick, so
        // neither link would respond.
        tvDesc.movementMethod = LinkMovementMethod.getInstance()


        spannable.first("《隐私政策》").textColor(R.color.dd_main_blue)
        // 点击《隐私政策》
        spannable.applySpan(spannable, object : ClickableSpan() {
            override fun onClick(widget: View) {
                showPrivacyPolicy()
            }
        })

        // Set only after both spans are applied, so the TextView gets the fully styled text.
        tvDesc.text = spannable

        // The cast throws ClassCastException when the dialog is built on any other context.
        val mCtx = ctx as ProtocolActivity
        findBtn(R.id.btnNo).setOnClickListener {
            this@YinSiDialog.dismiss()
            // Finishing the host closes the consent screen, so declining leaves no way forward.
            mCtx.finish()
        }

        findBtn(R.id.btnYes).setOnClickListener {
            // 本地持久化
            // The checkbox state is saved before the dialog is dismissed.
            SharedInfoService.getInstance(ctx).setDoNotShowAgain(checkBox.isChecked)
            this@YinSiDialog.dismiss()
            // Consent is recorded and the splash opened only after the user accepts.
            mCtx.agreeProtocol()
        }
    }

    internal fun showTerms() {
        // Starting from an Activity context needs no FLAG_ACTIVITY_NEW_TASK.
        val mCtx = ctx as Activity
        mCtx.startActivity(Intent(mCtx , TermsActivity::class.java))
    }

    internal fun showPrivacyPolicy() {
        val mCtx = ctx as Activity
        mCtx.startActivity(Intent(mCtx , PrivacyPolicyActivity::class.java))
    }
}
