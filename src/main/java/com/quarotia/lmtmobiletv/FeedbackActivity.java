/*
 * Shows the feedback form and, when its button is clicked, hands an email draft to whichever app
 * handles the send intent, then shows a toast.
 */
package com.quarotia.lmtmobiletv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * Feedback screen with one button that builds and starts an email intent.
 */
public class FeedbackActivity extends Activity {
    Button btn1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_form);
        btn1=(Button)findViewById(R.id.button4);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                // Splitting on commas turns the recipient text into the String array that
                // EXTRA_EMAIL expects; here it yields one entry.
                String[] to = "feedback@mail.example".split(",");
                intent.putExtra(Intent.EXTRA_EMAIL, to);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Received from App user");
                intent.putExtra(Intent.EXTRA_TEXT, " " +"\n");
                // setType clears the mailto data set above, so the message/rfc822 type alone
                // decides which apps are offered.
                intent.setType("message/rfc822");
                // If no app handles the intent, startActivity throws ActivityNotFoundException.
                startActivity(intent);

                Toast.makeText(FeedbackActivity.this,"sending a feedback",Toast.LENGTH_LONG).show();
            }


        });
    }
}
