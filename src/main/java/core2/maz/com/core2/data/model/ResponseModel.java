/*
 * Carries only success, which reads false when the reply omits it.
 */
package core2.maz.com.core2.data.model;

/**
 * The plain answer of the backend's write calls.
 */
public class ResponseModel {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
