/*
 * Tests the file helpers against a JUnit temporary folder and the Robolectric application. It
 * covers writing, reading, moving, removing and emptying files, turning streams into strings or
 * bytes, reading raw resources, and making the cache directory. Files are read back through
 * readFromFile and convertStreamToString as UTF-8.
 */
package com.solviren.android.commoncore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String directory, String name) throws IOException {
        return FileUtil.convertStreamToString(FileUtil.readFromFile(directory, name, ""), "UTF-8");
    }

    @Test
    public void writeReadMoveRemove() throws IOException {
        String dir = folder.getRoot().getPath();
        File file = new File(dir, "a.txt");
        assertTrue(FileUtil.writeToFile("primero", file, false));
        // Without the overwrite flag an existing file is kept and false returned; with it the file
        // is replaced, here by non-ASCII text that must survive UTF-8.
        assertFalse(FileUtil.writeToFile("segundo", file, false));
        assertEquals("primero", read(dir, "a.txt"));
        assertTrue(FileUtil.writeToFile("señal", file, true));
        assertEquals("señal", read(dir, "a.txt"));
        // A missing file gives null rather than an exception.
        assertNull(FileUtil.readFromFile(dir, "missing", ".txt"));

        // The temp file is made in dir and its name, starting with tmp, is returned, so it can be
        // read back by name.
        String temp = FileUtil.writeToTempFile(stream("temporal"), dir);
        assertTrue(temp.startsWith("tmp"));
        assertEquals("temporal", read(dir, temp));

        // Each path is given as directory, separator and name; the move leaves no a.txt behind.
        FileUtil.moveFile(dir, "/", "a.txt", dir, "/", "b.txt");
        assertFalse(FileUtil.fileExists(dir, "/", "a.txt"));
        assertTrue(FileUtil.fileExists(dir, "/", "b.txt"));
        FileUtil.removeFile(dir, "/", "b.txt");
        assertFalse(FileUtil.fileExists(dir, "/", "b.txt"));

        // Every file goes, but the root itself stays, since listing it still works.
        FileUtil.emptyDirectory(dir);
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void streamsAndRawResources() throws IOException {
        assertEquals("texto", FileUtil.convertStreamToString(stream("texto"), "UTF-8"));
        // A null stream gives null, not an empty string.
        assertNull(FileUtil.convertStreamToString(null, "UTF-8"));
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), FileUtil.convertStreamToByteArray(stream("abc")));
        Resources base = RuntimeEnvironment.getApplication().getResources();
        // Overriding openRawResource lets any id open a stream of text naming that id, so the read
        // is checked with no resource file.
        Resources raw = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return stream("recurso " + id);
            }
        };
        assertEquals("recurso 7", FileUtil.readRawResourceAsString(raw, 7));
    }

    @Test
    public void cacheDirectoryIsHiddenFromMediaScanner() {
        Context context = RuntimeEnvironment.getApplication();
        // The cache directory is made on demand with a .nomedia file, which tells Android's media
        // scanner to skip it.
        File cache = FileUtil.getCacheDir(context);
        assertTrue(cache.isDirectory());
        assertEquals("mqtiles", cache.getName());
        assertTrue(new File(cache, ".nomedia").isFile());
    }
}
