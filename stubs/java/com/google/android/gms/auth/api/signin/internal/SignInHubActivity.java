// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.internal.SignInHubActivity:
// the local sign-in service's screen. It accepts the request at once and returns the request intent,
// which carries the local account, as its result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
