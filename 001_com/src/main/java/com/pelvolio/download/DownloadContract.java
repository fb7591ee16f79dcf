/*
 * Groups one empty nested marker interface that declares no methods.
 */
package com.pelvolio.download;

public interface DownloadContract {
    interface EmptyMarker {
    }
}
