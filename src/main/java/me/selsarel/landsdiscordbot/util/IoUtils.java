package me.selsarel.landsdiscordbot.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IoUtils {

    /**
     * The body of a GET request to the URL as text, without surrounding whitespace.
     */
    public static String readUrl(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
