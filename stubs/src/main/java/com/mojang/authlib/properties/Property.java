// Stand-in for authlib (com.mojang.authlib.properties.Property); compile only, written from its callers.
package com.mojang.authlib.properties;

public class Property {
    private final String value;

    public Property(String name, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
