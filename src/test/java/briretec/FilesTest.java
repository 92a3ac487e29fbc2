/*
 * Exercises the Utility file helpers and ZipHandler on files written into a fresh temporary folder
 * for each test. It covers reading, writing, copying and comparing text and binary files, wildcard
 * searches and folder deletion, and clearing matching files from the system temp folder. It also
 * encrypts a file with MEncrypter and decrypts it again. Each test builds its inputs with write()
 * and random(), so the contents are known exactly and can be checked byte for byte. The zip tests
 * check that duplicate paths are stored once, that folder entries, dotted folders and names
 * without extensions extract, that a named one-time file is skipped on a later run, and that an
 * entry leading above the target folder is refused.
 */
package briretec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mlib.MEncrypter;
import mlib.MLogger;
import mlib.MWildcard;

class FilesTest {
    /**
     * JUnit fills this with a new empty folder for each test and removes it afterwards, so the
     * tests share no files.
     */
    @TempDir
    File iDir;

    /**
     * Missing parent folders are created first, so a name such as sub/z.cht can be written in one
     * call.
     */
    File write(String name, byte[] bytes) throws Exception {
        File file = new File(iDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * A fixed seed always gives the same bytes, so a failure repeats from run to run.
     */
    static byte[] random(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    @Test
    void textAndBinaryFilesAreReadWrittenCopiedAndCompared() throws Exception {
        File text = write("a.txt", "one\n  tw\u00e9 \nthree\n".getBytes(StandardCharsets.UTF_8)); // 18 bytes, 17 characters
        assertEquals("[one,   tw\u00e9 , three]", Utility.readTextFile(text.getPath()).toString());
        // readFileAsText turns each LF line end into CRLF, the last line included.
        assertEquals("one\r\n  tw\u00e9 \r\nthree\r\n", Utility.readFileAsText(text.getPath()).toString());
        // With true the queue holds only the 11 non-blank characters (3 + 3 + 5); with false it
        // holds all 17, spaces and line ends included.
        assertEquals("[o, n, e, t, w, \u00e9, t, h, r, e, e]", Utility.readFileAsQueue(text.getPath(), true).toString());
        assertEquals(17, Utility.readFileAsQueue(text.getPath(), false).size());

        byte[] bytes = random(25000, 1);
        File bin = write("b.bin", bytes);
        // The 25000 bytes come back as a list of chunks, so writing the list out again must join
        // the chunk edges without losing or adding bytes.
        LinkedList<byte[]> chunks = Utility.readBinaryFile(bin.getPath());
        File rewritten = new File(iDir, "c.bin");
        Utility.writeBinaryFile(rewritten.getPath(), chunks);
        assertArrayEquals(bytes, Files.readAllBytes(rewritten.toPath()));
        File copy = new File(iDir, "d.bin");
        // copyFile returns the number of bytes it copied.
        assertEquals(25000, Utility.copyFile(bin, copy));
        assertEquals(0, Utility.compareFiles(bin, copy));
        // Flipping the low bit of two bytes, one near each end, keeps the size the same, and
        // compareFiles then returns 2.
        bytes[7] ^= 1;
        bytes[24000] ^= 1;
        assertEquals(2, Utility.compareFiles(bin, write("e.bin", bytes)));
        // A size mismatch and a missing file are reported as exceptions with these messages, not
        // as counts.
        assertEquals("*** Files not same size", assertThrows(Exception.class, () -> Utility.compareFiles(bin, text)).getMessage());
        assertEquals("*** File not found",
                assertThrows(Exception.class, () -> Utility.compareFiles(bin, new File(iDir, "none"))).getMessage());
    }

    @Test
    void filesAreFoundByWildcardAndFoldersDeleted() throws Exception {
        // The .bak file must not match *.cht, and sub/z.cht is reached only when recursing.
        write("x.cht", new byte[1]);
        write("y.cht.bak", new byte[1]);
        write("sub/z.cht", new byte[1]);
        LinkedList<File> found = new LinkedList<File>();
        Utility.obtainFiles(found, new MWildcard("*.cht"), iDir, false);
        assertEquals("[x.cht]", names(found));
        found.clear();
        // With ? the pattern takes one-letter names, and recursion adds z.cht from the sub folder.
        Utility.obtainFiles(found, new MWildcard("?.cht"), iDir, true);
        assertEquals("[x.cht, z.cht]", names(found));

        // deleteFile removes a folder together with its contents, and deleteDir removes even the
        // JUnit temporary folder itself.
        Utility.deleteFile(new File(iDir, "sub").getPath());
        assertFalse(new File(iDir, "sub").exists());
        Utility.deleteDir(iDir.getPath());
        assertFalse(iDir.exists());
    }

    /**
     * Sorting the names makes the check independent of the order in which obtainFiles finds the
     * files.
     */
    static String names(LinkedList<File> files) {
        TreeSet<String> names = new TreeSet<String>();
        for (File file : files) names.add(file.getName());
        return names.toString();
    }

    @Test
    void tempFolderIsClearedOfMatchingFiles() throws Exception {
        // tmpDir ends in a separator, so a file name can be appended directly, and tempPath gives
        // the same string.
        assertTrue(Utility.tmpDir().endsWith(File.separator));
        assertEquals(Utility.tmpDir(), Utility.tempPath());
        // System.nanoTime keeps the names apart between runs, and the second file's prefix
        // differs, so it must not match the wildcard.
        File mine = new File(Utility.tmpDir(), "briretec-clear-" + System.nanoTime() + ".tmp");
        File other = new File(Utility.tmpDir(), "briretec-keep-" + System.nanoTime() + ".tmp");
        mine.createNewFile();
        other.createNewFile();
        Utility.clearTmpDir(new MWildcard("briretec-clear-*.tmp"));
        assertFalse(mine.exists());
        // delete returning true shows that the non-matching file survived, and it also cleans the
        // file up.
        assertTrue(other.delete());
    }

    @Test
    void encryptedFileDecryptsToTheSameBytes() throws Exception {
        byte[] bytes = random(120000, 2); // more than two buffers
        File plain = write("plain.bin", bytes);
        File coded = new File(iDir, "coded.bin");
        Utility.encryptFile(plain.getPath(), coded.getPath(), new MEncrypter(42));
        // The coded file is the plain bytes plus 8 more, and the bytes after those first 8 must
        // differ from the plain ones.
        assertEquals(bytes.length + 8, coded.length());
        assertFalse(Arrays.equals(bytes, Arrays.copyOfRange(Files.readAllBytes(coded.toPath()), 8, bytes.length + 8)));

        File decoded = new File(iDir, "decoded.bin");
        Utility.decryptFile(coded.getPath(), decoded.getPath());
        // decryptFile is given only two paths, so everything needed to decode must come from the
        // coded file.
        assertArrayEquals(bytes, Files.readAllBytes(decoded.toPath()));
        Utility.decryptFile(coded.getPath(), coded.getPath()); // in place
        assertArrayEquals(bytes, Files.readAllBytes(coded.toPath()));
    }

    @Test
    void zipWritesDuplicatesOnceAndExtractsTheSameBytes() throws Exception {
        // A noisy binary file and a highly repetitive text give the zip two very different kinds
        // of content.
        File big = write("big.bin", random(300000, 3));
        File text = write("text.txt", String.join("\n", Collections.nCopies(20000, "some text")).getBytes());
        File zip = new File(iDir, "out.zip");
        // big.bin is listed twice but written once, so write returns 2.
        assertEquals(2, ZipHandler.write(zip, new LinkedList<String>(Arrays.asList(big.getPath(), text.getPath(), big.getPath()))));

        File to = new File(iDir, "to");
        to.mkdir();
        MLogger.MString log = new MLogger.MString();
        // An empty skip list extracts everything, and each entry keeps its full path, so each file
        // reappears under to at its original path.
        assertEquals(2, ZipHandler.extract(new ZipFile(zip), to, new String[0], log));
        assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(new File(to, big.getPath()).toPath()));
        assertArrayEquals(Files.readAllBytes(text.toPath()), Files.readAllBytes(new File(to, text.getPath()).toPath()));
        // The log's first line names the first file given to write.
        assertEquals("Extracted file " + big.getPath(), log.string().toString().split("\\R")[0]);
    }

    @Test
    void zipOfAFolderTreeExtractsAndSkipsNamedFilesAfterwards() throws Exception {
        File zip = new File(getClass().getResource("tree.zip").toURI()); // made by zip -r: it holds folder entries
        // The first run returns 6 with tree/a.txt included, because a one-time file is still
        // extracted while it is absent.
        assertEquals(6, ZipHandler.extract(new ZipFile(zip), iDir, new String[] {"tree/a.txt"}, new MLogger.MString()));
        assertEquals("gamma\n", Files.readString(new File(iDir, "tree/sub/deeper/c.txt").toPath()));

        MLogger.MString log = new MLogger.MString();
        // On a second run into the same folder the one-time file already exists, so it is skipped
        // and the count drops to 5.
        assertEquals(5, ZipHandler.extract(new ZipFile(zip), iDir, new String[] {"tree/a.txt"}, log));
        assertTrue(log.string().toString().contains("Skipped one-time file tree/a.txt"));
    }

    @Test
    void zipEntriesInDottedFoldersAndWithoutExtensionsExtract() throws Exception {
        File zip = new File(iDir, "names.zip");
        // A dot in a folder name, a name without an extension and an apostrophe must all extract
        // unchanged.
        String[] names = {"v1.2/notes.txt", "bin/README", "Bob's/a.txt"};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as content, so reading it back checks both the
                // path and the bytes.
                out.write(name.getBytes());
            }
        }
        assertEquals(3, ZipHandler.extract(new ZipFile(zip), iDir, new String[0], new MLogger.MString()));
        for (String name : names)
            assertEquals(name, Files.readString(new File(iDir, name).toPath()));
    }

    @Test
    void zipEntryOutsideTheFolderIsRefused() throws Exception {
        File zip = new File(iDir, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one level above whatever folder it is extracted into.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        File to = new File(iDir, "to");
        to.mkdir();
        // extract throws a message naming the entry, and no file appears one level up in iDir.
        assertEquals("Entry is outside the target folder: ../evil.txt", assertThrows(Exception.class,
                () -> ZipHandler.extract(new ZipFile(zip), to, new String[0], new MLogger.MString())).getMessage());
        assertFalse(new File(iDir, "evil.txt").exists());
    }
}
