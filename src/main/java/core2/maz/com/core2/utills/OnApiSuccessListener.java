/*
 * Callback for an API call: onSuccess when it succeeds and onError when it does not.
 */
package core2.maz.com.core2.utills;

public interface OnApiSuccessListener {
    void onSuccess();

    void onError();
}
