/*
 * Screen that shows a map image with a back button to MainActivity. Tapping the image reloads
 * R.drawable.mapa into it and plays a 500 ms scale animation pivoted on the image centre.
 */
package com.dradaza.subte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class Mapa extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);

        final ImageView imagen = findViewById(R.id.mapa);
         imagen.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View v) {

                // The start and end scale factors are all 1, so the from and to sizes match, and
                // pivot values of 0.5 relative to self place the pivot at the view's centre.
                ScaleAnimation ampliar = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                ampliar.setDuration(500);

                imagen.setImageResource(R.drawable.mapa);

                imagen.startAnimation(ampliar);

            }

        });

    }
    public void btnMain(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        Intent intmain = new Intent(getApplicationContext(), MainActivity.class);

        startActivity(intmain);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }



}
