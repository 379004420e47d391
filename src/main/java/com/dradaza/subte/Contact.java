/*
 * Screen that lets the user send a suggestion by email. The button handler builds a message body
 * prefilled with device details, addresses it to the contact_email string resource and hands it to
 * a mail-app chooser.
 */
package com.dradaza.subte;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;

public class Contact extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
    }

    public void btnContactUs(View view) {
        // The body starts with a newline and then lists the OS release, display build, brand,
        // manufacturer and model, each on its own line, before the prompt where the user types.
        String sugestion = "\nOS version: " + Build.VERSION.RELEASE;
            sugestion += "\nDisplay: " + Build.DISPLAY;
            sugestion += "\nBrand: " + Build.BRAND;
            sugestion += "\nManufacturer: " + Build.MANUFACTURER;
            sugestion += "\nModel: " + Build.MODEL;
            sugestion += "\n(Esta información es útil para nosotros)";

            sugestion += "\n\n\nEscribe tu mensaje acá: ";

            Intent mail = new Intent(Intent.ACTION_SEND);

            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));

            // Mail con destinatario, asunto y datos del dispositivo
            mail.putExtra(Intent.EXTRA_EMAIL, new String[]{this.getString(R.string.contact_email)});
            mail.putExtra(Intent.EXTRA_SUBJECT, "Sugerencia");
            mail.putExtra(Intent.EXTRA_TEXT, sugestion);
            mail.setType("message/rfc822");

            // Selector de aplicación de correo
            startActivityForResult(
                    Intent.createChooser(mail, this.getString(R.string.choose_email)), 555);
    }
}
