/*
 * Shows the activity_choicesv layout and nothing more. It extends plain Activity, not
 * BaseActivity, so no custom title bar or click handling is set up.
 */
package com.belvonix.bike.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belvonix.bike.R;

public class ChoicesvActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choicesv);
    }
}
