/*
 * Stand-in for the JPush SDK, written for this build: the push service cannot be had here.
 * LoginActivity extends it; it adds nothing to a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
