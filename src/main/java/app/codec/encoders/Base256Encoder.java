/*
 * Collects a run of characters in base 256 mode, prefixes a length field when one is needed, and
 * appends the bytes with each codeword scrambled by its position. The loop stops as soon as
 * ModeHelper.lookAheadTest prefers another mode, handing control back to ASCII.
 */
package app.codec.encoders;

public final class Base256Encoder implements Encoder {

   @Override
   public void encode(EncoderContext context) {
      StringBuilder buffer = new StringBuilder();
      buffer.append('\0'); //Initialize length field
      while (context.hasMoreCharacters()) {
         char ch = context.getCurrentChar();
         buffer.append(ch);

         context.pos++;

         int newMode = ModeHelper.lookAheadTest(context.msg, context.pos, 5);
         if (newMode != 5) {
            // Return to ASCII encodation, which will actually handle latch to new mode
            context.newEncoding = 0;
            break;
         }
      }
      int dataCount = buffer.length() - 1;
      int lengthFieldSize = 1;
      int currentSize = context.getCodewordCount() + dataCount + lengthFieldSize;
      context.updateSymbolInfo(currentSize);
      boolean mustPad = (context.symbolInfo.dataCapacity - currentSize) > 0;
      // The length field stays 0 when the run ends the message and fills the symbol. Otherwise it
      // holds the count, using two codewords from 250 on: 300 gives 300/250+249 = 250, then
      // 300%250 = 50.
      if (context.hasMoreCharacters() || mustPad) {
         if (dataCount <= 249) {
            buffer.setCharAt(0, (char) dataCount);
         } else if (dataCount <= 1555) {
            buffer.setCharAt(0, (char) (dataCount / 250 + 249));
            buffer.insert(1, (char) (dataCount % 250));
         } else {
            throw new IllegalStateException("Message length not in valid ranges: " + dataCount);
         }
      }
      for (int i = 0, count = buffer.length(); i < count; i++) {
         // 255-state randomization of each codeword
         int value = (context.getCodewordCount() + 1) * 149 % 255 + 1 + buffer.charAt(i);
         if (value > 255) {
            value -= 256;
         }
         char ch = (char) value;
         context.codewords.append(ch);
      }
   }
}
