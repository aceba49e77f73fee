/*
 * Turns an int-per-pixel image into a byte array made of an 18-byte header, the pixel data stored
 * either raw or as run-length packets, and a fixed footer. encodeImage first checks for any
 * non-opaque pixel to choose 3 or 4 bytes per pixel. measureRle then runs the same state machine
 * as encodeRle without writing, so the output can be allocated at its exact size. Each pixel is
 * written as blue, green, red and, with four bytes, alpha, using the ChannelShifts offsets.
 */
package app.image;

public class PixelRleEncoder {
   // Encoder states: nothing pending, one pixel pending, repeated run, raw span
   public static final int CODE_ZERO = 0;
   public static final int CODE_ONE = 1;
   public static final int CODE_TWO = 2;
   public static final int CODE_THREE = 3;

   public static int writeRunPacket(byte[] out, int offset, int value, int count, int pixelSize, PixelFormat.ChannelShifts channelShifts) {
      // The header byte holds count minus one with the top bit set to mark a run, so count must be
      // 1 to 128; a run of 5 gives 0x84. One copy of the colour follows, making 4 or 5 bytes in
      // all.
      out[offset] = (byte) ((count - 1) | 128);
      out[offset + 1] = (byte)((value >> channelShifts.blue) & 255);
      out[offset + 2] = (byte)((value >> channelShifts.green) & 255);
      int next = offset + 4;
      out[offset + 3] = (byte)((value >> channelShifts.red) & 255);
      if (pixelSize != 4) {
         return next;
      }
      out[next] = (byte)((value >> channelShifts.alpha) & 255);
      return offset + 5;
   }

   public static int writeRawPacket(byte[] out, int offset, int[] pixels, int first, int length, int pixelSize, PixelFormat.ChannelShifts channelShifts) {
      int start = offset + 1;
      // A raw header has the top bit clear and holds length minus one (1 to 128 pixels), followed
      // by each pixel in full.
      out[offset] = (byte) (length - 1);
      int index = first;

      while(true) {
         int end = first + length;
         if (index >= end) {
            return start;
         }

         int color = pixels[index];
         out[start] = (byte)((color >> channelShifts.blue) & 255);
         out[start + 1] = (byte)((color >> channelShifts.green) & 255);
         int next = start + 3;
         out[start + 2] = (byte)((color >> channelShifts.red) & 255);
         if (pixelSize == 4) {
            int afterAlpha = start + 4;
            out[next] = (byte)((color >> channelShifts.alpha) & 255);
            start = afterAlpha;
         } else {
            start = next;
         }

         ++index;
      }
   }

