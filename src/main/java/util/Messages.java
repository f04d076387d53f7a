package util;

/**
 * Builds strings in pieces: a(start) opens a builder, a(builder, middle, end) appends the two
 * pieces and returns the whole text.
 */
public class Messages {

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }

    public static String a(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }
}
