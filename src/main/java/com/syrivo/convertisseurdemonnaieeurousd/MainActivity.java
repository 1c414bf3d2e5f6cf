/*
 * Converts a number typed on an on-screen keypad of image keys between US dollars and euros, using
 * fixed multipliers. Each key press appends to editTextUSD, which holds the typed amount in both
 * directions. It then calls the conversion for the current direction. That conversion formats the
 * result to four decimals and writes it to editTextEURO with the fraction coloured. The touch
 * handlers share dotPressed, ctnDot and isUSDtoEURO to control decimal entry and direction, and
 * delete or swap reset them. The info button may show an interstitial ad before opening
 * infoActivity.
 */
package com.syrivo.convertisseurdemonnaieeurousd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class MainActivity extends AppCompatActivity {

    ImageView btn, imvc0;
    EditText editTextUSD, editTextEURO;
    TextView txv0, txvUSD, txvEURO;
    /**
     * Set by the decimal key. While it is true, each digit key counts one more fraction digit in
     * ctnDot. Delete and swap reset it.
     */
    boolean dotPressed = false;
    /**
     * Chooses the multiplier for the typed amount: true multiplies by 0.83 and false by 1.21. Only
     * swap changes it.
     */
    boolean isUSDtoEURO = true;
    /**
     * Counts swap clicks modulo two. A value of 1 means the euro-to-dollar layout is showing;
     * reaching 2 restores the default layout and resets the count to 0.
     */
    int count = 0;
    TextView link;
    ImageView imvc1, imvc2, imvc3, imvc4, imvc5, imvc6, imvc7, imvc8, imvc9, imvcp, imvd, imvSwap, imvIC, imvEURO;
    Button b;
    // Number of digits typed after the decimal separator
    int ctnDot = 0;
    /**
     * Position of the decimal separator found by the last highlightDecimals call; it is updated
     * only when the text holds one.
     */
    int ind = 0;

    /**
     * Loaded in onCreate and reloaded after each close, so a later press of the info button has a
     * fresh ad to show.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // ViewByID must run before keyBoard and swap, because they attach listeners to the fields
        // it fills.
        ViewByID();

        keyBoard();

        swap();


        // After the ad is dismissed, the info screen opens and a new request is made, so the next
        // click has an ad ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent myIntent = new Intent(getApplicationContext(), infoActivity.class);
                startActivity(myIntent);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no ad has finished loading, the info screen opens at once instead of waiting
                // for one.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                else {
                    Intent intent = new Intent(getApplicationContext(), infoActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Both fields are filled only through setText calls from the keypad handlers, so their
        // cursors are hidden.
        editTextUSD.setCursorVisible(false);
        editTextEURO.setCursorVisible(false);


    }

    /**
     * Must run after setContentView, since findViewById looks these ids up in the inflated
     * activity_main layout.
     */
    public void ViewByID() {
        imvc0 = findViewById(R.id.imvc0);
        imvc1 = findViewById(R.id.imvc1);
        imvc2 = findViewById(R.id.imvc2);
        imvc3 = findViewById(R.id.imvc3);
        imvc4 = findViewById(R.id.imvc4);
        imvc5 = findViewById(R.id.imvc5);
        imvc6 = findViewById(R.id.imvc6);
        imvc7 = findViewById(R.id.imvc7);
        imvc8 = findViewById(R.id.imvc8);
        imvc9 = findViewById(R.id.imvc9);
        imvcp = findViewById(R.id.imvcp);
        imvd = findViewById(R.id.imvd);
        imvSwap = findViewById(R.id.imvSwap);
        imvIC = findViewById(R.id.imvIC);
        imvEURO = findViewById(R.id.imvEURO);
        txv0 = findViewById(R.id.txv0);
        txvEURO = findViewById(R.id.txvEURO);
        txvUSD = findViewById(R.id.txvUSD);
        editTextUSD = findViewById(R.id.editTextUSD);
        editTextEURO = findViewById(R.id.editTextEURO);
        btn = findViewById(R.id.btn);
    }

    /**
     * Installs one touch listener per key. On ACTION_DOWN a key switches to its pressed image,
     * edits editTextUSD and reconverts. On ACTION_UP, delay restores the normal image 200 ms
     * later. Each listener returns true to consume the event, so it keeps receiving the rest of
     * the gesture, including the UP event.
     */
    public void keyBoard() {

        imvc0.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc0.setImageResource(R.drawable.cc0);
                    // Zero is appended only when something is already typed, so the entry cannot
                    // start with 0. After a lone ',' it gives ',0'.
                    if (editTextUSD.length() > 0) {
                        // ctnDot is increased before the check below. Once a separator is typed,
                        // the first five fraction digits raise it to 1 through 5 and are appended.
                        // The sixth press makes it 6, and that digit and every later one are
                        // dropped.
                        if (dotPressed) {
                            ctnDot++;
                        }
                        if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "0");
                    }

                    // The conversion runs even when no digit was appended. It does nothing while
                    // the entry is empty.
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();

                    animationDigit("0");


                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc0, R.drawable.c0);
                }

                return true;
            }

        });

        imvc1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // This call sits outside the action checks, so it runs for every event the
                // listener receives, as well as inside the press branch.
                animationDigit("1");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc1.setImageResource(R.drawable.cc1);

                    if (dotPressed) {
                        ctnDot++;
                    }
                    // Unlike zero, nonzero digits are appended even to an empty entry. The
                    // fraction-digit cap works the same way as for zero.
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "1");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("1");

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc1, R.drawable.c1);
                }

                return true;
            }

        });

        imvc2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                animationDigit("2");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc2.setImageResource(R.drawable.cc2);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "2");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("2");


                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc2, R.drawable.c2);
                }


                return true;
            }
        });

        imvc3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                animationDigit("3");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc3.setImageResource(R.drawable.cc3);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "3");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("3");

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc3, R.drawable.c3);
                }


                return true;
            }
        });

        imvc4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                animationDigit("4");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc4.setImageResource(R.drawable.cc4);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "4");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("4");

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc4, R.drawable.c4);
                }


                return true;
            }
        });

        imvc5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                animationDigit("5");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc5.setImageResource(R.drawable.cc5);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "5");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("5");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc5, R.drawable.c5);
                }


                return true;
            }
        });

        imvc6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                animationDigit("6");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc6.setImageResource(R.drawable.cc6);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "6");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("6");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc6, R.drawable.c6);
                }


                return true;
            }
        });

        imvc7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animationDigit("7");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc7.setImageResource(R.drawable.cc7);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "7");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("7");

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc7, R.drawable.c7);
                }


                return true;
            }
        });

        imvc8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animationDigit("8");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc8.setImageResource(R.drawable.cc8);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "8");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("8");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc8, R.drawable.c8);
                }

                return true;
            }

        });

        imvc9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animationDigit("9");

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvc9.setImageResource(R.drawable.cc9);
                    if (dotPressed) {
                        ctnDot++;
                    }
                    if (ctnDot < 6) editTextUSD.setText(editTextUSD.getText().toString() + "9");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit("9");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvc9, R.drawable.c9);
                }


                return true;
            }
        });

        imvcp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // From now on, digit presses count toward the five-fraction-digit cap.
                    dotPressed = true;
                    imvcp.setImageResource(R.drawable.ccp);
                    // The separator is typed as a comma, and both conversions turn it into '.'
                    // before parsing. On an empty entry this leaves ',' alone, which parses as '.'
                    // and is rejected, so the previous result stays.
                    editTextUSD.setText(editTextUSD.getText().toString() + ",");
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();
                    animationDigit(",");
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvcp, R.drawable.cp);
                    // Disabled on release so a second separator cannot be typed, because a
                    // disabled view does not pass touches to its listener. Delete and swap enable
                    // it again.
                    imvcp.setEnabled(false);
                }

                return true;
            }
        });

        imvd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imvd.setImageResource(R.drawable.dd);
                    String str = editTextUSD.getText().toString();
                    // A substring from the end to the end is always empty, so this key clears the
                    // whole entry.
                    String myN = str.substring(str.length(), str.length());
                    editTextUSD.setText(myN);

                    // With the entry now empty, the conversion returns without touching the
                    // result, so the result is blanked on the next line.
                    if (isUSDtoEURO) convertUSDtoEURO();
                    else convertEUROtoUSD();

                    if (myN.isEmpty()) editTextEURO.setText("");


                    // Clearing the entry also removes any separator, so the decimal state starts
                    // over and the decimal key works again.
                    dotPressed = false;
                    ctnDot = 0;
                    imvcp.setEnabled(true);

                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    delay(imvd, R.drawable.delete);
                    // It stays disabled until a conversion on a non-empty entry enables it again.
                    imvd.setEnabled(false);
                }


                return true;
            }
        });
    }

    /**
     * Registers the swap button's click handler. Each click clears the entry and sets the
     * direction from the parity kept in count.
     */
    public void swap() {

        imvSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;

                // The swap starts a new entry, as delete does, so keys type into it at once.
                editTextUSD.setText("");
                dotPressed = false;
                ctnDot = 0;
                imvcp.setEnabled(true);

                // Labels, placeholders and flags change together so the captions match
                // isUSDtoEURO. The result keeps its placeholder until a key converts.
                if (count == 1) {
                    // Each click rotates the button by 180 degrees, so two clicks bring it back to
                    // its starting angle.
                    imvSwap.animate().rotationBy(180).setDuration(250).setInterpolator(new LinearInterpolator()).start();
                    isUSDtoEURO = false;
                    txvUSD.setText("EUROS");
                    txvEURO.setText("USD");
                    editTextEURO.setText("0 $");
                    editTextUSD.setHint("0 \u20ac");
                    imvIC.setImageResource(R.drawable.euroflag);
                    imvEURO.setImageResource(R.drawable.usflag);
                }
                if (count == 2) {
                    imvSwap.animate().rotationBy(180).setDuration(250).setInterpolator(new LinearInterpolator()).start();
                    isUSDtoEURO = true;
                    txvUSD.setText("USD");
                    txvEURO.setText("EUROS");
                    editTextEURO.setText("0 \u20ac");
                    editTextUSD.setHint("0 $");
                    imvIC.setImageResource(R.drawable.usflag);
                    imvEURO.setImageResource(R.drawable.euroflag);
                    count = 0;
                }
            }
        });

    }

    /**
     * Replaces the comma with '.', parses the text and multiplies by 0.83. It writes the
     * four-decimal formatted value, then rewrites it with the fraction coloured. Example: '10'
     * gives 8.299999999999999 as a double, formatted as '8.3000' where the locale separator is
     * '.'. An empty entry changes nothing. A parse failure is printed and leaves the previous
     * result.
     */
    public void convertUSDtoEURO() {
        if (editTextUSD.length() > 0) {
            // The delete key, disabled after each delete, becomes usable again once there is text
            // to convert.
            imvd.setEnabled(true);
            try {
                String usdStr = editTextUSD.getText().toString().replace(",", ".");
                double d = Double.parseDouble(usdStr) * 0.83;
                editTextEURO.setText(bigDecimalData(String.valueOf(d)));
                // The same formatted string is passed again, so highlightDecimals finds the
                // separator in exactly the text that was displayed.
                highlightDecimals(bigDecimalData(String.valueOf(d)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the same path as convertUSDtoEURO with the multiplier 1.21. In this direction
     * editTextUSD holds the typed euro amount and editTextEURO the dollar result. Example: '10'
     * gives 12.1, shown as '12.1000'.
     */
    public void convertEUROtoUSD() {
        if (editTextUSD.length() > 0) {
            imvd.setEnabled(true);
            try {
                String euroStr = editTextUSD.getText().toString().replace(",", ".");
                double d = Double.parseDouble(euroStr) * 1.21;
                String dStr = String.valueOf(d);
                editTextEURO.setText(bigDecimalData(dStr));

                highlightDecimals(bigDecimalData(dStr));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Highlights the decimal part of the formatted result
    public void highlightDecimals(String str) {


        boolean hasSeparator = false;

        // Everything from the locale's decimal separator onward is coloured: the fraction part
        // produced by bigDecimalData. Without one the plain text already set stays.
        char separator = new DecimalFormatSymbols().getDecimalSeparator();
        // ind keeps its old value when no separator is found, but it is read only inside the
        // branch below.
        if (str.indexOf(separator) >= 0) {
            hasSeparator = true;
            ind = str.indexOf(separator);
        }

        if (hasSeparator) {
            // Example: for '1,234.5000' with '.' as separator, ind is 5 and decimals is '.5000'.
            // That part is wrapped in an orange font tag, and Html.fromHtml renders it as styled
            // text.
            String decimals = str.substring(ind, str.length());
            String colouredDecimals = "<font color='#FF6600'>" + decimals + "</font>";
            // replace substitutes every occurrence, but the fraction text starts at the string's
            // only decimal separator, so it occurs once.
            String html = str.replace(decimals, colouredDecimals);
            editTextEURO.setText(Html.fromHtml(html));

        }

    }

    /**
     * Puts the key's label in txv0 and plays the scale animation from the anim resources on it. A
     * fresh animation is loaded and started on each call.
     */
    public void animationDigit(String key) {
        txv0.setText(key);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        txv0.startAnimation(animation);
    }

    /**
     * Formats a numeric string with grouping and exactly four fraction digits, using the default
     * locale's symbols. The double is wrapped as its exact binary value, and DecimalFormat rounds
     * it half-even to four places. For example, 1234.5 gives '1,234.5000' where grouping is ','
     * and the separator is '.'. The pattern has no required integer digit, so 0.415 formats as
     * '.4150'. A null or empty string returns ''. parseDouble accepts the exponent form that
     * String.valueOf can produce, such as '1.0E7'.
     */
    public static String bigDecimalData(String valueStr) {

        if (!TextUtils.isEmpty(valueStr)) {
            BigDecimal bd = new BigDecimal(Double.parseDouble(valueStr));
            DecimalFormat df = new DecimalFormat(",###,###.0000");
            return df.format(bd);
        } else {
            return "";
        }
    }

    /**
     * Restores the key's normal image 200 ms after release, so the pressed image stays visible
     * even on a quick tap. new Handler() binds to the looper of the calling thread, here the UI
     * thread running the touch callback, so the Runnable runs there.
     */
    public void delay(final ImageView img, final int drw) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                img.setImageResource(drw);
            }
        }, 200);
    }


}
