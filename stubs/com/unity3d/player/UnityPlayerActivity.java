// Stand-in for Unity's UnityPlayerActivity: the Unity engine is not rebuilt here; this activity
// shows a plain player view in its place so that the game shell around it runs.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView player = new TextView(this);
        player.setText("Unity player");
        player.setTextColor(Color.WHITE);
        player.setBackgroundColor(Color.rgb(32, 40, 56));
        player.setGravity(Gravity.CENTER);
        setContentView(player);
    }
}
