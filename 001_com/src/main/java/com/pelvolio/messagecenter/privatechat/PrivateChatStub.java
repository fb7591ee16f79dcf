/*
 * Declares an empty class in the private chat package, with no fields or methods.
 */
package com.pelvolio.messagecenter.privatechat;

public class PrivateChatStub {

}
