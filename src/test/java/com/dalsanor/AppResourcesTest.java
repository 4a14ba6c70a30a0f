package com.dalsanor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.dalsanor.vitalitytoday.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Proves the manifest, R and the linked resource apk reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void readsItsOwnResourcesAndLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Vitality Today", context.getString(R.string.app_name));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        assertEquals("com.dalsanor.ApplicationLauncherActivity", info.activityInfo.name);
    }
}
