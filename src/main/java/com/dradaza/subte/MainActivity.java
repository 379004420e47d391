package com.dradaza.subte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The launcher: one button each for line H's screen, the map and the contact screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    public void btnH(View view) {
        open(view, H.class);
    }

    public void btnMapa(View view) {
        open(view, Mapa.class);
    }

    public void btnContact(View view) {
        open(view, Contact.class);
    }

    /**
     * Forward screens slide in from the right, as in H.
     */
    private void open(View view, Class<?> screen) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        startActivity(new Intent(getApplicationContext(), screen));

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
