/*
 * Checks four helpers under Robolectric. They are the feedback button's email intent and toast,
 * the phone-call receiver's sequence of events, AFMAdapter's row binding and image load, and the
 * Message and SMessage helpers. setUp starts the stub Backend before every test. Tests that wait
 * on background work pass a condition to Backend.until. The call test feeds intents to new
 * receiver instances directly instead of going through the system, so it depends on the static
 * call state PhonecallReceiver shares across instances.
 */
package com.quarotia.lmtmobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarotia.lmtmobiletv.Broadcast.CallReceiver;
import com.quarotia.lmtmobiletv.Models.AFMModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Feedback, phone calls, AFMAdapter and the message helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The Robolectric application. Its shadow records the activities started and the receivers
     * registered.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void feedbackStartsTheEmail() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.button4).performClick();
        // getNextStartedActivity returns the first activity started since the test began, which
        // must be the mail intent from the click.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first address in EXTRA_EMAIL is checked.
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback Received from App user", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("sending a feedback", ShadowToast.getTextOfLatestToast());
    }

    /** CallReceiver as the manifest registers it, noting each call event it gets. */
    static class Calls extends CallReceiver {
        /**
         * Static because every broadcast in the test goes to a new Calls instance, as a system
         * broadcast would. It is cleared at the start of the test that reads it.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        protected void onIncomingCallStarted(Context ctx, String number, Date start) {
            events.add("incoming started " + number);
            // Each override records its event and then calls CallReceiver's own handling, so the
            // receiver's real behaviour still runs.
            super.onIncomingCallStarted(ctx, number, start);
        }

        @Override
        protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
            events.add("outgoing started " + number);
            super.onOutgoingCallStarted(ctx, number, start);
        }

        @Override
        protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
            events.add("incoming ended " + number);
            super.onIncomingCallEnded(ctx, number, start, end);
        }

        @Override
        protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
            events.add("outgoing ended " + number);
            super.onOutgoingCallEnded(ctx, number, start, end);
        }

        @Override
        protected void onMissedCall(Context ctx, String number, Date start) {
            events.add("missed " + number);
            super.onMissedCall(ctx, number, start);
        }
    }

    /**
     * Builds a phone-state intent with the given state and number and hands it to a fresh
     * receiver, as each system broadcast would.
     */
    static void state(String state, String number) {
        new Calls().onReceive(RuntimeEnvironment.getApplication(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    @Test
    public void phoneStatesBecomeCallEvents() {
        // The first receiver registered for each action must be a CallReceiver, so the events
        // below are what the system's delivery would produce.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)).get(0) instanceof CallReceiver);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)).get(0) instanceof CallReceiver);
        Calls.events.clear();
        state(TelephonyManager.EXTRA_STATE_RINGING, "0801");
        // Ringing then idle, with no off-hook between, gives missed 0801. The number comes from
        // the ringing broadcast, since the idle one carries none.
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        state(TelephonyManager.EXTRA_STATE_RINGING, "0802");
        // Off-hook after ringing reports 0802 as an incoming start, and the idle that follows ends
        // that incoming call.
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The outgoing-call broadcast only saves 0803. The next off-hook comes after idle, so it
        // is reported as an outgoing call with that number.
        new Calls().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0803"));
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(Arrays.asList("missed 0801", "incoming started 0802", "incoming ended 0802",
                "outgoing started 0803", "outgoing ended 0803"), Calls.events);
    }

    @Test
    public void afmAdapterShowsRowsAndLoadsTheirImages() throws Exception {
        AFMModel model = new AFMModel();
        model.setTitle("Healing School");
        model.setDescriptions("Live from the arena");
        model.setEpisode("Episode 4");
        model.setImage("http://videos.example/ltmmobile/art/afm4.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = new ListView(main);
        list.setAdapter(new AFMAdapter(main, R.layout.list_afm, Arrays.asList(model)));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Healing School", ((TextView) row.findViewById(R.id.afmTitle)).getText().toString());
        assertEquals("Live from the arena", ((TextView) row.findViewById(R.id.afmDescription)).getText().toString());
        assertEquals("Episode 4", ((TextView) row.findViewById(R.id.afmEpisode)).getText().toString());
        // Right after getView the progress view is visible. The test then waits for it to become
        // GONE and checks that the backend got a request for the image.
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        Backend.until(() -> row.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(Backend.hits("afm4.jpg") > 0);
    }

    @Test
    public void toastAndSnackbarHelpers() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Message.message must show a toast with exactly the given text.
        Message.message(main, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        View screen = main.findViewById(R.id.video_card);
        // The snackbar appears asynchronously, so the test waits for its text view before reading
        // it.
        SMessage.message(screen, "Synced");
        Backend.until(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Synced", ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // Looks up a class named SMessage by reflection and calls its static message method with
        // the same view. It then waits until the snackbar text reads Offline.
        Class.forName("SMessage").getMethod("message", View.class, String.class).invoke(null, screen, "Offline");
        Backend.until(() -> "Offline".equals(((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString()));
    }
}
