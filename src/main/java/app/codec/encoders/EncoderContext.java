package app.codec.encoders;

/**
 * The message being encoded, the position reached in it, the codewords written so far and the
 * smallest symbol chosen to hold them.
 */
public final class EncoderContext {

   public final String msg;
   public int pos;
   public final StringBuilder codewords;
   /**
    * The mode an encoder hands over to (0 ASCII to 5 BASE256), or -1 while no change is signalled.
    */
   public int newEncoding = -1;
   /**
    * Null until a symbol is chosen; setting it back to null lets the next update choose a smaller
    * one.
    */
   public SymbolInfo symbolInfo;

   public EncoderContext(String msg) {
      this.msg = msg;
      this.codewords = new StringBuilder(msg.length());
   }

   public char getCurrentChar() {
      return msg.charAt(pos);
   }

   public boolean hasMoreCharacters() {
      return pos < msg.length();
   }

   public int getRemainingCharacters() {
      return msg.length() - pos;
   }

   public int getCodewordCount() {
      return codewords.length();
   }

   public void updateSymbolInfo() {
      updateSymbolInfo(getCodewordCount());
   }

   /**
    * Grows the symbol to the smallest one that holds len data codewords; a symbol that already
    * holds them is kept.
    */
   public void updateSymbolInfo(int len) {
      if (symbolInfo == null || len > symbolInfo.dataCapacity) {
         symbolInfo = SymbolInfo.lookup(len);
      }
   }
}
