/*
 * Robolectric tests for the Partnership1 activity: its three slide-in panels and the sponsor,
 * station and language forms behind them. setUp stores a user profile in shared preferences before
 * building the activity, so the forms open pre-filled, and starts Backend with freshly seeded data
 * so every test begins with no recorded partnerships. A submit goes to Backend's
 * partnership_con.php, and the test waits for the toast the reply produces. The sponsor and
 * station forms then open a payment URL, while the language form opens nothing. Every successful
 * submit clears the fields the user typed.
 */
package com.quarotia.lmtmobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** The three partnership panels and forms. */
@RunWith(RobolectricTestRunner.class)
public class PartnershipTest {
    Application app;
    Partnership1 form;

    /**
     * Backend.start reloads its seed data on every call, so partnerships.get(0) in each test is
     * that test's own first submission.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the profile is stored before the activity below reads
        // it during setup; name1 and country2 are asserted to come from here.
        app.getSharedPreferences("LTMMobile2", Context.MODE_PRIVATE).edit().putString("name", "Ada Obi")
                .putString("email", "ada@mail.example").putString("phone", "0801").putString("country", "Nigeria").commit();
        form = Robolectric.buildActivity(Partnership1.class).setup().get();
    }

    /**
     * Sets the text directly rather than typing, so no key events reach the field.
     */
    void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Submits a form and waits for the reply's toast. */
    void submit(int button, String toast) throws Exception {
        // The reply arrives off the main thread, so Backend.until keeps idling the main looper
        // until this exact toast is the latest one, and fails after ten seconds. Matching the
        // exact text stops an older toast from passing the check.
        form.findViewById(button).performClick();
        Backend.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void panelsSlideInAndOut() {
        // Each row holds a panel's open button, its back button and the panel view, in that order;
        // all three panels start hidden.
        int[][] panels = {{R.id.sponser, R.id.sback, R.id.v1}, {R.id.station, R.id.stback, R.id.v2}, {R.id.language, R.id.lback, R.id.v3}};
        for (int[] panel : panels) {
            assertEquals(View.GONE, form.findViewById(panel[2]).getVisibility());
            form.findViewById(panel[0]).performClick();
            assertEquals(View.VISIBLE, form.findViewById(panel[2]).getVisibility());
            form.findViewById(panel[1]).performClick();
            assertEquals(View.GONE, form.findViewById(panel[2]).getVisibility());
        }
    }

    @Test
    public void sponsorFormChecksSubmitsAndOpensPayment() throws Exception {
        assertEquals("Ada Obi", text(R.id.name1));
        assertEquals("Nigeria", text(R.id.country2));
        form.findViewById(R.id.sponser).performClick();
        // An empty form is refused with a toast before any request is sent.
        form.findViewById(R.id.sub1).performClick();
        assertEquals("Kindly complete the form", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.birthdate1).requestFocus();
        // Focusing the birthdate field posts a DatePickerDialog fragment;
        // executePendingTransactions commits it so the tag lookup below finds it.
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(picker);
        // The month argument is zero-based: 2 shows as 3, after the day. The same date also fills
        // the language form's birthdate3.
        form.onDateSet(picker, 1990, 2, 5);
        assertEquals("5/3/1990", text(R.id.birthdate1));
        assertEquals("5/3/1990", text(R.id.birthdate3));

        type(R.id.church1, "Grace Chapel");
        type(R.id.amount1, "5000");
        // An address without '@' is rejected on the device with its own toast, so Backend is never
        // asked.
        type(R.id.email1, "ada-at-mail");
        form.findViewById(R.id.sub1).performClick();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());

        type(R.id.email1, "ada@mail.example");
        ((Spinner) form.findViewById(R.id.currency1)).setSelection(1);
        submit(R.id.sub1, "Submitted successfully");
        // Backend records a sponsor submission only when every field in its sponsor list is
        // non-blank, so this success also shows the form sent all of them.
        assertEquals("sponsor", Backend.partnerships.get(0).get("type"));
        assertEquals("Grace Chapel", Backend.partnerships.get(0).get("church"));
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The name and email are URL-encoded in the query: the space becomes %20 and '@' becomes
        // %40.
        assertEquals("https://partner-portal.example/apppay?curcode=840&currency=Dollar&amount=5000&name=Ada%20Obi&email=ada%40mail.example",
                pay.getDataString());
        // Concatenating the fields checks that all three were cleared at once, while the
        // pre-filled name is kept.
        assertEquals("", text(R.id.church1) + text(R.id.amount1) + text(R.id.birthdate1));
        assertEquals("Ada Obi", text(R.id.name1));
    }

    @Test
    public void stationAndLanguageForms() throws Exception {
        // A null dialog is enough, so the date setter does not use its picker argument. Month 11
        // stands for the twelfth month.
        form.onDateSet(null, 1985, 11, 25);
        type(R.id.station2, "Lagos 1");
        type(R.id.amount2, "20");
        ((Spinner) form.findViewById(R.id.currency2)).setSelection(2);
        submit(R.id.sub2, "Submitted successfully");
        assertEquals("Lagos 1", Backend.partnerships.get(0).get("station"));
        assertEquals("https://partner-portal.example/apppay?curcode=826&currency=Pound&amount=20&name=Ada%20Obi&email=ada%40mail.example",
                shadowOf(app).getNextStartedActivity().getDataString());
        // country2 is cleared too, even though it was pre-filled from preferences.
        assertEquals("", text(R.id.country2) + text(R.id.station2) + text(R.id.amount2));

        form.findViewById(R.id.sub3).performClick();
        assertEquals("Kindly complete the form", ShadowToast.getTextOfLatestToast());
        type(R.id.language3, "Yoruba");
        submit(R.id.sub3, "Submitted successfully");
        // Index 1 is this test's second recorded submission, after the station form's.
        assertEquals("Yoruba", Backend.partnerships.get(1).get("languagen"));
        // The language form carries no amount, so no payment screen follows its submit.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", text(R.id.language3) + text(R.id.birthdate3));
    }

    @Test
    public void rejectedAndFailedSubmissions() throws Exception {
        form.onDateSet(null, 1990, 0, 1);
        type(R.id.church1, "Grace Chapel");
        // A non-numeric amount passes the form's own checks, but Backend accepts only digits with
        // an optional decimal part and replies "error".
        type(R.id.amount1, "a lot");
        submit(R.id.sub1, "Error, try again later");
        // On an error reply the typed fields are kept so the user can retry.
        assertEquals("a lot", text(R.id.amount1));

        // With both servers stopped, the connection is refused and the app shows its connection
        // toast instead of the server-error toast.
        Backend.stop();
        type(R.id.amount1, "10");
        submit(R.id.sub1, "Error connecting");
        assertEquals(0, Backend.partnerships.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
