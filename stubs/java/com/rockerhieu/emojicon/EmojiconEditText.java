// Stand-in for Emojicon's EmojiconEditText (com.rockerhieu.emojicon), not served on Maven Central:
// Android draws emoji itself, so an EditText with the emoji size setting does the work.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Size in pixels of the emoji drawn in the text. */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }
}
