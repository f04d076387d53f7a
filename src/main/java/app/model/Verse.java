/*
 * Plain holder for a verse: its numeric id, text, reference and source, all public and mutable.
 */
package app.model;

public class Verse {

    public int id;
    public String text;
    public String reference;
    public String source;

    public Verse(int id, String text, String reference, String source){

        this.id = id;
        this.text = text;
        this.reference = reference;
        this.source = source;

    }
}
