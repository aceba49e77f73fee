/*
 * Plain holder pairing an int index with a char; both fields are public and mutable.
 */
package com.valrerix.engine.Utils;

class LetterLink {
    public int index;
    public char letter;

    public LetterLink(int index, char letter){
        this.index = index;
        this.letter = letter;
    }
}
