package com.fenvevan.buyanshufa;

import android.os.Bundle;

import base.BaseActivity;

public class MarkingArtActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marking_art);
    }
}
