// Stand-in for the Unity game's activity: the engine is not rebuilt here. It shows a plain screen and,
// as the game does when it starts, hands GamePay the activity from which the pay page opens.
package com.fire.unitybridge;

import ak.fire.pp.stickman.R;
import ak.fire.pp.stickman.p.GamePay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText(R.string.app_name);
        setContentView(screen);
        GamePay.init(this);
    }
}
