/*
 * Shows an empty layout and logs each lifecycle callback under the tag "EmptyMainActivity". It
 * does nothing else.
 */
package com.dravotor.fire.activitys;

import ak.fire.pp.stickman.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyMainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_empty_main);

        Log.i("EmptyMainActivity", "onCreate");
    }

    /**
     * Runs when an existing instance is reused for a new intent. setIntent is not called, so
     * getIntent still returns the original intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("EmptyMainActivity", "onNewIntent");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("EmptyMainActivity", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("EmptyMainActivity", "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("EmptyMainActivity", "onDestroy");
    }
}
