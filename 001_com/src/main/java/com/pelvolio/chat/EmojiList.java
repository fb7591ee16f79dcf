/*
 * Holds the fixed emoji set for the chat as one static array, built once when the class loads; any
 * picker reading it sees the entries in this index order.
 */
package com.pelvolio.chat;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiList {

    /**
     * Values above 0xFFFF are built with fromCodePoint because a Java string needs a surrogate
     * pair of two chars for them. The few values inside the Basic Multilingual Plane fit in a
     * single char and use fromChar.
     */
    public static final Emojicon[] emojis = new Emojicon[]{
            Emojicon.fromCodePoint(0x1F60C),Emojicon.fromCodePoint(0x1F628),Emojicon.fromCodePoint(0x1F60D),Emojicon.fromCodePoint(0x1F633),
            Emojicon.fromCodePoint(0x1F612),Emojicon.fromCodePoint(0x1F62D),Emojicon.fromCodePoint(0x1F60A),Emojicon.fromCodePoint(0x1F637),
            Emojicon.fromCodePoint(0x1F61E),Emojicon.fromCodePoint(0x1F620),Emojicon.fromCodePoint(0x1F613),Emojicon.fromCodePoint(0x1F621),
            Emojicon.fromCodePoint(0x1F61C),Emojicon.fromCodePoint(0x1F603),Emojicon.fromCodePoint(0x1F631),Emojicon.fromCodePoint(0x1F630),
            Emojicon.fromCodePoint(0x1F60F),Emojicon.fromCodePoint(0x1F601),Emojicon.fromCodePoint(0x1F625),Emojicon.fromCodePoint(0x1F614),
            Emojicon.fromCodePoint(0x1F623),Emojicon.fromCodePoint(0x1F609),Emojicon.fromCodePoint(0x1F616),Emojicon.fromCodePoint(0x1F62A),
            Emojicon.fromCodePoint(0x1F61D),Emojicon.fromCodePoint(0x1F632),Emojicon.fromCodePoint(0x1F602),Emojicon.fromCodePoint(0x1F618),
            Emojicon.fromCodePoint(0x1F61A),Emojicon.fromCodePoint(0x1F604),Emojicon.fromCodePoint(0x1F625),
            Emojicon.fromChar('\u263a'),Emojicon.fromChar('\u2b55'),Emojicon.fromChar('\u274c'),
            Emojicon.fromCodePoint(0x1F44C),Emojicon.fromCodePoint(0x1F44D),Emojicon.fromCodePoint(0x1F44E),Emojicon.fromCodePoint(0x1F64F),
            Emojicon.fromChar('\u270a'),Emojicon.fromChar('\u2764'),Emojicon.fromCodePoint(0x1F494),Emojicon.fromCodePoint(0x1F447),
            Emojicon.fromCodePoint(0x1F446),Emojicon.fromCodePoint(0x1F449),Emojicon.fromChar('\u270c'),Emojicon.fromCodePoint(0x1F44F),
            Emojicon.fromChar('\u270b')

    };
}
