/*
 * Adapts Retrofit's Callback for subscription-service calls into two outcomes. Both Retrofit hooks
 * first drop the result if the given activity is finishing; a null activity never drops it.
 * Success needs a 2xx status and a body, and everything else goes to onError with a message.
 */
package core2.maz.com.core2.data.api.apiclient;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports a subscription-service reply as onSuccess or onError, unless the activity is gone. */
public abstract class BConnectAPICallback<T> implements Callback<T> {
    private final Activity activity;

    public BConnectAPICallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T response);

    public abstract void onError(String errorMessage);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A closing activity gets no callback, so subclasses are not called after finish().
        if (activity != null && activity.isFinishing()) return;
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (activity != null && activity.isFinishing()) return;
        onError(t.getMessage());
    }
}
