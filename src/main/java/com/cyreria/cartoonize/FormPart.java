package com.cyreria.cartoonize;

/**
 * One field of a multipart/form-data upload.
 */
public class FormPart {
    public final String name;
    public final String value;

    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
