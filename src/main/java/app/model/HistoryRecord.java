/*
 * Plain holder for one history row: its rank, level reached and display date.
 */
package app.model;

public class HistoryRecord {

    public int position;
    public int level;
    public String date;

    public HistoryRecord(int id, int position, int level, String date){

        this.position = position;
        this.level = level;
        this.date = date;

    }
}
