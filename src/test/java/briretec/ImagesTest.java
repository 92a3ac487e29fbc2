/*
 * Checks which file names ImageIOUtil takes as images, how it resizes to a bounding size, and how
 * it writes JPEGs at a chosen quality and other formats without loss. It also checks how
 * JpegTifFileInfo reads, compares, matches and lists EXIF tags from a prepared JPEG, and that it
 * refuses a PNG. picture() supplies a repeatable test image whose noise keeps JPEG sizes sensitive
 * to quality. One test splices a hand-built EXIF segment into a fresh JPEG to show that a tag of
 * the wrong kind does not stop the other tags from being read.
 */
package briretec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mlib.MLogger;

class ImagesTest {
    /**
     * A new folder for each test holds the images written there.
     */
    @TempDir
    File iDir;

    /** @return A picture of coloured squares with noise, which JPEG cannot compress to nothing. */
    static BufferedImage picture(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The fixed seed draws the same colours on every run.
        Random random = new Random(5);
        // Each 10-pixel square gets one random colour, and fillRect clips any square that runs
        // past the image edge.
        for (int x = 0; x < width; x += 10)
            for (int y = 0; y < height; y += 10) {
                g.setColor(new Color(random.nextInt(0xffffff)));
                g.fillRect(x, y, 10, 10);
            }
        return image;
    }

    @Test
    void imageTypesAreKnownByTheirExtensions() {
        // The extension's case does not matter and the folder part is ignored; tif is not among
        // the accepted types.
        assertTrue(ImageIOUtil.isValidImage("a/B.PNG"));
        assertTrue(ImageIOUtil.isValidImage("b.jpeg"));
        assertFalse(ImageIOUtil.isValidImage("c.tif"));
        assertTrue(ImageIOUtil.isJpeg("d.JPG"));
        assertFalse(ImageIOUtil.isJpeg("e.gif"));
    }

    @Test
    void imagesAreResizedAndWrittenAtAQuality() throws Exception {
        BufferedImage image = picture(400, 200);
        // resize fits the longer side to the given size and keeps the aspect ratio: 400x200 to 100
        // gives 100x50, and 100x300 to 150 gives 50x150.
        BufferedImage small = ImageIOUtil.resize(image, 100);
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
        BufferedImage tall = ImageIOUtil.resize(picture(100, 300), 150);
        assertEquals(50, tall.getWidth());
        assertEquals(150, tall.getHeight());
        // A bound of 500 exceeds the 400-pixel width, so the image is not enlarged.
        assertEquals(400, ImageIOUtil.resize(image, 500).getWidth());

        File good = new File(iDir, "good.jpg"), poor = new File(iDir, "poor.jpg");
        ImageIOUtil.writeJpeg(image, good.getPath(), 90);
        ImageIOUtil.writeJpeg(image, poor.getPath(), 20);
        // For this noisy image, quality 20 must give less than half the bytes of quality 90.
        assertTrue(poor.length() < good.length() / 2, poor.length() + " < " + good.length());
        assertEquals(200, ImageIOUtil.load(good.getPath()).getHeight());

        File png = new File(iDir, "lossless.png");
        // PNG is lossless, so a pixel read back equals the original exactly.
        ImageIOUtil.writeOther(image, png.getPath());
        BufferedImage read = ImageIOUtil.load(png.getPath());
        assertEquals(image.getRGB(123, 45), read.getRGB(123, 45));
    }

    @Test
    void exifTagsAreReadComparedAndMatched() throws Exception {
        File jpeg = new File(iDir, "photo.jpg"); // tags written by exiftool
        Files.copy(getClass().getResourceAsStream("exif.jpg"), jpeg.toPath());
        JpegTifFileInfo info = new JpegTifFileInfo(null, jpeg);
        // Tags come only from doExif; a freshly built object has none, as bare below shows.
        info.doExif(jpeg);
        assertTrue(info.isJpg());
        assertFalse(info.isTif());
        assertEquals("Test Camera", info.tag("Model").getValue());
        assertEquals("2026:12:10 10:00:00", info.tag("Date/Time Original").getValue());
        assertTrue(info.isPIE());
        assertTrue(info.isCyberViewX());
        assertTrue(info.sameTags(info));
        // matchesExif returns null on a match, and otherwise a message naming the maker or tag
        // group that has no values.
        assertNull(info.matchesExif(info, "PIE", "Date/Time Original"));
        assertEquals("no Canon values", info.matchesExif(info, "Canon", "Date/Time Original"));
        assertEquals("no Lens tags", info.matchesExif(info, "PIE", "Lens"));

        JpegTifFileInfo bare = new JpegTifFileInfo(null, jpeg); // no tags read
        // bare has no tags, so it differs from info, and the Make check is the one that fails.
        assertFalse(info.sameTags(bare));
        assertEquals("no Make tags", info.matchesExif(bare, "PIE", "Date/Time Original"));

        MLogger.MString log = new MLogger.MString();
        // list writes the absolute path first, then each tag as name=value indented by three
        // spaces.
        info.list(log);
        String listed = log.string().toString();
        assertTrue(listed.startsWith(jpeg.getAbsolutePath() + ", "));
        assertTrue(listed.contains("   Make=PIE"));
    }

    @Test
    void exifTagWithoutADescriptionIsLeftOut() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The small JPEG is made in memory, so the test can insert an APP1 segment right after its
        // two-byte start marker.
        ImageIO.write(picture(10, 10), "jpg", bytes);
        byte[] body = bytes.toByteArray();
        byte[] exif = {'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, // one tag: X Resolution,
            0x01, 0x1A, 0, 2, 0, 0, 0, 4, 'a', 'b', 'c', 0, 0, 0, 0, 0};               // as text, not a number
        File jpeg = new File(iDir, "text-resolution.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            out.write(body, 0, 2);
            // This is the segment header: the APP1 marker, then a big-endian two-byte length that
            // counts its own two bytes, hence the +2.
            out.write(new byte[] {(byte)0xFF, (byte)0xE1, 0, (byte)(exif.length + 2)});
            out.write(exif);
            out.write(body, 2, body.length - 2);
        }
        JpegTifFileInfo info = new JpegTifFileInfo(null, jpeg);
        info.doExif(jpeg); // the other tags are still read
        // Reading carries on past that tag: the 10-pixel width of the picture is still reported.
        assertEquals("10 pixels", info.tag("Image Width").getValue());
    }

    @Test
    void onlyJpegAndTifFilesAreTaken() {
        File png = new File(iDir, "picture.png");
        // The message gives the absolute path of a file that was never created.
        assertEquals("*** Not an image: " + png.getAbsolutePath(),
                assertThrows(Exception.class, () -> new JpegTifFileInfo(null, png)).getMessage());
    }
}
