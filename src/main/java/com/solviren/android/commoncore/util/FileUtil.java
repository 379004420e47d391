package com.solviren.android.commoncore.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.solviren.android.commoncore.log.L;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;

public class FileUtil {

    private static final String EXTERNAL_CACHE_DIRECTORY = "mapquestv" + File.separatorChar + "mqtiles";
    private static final String INTERNAL_CACHE_DIRECTORY = "mqtiles";

    private static File cacheDir;

    /**
     * Write a UTF-8 string to an absolute filename.
     */
    public static boolean writeToFile(String content, File file, boolean overwrite) {

        try {
            // An encoding failure is logged and reported as false rather than thrown.
            byte[] contentBytes = content.getBytes("UTF-8");
            InputStream is = new ByteArrayInputStream(contentBytes);

            return writeToFile(is, file, overwrite);
        } catch (UnsupportedEncodingException e) {
            L.e("Bytes could not be retrieved for the content string as UTF-8.", e);
        }

        return false;
    }

    public static boolean writeToFile(InputStream is, String directory, String baseFileName, String fileSuffix) {
        // The path is directory + separator + base + suffix, and the file is always overwritten.
        // For example, "/data", "tile", ".png" gives "/data/tile.png".
        return writeToFile(is, new File(directory + File.separatorChar + baseFileName + fileSuffix), true);
    }

    public static boolean writeToFile(InputStream is, String directory, String baseFileName, String fileSuffix,
            boolean overwrite) {
        return writeToFile(is, new File(directory + File.separatorChar + baseFileName + fileSuffix), overwrite);
    }

    /**
     * Returns true only after the whole stream is copied. The input stream is always closed, even
     * when an existing file is kept because overwrite is false.
     */
    public static boolean writeToFile(InputStream is, File file, boolean overwrite) {
        boolean success = false;
        OutputStream os = null;
        try {
            if (!file.exists() || overwrite) {
                // Opened with append false, so an existing file is truncated first. A failure
                // partway through can leave a partial file.
                os = new FileOutputStream(file, false);

                byte[] buf = new byte[4096];
                int bytesRead = 0;
                while ((bytesRead = is.read(buf)) != -1) {
                    os.write(buf, 0, bytesRead);
                }

                success = true;
            }
        } catch (IOException e) {
            L.e("Error writing to " + file.getAbsolutePath(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e1) {
                // This is not exceptional.
                L.w("Error closing streams", e1);
            }
            if (os != null) {

                try {
                    os.close();
                } catch (IOException e) {
                    // This is not exceptional.
                    L.w("Error closing streams", e);
                }
            }
        }

        return success;
    }

    /**
     * @param is InputStream
     * @param directory Directory component to write the temporary file into.
     * @return The name of the temporary file or null if there was an error.
     */
    public static String writeToTempFile(InputStream is, String directory) {
        // "tmp" meets File.createTempFile's three-character minimum prefix. A null suffix makes it
        // use ".tmp".
        return writeToTempFile(is, directory, "tmp", null);
    }

    public static String writeToTempFile(InputStream is, String directory, String filePrefix,
                                         String fileSuffix) {
        String fileName = null;
        try {
            // Any failure, including a missing directory, is logged and gives null.
            File tempFile = File.createTempFile(filePrefix, fileSuffix, new File(directory));
            if (writeToFile(is, tempFile, true)) {
                // Only the bare name is returned; callers must join it with the directory
                // themselves.
                fileName = tempFile.getName();
            }
        } catch (Exception e) {
            L.e("Error writing temp file in " + directory, e);
        }
        return fileName;
    }

    /**
     * NOTE: caller must close the stream.
     *
     * @return the resulting InputStream or null if the file cannot be opened for reading.
     */
    public static InputStream readFromFile(String directory, String baseFileName, String fileSuffix) {
        InputStream is = null;
        // A missing or unopenable file yields null instead of an exception.
        try {
            is = new FileInputStream(directory + File.separatorChar + baseFileName + fileSuffix);
        } catch (FileNotFoundException e) {

        }
        return is;
    }

    public static String readRawResourceAsString(Context context, int resId) throws IOException {
        return readRawResourceAsString(context.getResources(), resId);
    }

    public static String readRawResourceAsString(Resources resources, int resId) throws IOException {
        InputStream in = resources.openRawResource(resId);
        return convertStreamToString(in);
    }

    public static void emptyDirectory(String directory) {
        File dir = new File(directory);
        if (dir.exists()) {
            // Deletes direct children only. A subdirectory that still has contents remains, and
            // failed deletes are not reported.
            for (File f : dir.listFiles()) {
                f.delete();
            }
        }
    }

    public static void removeFile(String baseDirectory, String subfolder, String fileName) {
        try {
            // No separator is added between subfolder and fileName, so subfolder must end with
            // one. For example, "/base", "tiles/", "a.png" gives "/base/tiles/a.png".
            File file = new File(baseDirectory + File.separatorChar + subfolder + fileName);
            file.delete();
        } catch (Exception e) {
            L.w("Problem deleting file", e);
        }
    }

    public static void moveFile(String oldBaseDirectory, String oldSubFolder, String oldFileName,
                                String newBaseDirectory, String newSubFolder, String newFileName) {
        try {
            File file = new File(oldBaseDirectory + File.separatorChar + oldSubFolder + oldFileName);
            File newFile = new File(newBaseDirectory + File.separatorChar + newSubFolder + newFileName);
            // The boolean from renameTo is not passed on, so callers must check the target to know
            // whether the move happened.
            file.renameTo(newFile);
        } catch (Exception e) {
            L.e("Problem moving file", e);
        }
    }

    public static boolean fileExists(String baseDirectory, String subFolder, String fileName) {
        try {
            File file = new File(baseDirectory + File.separatorChar + subFolder + fileName);
            return file.exists();
        } catch (Exception e) {
            L.w("Problem checking file existence", e);
        }

        return false;
    }

    public static String convertStreamToString(InputStream is, String encoding) throws IOException {
        // A null stream gives null here, unlike the one-argument overload, which gives "".
        if (is == null) {
            return null;
        }

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, encoding));

