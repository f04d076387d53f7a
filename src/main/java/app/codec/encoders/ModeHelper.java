package app.codec.encoders;

/**
 * Character classes and the look-ahead test of ISO/IEC 16022 that the mode encoders share. Modes:
 * 0 ASCII, 1 C40, 2 TEXT, 3 X12, 4 EDIFACT, 5 BASE256.
 */
public final class ModeHelper {

   /**
    * Counts are kept in twelfths of a codeword, so that the thirds and quarters of the standard
    * add up exactly.
    */
   private static final int UNIT = 12;

   private ModeHelper() {
   }

   public static boolean isDigit(char ch) {
      return ch >= '0' && ch <= '9';
   }

   public static boolean isExtendedASCII(char ch) {
      return ch >= 128 && ch <= 255;
   }

   public static void illegalCharacter(char ch) {
      throw new IllegalArgumentException("Illegal character: " + ch + " (0x" + Integer.toHexString(ch) + ")");
   }

   /**
    * Returns the mode to continue in from startpos, comparing what each mode would cost for the
    * characters ahead, as the standard's look-ahead test does.
    */
   public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) {
      if (startpos >= msg.length()) {
         return currentMode;
      }
      int[] counts;
      if (currentMode == 0) {
         counts = new int[] {0, UNIT, UNIT, UNIT, UNIT, UNIT + UNIT / 4};
      } else {
         counts = new int[] {UNIT, 2 * UNIT, 2 * UNIT, 2 * UNIT, 2 * UNIT, 2 * UNIT + UNIT / 4};
         counts[currentMode] = 0;
      }

      int processed = 0;
      for (int pos = startpos; pos < msg.length(); pos++) {
         char ch = msg.charAt(pos);
         boolean extended = isExtendedASCII(ch);
         processed++;

         if (isDigit(ch)) {
            counts[0] += UNIT / 2;
         } else {
            counts[0] = roundUp(counts[0]) + (extended ? 2 * UNIT : UNIT);
         }
         counts[1] += cost(isNativeC40(ch), extended, 2, 8, 4, 3);
         counts[2] += cost(isNativeText(ch), extended, 2, 8, 4, 3);
         counts[3] += cost(isNativeX12(ch), extended, 2, 13, 10, 3);
         counts[4] += cost(isNativeEdifact(ch), extended, 3, 17, 13, 4);
         counts[5] += UNIT;

         if (processed >= 4) {
            if (counts[0] + UNIT <= minOf(counts, 0, -1)) {
               return 0;
            }
            if (counts[5] + UNIT <= counts[0] || counts[5] + UNIT < minOf(counts, 5, 0)) {
               return 5;
            }
            if (counts[4] + UNIT < minOf(counts, 4, -1)) {
               return 4;
            }
            if (counts[2] + UNIT < minOf(counts, 2, -1)) {
               return 2;
            }
            if (counts[3] + UNIT < minOf(counts, 3, -1)) {
               return 3;
            }
            if (counts[1] + UNIT < minOf(counts, 1, 3)) {
               if (counts[1] < counts[3]) {
                  return 1;
               }
               if (counts[1] == counts[3]) {
                  return x12TerminatorAhead(msg, pos + 1) ? 3 : 1;
               }
            }
         }
      }

      // End of data: each count is rounded up to whole codewords.
      for (int i = 0; i < counts.length; i++) {
         counts[i] = roundUp(counts[i]);
      }
      if (counts[0] <= minOf(counts, 0, -1)) {
         return 0;
      }
      if (counts[5] < minOf(counts, 5, -1)) {
         return 5;
      }
      if (counts[4] < minOf(counts, 4, -1)) {
         return 4;
      }
      if (counts[2] < minOf(counts, 2, -1)) {
         return 2;
      }
      if (counts[3] < minOf(counts, 3, -1)) {
         return 3;
      }
      return 1;
   }

   /**
    * The cost of one character in a mode, in twelfths: native, extended ASCII or any other
    * character, each given as a fraction over the denominator.
    */
   private static int cost(boolean isNative, boolean extended, int nativeCost, int extendedCost, int otherCost, int denominator) {
      int numerator = isNative ? nativeCost : extended ? extendedCost : otherCost;
      return numerator * UNIT / denominator;
   }

   private static int roundUp(int count) {
      return (count + UNIT - 1) / UNIT * UNIT;
   }

   /**
    * The smallest count of the modes other than mode and skipped (-1 skips none).
    */
   private static int minOf(int[] counts, int mode, int skipped) {
      int min = Integer.MAX_VALUE;
      for (int i = 0; i < counts.length; i++) {
         if (i != mode && i != skipped) {
            min = Math.min(min, counts[i]);
         }
      }
      return min;
   }

   /**
    * When C40 and X12 cost the same, X12 wins only if an X12 terminator (CR, '*' or '>') comes
    * before the first character that X12 can't encode.
    */
   private static boolean x12TerminatorAhead(CharSequence msg, int from) {
      for (int i = from; i < msg.length(); i++) {
         char ch = msg.charAt(i);
         if (ch == 13 || ch == '*' || ch == '>') {
            return true;
         }
         if (!isNativeX12(ch)) {
            return false;
         }
      }
      return false;
   }

   private static boolean isNativeC40(char ch) {
      return ch == ' ' || isDigit(ch) || (ch >= 'A' && ch <= 'Z');
   }

   private static boolean isNativeText(char ch) {
      return ch == ' ' || isDigit(ch) || (ch >= 'a' && ch <= 'z');
   }

   private static boolean isNativeX12(char ch) {
      return ch == 13 || ch == '*' || ch == '>' || isNativeC40(ch);
   }

   private static boolean isNativeEdifact(char ch) {
      return ch >= 32 && ch <= 94;
   }
}
