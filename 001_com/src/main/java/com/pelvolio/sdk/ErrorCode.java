package com.pelvolio.sdk;

/**
 * 错误码
 *
 */

public interface ErrorCode {

    /**
     * Failure code for missing or empty response data in the album and radio playlist calls and in
     * token(); the other calls report RESULT_IS_NULL_ERROR instead.
     */
    int DATA_GOT_ERROR = 0;

    /**错误网络*/
    int NO_NET = -100;
    /**APP_ID不能为空*/
    int APP_ID_IS_NULL = -101;
    /**Secret_Key不能为空*/
    int SECRET_KEY_IS_NULL = -102;
    /**token不能为空*/
    int TOKEN_IS_NULL = -103;

    /**返回码错误*/
    int FORMAT_ERROR = -600002;
    /**返回结果为空*/
    int RESULT_IS_NULL_ERROR = -600001;

    /**参数错误*/
    int HTTP_PARAM_ERROR = 400;
    /**鉴权失败*/
    int HTTP_IDENTITY_ERROR = 401;
    /**请求方法错误*/
    int HTTP_REQUEST_METHOD_ERROR = 405;
    /**服务器目前关闭*/
    int HTTP_SERVER_CLOSE_OR_UPDATE_ERROR = 502;

    /**资源不存在*/
    int HTTP_RESOURCE_NO_EXIST = 404;
    /**权限不足*/
    int HTTP_AUTHORITY_ERROR = 403;
    /**请求过于频繁*/
    int HTTP_FREQUENCY_ERROR = 429;
    /**服务端错误*/
    int HTTP_SERVER_ERROR = 500;

}
