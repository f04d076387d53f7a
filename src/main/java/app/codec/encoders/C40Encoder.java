package app.codec.encoders;

public class C40Encoder implements Encoder {

   @Override
   public void encode(EncoderContext context) {
      StringBuilder buffer = new StringBuilder();
      while (context.hasMoreCharacters()) {
         char ch = context.getCurrentChar();
         context.pos++;

         int lastCharSize = encodeChar(ch, buffer);

         int unwrittenCharsCount = buffer.length() / 3 * 2;

         int curCodewordCount = context.getCodewordCount() + unwrittenCharsCount;
         context.updateSymbolInfo(curCodewordCount);
         int available = context.symbolInfo.dataCapacity - curCodewordCount;

         if (!context.hasMoreCharacters()) {
            //Avoid having a single C40 value in the last triplet
            StringBuilder removed = new StringBuilder();
            if ((buffer.length() % 3) == 2) {
               if (available != 2) {
                  lastCharSize =
                        backtrack(context, buffer, removed, lastCharSize);
               }
            }
            while ((buffer.length() % 3) == 1 &&
                  ((lastCharSize <= 3 && available != 1) || lastCharSize > 3)) {
               lastCharSize =
                     backtrack(context, buffer, removed, lastCharSize);
            }
            break;
         }

         int count = buffer.length();
         if ((count % 3) == 0) {
            int newMode = ModeHelper.lookAheadTest(
                  context.msg, context.pos, getEncodingMode());
            if (newMode != getEncodingMode()) {
               // Return to ASCII encodation, which will actually handle latch to new mode
               context.newEncoding = 0;
               break;
            }
         }
      }
      flush(context, buffer);
   }

   public void flush(EncoderContext context, StringBuilder buffer) {
      int unwrittenCharsCount = buffer.length() / 3 * 2;
      int curCodewordCount = context.getCodewordCount() + unwrittenCharsCount;
      context.updateSymbolInfo(curCodewordCount);
      int available = context.symbolInfo.dataCapacity - curCodewordCount;
      if ((buffer.length() % 3) == 2) {
         buffer.append('\0'); //Shift 1
         while (buffer.length() >= 3) {
            emitTriplet(context, buffer);
         }
         if (context.hasMoreCharacters()) {
            context.codewords.append('\u00fe');
         }
      } else if (available == 1 && (buffer.length() % 3) == 1) {
         while (buffer.length() >= 3) {
            emitTriplet(context, buffer);
         }
         if (context.hasMoreCharacters()) {
            context.codewords.append('\u00fe');
         }
         context.pos--;
      } else if ((buffer.length() % 3) == 0) {
         while (buffer.length() >= 3) {
            emitTriplet(context, buffer);
         }
         if (available > 0 || context.hasMoreCharacters()) {
            context.codewords.append('\u00fe');
         }
      } else {
         throw new IllegalStateException("Unexpected case. Please report!");
      }
      context.newEncoding = 0;
   }

   public final int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
      int count = buffer.length();
      buffer.delete(count - lastCharSize, count);
      context.pos--;
      char c = context.getCurrentChar();
      lastCharSize = encodeChar(c, removed);
      context.symbolInfo = null; //Deal with possible reduction in symbol size
      return lastCharSize;
   }

   public static void emitTriplet(EncoderContext context, StringBuilder buffer) {
      int unicodeValue = buffer.charAt(0) * 1600 + buffer.charAt(1) * 40 + buffer.charAt(2) + 1;
      char cw1 = (char) (unicodeValue / 256);
      char cw2 = (char) (unicodeValue % 256);
      String codewordString = new String(new char[] {cw1, cw2});
      context.codewords.append(codewordString);
      buffer.delete(0, 3);
   }

   public int getEncodingMode() {
      return 1;
   }

   public int encodeChar(char c, StringBuilder buffer) {
      int i = c;
      switch (i) {
         case 32:
            buffer.append((char) 3);
            return 1;
         case 48:
         case 49:
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56:
         case 57:
            buffer.append((char) (i - 48 + 4));
            return 1;
         case 65:
         case 66:
         case 67:
         case 68:
         case 69:
         case 70:
         case 71:
         case 72:
         case 73:
         case 74:
         case 75:
         case 76:
         case 77:
         case 78:
         case 79:
         case 80:
         case 81:
         case 82:
         case 83:
         case 84:
         case 85:
         case 86:
         case 87:
         case 88:
         case 89:
         case 90:
            buffer.append((char) (i - 65 + 14));
            return 1;
      }
      if (i < 32) {
         buffer.append('\0'); //Shift 1
         buffer.append((char) i);
         return 2;
      }
      if (i <= 47) {
         buffer.append('\u0001'); //Shift 2
         buffer.append((char) (i - 33));
         return 2;
      }
      if (i <= 64) {
         buffer.append('\u0001'); //Shift 2
         buffer.append((char) (i - 58 + 15));
         return 2;
      }
      if (i <= 95) {
         buffer.append('\u0001'); //Shift 2
         buffer.append((char) (i - 91 + 22));
         return 2;
      }
      if (i <= 127) {
         buffer.append('\u0002'); //Shift 3
         buffer.append((char) (i - 96));
         return 2;
      }
      // Shift 2 and upper shift for extended ASCII characters
      buffer.append("\u0001\u001e");
      int len = 2;
      len += encodeChar((char) (i - 128), buffer);
      return len;
   }

}
