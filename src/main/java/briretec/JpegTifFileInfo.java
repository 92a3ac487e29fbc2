package briretec;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import files.FileInfo;
import files.Filesystem;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

import mlib.MLogger;

/**
 * EXIF information for a JPEG or TIFF file.
 */
public class JpegTifFileInfo extends FileInfo.Local implements Serializable {

    /**
     * EXIF tag.
     */
    public static class ExifTag implements Comparable<ExifTag>, Serializable {
        /**
         * Name and value are fixed at construction; there are no setters.
         */
        private String  iName = null;
        private String  iValue = null;

        //=============================================================

        /**
         * Construct EXIF tag.
         * @param name tag name.
         * @param value tag value.
         */
        public ExifTag(String name, String value) {
            iName = name;
            iValue = value;
        }

        //=============================================================

        /**
         * Get tag name.
         * @return name.
         */
        public String getName() {
            return iName;
        }

        /**
         * Get tag value.
         * @return value.
         */
        public String getValue() {
            return iValue;
        }

        /**
         * Compares this EXIF tag with another.
         * Case is ignored.
         * @param tag tag to compare to.
         * @return 0 if same order, +ve if this tag after tag, -ve if this tag
         *         is before tag.
         */
        @Override
        public int compareTo(ExifTag tag) {
            int		result = 0;
            if(tag != this) {
                result = -1;
                if(tag != null) {
                    // Ordering is by name, then by value, both ignoring case, so "Make=abc" equals
                    // "MAKE=ABC".
                    result = iName.compareToIgnoreCase(tag.iName);
                    // A null value on either side throws NullPointerException; add() keeps
                    // null-valued tags out of the map.
                    if(result == 0) result = iValue.compareToIgnoreCase( tag.iValue );
                }
            }
            return result;
        }

        /**
         * Compares this EXIF tag with another for equality.
         * @param obj tag to compare to.
         * @return true if equal.
         */
        @Override
        public boolean equals(Object obj) {
            if(this.compareTo( (ExifTag)obj ) == 0) return true;
            return false;
        }

        /**
         * Computes hash code.
         * @return hash value.
         */
        @Override
        public int hashCode() {
            // Lowercasing keeps the hash consistent with the case-insensitive equals.
            return (iName + iValue).toLowerCase().hashCode();
        }

        /**
         * Describes this exif tag.
         * @return description.
         */
        @Override
        public String toString() {
            return iName + "=" + iValue;
        }

    }

    //=====================================================================

    private TreeMap<String,ExifTag> iTags = new TreeMap<String,ExifTag>();

    private static final String TIF = ".tif";
    private static final int MAXEXIFLEN = 50;
    /**
     * Keep this value fixed so instances serialized earlier can still be read back.
     */
    static final long serialVersionUID = -4436676006557624870L;

    //=========================================================================

    /**
     * Construct file information.
     * @param fs file system.
     * @param file file to use.
     * @throws Exception on error.
     */
    public JpegTifFileInfo(Filesystem fs, File file) throws Exception {
        super(fs, file);
        String  path = file.getAbsolutePath().toLowerCase();

        /* Check if this is a JPEG or TIF file. */
        boolean  isImage = (path.endsWith(ImageIOUtil.JPG) ||
                            path.endsWith(TIF));
        // Only names ending ".jpg" or ".tif" are accepted, ignoring case; ".jpeg" and ".tiff" are
        // rejected.
        if(!isImage) Utility.throwError("Not an image: " + path);
    }

    /**
     * Return if this is a JPG file.
     * @return jpg flag.
     */
    public boolean isJpg() {
        return name().toLowerCase().endsWith(ImageIOUtil.JPG);
    }

    /**
     * Return if this is a TIF file.
     * @return tif flag.
     */
    public boolean isTif() {
        return name().toLowerCase().endsWith(TIF);
    }

