/*
 * Holds two changeable strings. toString returns only the first, so anything that prints a pair
 * shows just the first value.
 */
package com.norrario.player.model;

public class StringPair {

    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

}
