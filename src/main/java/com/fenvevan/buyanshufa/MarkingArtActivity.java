/*
 * Shows the activity_marking_art layout in onCreate and adds no behaviour beyond inflating it.
 */
package com.fenvevan.buyanshufa;

import android.os.Bundle;

import android.app.Activity;

public class MarkingArtActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marking_art);
    }
}
