package app.codec.encoders;

/**
 * One Data Matrix encodation mode: encodes from the context's position on and signals through
 * newEncoding when another mode should take over.
 */
public interface Encoder {

   void encode(EncoderContext context);
}
