/*
 * Adapts Retrofit's Callback for backend calls into onSuccess and onError. Success needs a 2xx
 * status and a non-null body, so a 2xx reply with no body is reported as an error.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Reports a backend reply as onSuccess with its body, or onError with the error body or message. */
public abstract class MazConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String errorBody);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        String error = response.message();
        try {
            // The error body text, when present, replaces the status message. Reading it consumes
            // the body, and a read failure keeps the status message.
            if (response.errorBody() != null) error = response.errorBody().string();
        } catch (IOException ignored) {
        }
        onError(error);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t.getMessage());
    }
}
