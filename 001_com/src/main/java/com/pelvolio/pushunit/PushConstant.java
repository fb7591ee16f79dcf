/*
 * Shared push-module constants: default and meta-data channel names, a version string, a receiver
 * name, payload categories and the keys used for message intent extras.
 */
package com.pelvolio.pushunit;

public class PushConstant {

    public static final String DEFAULT_CHANNEL = "beltevel";

    public static final String PUSH_VERSION = "3.1";

    public static final String PUSH_RECEVIE = "com.pelvolio.pushunit";

    public static final String META_CHANNEL = "MQCHANNEL";

    /**
     * Three payload categories: message, operation and statistic.
     */
    public  enum PushType{
        MESSAGE, OPERATION, STATISTIC
    }

    public static  final String KEY_INTENT_MESSAGE_TITLE = "title";

    public static  final String KEY_INTENT_MESSAGE_ALERT = "alert";

    public static  final String KEY_INTENT_MESSAGE_EXTRA = "content";

    public static  final String KEY_INTENT_MESSAGE_ORDER = "order";
}
