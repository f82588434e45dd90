/*
 * Hosts three partnership sign-up forms for sponsor, station and language, each in its own panel
 * that slides up over the screen and slides back down. onCreate wires every view, prefills name,
 * email, phone and country from the "LTMMobile2" preferences, and attaches validation and submit
 * handlers. Each submit sends the form as a GET request to one endpoint, using a "type" value to
 * say which form it is. On an exact "success" reply, the sponsor and station forms then open a
 * payment page in the browser. One shared date picker callback fills the birthdate fields.
 */
package com.quarotia.lmtmobiletv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

public class Partnership1 extends AppCompatActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener{

    /**
     * Toolbar action bar whose home button is turned into an up arrow and handled in
     * onOptionsItemSelected.
     */
    ActionBar actionBar;
    Toolbar toolbar;
    ProgressBar progressBar;
    /**
     * sponser, station and language open the three panels; sback, stback and lback close them
     * again.
     */
    ImageButton sponser, station, language, sback, stback, lback;
    FancyButton sub1, sub2, sub3;
    /**
     * Suffix 1 marks the sponsor form (type "sponsor"), which also uses gender1, payment1 and
     * currency1.
     */
    EditText name1, email1, phone1, birthdate1, church1, amount1;
    /**
     * Suffix 2 marks the station form (type "station"), which uses currency2 for its currency
     * choice.
     */
    EditText name2, email2, phone2, country2, birthdate2, station2, amount2;
    /**
     * Suffix 3 marks the language form (type "language"), which has no amount or currency and so
     * never opens a payment page.
     */
    EditText name3, email3, phone3, country3, birthdate3, language3;
    Spinner gender1, payment1, currency1, currency2;
    /**
     * The panels behind layout ids v1, v2 and v3, toggled between VISIBLE and GONE.
     */
    RelativeLayout sp, st, la;
    SharedPreferences spp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnership);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Profile values stored under this preferences name fill the contact fields below; a key
        // that is absent yields the "" default, so the field starts empty.
        spp = getSharedPreferences("LTMMobile2", Context.MODE_PRIVATE);


        progressBar = (ProgressBar) findViewById(R.id.progress);

        sponser = (ImageButton) findViewById(R.id.sponser);
        station = (ImageButton) findViewById(R.id.station);
        language = (ImageButton) findViewById(R.id.language);
        sback = (ImageButton) findViewById(R.id.sback);
        stback = (ImageButton) findViewById(R.id.stback);
        lback = (ImageButton) findViewById(R.id.lback);


        sp = (RelativeLayout) findViewById(R.id.v1);
        st = (RelativeLayout) findViewById(R.id.v2);
        la = (RelativeLayout) findViewById(R.id.v3);

        name1 = (EditText) findViewById(R.id.name1);
        email1 = (EditText) findViewById(R.id.email1);
        phone1 = (EditText) findViewById(R.id.phone1);
        church1 = (EditText) findViewById(R.id.church1);
        birthdate1 = (EditText) findViewById(R.id.birthdate1);
        amount1 = (EditText) findViewById(R.id.amount1);
        gender1 = (Spinner) findViewById(R.id.gender1);
        payment1 = (Spinner) findViewById(R.id.payment1);
        currency1 = (Spinner) findViewById(R.id.currency1);
        currency2 = (Spinner) findViewById(R.id.currency2);
        sub1 = (FancyButton) findViewById(R.id.sub1);

        // Only name, email and phone are prefilled here because the sponsor form has no country
        // field.
        name1.setText(spp.getString("name", ""));
        email1.setText(spp.getString("email", ""));
        phone1.setText(spp.getString("phone", ""));

        name2 = (EditText) findViewById(R.id.name2);
        email2 = (EditText) findViewById(R.id.email2);
        phone2 = (EditText) findViewById(R.id.phone2);
        country2 = (EditText) findViewById(R.id.country2);
        birthdate2 = (EditText) findViewById(R.id.birthdate2);
        station2 = (EditText) findViewById(R.id.station2);
        amount2 = (EditText) findViewById(R.id.amount2);
        sub2 = (FancyButton) findViewById(R.id.sub2);

        name2.setText(spp.getString("name", ""));
        email2.setText(spp.getString("email", ""));
        phone2.setText(spp.getString("phone", ""));
        country2.setText(spp.getString("country", ""));

        name3 = (EditText) findViewById(R.id.name3);
        email3 = (EditText) findViewById(R.id.email3);
        phone3 = (EditText) findViewById(R.id.phone3);
        country3 = (EditText) findViewById(R.id.country3);
        birthdate3 = (EditText) findViewById(R.id.birthdate3);
        language3 = (EditText) findViewById(R.id.language3);
        sub3 = (FancyButton) findViewById(R.id.sub3);

        name3.setText(spp.getString("name", ""));
        email3.setText(spp.getString("email", ""));
        phone3.setText(spp.getString("phone", ""));
        country3.setText(spp.getString("country", ""));

        // Setting a click listener makes each panel clickable, so taps on empty parts of a panel
        // go to it, and to the empty onClick, instead of to views behind it.
        sp.setOnClickListener(this);
        st.setOnClickListener(this);
        la.setOnClickListener(this);

        // The picker opens when the field gains focus, not when it is tapped, so tapping a field
        // that already has focus does not open it again. It starts on today's date, and the result
        // comes back through onDateSet because this activity is passed as the listener.
        birthdate1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            Partnership1.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    // The fragment tag is the same for all three birthdate fields, which is fine
                    // because only one field can gain focus at a time.
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        birthdate2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            Partnership1.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

        birthdate3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Calendar now = Calendar.getInstance();
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            Partnership1.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });



        // These strings are both what the spinners show and what gets sent. The currency switches
        // below match on the exact text "Naira", "Dollar" and "Pound", so renaming an entry here
        // also means changing those cases.
        String [] arr = {"Male", "Female"};
        String [] pay = {"Monthly", "Quarterly", "Bi-annually", "Annually", "One time given"};
        String [] cur = {"Naira", "Dollar", "Pound"};

        // Each row uses the gender_spinner layout, and the GDname text view inside it shows the
        // string. A spinner with items selects its first one, so by default the sponsor form sends
        // "Male", "Monthly" and "Naira".
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.gender_spinner, R.id.GDname, arr);
        gender1.setAdapter(arrayAdapter);

        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.payment_spinner, R.id.GDname, pay);
        payment1.setAdapter(arrayAdapter1);

        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.payment_spinner, R.id.GDname, cur);
        currency1.setAdapter(arrayAdapter2);

        // currency2 gets its own adapter over the same cur array, so the station form offers the
        // same three currencies.
        ArrayAdapter<String> arrayAdapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.payment_spinner, R.id.GDname, cur);
        currency2.setAdapter(arrayAdapter3);

        sponser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel pairs translate_up on open with translate_down on close. Visibility
                // changes right after the animation is set, so the closing panel becomes GONE at
                // once.
                Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_up);
                sp.setAnimation(in);
                sp.setVisibility(View.VISIBLE);
            }
        });

        sback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_down);
                sp.setAnimation(out);
                sp.setVisibility(View.GONE);
            }
        });

        station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_up);
                st.setAnimation(in);
                st.setVisibility(View.VISIBLE);
            }
        });

        stback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_down);
                st.setAnimation(out);
                st.setVisibility(View.GONE);
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_up);
                la.setAnimation(in);
                la.setVisibility(View.VISIBLE);
            }
        });

        lback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_down);
                la.setAnimation(out);
                la.setVisibility(View.GONE);
            }
        });

        sub1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any of the six text fields that is empty after trimming stops the submit.
                // Whitespace-only input counts as empty, and the spinners need no check because
                // they always hold a selection.
                if(name1.getText().toString().trim().equals("") || email1.getText().toString().trim().equals("") ||
                        phone1.getText().toString().trim().equals("") || birthdate1.getText().toString().trim().equals("") ||
                        church1.getText().toString().trim().equals("") || amount1.getText().toString().trim().equals("")) {
                    Message.message(getApplicationContext(), "Kindly complete the form");
                } else if(!Patterns.EMAIL_ADDRESS.matcher(email1.getText().toString().trim()).matches()){
                    Message.message(getApplicationContext(), "Invalid email address");
                } else {
                    // The progress bar is shown before the request starts and hidden again in each
                    // callback branch below.
                    progressBar.setVisibility(View.VISIBLE);
                    RequestParams params = new RequestParams();
                    // "type" tells the endpoint which of the three forms sent the request; the
                    // other keys carry the trimmed field values.
                    params.put("type", "sponsor");
                    params.put("name", name1.getText().toString().trim());
                    params.put("email", email1.getText().toString().trim());
                    params.put("phone", phone1.getText().toString().trim());
                    params.put("birthdate", birthdate1.getText().toString().trim());
                    params.put("church", church1.getText().toString().trim());
                    params.put("gender", gender1.getSelectedItem().toString().trim());
                    params.put("payment", payment1.getSelectedItem().toString().trim());
                    params.put("currency", currency1.getSelectedItem().toString().trim());
                    params.put("amount", amount1.getText().toString().trim());

                    String url = "https://partner-portal.example/ltmmobile/partnership_con.php";
                    AsyncHttpClient client = new AsyncHttpClient();
                    // The parameters go out in the query string of a GET request. The handler is
                    // created on the UI thread, so its callbacks there can update views.
                    client.get(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The bytes are decoded with the platform default charset.
                            String respon = new String(responseBody);
                            // The body must equal "success" exactly. Any other text, including one
                            // with surrounding whitespace, shows the error, and the fields are left
                            // as they are.
                            if (respon.equals("success")) {
                                Message.message(getApplicationContext(), "Submitted successfully");
                                progressBar.setVisibility(View.GONE);
                                //currency code
                                String currCode = "", name, email;
                                // name, amount and email are read here, before the fields are
                                // cleared below, because clearing first would put empty values
                                // into the payment link.
                                name = name1.getText().toString().trim();
                                String amt2 = amount1.getText().toString().trim();
                                email = email1.getText().toString().trim();
                                Date pDate = new Date();
                                String rDateTime = String.valueOf(pDate);
                                // The selected currency name becomes a numeric code for the
                                // payment page, for example "Dollar" gives "840". Each of the
                                // three spinner entries matches one case.
                                switch (currency1.getSelectedItem().toString()){
                                    case "Naira":
                                        currCode = "566";
                                        break;
                                    case "Dollar":
                                        currCode = "840";
                                        break;
                                    case "Pound":
                                        currCode = "826";
                                        break;
                                }

                                String curr = currency1.getSelectedItem().toString();
                                // currCode goes in as is because it is always digits. The other
                                // values are passed through Uri.encode, so an amount typed as
                                // "1,000" is sent as "1%2C000".
                                String link = "https://partner-portal.example/apppay?curcode="+currCode+"&currency="+Uri.encode(curr)+"&amount="+Uri.encode(amt2)+"&name="+Uri.encode(name)+"&email="+Uri.encode(email);
                                // ACTION_VIEW with an https Uri hands the payment page to whatever
                                // browser app handles it, and this activity stays underneath.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);

                                // Only the fields specific to this submission are cleared; the
                                // prefilled name, email and phone stay for the next one.
                                birthdate1.setText("");
                                church1.setText("");
                                amount1.setText("");
                            } else {
                                Message.message(getApplicationContext(), "Error, try again later");
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        // Called for a connection error or an error status reply, so the body is
                        // not examined here.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Message.message(getApplicationContext(), "Error connecting");
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This form needs seven non-empty trimmed fields, including country, station and
                // amount, before the email pattern is checked.
                if(name2.getText().toString().trim().equals("") || email2.getText().toString().trim().equals("") ||
                        phone2.getText().toString().trim().equals("") || birthdate2.getText().toString().trim().equals("") ||
                        country2.getText().toString().trim().equals("") || station2.getText().toString().trim().equals("")||
                        amount2.getText().toString().trim().equals("")) {
                    Message.message(getApplicationContext(), "Kindly complete the form");
                } else if(!Patterns.EMAIL_ADDRESS.matcher(email2.getText().toString().trim()).matches()){
                    Message.message(getApplicationContext(), "Invalid email address");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    RequestParams params = new RequestParams();
                    // The station form sends country and station instead of church, gender and
                    // payment, and its currency comes from currency2.
                    params.put("type", "station");
                    params.put("name", name2.getText().toString().trim());
                    params.put("email", email2.getText().toString().trim());
                    params.put("phone", phone2.getText().toString().trim());
                    params.put("birthdate", birthdate2.getText().toString().trim());
                    params.put("country", country2.getText().toString().trim());
                    params.put("station", station2.getText().toString().trim());
                    params.put("currency", currency2.getSelectedItem().toString().trim());
                    params.put("amount", amount2.getText().toString().trim());

                    String url = "https://partner-portal.example/ltmmobile/partnership_con.php";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String respon = new String(responseBody);
                            // The reply must be exactly "success", the same match the sponsor
                            // handler uses.
                            if (respon.equals("success")) {
                                Message.message(getApplicationContext(), "Submitted successfully");
                                progressBar.setVisibility(View.GONE);

                                //currency code
                                String currCode = "Connect us to a station", name, email;
                                name = name2.getText().toString().trim();
                                // The amount is read before amount2 is cleared below; otherwise
                                // the link would carry an empty amount.
                                String amt = amount2.getText().toString().trim();
                                email = email2.getText().toString().trim();
                                Date pDate = new Date();
                                String rDateTime = String.valueOf(pDate);
                                // Every entry in the currency2 spinner replaces the initial
                                // currCode text with a numeric code. That text would only be sent
                                // if a selection matched no case.
                                switch (currency2.getSelectedItem().toString()){
                                    case "Naira":
                                        currCode = "566";
                                        break;
                                    case "Dollar":
                                        currCode = "840";
                                        break;
                                    case "Pound":
                                        currCode = "826";
                                        break;
                                }

                                String curr = currency2.getSelectedItem().toString();
                                // Unlike the sponsor link, currCode is passed through Uri.encode
                                // here too. For a numeric code the output is the same.
                                String link = "https://partner-portal.example/apppay?curcode="+Uri.encode(currCode)+"&currency="+Uri.encode(curr)+"&amount="+Uri.encode(amt)+"&name="+Uri.encode(name)+"&email="+Uri.encode(email);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);

                                // Country is cleared as well, so a later submit needs it typed
                                // again even though it was prefilled from preferences.
                                birthdate2.setText("");
                                station2.setText("");
                                country2.setText("");
                                amount2.setText("");
                            } else {
                                Message.message(getApplicationContext(), "Error, try again later");
                                progressBar.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Message.message(getApplicationContext(), "Error connecting");
                            progressBar.setVisibility(View.GONE);

                        }
                    });
                }
            }
        });

        sub3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language form needs six non-empty trimmed fields and has no amount or
                // currency.
                if(name3.getText().toString().trim().equals("") || email3.getText().toString().trim().equals("") ||
                        phone3.getText().toString().trim().equals("") || birthdate3.getText().toString().trim().equals("") ||
                        country3.getText().toString().trim().equals("") || language3.getText().toString().trim().equals("")) {
                    Message.message(getApplicationContext(), "Kindly complete the form");
                } else if(!Patterns.EMAIL_ADDRESS.matcher(email3.getText().toString().trim()).matches()){
                    Message.message(getApplicationContext(), "Invalid email address");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    RequestParams params = new RequestParams();
                    params.put("type", "language");
                    params.put("name", name3.getText().toString().trim());
                    params.put("email", email3.getText().toString().trim());
                    params.put("phone", phone3.getText().toString().trim());
                    params.put("birthdate", birthdate3.getText().toString().trim());
                    params.put("country", country3.getText().toString().trim());
                    // The language text is sent under the key "languagen", not "language".
                    params.put("languagen", language3.getText().toString().trim());

                    String url = "https://partner-portal.example/ltmmobile/partnership_con.php";
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String respon = new String(responseBody);
                            // On success this form only shows the message and clears birthdate3
                            // and language3; it opens no payment page.
                            if (respon.equals("success")) {
                                Message.message(getApplicationContext(), "Submitted successfully");
                                birthdate3.setText("");
                                language3.setText("");
                                progressBar.setVisibility(View.GONE);

                            } else {
                                Message.message(getApplicationContext(), "Error, try again later");
                                progressBar.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A failed request leaves every field as typed, so the user can submit
                            // again without re-entering anything.
                            Message.message(getApplicationContext(), "Error connecting");
                            progressBar.setVisibility(View.GONE);

                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isTrue;
        int id = item.getItemId();
        switch (id) {
            // This is the up arrow enabled on the action bar in onCreate. It acts like the back
            // button and reports the item as handled.
            case android.R.id.home:
                onBackPressed();
                isTrue = true;
                break;

            default:
                // Any other menu item falls through to the default handling and its result.
                isTrue = super.onOptionsItemSelected(item);
                break;
        }
        return isTrue;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, as Calendar.MONTH does, so 1 is added. For example day 7
        // with monthOfYear 0 becomes "7/1/" followed by the year.
        String date1 = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
        // The picked date is written into all three birthdate fields, whichever field opened the
        // picker.
        birthdate1.setText(date1);
        birthdate2.setText(date1);
        birthdate3.setText(date1);
    }

}
