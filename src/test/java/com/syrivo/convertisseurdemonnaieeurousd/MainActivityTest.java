/*
 * Robolectric tests that drive MainActivity under a French locale by sending touch events to its
 * keypad image views, then reading the entry and result fields, their colour spans and the
 * drawables shown. Before each test, start() launches the activity named by the launcher intent
 * and stores it in the shared activity field, which the touch, press, text and imageOf helpers all
 * read. The numbers checked imply a factor of 0.83 from USD to euros and 1.21 back after a swap.
 * The looper-driven ad load, key images and info screen are checked through Robolectric shadows.
 */
package com.syrivo.convertisseurdemonnaieeurousd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.DecimalFormatSymbols;
import java.time.Duration;

/**
 * The fr-rFR qualifier makes the comma the decimal separator, which every expected string here
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class MainActivityTest {

    /**
     * Built again before each test, so no typed state carries from one test to the next.
     */
    private MainActivity activity;

    /** Starts the activity that the manifest's launcher entry names, as the device does. */
    @Before
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // asSubclass throws ClassCastException if the launcher class is not an Activity, which
        // fails every test at setup.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails unless the launcher entry names MainActivity itself or a subclass of it.
        activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private void touch(int id, int action) {
        // The event has zero times, zero coordinates and zero meta state, so the action is all the
        // key listener gets to tell presses apart.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Each key gets a down then an up before the next key, which is the order a real tap produces.
     */
    private void press(int... ids) {
        for (int id : ids) {
            touch(id, MotionEvent.ACTION_DOWN);
            touch(id, MotionEvent.ACTION_UP);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int imageOf(int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so it can be
        // compared to R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherStartsMainActivity() {
        assertEquals("USD", text(R.id.txvUSD));
        assertEquals("EUROS", text(R.id.txvEURO));
        // The bottom row of the keypad is laid out whole on the screen.
        View delete = activity.findViewById(R.id.imvd);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when the view is clipped away entirely, and a
        // matching height shows that no part of it is cut off.
        assertTrue(delete.getGlobalVisibleRect(shown));
        assertEquals(delete.getHeight(), shown.height());
    }

    @Test
    public void typingConvertsAndColoursTheDecimals() {
        press(R.id.imvc1, R.id.imvc0, R.id.imvc0);
        assertEquals("100", text(R.id.editTextUSD));
        // 100 × 0.83 = 83, printed with four decimals.
        assertEquals("83,0000", text(R.id.editTextEURO));
        assertEquals("0", text(R.id.txv0));
        Spanned result = (Spanned) ((TextView) activity.findViewById(R.id.editTextEURO)).getText();
        ForegroundColorSpan[] spans = result.getSpans(0, result.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xFFFF6600, spans[0].getForegroundColor());
        // Index 2 is the comma in "83,0000", so the single orange span covers the comma and the
        // decimals.
        assertEquals(2, result.getSpanStart(spans[0]));
    }

    @Test
    public void commaAddsDecimalsOnce() {
        press(R.id.imvc2, R.id.imvcp, R.id.imvc5);
        // 2,5 × 0.83 = 2,075, padded to four decimals.
        assertEquals("2,0750", text(R.id.editTextEURO));
        assertFalse(activity.findViewById(R.id.imvcp).isEnabled());
        press(R.id.imvcp);
        // The second comma press left the entry unchanged, so "2,5" stays as typed.
        assertEquals("2,5", text(R.id.editTextUSD));
    }

    @Test
    public void deleteClearsAndFreesTheComma() {
        press(R.id.imvc4, R.id.imvcp, R.id.imvc2, R.id.imvd);
        assertEquals("", text(R.id.editTextUSD));
        assertEquals("", text(R.id.editTextEURO));
        press(R.id.imvc1, R.id.imvcp, R.id.imvc5);
        assertEquals("1,5", text(R.id.editTextUSD));
    }

    @Test
    public void swapConvertsEurosToUsdAndBack() {
        press(R.id.imvc2, R.id.imvcp, R.id.imvc5);
        activity.findViewById(R.id.imvSwap).performClick();
        assertEquals("EUROS", text(R.id.txvUSD));
        assertEquals("USD", text(R.id.txvEURO));
        assertEquals("", text(R.id.editTextUSD));
        assertEquals("0 \u20ac", ((TextView) activity.findViewById(R.id.editTextUSD)).getHint().toString());
        assertEquals("0 $", text(R.id.editTextEURO));
        assertEquals(R.drawable.euroflag, imageOf(R.id.imvIC));
        assertEquals(R.drawable.usflag, imageOf(R.id.imvEURO));
        // The swap starts a new entry: keys type into it at once, comma included.
        press(R.id.imvc3, R.id.imvcp, R.id.imvc5);
        // 3,5 × 1.21 = 4,235, so after the swap the other factor applies.
        assertEquals("4,2350", text(R.id.editTextEURO));

        activity.findViewById(R.id.imvSwap).performClick();
        assertEquals("USD", text(R.id.txvUSD));
        assertEquals("EUROS", text(R.id.txvEURO));
        assertEquals(R.drawable.usflag, imageOf(R.id.imvIC));
        press(R.id.imvd, R.id.imvc1, R.id.imvc0);
        // Delete clears the entry, then 10 × 0.83 = 8,3 shows that the second swap restored the
        // first factor.
        assertEquals("8,3000", text(R.id.editTextEURO));
    }

    @Test
    public void keyShowsPressedImageThenIdleAfter200ms() {
        // The delete key plays no animation, so the main looper's clock moves only as told here.
        touch(R.id.imvd, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.dd, imageOf(R.id.imvd));
        touch(R.id.imvd, MotionEvent.ACTION_UP);
        // After 199 ms the pressed image must still show, and one more millisecond must switch it
        // back, pinning the delay at exactly 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(R.drawable.dd, imageOf(R.id.imvd));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(R.drawable.delete, imageOf(R.id.imvd));
    }

    @Test
    public void infoOpensInfoActivityAfterTheAdOrDirectly() {
        // The ad loaded while the activity started: it is shown, and its listener opens the screen.
        activity.findViewById(R.id.btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // start made by the second click.
        Intent afterAd = shadowOf(activity).getNextStartedActivity();
        assertEquals(infoActivity.class.getName(), afterAd.getComponent().getClassName());
        // The next ad has not loaded yet, so the button opens the screen at once.
        activity.findViewById(R.id.btn).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(infoActivity.class.getName(), direct.getComponent().getClassName());

        infoActivity info = Robolectric.buildActivity(infoActivity.class, direct).setup().get();
        // The first child of the content frame is the view the info screen set as its content,
        // expected to be a TextView.
        TextView name = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(info.getString(R.string.app_name), name.getText().toString());
    }

    @Test
    public void entryRules() {
        // Zero is ignored on an empty entry.
        press(R.id.imvc0);
        assertEquals("", text(R.id.editTextUSD));
        // A comma on an empty entry leaves the result as it was.
        press(R.id.imvcp);
        assertEquals(",", text(R.id.editTextUSD));
        assertEquals("", text(R.id.editTextEURO));
        // At most five digits follow the comma.
        press(R.id.imvd, R.id.imvc1, R.id.imvcp, R.id.imvc1, R.id.imvc2, R.id.imvc3, R.id.imvc4, R.id.imvc5, R.id.imvc6);
        // The sixth digit after the comma, 6, is dropped.
        assertEquals("1,12345", text(R.id.editTextUSD));
    }

    @Test
    public void bigDecimalDataFormats() {
        assertEquals("", MainActivity.bigDecimalData(""));
        // The grouping separator is read from the locale rather than written out, because its
        // character depends on the platform's French data.
        char group = DecimalFormatSymbols.getInstance().getGroupingSeparator();
        assertEquals("1" + group + "234" + group + "567,5000", MainActivity.bigDecimalData("1234567.5"));
    }
}
