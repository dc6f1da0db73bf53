/*
 * Reads level data and images from packed resource files. readGameData walks a record stream to
 * the requested record, takes width, height and depth from that record's header, and expands its
 * run-length data into a flat int array. The get methods reshape that array into one, two or three
 * dimensions and also keep it in a field. loadImages reads a table of byte lengths, skips to the
 * first wanted image and decodes each one with Image.createImage.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class LevelLoader {
  byte recordType;
  int width;
  int height;
  int depth;
  int[] flatLevel;
  int[][] grid;
  int[][][] cube;
  private static byte[] imageBytes;
  private static InputStream imageStream;
  public int[] imageOffsets;

  public void loadFlatLevel(int record) {
    this.flatLevel = this.readGameData("gamedata.c", record);
  }

  public void loadGrid(int record) {
    int[] values = this.readGameData("gamedata.c", record);
    // readGameData sets width and height as a side effect, so it must run before the array is
    // made. Values are laid out row by row: with height 4, index 9 goes to grid[2][1].
    this.grid = new int[this.width][this.height];

    for (int index = 0; index < values.length; ++index) {
      int row = index / this.height;
      int column = index % this.height;
      this.grid[row][column] = values[index];
    }

  }

  public void loadCube(int record) {
    int[] values = this.readGameData("gamedata.c", record);
    int index = 0;
    // The array is filled with z varying fastest, then y, then x.
    this.cube = new int[this.width][this.height][this.depth];

    for (int x = 0; x < this.width; ++x) {
      for (int y = 0; y < this.height; ++y) {
        for (int z = 0; z < this.depth; ++z) {
          this.cube[x][y][z] = values[index];
          ++index;
        }
      }
    }

  }

  public int[] getFlatLevel(int record) {
    this.loadFlatLevel(record);
    return this.flatLevel;
  }

  public int[][] getGrid(int record) {
    this.loadGrid(record);
    return this.grid;
  }

  public int[][][] getCube(int record) {
    this.loadCube(record);
    return this.cube;
  }

  /**
   * record counts from 1, the first record in the file. The method returns null when the stream
   * ends early or a read fails.
   */
  public int[] readGameData(String path, int record) {
    int[] values = null;
    DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream(path));

    int skipLength = 0;
    this.recordType = 0;

    try {
      byte low;
      // Each record starts with its type, little-endian 16-bit dimensions and its data length;
      // records before the requested one are skipped
      do {
        this.width = 1;
        this.height = 1;
        this.depth = 1;
        this.recordType = in.readByte();
        switch (this.recordType) {
          case 1:
            low = in.readByte();
            // The low byte comes first and the high byte is signed; bytes 52 then 18 give 18 * 256
            // + 52 = 4660.
            this.width = in.readByte() << 8 | low & 255;
            low = in.readByte();
            skipLength = in.readByte() << 8 | low & 255;
            break;
          case 2:
            low = in.readByte();
            this.width = in.readByte() << 8 | low & 255;
            low = in.readByte();
            this.height = in.readByte() << 8 | low & 255;
            low = in.readByte();
            skipLength = in.readByte() << 8 | low & 255;
            break;
          case 3:
            low = in.readByte();
            this.width = in.readByte() << 8 | low & 255;
            low = in.readByte();
            this.height = in.readByte() << 8 | low & 255;
            low = in.readByte();
            this.depth = in.readByte() << 8 | low & 255;
            low = in.readByte();
            skipLength = in.readByte() << 8 | low & 255;
        }

        // The requested record's data is not skipped; the loop stops when record is 1 before its
        // decrement. For record 2, the first header is read and its data skipped, then the second
        // header is read and the loop ends.
        if (record != 1) {
          in.skipBytes(skipLength);
        }
      } while (record-- != 1);

      // Dimensions not given in the header stay at 1, so type 1 yields width values, type 2 width
      // * height, and type 3 all three multiplied.
      int total = this.width * this.height * this.depth;
      values = new int[total];

      // A value of -128 introduces a run: 2 = list of 16-bit values, 3 = one byte repeated
      for (int pos = 0; pos < total; ++pos) {
        low = in.readByte();
        if (low == -128) {
          byte runLength;
          // Any marker type other than 2 or 3 stores nothing, and that slot stays 0.
          switch (in.readByte()) {
            case 2:
              runLength = in.readByte();

              for (int run = 1; run <= runLength; ++run) {
                byte wordLow = in.readByte();
                values[pos] = in.readByte() << 8 | wordLow & 255;
                ++pos;
              }

              // pos is advanced inside the run and then stepped back once, because the outer loop
              // adds one more. A run of 3 starting at pos 5 fills 5 to 7, and the next read goes
              // to 8.
              --pos;
              break;
            case 3:
              runLength = in.readByte();
              byte repeated = in.readByte();

              for (int run = 1; run <= runLength; ++run) {
                values[pos] = repeated;
                ++pos;
              }

              --pos;
          }
        } else {
          // Plain bytes are stored signed, so a file byte of 200 reads as -56.
          values[pos] = low;
        }
      }
    } catch (EOFException e) {
      values = null;
    } catch (IOException e) {
      e.printStackTrace();
      values = null;
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

    return values;
  }

  /**
   * The file starts with an unsigned count byte and one little-endian 16-bit length per image, and
   * each image's bytes are followed by one separator byte. Images first to first + count - 1 go to
   * images[0] onward. A failure is printed and leaves the later slots unchanged.
   */
  public void loadImages(Image[] images, String name, int first, int count, Object owner) {
    try {
      // The leading slash makes the name absolute on the classpath.
      imageStream = owner.getClass().getResourceAsStream("/" + name);
      DataInputStream in = new DataInputStream(imageStream);
      int entries = in.readUnsignedByte();
      this.imageOffsets = new int[entries];

      int index;
      for (index = 0; index < entries; ++index) {
        byte low = in.readByte();
        byte high = in.readByte();
        this.imageOffsets[index] = high << 8 | low & 255;
      }

      for (index = 0; index < first; ++index) {
        in.skipBytes(this.imageOffsets[index]);
        in.skipBytes(1);
      }

      for (index = 0; index < count; ++index) {
        imageBytes = new byte[this.imageOffsets[index + first]];
        in.readFully(imageBytes);
        images[index] = Image.createImage(imageBytes, 0, imageBytes.length);
        in.readByte();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        imageStream.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
}
