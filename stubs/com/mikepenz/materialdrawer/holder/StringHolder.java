package com.mikepenz.materialdrawer.holder;

/** Stand-in of the MaterialDrawer library: the text of a drawer row. */
public class StringHolder {
    private final CharSequence text;

    public StringHolder(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}