            int n;

            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            try {
                // The stream is always closed, and close failures are swallowed so they cannot
                // replace the read result.
                is.close();
            } catch (Exception e) {
                // Failure to close is ignored.
            }
        }

        return writer.toString();
    }

    public static byte[] convertStreamToByteArray(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            // Copies in 64 KiB chunks, and the whole stream ends up in memory.
            byte[] buffer = new byte[65536];

            int n;

            while ((n = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                // Failure to close is ignored.
            }
        }

        return bytes.toByteArray();
    }

    /**
     * Convert a byte array to a string using the given encoding.
     */
    public static String convertByteArrayToString(byte[] bytes, String encoding) throws UnsupportedEncodingException {
        return new String(bytes, encoding);
    }

    /**
     * Creates a caching directory that conforms using the provided context and desired base folder.
     *
     * @param context The context to use to determine if it can be used to read and write at its location
     * @param parent  The parent directory in which to use.
     * @param child   The folder to create. This folder and all parent folders will be created if necessary.
     * @return The caching directory or null if the caching directory cannot be created or failed writes and
     * reads
     */
    private static File mkCacheDir(Context context, File parent, String child) {
        File dir = null;

        if (parent != null) {
            dir = new File(parent, child);

            if (!dir.exists()) {
                // The mkdirs result is ignored; the check below decides whether the directory is
                // usable.
                dir.mkdirs();
            }

            dir.setReadable(true);
            dir.setWritable(true);

            // Returns null unless the path is a directory that can be both read and written.
            if (!(dir.isDirectory() && dir.canRead() && dir.canWrite())) {
                dir = null;
            }
        }

        return dir;
    }

    public static boolean isExtStorageRw() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; storage mounted read-only is treated as unavailable.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private static File getPreferredCacheDir(Context context) {
        File cacheDir = null;

        // Tried in order: app external cache, app internal cache, then shared external storage.
        // The last attempt runs even when this storage state check failed.
        if (isExtStorageRw()) {
            L.d("getPreferredCacheDir(): trying external cache");
            cacheDir = mkCacheDir(context, context.getExternalCacheDir(), INTERNAL_CACHE_DIRECTORY);
        }

        // if we couldn't create the external cache dir, try the internal one
        if (cacheDir == null) {
            L.d("getPreferredCacheDir(): trying internal cache");
            cacheDir = mkCacheDir(context, context.getCacheDir(), INTERNAL_CACHE_DIRECTORY);

            // if we couldn't create internal cache directory, use the external directory as a last resort
            if (cacheDir == null) {
                L.w("getPreferredCacheDir(): trying external storage");
                cacheDir = mkCacheDir(context, Environment.getExternalStorageDirectory(), EXTERNAL_CACHE_DIRECTORY);
            }

            if (cacheDir == null) {
                L.e("getPreferredCacheDir(): no cache dir available");
            }
        }

        if (cacheDir != null) {
            L.i("getPreferredCacheDir(): cache dir is \"" + cacheDir.getAbsolutePath() + "\"");
        }

        return cacheDir;
    }

    private static boolean hideDirFromMediaScanner(File dir) {
        // A .nomedia file keeps the media scanner from indexing cached tiles. An existing file
        // counts as success.
        File nomediaFile = new File(dir, ".nomedia");
        boolean success = nomediaFile.isFile();

        if (!success) {
            IOException ioException = null;
            try {
                success = nomediaFile.createNewFile();
            } catch (IOException e) {
                ioException = e;
            }

            if (!success) {
                L.e(
                        "hideDirFromMediaScanner(): failed to create \"" + nomediaFile.getAbsolutePath() + "\" file",
                        ioException
                );
            }
        }

        return success;
    }


    /**
     * Get the cache directory for storing map tiles.
     *
     * @return a File object pointing to the cache directory, or null if no usable cache directory
     * is available.
     */
    public static File getCacheDir(Context context) {
        // A null result is not remembered, so each call retries the setup until a directory is
        // found.
        if (cacheDir == null) {
            setupPersistentCache(context);
        }

        return cacheDir;
    }

    /**
     * Sets the cacheDir property to a location on external storage if possible, otherwise internal.
     */
    public static void setupPersistentCache(Context context) {
        if (cacheDir == null) {
            cacheDir = getPreferredCacheDir(context);
            if (cacheDir != null) {
                // Failure to create .nomedia is only logged, and the directory is still used.
                hideDirFromMediaScanner(cacheDir);
            }
        }
    }

    /**
     * Returns true if the given filename exists in the ASSETS folder, false otherwise.
     *
     * @param filename the filename we'd like to check includes extension (e.g. "my_file.png")
     */
    public static boolean isAssetExists(Context context, String filename) {
        String[] files = null;
        try {
            // Lists top-level assets only, so a name that includes a subfolder never matches.
            files = context.getAssets().list("");
        } catch (IOException e) {
            L.e("unable to list assets for filename, \"" + filename + "\"", e);
        }
        return files != null && Arrays.asList(files).contains(filename);
    }

    /**
     * Most common case - do not need to specify charset
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        // A null stream gives "" here. Unlike the encoding overload, an exception from close
        // propagates.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }
}
