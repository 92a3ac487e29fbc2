package briretec;

import files.FileInfo;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

/**
 * Selected utility methods for image files.
 */
public class ImageIOUtil {

    /* Accepted image types - in order of checking. */
    public static final String JPG = ".jpg";
    /**
     * Order matters: isJpeg reads index 1 as ".jpeg", so moving entries changes what isJpeg
     * accepts.
     */
    public static final String[] IMAGEEXTS = { JPG, ".jpeg", ".gif", ".png" };

    /**
     * Load image from file.
     * @param path path of file to load.
     * @return buffered image.
     * @throws Exception on error.
     */
    public static BufferedImage load(String path) throws Exception {
        File     file = new File(path);
        // ImageIO.read returns null, not an exception, when no registered reader recognises the
        // file, so callers may receive null.
        BufferedImage image = ImageIO.read(file);
        return image;
    }

    /**
     * Returns if file path is a valid image type.
     * @param path file path.
     * @return accepted type flag.
     */
    public static boolean isValidImage(String path) {
        boolean  isValid = false;

        /* Look at extensions of accepted image types. */
        for (String ext : IMAGEEXTS) {
            // Matching is case-insensitive and checks every extension, so "A.PNG" and "b.Jpeg" are
            // both accepted.
            isValid |= path.toLowerCase().endsWith(ext);
        }
        return isValid;
    }

    /**
     * Returns if file path is for a JPEG image.
     * @param path file path.
     * @return jpeg flag.
     */
    public static boolean isJpeg(String path) {
        path = path.toLowerCase();
        // Only ".jpg" and ".jpeg" count as JPEG; the check is case-insensitive because the path
        // was lowercased first.
        boolean  is = (path.endsWith(JPG) ||
                       path.endsWith(IMAGEEXTS[1]));
        return is;
    }

    /**
     * Write image to file in jpg format.
     * @param image image to write.
     * @param path output file path.
     * @param quality percentage output quality.
     * @throws Exception on error.
     */
    public static void writeJpeg(BufferedImage image, String path, int quality)
            throws Exception {
        FileImageOutputStream out = null;
        try {

            /* Setup JPEG writer. */
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg")
                                 .next();
            // The first JPEG writer is used; next() throws NoSuchElementException if none is
            // registered.
            ImageWriteParam jpgWriteParam = writer.getDefaultWriteParam();
            jpgWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Quality is a percentage mapped onto the 0.0 to 1.0 range, so 85 becomes 0.85.
            jpgWriteParam.setCompressionQuality(1.0f * quality / 100.0f);
            out = new FileImageOutputStream(new File(path));
            writer.setOutput(out);
            IIOImage outputImage = new IIOImage(image, null, null);

            /* Write image to file. */
            writer.write(null, outputImage, jpgWriteParam);
            // The writer is only disposed after a successful write; the stream is closed on every
            // path in the finally block.
            writer.dispose();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Write image to file in its own format.
     * @param image image to write.
     * @param path output file path.
     * @throws Exception on error.
     */
    public static void writeOther(BufferedImage image, String path)
            throws Exception {
        FileImageOutputStream out = null;
        try {

            /* Setup other writer. */
            FileInfo info = new FileInfo.Local(new File(path));
            String ext = info.extension();
            // Drops the first character of the extension, so ".png" gives the format name "png"
            // that ImageIO looks writers up by.
            ext = ext.substring(1);
            // The format name comes from the file name, not from the image, so an unknown
            // extension makes next() throw NoSuchElementException.
            ImageWriter writer = ImageIO.getImageWritersByFormatName(ext)
                                 .next();
            out = new FileImageOutputStream(new File(path));
            writer.setOutput(out);
            IIOImage outputImage = new IIOImage(image, null, null);

            /* Write image to file. */
            writer.write(outputImage);
            writer.dispose();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Resize image.
     * @param image image to compress.
     * @param maxSize maximum width or height.
     * @return buffered image.
     * @throws Exception on error.
     */
    public static BufferedImage resize(BufferedImage image, int maxSize)
            throws Exception {
        double  height = image.getHeight();
        double  width = image.getWidth();

        /* Adjust dimensions based on maximum size. */
        if (height > maxSize) {
            // Height is limited first, then width, so both end up within maxSize while keeping the
            // aspect ratio. For example, 4000x3000 with maxSize 1000 becomes 1333.3x1000 here and
            // 1000x750 below.
            double factor = maxSize / height;
            height = height * factor;
            width = width * factor;
        }
        // An image already within maxSize keeps its size; it is never enlarged.
        if (width > maxSize) {
            double factor = maxSize / width;
            height = height * factor;
            width = width * factor;
        }
        // Adding 0.5 before truncating rounds the positive sizes to the nearest pixel, so 1333.3
        // becomes 1333.
        int w = (int)(width + 0.5);
        int h = (int)(height + 0.5);

        /* Setup compressed image. */
        BufferedImage scaled = new BufferedImage(w, h, image.getType());
        // The scale uses the unrounded sizes, so the drawn image can differ from the target raster
        // by less than one pixel.
        double xScale = width / image.getWidth();
        double yScale = height / image.getHeight();
        AffineTransform at = AffineTransform.getScaleInstance(xScale, yScale);
        AffineTransformOp ato = new AffineTransformOp(at,
                                 AffineTransformOp.TYPE_BICUBIC);

        /* Adjust image dimensions. */
        scaled = ato.filter(image, scaled);
        return scaled;
    }
}
