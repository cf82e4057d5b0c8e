/*
 * Pairs a name with a Base64 string in two public, mutable fields.
 */
package it.selsalix.informacittadino.model;

public class Attachment {
    public String name;
    public String base64;

    public Attachment(String name, String base64) {
        this.name = name;
        this.base64 = base64;
    }
}