    /**
     * Do EXIF for file.
     * @param file file to use.
     * @throws Exception on error.
     */
    public void doExif(File file) throws Exception {
        // Tags from every metadata directory are merged into one map keyed by tag name.
        Metadata  metadata = ImageMetadataReader.readMetadata(file);

        /* Examine metadata. */
        Iterable<Directory> dirs = metadata.getDirectories();
        for(Directory dir : dirs) {
            Iterable<Tag>  tags = dir.getTags();

            /* Add metadata tag. */
            for(Tag tag : tags) {
                ExifTag exifTag = new ExifTag(tag.getTagName(),
                                              tag.getDescription());
                // If two directories share a tag name, the later one replaces the earlier one.
                this.add(exifTag);
            }
        }
    }

    /**
     * Compares tags with other tags.
     * @param info File information to compare to.
     * @return true if same.
     */
    public boolean sameTags(JpegTifFileInfo info) {
        // Equal counts plus a matching tag for every name in this map means both maps hold the
        // same names.
        boolean same = iTags.size() == info.iTags.size();

        /* Compare tags. */
        if(same) {
            Iterator<String>  iter = iTags.keySet().iterator();
            while(same && iter.hasNext()) {
                String name = iter.next();
                ExifTag infoNext = info.iTags.get(name);
                same = infoNext != null;
                if(same) {
                    ExifTag next = iTags.get(name);
                    // Values are compared ignoring case, through ExifTag.equals.
                    same = next.equals(infoNext);
                }
            }
        }
        return same;
    }

    /**
     * Get EXIF tag for given name.
     * @param name name key to use.
     * @return tag information.
     */
    public ExifTag tag(String name) {
        return iTags.get(name);
    }

    /**
     * Return if PIE file.
     * @return pie flag.
     */
    public boolean isPIE() {
        boolean  is = false;
        ExifTag tag = iTags.get("Make");
        // The Make value must match exactly, including case.
        if (tag != null) is = tag.getValue().equals("PIE");
        return is;
    }

    /**
     * Return if file uses CyberViewX.
     * @return CyberViewX flag.
     */
    public boolean isCyberViewX() {
        boolean  is = false;
        Iterator<ExifTag> iter = iTags.values().iterator();
        while (!is && iter.hasNext()) {
            ExifTag tag = iter.next();
            String value = tag.getValue();
            is = (value.indexOf("CyberViewX") >= 0);
        }
        return is;
    }

    /**
     * Check if EXIF details match another.
     * @param info information to check.
     * @param makeName make name to check.
     * @param timeName time name to check.
     * @return error message or null if ok.
     */
    public String matchesExif(JpegTifFileInfo info, String makeName,
                              String timeName) {
        String  result = null;

        /* Check makes. */
        ExifTag tag = iTags.get("Make");
        ExifTag infoTag = info.iTags.get("Make");
        if (tag != null && infoTag != null) {
            // Both files must carry exactly the given Make value before their time tags are
            // compared.
            boolean  matches = (tag.getValue().equals(makeName) &&
                                infoTag.getValue().equals(makeName));
            if(!matches) result = "no " + makeName + " values";

            /* Check times. */
            if(matches) {
                tag = iTags.get(timeName);
                infoTag = info.iTags.get(timeName);
                if (tag != null && infoTag != null) {
                    // Time values must match as exact strings.
                    matches = tag.getValue().equals(infoTag.getValue());
                    if(!matches) result = "no time match";
                } else {
                    result = "no " + timeName + " tags";
                }
            }
        } else {
            result = "no Make tags";
        }
        // Null means every check passed; otherwise the message names the first failed check.
        return result;
    }

    /**
     * List details of file.
     * @param logger logger to use.
     */
    public void list(MLogger logger) {
        logger.writeln(toString(), false);
        for (ExifTag tag : iTags.values()) {
            logger.writeln("   " + tag, false);
        }
    }

    /**
     * Give summary.
     * @return summary string.
     */
    @Override
    public String toString() {
        String str = super.toString() + ", " + iTags.size() + " tags";
        return str;
    }

    /**
     * Add tag to file.
     * @param tag tag to add.
     */
    private void add(ExifTag tag) {
        boolean skip = (tag.getValue() == null || tag.getValue().endsWith("values]") ||
                        tag.getValue().length() > MAXEXIFLEN);
        // Tags are dropped when their value is null, ends with "values]", or is longer than
        // MAXEXIFLEN (50) characters.
        if(!skip) iTags.put(tag.getName(), tag);
    }
}
