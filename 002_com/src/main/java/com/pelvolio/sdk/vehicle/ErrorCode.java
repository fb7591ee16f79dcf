package com.pelvolio.sdk.vehicle;

/**
 * Integer error codes reported through callbacks: negative values are client-side conditions and
 * five-digit values come from the server. No two constants share a value.
 */
public interface ErrorCode {

    int NO_NET_WORK_ERROR = -1;
    int UNKOWN_ERROR = -2;
    int TIME_OUT_ERROR = -3;
    int SERVER_INNER_ERROR = 50000;
    int SERVER_PARAMS_ERROR = 40000;
    int SERVER_AUTH_NOT_PASSED_ERROR = 40100;
    int SERVER_AUTH_FAILED_ERROR = 40300;
    int SERVER_NOT_ACTIVE_ERROR = 40301;
    int SERVER_RESOURCE_NOT_EXIST_ERROR = 40400;
    int SERVER_REQUEST_ALLOWED_ERROR = 40500;
    int SERVER_CLOSE_OR_UPDATE_ERROR = 50200;
    int SERVER_REQUEST_TOO_FREQUENT_ERROR = 42900;
    int SERVER_DEVICE_OVER_LIMIT_ERROR = 42901;
}
