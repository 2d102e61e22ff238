public final class Text {

    // The characters, ended by a 0; the array may be longer than the text.
    public short[] chars;

    // An empty text.
    public Text() {
        chars = new short[16];
    }

    // Wraps the given zero-terminated characters.
    public Text(short[] chars) {
        this.chars = chars;
    }

    // A copy of source, with the same capacity.
    public Text(Text source) {
        chars = new short[source.chars.length];
        System.arraycopy(source.chars, 0, chars, 0, chars.length);
    }

    // The decimal digits of value, with a leading '-' when negative.
    public Text(int value) {
        String s = String.valueOf(value);
        chars = new short[s.length() + 1];
        for (int i = 0; i < s.length(); i++) {
            chars[i] = (short) s.charAt(i);
        }
    }
}
