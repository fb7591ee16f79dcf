package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.lang.reflect.Field;

public class PlayLiveStreamSeekbar extends SeekBar {

    public PlayLiveStreamSeekbar(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayLiveStreamSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayLiveStreamSeekbar(Context context) {
        super(context);
    }

    /**
     * Allows you to programmatically alter the seekable property of the seekbar. This allows
     * you to programmatically disable the user from seeking.
     *
     * @param seekable seekable the user has or taken away.
     */
    public void setSeekable(boolean seekable) {
        try {
            // Looks two levels above the runtime class. For this class that is AbsSeekBar, which
            // declares mIsUserSeekable. For a subclass it would be SeekBar, which throws
            // NoSuchFieldException.
            Field seekableMethod = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mIsUserSeekable");
            if (seekableMethod != null) {
                seekableMethod.setAccessible(true);
                seekableMethod.setBoolean(PlayLiveStreamSeekbar.this, seekable);
            }
        } catch (NoSuchFieldException e){
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
