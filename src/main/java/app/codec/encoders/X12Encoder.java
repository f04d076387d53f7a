/*
 * Encodes X12 characters three at a time with C40Encoder.emitTriplet, using its own character
 * table, mode number 3 and end handling. After each triplet, ModeHelper.lookAheadTest decides
 * whether to stay in this mode. Leftover values that do not fill a triplet are never written;
 * flush hands their characters back to ASCII.
 */
package app.codec.encoders;

public final class X12Encoder extends C40Encoder {

   @Override
   public void encode(EncoderContext context) {
      StringBuilder buffer = new StringBuilder();
      while (context.hasMoreCharacters()) {
         char ch = context.getCurrentChar();
         context.pos++;

         encodeChar(ch, buffer);

         int count = buffer.length();
         // Every character yields one value, so a triplet is written as soon as three are
         // buffered, and the buffer never holds more than two afterwards.
         if ((count % 3) == 0) {
            C40Encoder.emitTriplet(context, buffer);

            int newMode =
                  ModeHelper.lookAheadTest(context.msg, context.pos, getEncodingMode());
            if (newMode != getEncodingMode()) {
               // Return to ASCII encodation, which will actually handle latch to new mode
               context.newEncoding = 0;
               break;
            }
         }
      }
      flush(context, buffer);
   }

   @Override
   public void flush(EncoderContext context, StringBuilder buffer) {
      context.updateSymbolInfo();
      int available = context.symbolInfo.dataCapacity - context.getCodewordCount();
      int count = buffer.length();
      // Leftover characters are un-read so that ASCII encodes them.
      context.pos -= count;
      // The codeword is skipped only when the remaining characters and the available space are
      // both 0 or both 1, for example one character left with one codeword free.
      if (context.getRemainingCharacters() > 1 || available > 1 ||
            context.getRemainingCharacters() != available) {
         context.codewords.append('\u00fe');
      }
      if (context.newEncoding < 0) {
         context.newEncoding = 0;
      }
   }

   @Override
   public int getEncodingMode() {
      return 3;
   }

   @Override
   public int encodeChar(char ch, StringBuilder buffer) {
      int i = ch;
      // CR maps to 0, '*' to 1, '>' to 2 and space to 3. Digits map to 4 to 13 and A to Z to 14 to
      // 39. Anything else goes to ModeHelper.illegalCharacter, which throws.
      if (i == 13) {
         buffer.append('\0');
      } else if (i == 42) {
         buffer.append((char) 1);
      } else if (i == 62) {
         buffer.append((char) 2);
      } else if (i == 32) {
         buffer.append((char) 3);
      } else if (i >= 48 && i <= 57) {
         buffer.append((char) (i - 48 + 4));
      } else if (i >= 65 && i <= 90) {
         buffer.append((char) (i - 65 + 14));
      } else {
         ModeHelper.illegalCharacter(ch);
      }
      // The result is always 1, which matches the per-character counting in encode.
      return 1;
   }

}
