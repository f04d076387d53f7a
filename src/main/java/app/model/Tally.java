/*
 * Mutable holder for a single integer count set at construction.
 */
package app.model;

public class Tally {

    public int count;

    public Tally(int count){

        this.count=count;

    }
}
