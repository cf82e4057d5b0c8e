package it.selsalix.informacittadino.util;

import android.text.Html;

/**
 * Turns HTML into plain text.
 */
public class HtmlParser {

    public String parse(String html) {
        return Html.fromHtml(html).toString();
    }
}
