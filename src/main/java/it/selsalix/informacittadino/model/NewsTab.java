/*
 * Pairs a title with a type string in two public, mutable fields.
 */
package it.selsalix.informacittadino.model;

public class NewsTab {
    public String title;
    public String type;

    public NewsTab(String title, String type) {
        this.title = title;
        this.type = type;
    }
}
