/*
 * Wraps the androidx AppCompatActivity so that each overridden lifecycle stage (create,
 * post-create, start, restart, resume, post-resume, pause, stop, destroy) is first reported to the
 * activity callbacks held by the LcContext singleton and then passed to the superclass. The report
 * is made only while LcContext says lifecycle tracking is in effect. That check is repeated on
 * every call, so switching it affects the next callback rather than being fixed when the activity
 * is created. Because the report comes before super, the callbacks see each stage before the
 * framework's own handling of it runs.
 */
package com.dynatrace.android.support.v7.app;

import android.os.Bundle;

import com.dynatrace.android.app.LcContext;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is passed on unchanged, so on a fresh start the callback receives null,
        // just as super.onCreate does.
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityCreate(this, savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityPause(this);
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityPostCreate(this, savedInstanceState);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityPostResume(this);
        }
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityRestart(this);
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityResume(this);
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityStart(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if(LcContext.getInstance().isLifecycleInEffect()){
            LcContext.getInstance().getActivityLcCallbacks().onActivityStop(this);
        }
        super.onStop();
    }
}
