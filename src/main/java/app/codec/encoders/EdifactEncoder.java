/*
 * Packs characters four at a time into three codewords of 6-bit values, checking after each full
 * group whether ModeHelper.lookAheadTest still prefers EDIFACT. On leaving, the value 31 is added
 * as the unlatch. The end handling then writes the partial group with it, drops the unlatch, or
 * rewinds pos so ASCII encodes the last one or two characters. newEncoding ends at 0 in every
 * outcome through the finally block.
 */
package app.codec.encoders;

public final class EdifactEncoder implements Encoder {

   @Override
   public void encode(EncoderContext context) {
      StringBuilder buffer = new StringBuilder();
      while (context.hasMoreCharacters()) {
         int ch = context.getCurrentChar();
         // Map the character to its 6-bit EDIFACT value
         if (ch < 32 || ch > 63) {
            if (ch < 64 || ch > 94) {
               ModeHelper.illegalCharacter((char) ch);
            }
            ch -= 64;
         }
         buffer.append((char) ch);

         context.pos++;

         int count = buffer.length();
         if (count >= 4) {
            context.codewords.append(encodeToCodewords(buffer, 0));
            buffer.delete(0, 4);

            int newMode =
                  ModeHelper.lookAheadTest(context.msg, context.pos, 4);
            if (newMode != 4) {
               // Return to ASCII encodation, which will actually handle latch to new mode
               context.newEncoding = 0;
               break;
            }
         }
      }

      // The unlatch value joins the 0 to 3 leftover characters, so count below is 1 to 4 and
      // restChars counts only the real characters.
      buffer.append((char) 31);

      // Handle "end of data" situations
      try {
         int count = buffer.length();
         if (count == 0) {
            return; //Already finished
         }
         // With no leftover characters, the unlatch is left out when the remaining characters fit
         // in a space of at most two codewords. The symbol is grown by one codeword first if they
         // do not fit.
         if (count == 1) {
            //Only an unlatch at the end
            context.updateSymbolInfo();
            int available = context.symbolInfo.dataCapacity - context.getCodewordCount();
            int remaining = context.getRemainingCharacters();
            if (remaining > available) {
               context.updateSymbolInfo(context.getCodewordCount() + 1);
               available = context.symbolInfo.dataCapacity - context.getCodewordCount();
            }
            if (remaining <= available && available <= 2) {
               return; //No unlatch
            }
         }

         if (count > 4) {
            throw new IllegalStateException("Count must not exceed 4");
         }
         int restChars = count - 1;
         String encoded = encodeToCodewords(buffer, 0);
         boolean endOfSymbolReached = !context.hasMoreCharacters();
         boolean restInAscii = endOfSymbolReached && restChars <= 2;

         // One or two leftover characters at the end go to ASCII only if the symbol sized for them
         // leaves fewer than three codewords. With three or more free, the packed group is written
         // instead and the symbol is resized for its length.
         if (restChars <= 2) {
            context.updateSymbolInfo(context.getCodewordCount() + restChars);
            int available = context.symbolInfo.dataCapacity - context.getCodewordCount();
            if (available >= 3) {
               restInAscii = false;
               context.updateSymbolInfo(context.getCodewordCount() + encoded.length());
            }
         }

         // Rewinding pos by restChars lets ASCII re-encode those characters, and clearing
         // symbolInfo lets the symbol size be chosen again.
         if (restInAscii) {
            context.symbolInfo = null;
            context.pos -= restChars;
         } else {
            context.codewords.append(encoded);
         }
      } finally {
         context.newEncoding = 0;
      }
   }

   /**
    * Encode up to 4 characters into the EDIFACT encodation
    *
    * @param rawEdifact the original character buffer to read the characters from
    * @param startPos   the start position within the rawEdifact buffer
    * @return up to three codewords in EDIFACT encodation
    */
   public static String encodeToCodewords(CharSequence rawEdifact, int startPos) {
      // The codeword count follows the value count, capped at three: one value gives one codeword,
      // two give two, and three or four give three. Absent values count as 0.
      int edifactSize = rawEdifact.length() - startPos;
      if (edifactSize == 0) {
         throw new IllegalStateException("StringBuilder must not be empty");
      }
      char c1 = rawEdifact.charAt(startPos);
      char c2 = edifactSize >= 2 ? rawEdifact.charAt(startPos + 1) : 0;
      char c3 = edifactSize >= 3 ? rawEdifact.charAt(startPos + 2) : 0;
      char c4 = edifactSize >= 4 ? rawEdifact.charAt(startPos + 3) : 0;

      // Each value holds 6 bits, so four fill 24 bits: values 1, 2, 3, 4 give 270532, which splits
      // into codewords 4, 32 and 196.
      int v = (c1 << 18) + (c2 << 12) + (c3 << 6) + c4;
      char cw1 = (char) ((v >> 16) & 255);
      char cw2 = (char) ((v >> 8) & 255);
      char cw3 = (char) (v & 255);
      StringBuilder res = new StringBuilder(3);
      res.append(cw1);
      if (edifactSize >= 2) {
         res.append(cw2);
      }
      if (edifactSize >= 3) {
         res.append(cw3);
      }
      return res.toString();
   }

}
