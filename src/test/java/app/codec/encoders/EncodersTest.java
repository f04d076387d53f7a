package app.codec.encoders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Job 13: messages run through the mode encoders as a caller does, starting in ASCII and
 * following each hand-over. Expected codewords are worked out from ISO/IEC 16022.
 */
public class EncodersTest {

   private static int[] encode(String msg) {
      Encoder[] modes = {new AsciiEncoder(), new C40Encoder(), null, new X12Encoder(), new EdifactEncoder(), new Base256Encoder()};
      EncoderContext context = new EncoderContext(msg);
      int mode = 0;
      while (context.hasMoreCharacters()) {
         modes[mode].encode(context);
         if (context.newEncoding >= 0) {
            mode = context.newEncoding;
            context.newEncoding = -1;
         }
      }
      return context.codewords.chars().toArray();
   }

   @Test
   public void asciiPacksDigitPairs() {
      assertArrayEquals(new int[] {142, 164, 186}, encode("123456"));
   }

   @Test
   public void asciiSendsExtendedCharactersAfterAnUpperShift() {
      assertArrayEquals(new int[] {235, 233 - 128 + 1}, encode("\u00e9"));
   }

   @Test
   public void c40LatchesAndPacksTriplets() {
      assertArrayEquals(new int[] {230, 91, 11, 91, 11, 91, 11, 254}, encode("AIMAIMAIM"));
   }

   @Test
   public void x12IsChosenForItsSeparators() {
      assertArrayEquals(new int[] {238, 89, 233, 14, 192, 100, 95, 96, 67, 254}, encode("ABC>ABC>ABC>"));
   }

   @Test
   public void base256WritesItsLengthFieldAndRandomizes() {
      // Latch 231, then the length 5 and the five bytes, each with the 255-state randomizing.
      assertArrayEquals(new int[] {231, 49, 162, 64, 217, 117, 18}, encode("\u00e1\u00e9\u00ed\u00f3\u00fa"));
   }

   @Test
   public void illegalCharactersAreRefused() {
      assertThrows(IllegalArgumentException.class, () -> new EdifactEncoder().encode(new EncoderContext("a")));
      assertThrows(IllegalArgumentException.class, () -> new X12Encoder().encode(new EncoderContext("a")));
   }

   @Test
   public void noSymbolHoldsMoreThan1558Codewords() {
      assertThrows(IllegalArgumentException.class, () -> new EncoderContext("x").updateSymbolInfo(1559));
   }
}
