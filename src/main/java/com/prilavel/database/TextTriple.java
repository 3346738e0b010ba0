package com.prilavel.database;

// Plain holder for three strings.
public final class TextTriple {

    public String text1;
    public String text2;
    public String text3;

    /**
     * All three fields start null until assigned.
     */
    public TextTriple() {
    }
}
