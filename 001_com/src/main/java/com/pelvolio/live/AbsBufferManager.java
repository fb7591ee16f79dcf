/*
 * Declares the package-private contract for queuing downloaded files, taking playable buffers and
 * clearing.
 */
package com.pelvolio.live;

public abstract class AbsBufferManager {

	abstract BufferEntry getNextBuffer();

	abstract void insertFileSeq(DownloadedFileEntry entry);

	abstract void clear();
}
