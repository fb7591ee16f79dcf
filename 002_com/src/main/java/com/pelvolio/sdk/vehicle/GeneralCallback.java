package com.pelvolio.sdk.vehicle;

/**
 * Result of an SDK call such as initKlSdkVehicle.
 */
public interface GeneralCallback<T> {
    void onResult(T result);

    void onError(int code);

    void onException(Throwable throwable);
}