   /**
    * The state is 1 while one pixel at position is pending, 2 while pixels from position onward
    * all match, and 3 while they differ. For a row A A A B, the first A starts state 1 and the
    * second A moves it to 2. B then closes a run of 3 (header 0x82) and starts state 1 at B, and
    * the row end writes B as a raw packet of 1. Returns the offset just past the last packet.
    */
   public static int encodeRle(int[] pixels, int imgW, int pixelSize, PixelFormat.ChannelShifts channelShifts, byte[] out, int offset) {
      int previous = 0;
      int state = 0;
      int position = 0;

      for(int i = 0; i < pixels.length; ++i) {
         int current = 0;
         if (state != CODE_ZERO) {
            if (state == CODE_ONE) {
               current = pixels[i];
               if (previous == current) {
                  state = CODE_TWO;
               } else {
                  state = CODE_THREE;
               }
            } else if (state == CODE_TWO) {
               if (previous != pixels[i]) {
                  offset = writeRunPacket(out, offset, previous, i - position, pixelSize, channelShifts);
                  current = pixels[i];
                  state = CODE_ONE;
                  position = i;
               } else {
                  current = previous;
                  // position through i is 128 equal pixels, the packet limit, so the run is
                  // written and the next pixel starts afresh.
                  if (i - position >= 127) {
                     offset = writeRunPacket(out, offset, previous, 128, pixelSize, channelShifts);
                     state = CODE_ZERO;
                     current = previous;
                  }
               }
            } else if (state == CODE_THREE) {
               current = previous;
               if (previous == pixels[i]) {
                  // The pixel before i starts the new run, so the raw packet covers position up to
                  // i minus 2. It is never empty, since state 3 needs two differing pixels first.
                  offset = writeRawPacket(out, offset, pixels, position, i - 1 - position, pixelSize, channelShifts);
                  current = pixels[i];
                  position = i - 1;
                  state = CODE_TWO;
               } else {
                  current = previous;
                  if (i - position >= 127) {
                     offset = writeRawPacket(out, offset, pixels, position, 128, pixelSize, channelShifts);
                     state = CODE_ZERO;
                     current = previous;
                  }
               }
            } else {
               current = previous;
            }
         } else {
            current = pixels[i];
            position = i;
            state = CODE_ONE;
         }

         // packets never cross the end of a row
         if ((i + 1) % imgW == 0) {
            if (state != CODE_ZERO) {
               if (state == CODE_TWO) {
                  offset = writeRunPacket(out, offset, current, i - position + 1, pixelSize, channelShifts);
               } else {
                  offset = writeRawPacket(out, offset, pixels, position, i - position + 1, pixelSize, channelShifts);
               }

               state = CODE_ZERO;
            }
         }

         previous = pixels[i];
      }

      // State is non-zero here only when the pixel count is not a multiple of imgW, since every
      // row end resets it.
      if (state != CODE_ZERO) {
         System.out.println("Error!");
      }

      return offset;
   }

   /**
    * Counts bytes with the same transitions as encodeRle: byteSize plus one per run packet, and
    * byteSize times length plus one per raw packet. Both methods must change together, or the
    * allocated buffer will not match what is written. For the row A A A B at 3 bytes per pixel
    * this gives 4 + 4 = 8 bytes, against 12 raw.
    */
   public static int measureRle(int[] pixels, int w, int byteSize) {
      int state = 0;
      int size = 0;
      int previous = 0;
      int position = 0;

      for(int i = 0; i < pixels.length; ++i) {
         if (state != 0) {
            if (state == 1) {
               if (previous == pixels[i]) {
                  state = 2;
               } else {
                  state = 3;
               }
            } else if (state == 2) {
               if (previous != pixels[i]) {
                  size += byteSize + 1;
                  position = i;
                  state = 1;
               } else if (i - position >= 127) {
                  size += byteSize + 1;
                  state = 0;
               }
            } else if (state == 3) {
               if (previous == pixels[i]) {
                  size += byteSize * (i - 1 - position) + 1;
                  position = i - 1;
                  state = 2;
               } else if (i - position >= 127) {
                  size += byteSize * 128 + 1;
                  state = 0;
               }
            }
         } else {
            state = 1;
            position = i;
         }

         if ((i + 1) % w == 0 && state != 0) {
            if (state == 2) {
               size += byteSize + 1;
            } else {
               size += (i - position + 1) * byteSize + 1;
            }

            state = 0;
         }

         previous = pixels[i];
      }

      if (state != 0) {
         System.out.println("Error!");
      }

      return size;
   }

   public static boolean hasAlpha(int[] pixels, PixelFormat.ChannelShifts channelShifts) {
      for(int i = 0; i < pixels.length; ++i) {
         // Any pixel whose alpha byte is not 255 makes the image four bytes per pixel; if all are
         // opaque, alpha is dropped.
         if (((pixels[i] >> channelShifts.alpha) & 255) != 255) {
            return true;
         }
      }

      return false;
   }

   public static byte[] encode(int[] imageBuffer, int imgW, int imgH, PixelFormat.ChannelShifts channelShifts) {
      return encodeImage(imageBuffer, imgW, imgH, channelShifts, PixelRleEncoder.CompressionMode.AUTO);
   }

