/*
 * Gives subclasses a fixed setup order instead of an onCreate to override: they supply a layout id
 * and two hooks, and Dialog.onCreate calls them in turn.
 */
package com.evberio

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button

/**
 * A dialog that shows getContentViewResId(), then runs initView() and initData().
 */
abstract class BaseDialog(open var ctx: Context) : Dialog(ctx) {
    abstract fun getContentViewResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to come before initView, because views looked up there exist only once the layout is
        // set.
        setContentView(getContentViewResId())
        initView()
        initData()
    }

    /**
     * Usable only after setContentView. The id must name a Button in that layout; otherwise the
     * typed, non-null lookup throws.
     */
    fun findBtn(id: Int): Button = findViewById(id)
}
