package app.codec.encoders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;

/**
 * Messages run through the mode encoders as a caller does, starting in ASCII and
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
   public void c40HandsALastSingleValueToAscii() {
      // With one codeword left in the symbol the last letter follows without an unlatch.
      assertArrayEquals(new int[] {230, 91, 11, 91, 11, 91, 11, 66}, encode("AIMAIMAIMA"));
      // With none left it is unlatched first.
      assertArrayEquals(new int[] {230, 91, 11, 91, 11, 254, 66}, encode("AIMAIMA"));
   }

   @Test
   public void c40UnlatchesWhereDigitsAreCheaperInAscii() {
      assertArrayEquals(new int[] {230, 91, 11, 91, 11, 91, 11, 91, 11, 254, 142, 164, 186}, encode("AIMAIMAIMAIM123456"));
   }

   @Test
   public void x12IsChosenForItsSeparatorsAndLeavesAnIncompleteTripletToAscii() {
      assertArrayEquals(new int[] {238, 89, 233, 14, 192, 100, 95, 96, 67, 254}, encode("ABC>ABC>ABC>"));
      assertArrayEquals(new int[] {238, 89, 233, 14, 192, 100, 95, 96, 67, 254, 66, 67}, encode("ABC>ABC>ABC>AB"));
   }

   @Test
   public void edifactUnlatchesOnlyWhereTheSymbolHasRoom() {
      // Four dots (value 46) pack into 186, 235, 174.
      int[] dots = {186, 235, 174, 186, 235, 174, 186, 235, 174};
      int[] full = new int[10];
      full[0] = 240;
      System.arraycopy(dots, 0, full, 1, 9);
      assertArrayEquals("the data fill the symbol", full, encode("............"));

      int[] oneLeft = Arrays.copyOf(full, 11);
      oneLeft[10] = '.' + 1;
      assertArrayEquals("a last dot goes to ASCII", oneLeft, encode("............."));

      int[] unlatched = Arrays.copyOf(full, 14);
      System.arraycopy(dots, 0, unlatched, 10, 3);
      unlatched[13] = 31 << 2;
      assertArrayEquals("room left after the data", unlatched, encode("................"));
   }

   @Test
   public void base256WritesItsLengthFieldAndRandomizes() {
      // Latch 231, then the length 5 and the five bytes, each with the 255-state randomizing.
      assertArrayEquals(new int[] {231, 49, 162, 64, 217, 117, 18}, encode("\u00e1\u00e9\u00ed\u00f3\u00fa"));
      // Data that end the symbol leave the length 0.
      assertArrayEquals(new int[] {231, 44, 170, 64, 213, 107, 1, 150}, encode("\u00e9\u00e9\u00e9\u00e9\u00e9\u00e9"));
      // 300 bytes take two length codewords, 250 and 50.
      char[] long300 = new char[300];
      Arrays.fill(long300, '\u00e9');
      int[] codewords = encode(new String(long300));
      assertEquals(303, codewords.length);
      assertArrayEquals(new int[] {231, 38, 243}, Arrays.copyOf(codewords, 3));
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
