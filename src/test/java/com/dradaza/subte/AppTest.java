/*
 * Robolectric tests for the app's screens: each test builds an activity, calls its button handlers
 * directly with a throwaway View, and checks the Intent the shadow recorded or the dialog that was
 * shown. start and nextStarted are shared helpers. startLine launches the activity an intent
 * names, so that the line screens' text can be checked through ScreenTexts.
 */
package com.dradaza.subte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup() drives the activity through create, start and resume, so its layout is inflated
     * before any handler runs.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call returns the next one
     * started, and handler calls and checks must come in matching order.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenOpensEachScreen() {
        MainActivity main = start(MainActivity.class);
        // MainActivity's handlers only start an animation on the view they are given, so a bare
        // View serves as the button.
        View button = new View(main);
        main.btnH(button);
        assertEquals(H.class.getName(), nextStarted(main).getComponent().getClassName());
        main.btnMapa(button);
        assertEquals(Mapa.class.getName(), nextStarted(main).getComponent().getClassName());
        main.btnContact(button);
        assertEquals(Contact.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void lineHOpensLinesAndGoesBack() {
        H h = start(H.class);
        View button = new View(h);
        h.btnMain(button);
        assertEquals(MainActivity.class.getName(), nextStarted(h).getComponent().getClassName());
        h.btnA(button);
        Intent a = nextStarted(h);
        h.btnB(button);
        Intent b = nextStarted(h);
        h.btnD(button);
        Intent d = nextStarted(h);
        h.btnE(button);
        Intent e = nextStarted(h);
        // names[i] is the text expected on the screen opened by intents[i], so the two arrays must
        // stay in the same order.
        String[] names = {"Línea A", "Línea B", "Línea D", "Línea E"};
        Intent[] intents = {a, b, d, e};
        for (int i = 0; i < intents.length; i++) {
            Activity screen = startLine(intents[i]);
            assertTrue(ScreenTexts.of(screen.getWindow().getDecorView()).contains(names[i]));
        }
    }

    private static Activity startLine(Intent intent) {
        try {
            // The class is looked up from the intent's component name, so the loop can start A, B,
            // D and E without naming each type, and the intent itself is passed to the built
            // activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void lineHDialogsShowAndClose() {
        H h = start(H.class);
        h.btnTimer(new View(h));
        // getLatestDialog returns the most recently shown dialog, so it is read right after each
        // button call.
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer.isShowing());
        assertTrue(ScreenTexts.of(timer.getWindow().getDecorView()).contains("Horarios de la Línea H"));
        assertTrue(ScreenTexts.of(timer.getWindow().getDecorView()).contains("Sábados: 6:00 a 24:00"));
        timer.findViewById(R.id.close).performClick();
        assertFalse(timer.isShowing());

        h.btnPrices(new View(h));
        Dialog prices = ShadowDialog.getLatestDialog();
        assertTrue(prices.isShowing());
        assertTrue(ScreenTexts.of(prices.getWindow().getDecorView()).contains("Viajes 21 a 30: 20% de descuento"));
        prices.findViewById(R.id.close).performClick();
        assertFalse(prices.isShowing());
    }

    @Test
    public void lineHSharesPlainText() {
        H h = start(H.class);
        h.btnShare(new View(h));
        Intent share = nextStarted(h);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Subte Off-line Buenos Aires"));
    }

    @Test
    public void mapTapShowsMapAndBackReturns() {
        Mapa mapa = start(Mapa.class);
        ImageView image = (ImageView) mapa.findViewById(R.id.mapa);
        // getCreatedFromResId shows which drawable resource the image was made from, and it is
        // checked both before and after the tap.
        assertEquals(R.drawable.mapa, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertEquals(R.drawable.mapa, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNotNull(image.getAnimation());
        mapa.btnMain(new View(mapa));
        assertEquals(MainActivity.class.getName(), nextStarted(mapa).getComponent().getClassName());
    }

    @Test
    public void contactOpensMailChooser() {
        Contact contact = start(Contact.class);
        contact.btnContactUs(new View(contact));
        Intent chooser = nextStarted(contact);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(contact.getString(R.string.contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Sugerencia", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must contain the device model from Build.MODEL, following a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\nModel: " + Build.MODEL));
    }
}
