package com.pelvolio.download;

/**
 * Callbacks of the download engine. EmptyMarker is the listener that reacts to nothing: a holder
 * that wants to be told of no download event registers one.
 */
public class DownloadCallbacks {

    public static class EmptyMarker {
    }
}