   public static byte[] encodeImage(int[] pixels, int imgW, int imgH, PixelFormat.ChannelShifts channelShifts, CompressionMode compressionMode) {
      int byteSize;
      if (hasAlpha(pixels, channelShifts)) {
         byteSize = 4;
      } else {
         byteSize = 3;
      }

      int compressedSize = byteSize * pixels.length;
      int rleSize = measureRle(pixels, imgW, byteSize);

      boolean useRle;
      // The switch goes by enum ordinal: 1 is RLE, used even when larger; 2 is AUTO, which takes
      // RLE only when strictly smaller; anything else writes raw pixels. Reordering
      // CompressionMode changes this.
      switch(compressionMode.ordinal()) {
         case 1:
            compressedSize = rleSize;
            useRle = true;
            break;
         case 2:
            useRle = rleSize < compressedSize;
            if (useRle) {
               compressedSize = rleSize;
            }
            break;
         default:
            useRle = false;
      }

      // Header, then pixel data of exactly compressedSize bytes, then the footer, which the copy
      // loop places at the offset the writer returns.
      byte[] buffer = new byte[footerBytes.length + 18 + compressedSize];
      buffer[0] = 0;
      buffer[1] = 0;
      // image type: 10 = run-length true-color, 2 = uncompressed true-color
      buffer[2] = (byte)(useRle ? 10 : 2);
      buffer[3] = 0;
      buffer[4] = 0;
      buffer[5] = 0;
      buffer[6] = 0;
      buffer[7] = 0;
      buffer[8] = 0;
      buffer[9] = 0;
      buffer[10] = 0;
      buffer[11] = 0;
      // Width and height are stored low byte first in 16 bits, so 300 becomes 44 then 1, and sizes
      // above 65535 lose their high bits.
      buffer[12] = (byte)(imgW & 255);
      buffer[13] = (byte)((imgW >> 8) & 255);
      buffer[14] = (byte)(imgH & 255);
      buffer[15] = (byte)((imgH >> 8) & 255);
      buffer[16] = (byte)(byteSize * 8);
      buffer[17] = 32;
      int offset;
      if (useRle) {
         offset = encodeRle(pixels, imgW, byteSize, channelShifts, buffer, 18);
      } else {
         offset = writePixels(pixels, buffer, 18, byteSize, channelShifts);
      }

      for(int i = 0; i < footerBytes.length; ++offset) {
         buffer[offset] = footerBytes[i];
         ++i;
      }

      return buffer;
   }

   /**
    * Writes every pixel uncompressed and returns the offset past the last byte; any size other
    * than 3 writes four bytes with alpha.
    */
   public static int writePixels(int[] pixels, byte[] out, int offset, int size, PixelFormat.ChannelShifts channelShifts) {
      int next;
      int startIndex;
      if (size == 3) {
         startIndex = 0;

         while(startIndex < pixels.length) {
            int photoColor = pixels[startIndex];
            next = offset + 1;
            out[offset] = (byte)((photoColor >> channelShifts.blue) & 255);
            offset = next + 1;
            out[next] = (byte)((photoColor >> channelShifts.green) & 255);
            next = offset + 1;
            out[offset] = (byte)((photoColor >> channelShifts.red) & 255);
            ++startIndex;
            offset = next;
         }
      } else {
         startIndex = 0;

         while(startIndex < pixels.length) {
            int photoColor = pixels[startIndex];
            next = offset + 1;
            out[offset] = (byte)((photoColor >> channelShifts.blue) & 255);
            out[next] = (byte)((photoColor >> channelShifts.green) & 255);
            int photoAlpha = next + 2;
            out[next + 1] = (byte)((photoColor >> channelShifts.red) & 255);
            offset = photoAlpha + 1;
            out[photoAlpha] = (byte)((photoColor >> channelShifts.alpha) & 255);
            ++startIndex;
         }
      }

      return offset;
   }

   public enum CompressionMode {
      NONE,
      RLE,
      AUTO;
   }

   // file footer: two zero offsets followed by the "TRUEVISION-XFILE." signature
   public static final byte[] footerBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 84, 82, 85, 69, 86, 73, 83, 73, 79, 78, 45, 88, 70, 73, 76, 69, 46, 0};
}
