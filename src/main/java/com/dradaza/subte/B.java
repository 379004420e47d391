package com.dradaza.subte;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Line B's screen, opened from line H's screen.
 */
public class B extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
    }
}
