package com.dradaza.subte;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Line A's screen, opened from line H's screen.
 */
public class A extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
    }
}
