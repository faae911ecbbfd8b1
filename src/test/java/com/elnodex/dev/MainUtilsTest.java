/*
 * Unit tests for MainUtils on a temporary folder: the order of names and paths, folder marks,
 * extensions and size text.
 */
package com.elnodex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class MainUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the given number of zero bytes and creates parent folders first, so "a/inner.txt"
     * also makes folder a.
     */
    private File file(String name, int bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    @Test
    public void listsNamesAndPathsInOneOrderWithFoldersMarked() throws Exception {
        file("b.txt", 1);
        file("a/inner.txt", 1);
        file("c.mp3", 1);
        String dir = folder.getRoot().getPath();
        // "a/" sorts first and is the only entry marked as a folder; its inner file is not listed.
        assertEquals(List.of("a/", "b.txt", "c.mp3"), MainUtils.getAllDataFileName(dir));
        List<String> paths = MainUtils.getAllDataFilePath(dir);
        assertEquals(new File(dir, "a").getAbsolutePath(), paths.get(0));
        assertEquals(new File(dir, "c.mp3").getAbsolutePath(), paths.get(2));

        // A folder that does not exist gives empty lists, not an exception.
        assertTrue(MainUtils.getAllDataFileName(dir + "/missing").isEmpty());
        assertTrue(MainUtils.getAllDataFilePath(dir + "/missing").isEmpty());
    }

    @Test
    public void lastNameIsTheFolderMarkOrTheExtensionAsWritten() {
        assertEquals("/", MainUtils.lastName("music.v2/"));
        assertEquals(".mp3", MainUtils.lastName("song.live.mp3"));
        // The extension keeps its case; nothing is lowercased here.
        assertEquals(".MP4", MainUtils.lastName("clip.MP4"));
        assertEquals("", MainUtils.lastName("README"));
    }

    @Test
    public void sizesAreInTheLargestFittingUnitAndFoldersAddUp() throws Exception {
        assertEquals("10B", MainUtils.getItemFileSize(file("small.txt", 10).getPath()));
        assertEquals("1.50KB", MainUtils.getItemFileSize(file("kb.bin", 1536).getPath()));
        assertEquals("2.00MB", MainUtils.getItemFileSize(file("mb.bin", 2 * 1024 * 1024).getPath()));
        file("sub/one.bin", 1000);
        file("sub/deeper/two.bin", 24);
        // 1000 + 24 bytes across two folder levels is 1024, exactly one KB.
        assertEquals("1.00KB", MainUtils.getItemFileSize(new File(folder.getRoot(), "sub").getPath()));
    }
}
