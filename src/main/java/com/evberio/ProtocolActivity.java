/*
 * Asks the user to accept the service terms and privacy policy before the app proceeds. On create
 * it hides the system bars, then reads two stored flags. If both are set it goes straight to the
 * splash ad screen; otherwise it shows the consent layout with links to the two policy pages.
 * Accepting stores the checkbox state and the agreement, then takes the same splash path;
 * declining ends the process.
 */
package com.evberio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ads.StartAdActivity;
import com.braverex.jieya.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ProtocolActivity extends Activity {

    YinSiDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yinsi);
        // The system UI flags are applied only on Jelly Bean or later.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        initProtocol();
    }

    private void setUpViews() {
        TextView tvDesc = findViewById(R.id.tvDesc);

        CheckBox btnCheckBox = findViewById(R.id.btnCheckBox);

        // The texts passed to first() below are substrings of this text, so each link lands on its
        // bracketed title.
        MySpannableString spannable = new MySpannableString(this,"查看完整版《服务协议》及《隐私政策》");
        spannable.first("《服务协议》").textColor(R.color.dd_main_blue).onClick(tvDesc, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                showTerms();
                // Function0<Unit> is called from Java, so returning null is enough.
                return null;
            }
        });

        spannable.first("《隐私政策》").textColor(R.color.dd_main_blue).onClick(tvDesc, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                showPrivacyPolicy();
                return null;
            }
        });

        tvDesc.setText(spannable);

        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Exiting the process after finish() keeps the app from running on without
                // consent.
                System.exit(0);
            }
        });

        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is saved before agreeing, so the next launch skips this
                // screen only if the box was ticked.
                SharedInfoService.getInstance(ProtocolActivity.this).setDoNotShowAgain(btnCheckBox.isChecked());
                agreeProtocol();
            }
        });
    }

    private void initProtocol() {
        SharedInfoService shared = SharedInfoService.getInstance(this);
        // Both flags are needed: a user who agreed with the box unticked sees the consent views
        // again.
        if (shared.getIsAgreeProtocol() && shared.isDonotShowAgain()) {
            enterSplash();
        } else {
            setUpViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 进入闪屏页
     */
    private void enterSplash() {
        // Every route out of this screen passes here, so the SDK is told of consent before any ad
        // screen starts.
        MiCommplatform.getInstance().onUserAgreed(this);
        Intent intent = new Intent(this, StartAdActivity.class);
        intent.putExtra(MyConstants.AKey_FirstInit, true);
        startActivity(intent);
        // Finishing keeps Back from returning to the consent screen.
        finish();
    }

    /**
     * 记录已同意协议并进入闪屏页
     */
    public void agreeProtocol() {
        SharedInfoService.getInstance(this).setIsAgreeProtocol(true);
        enterSplash();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Resetting to a default configuration on each call keeps the system font scale from
        // changing this layout.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void showTerms() {
        startActivity(new Intent(this, TermsActivity.class));
    }

    private void showPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
}
