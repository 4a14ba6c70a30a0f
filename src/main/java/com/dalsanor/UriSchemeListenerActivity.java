/*
 * Finishes itself at once and opens the launch intent from NotificationHelper, carrying over the
 * data URI of the incoming intent.
 */
package com.dalsanor;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.common.NotificationHelper;

public class UriSchemeListenerActivity extends Activity {

  public static final String CLASS_NAME = UriSchemeListenerActivity.class.getName();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // finish only marks the activity as finishing, so the startActivity below still runs.
    finish();

    startActivity(NotificationHelper.buildLaunchIntent(this).setData(getIntent().getData()));
  }
}
