/*
 * A mutable bean identified by audioId alone. equals and hashCode ignore name, album, picture and
 * duration, so two objects for the same audio with different names match in lists and hash sets.
 */
package com.pelvolio.sdk.core.modle;

/**
 * One audio (program). Two AudioInfo are equal when they are the same audio.
 */
public class AudioInfo {
    private long audioId;
    private String audioName;
    private long albumId;
    private String albumName;
    private String audioPic;
    private long duration;

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAudioPic() {
        return audioPic;
    }

    public void setAudioPic(String audioPic) {
        this.audioPic = audioPic;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        // Subclass instances also compare equal, since instanceof accepts them.
        return o instanceof AudioInfo && ((AudioInfo) o).audioId == audioId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does, XORing the high half into the
        // low half. For example, id 1 hashes to 1.
        return (int) (audioId ^ (audioId >>> 32));
    }
}
