/*
 * Shows the activity_info layout, opened from MainActivity's info button either directly or after
 * the interstitial closes.
 */
package com.syrivo.convertisseurdemonnaieeurousd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class infoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
