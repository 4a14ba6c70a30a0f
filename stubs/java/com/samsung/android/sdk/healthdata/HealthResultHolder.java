// Stand-in for the Samsung Health SDK's com.samsung.android.sdk.healthdata.HealthResultHolder (the
// SDK is not served): the result of a request, handed to its listener once one is set.
package com.samsung.android.sdk.healthdata;

public class HealthResultHolder<T> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public void setResultListener(ResultListener<T> listener) {
        listener.onResult(result);
    }
}
