// Stand-in for Emojicon's emoji model (com.rockerhieu.emojicon.emoji.Emojicon), not served on Maven
// Central: one emoji, as text (from a code point or char) or as an icon resource with a marker value.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
    private int icon;
    private char value;
    private String emoji;

    private Emojicon() {
    }

    public static Emojicon fromResource(int icon, int value) {
        Emojicon emoji = new Emojicon();
        emoji.icon = icon;
        emoji.value = (char) value;
        return emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = new String(Character.toChars(codePoint));
        return emoji;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emoji = new Emojicon();
        emoji.emoji = Character.toString(ch);
        return emoji;
    }

    public int getIcon() {
        return icon;
    }

    public char getValue() {
        return value;
    }

    public String getEmoji() {
        return emoji;
    }
}
