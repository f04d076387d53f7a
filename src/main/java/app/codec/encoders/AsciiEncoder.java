/*
 * Encodes one step of the message in ASCII mode. Two consecutive digits become a single codeword.
 * Otherwise ModeHelper.lookAheadTest may pick another mode, in which case its latch codeword is
 * appended and newEncoding is set. Failing both, one character becomes one codeword, or two when
 * it needs the shift. A call consumes at most two characters and moves context.pos past them.
 */
package app.codec.encoders;

public final class AsciiEncoder implements Encoder {

   @Override
   public void encode(EncoderContext context) {
      // Count the consecutive digits starting at the current position
      CharSequence msg = context.msg;
      int idx = context.pos;
      int len = msg.length();
      int digitCount = 0;
      if (idx < len) {
         char ch = msg.charAt(idx);
         while (ModeHelper.isDigit(ch) && idx < len) {
            digitCount++;
            idx++;
            if (idx < len) {
               ch = msg.charAt(idx);
            }
         }
      }
      // A digit pair is packed into one codeword as its value plus 130: "47" gives 4*10+7+130 =
      // 177, and pos moves past both digits.
      if (digitCount >= 2) {
         int c1 = context.msg.charAt(context.pos);
         int c2 = context.msg.charAt(context.pos + 1);
         if (ModeHelper.isDigit((char) c1) &&
               ModeHelper.isDigit((char) c2)) {
            c1 -= 48;
            c2 -= 48;
            context.codewords.append((char) (c1 * 10 + c2 + 130));
            context.pos += 2;
         } else {
            throw new IllegalArgumentException("not digits: " + (char) c1 + (char) c2);
         }
      } else {
         int c1 = context.getCurrentChar();
         final int newMode =
               ModeHelper.lookAheadTest(context.msg, context.pos, 0);
         // Mode 0 keeps ASCII and falls through to single-character encoding. The other modes
         // append a latch, record the new mode and return without consuming a character, so the
         // next encoder starts at the same pos.
         switch (newMode) {
            case 0:
               break;
            case 5:
               context.codewords.append('\u00e7');
               context.newEncoding = newMode;
               return;
            case 1:
               context.codewords.append('\u00e6');
               context.newEncoding = newMode;
               return;
            case 3:
               context.codewords.append('\u00ee');
               context.newEncoding = newMode;
               return;
            case 2:
               context.codewords.append('\u00ef');
               context.newEncoding = newMode;
               return;
            case 4:
               context.codewords.append('\u00f0');
               context.newEncoding = newMode;
               return;
            default:
               throw new IllegalStateException("Illegal mode: " + newMode);
         }
         // Characters that ModeHelper.isExtendedASCII accepts take two codewords: the shift, then
         // the value less 128 plus one, so 200 gives 72+1 = 73.
         if (ModeHelper.isExtendedASCII((char) c1)) {
            // Upper shift for extended ASCII characters
            context.codewords.append('\u00eb');
            c1 -= 128;
            context.codewords.append((char) (c1 + 1));
            context.pos++;
            return;
         }
         // Plain characters are written as their value plus one, so 'A' (65) becomes 66.
         context.codewords.append((char) (c1 + 1));
         context.pos++;
      }
   }
}
