// Stand-in for Emojicon's EmojiconTextView (com.rockerhieu.emojicon), not served on Maven Central:
// Android draws emoji itself, so a TextView with the emoji size setting does the work.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Size in pixels of the emoji drawn in the text. */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }
}
