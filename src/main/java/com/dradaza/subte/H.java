/*
 * Screen laid out from R.layout.h whose button handlers each act on the tapped view: most blink
 * it, then open another screen, show an info dialog or share text. Going back to MainActivity
 * slides in from the left, while opening A, B, D or E slides in from the right, so the direction
 * marks back versus forward. The two dialog handlers share one pattern: inflate a layout, clear
 * the window background, show the dialog, and wire the layout's close view to dismiss it.
 */
package com.dradaza.subte;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;

public class H extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h);
    }

    public void btnMain(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        // The application context is enough here because the intent only names the target class,
        // and the transition override after startActivity applies to this switch.
        Intent intmain = new Intent(getApplicationContext(), MainActivity.class);

        startActivity(intmain);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void btnTimer(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_timer_h);

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        // The close view is looked up inside the dialog's layout, so both dialog layouts need a
        // view with id close, or findViewById returns null and setOnClickListener fails.
        View close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public void btnPrices(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_prices);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();

        View close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    public void btnShare(View view) {

        // Unlike the other handlers, this one has no blink and no chooser, so the system resolves
        // a plain-text share carrying the app link.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Subte Off-line Buenos Aires:\n https://goo.gl/05t5cb");
        intent.setType("text/plain");
        startActivity(intent);
    }

    public void btnD(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        Intent intd = new Intent(getApplicationContext(), D.class);

        startActivity(intd);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void btnB(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        Intent intb = new Intent(getApplicationContext(), B.class);

        startActivity(intb);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void btnA(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        Intent inta = new Intent(getApplicationContext(), A.class);

        startActivity(inta);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void btnE(View view) {

        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

        Intent inte = new Intent(getApplicationContext(), E.class);

        startActivity(inte);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
