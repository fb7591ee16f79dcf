/*
 * Checked exception that carries an integer code and a message chosen from that code, so callers
 * can branch on getCode instead of parsing the text.
 */
package com.pelvolio.download.model;

/**
 * The Exception class wraps all the expected exceptions.
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = -3804737584048978515L;

	/**
	 * Codes 1 to 9 each have a fixed message in messageForCode; any other value falls to the
	 * generic message.
	 */
	public final static int URL_NULL = 1, // the null url
			CONTEXT_NULL = 2, // the null context
			NETWORK_UNAVAILABLE = 3, // the network unavailable
			WIFI_UNAVAILABLE = 4, // the wifi unavailable
            SD_UNAVAILABLE = 5, // the sd unavailable
			CONNECTION_ERROR = 6, // CONNECTION_ERROR, IO Exception
			READ_ERROR = 7, // read error exception
			RESOURCE_NOT_FOUND = 8, // the resource in the url was not found
			NO_ENOUGH_SPACE = 9; // no enough space

    // the DownloadException code
    private int mCode = 256;

    /**
     * 256 is the code used when no specific cause is given; because it is outside 1 to 9, the
     * message is Unknown error.
     */
    public DownloadException() {
        super (messageForCode (256));
        mCode = 256;
    }

    public DownloadException(int code) {
        super (messageForCode (code));
        mCode = code;
    }

    /**
     * Keeps the caller's text but still reports code 256.
     */
    public DownloadException(String msg) {
        super (msg);
        mCode = 256;
    }

    /**
     * Maps a code to its text. For example, 8 gives Network resource not found, while 0 or 256
     * give Unknown error. The int constructor keeps the given code even when the text is the
     * generic one.
     */
    private static String messageForCode(int code) {
        String message;
        switch(code) {
            case URL_NULL:
                message = "The URL is null or not valid!";
                break;

            case CONTEXT_NULL:
                message = "The Context is null or not valid!";
                break;

            case NETWORK_UNAVAILABLE:
                message = "The network is not available";
                break;

            case WIFI_UNAVAILABLE:
                message = "The wifi is not available";
                break;

            case SD_UNAVAILABLE:
                message = "The sdcard is not available";
                break;
            case CONNECTION_ERROR:
                message = "Network connection error while downloading";
                break;
            case READ_ERROR:
                message = "Network read error while downloading";
                break;
            case RESOURCE_NOT_FOUND:
                message = "Network resource not found";
                break;
            case NO_ENOUGH_SPACE:
                message = "The sdcard don't have enough space";
                break;
            default:
                message = "Unknown error";
                break;
        }

        return message;
    }

    public int getCode() {
        return mCode;
    }
}
