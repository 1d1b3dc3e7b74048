/*
 * Stand-in for the liveness screen of the liveness SDK (com.megvii.*, not served by any registry).
 * The liveness engine is not here, so no face can pass: the screen closes at once and returns
 * as a cancelled check (RESULT_CANCELED, no data), which the callers treat as a failed check.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
