/*
 * Kinds of media a file can be; each constant's value is its own name, except UNKNOWN, whose value
 * is empty.
 */
package com.beldenex.tv.model;

public enum FileTypes {
    PIC("PIC"),
    VIDEO("VIDEO"),
    UNKNOWN("");

    String value;

    FileTypes(String type) {
        this.value = type;
    }
}
