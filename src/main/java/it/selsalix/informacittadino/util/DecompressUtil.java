/*
 * Writes every entry of a zip stream under a destination folder. unzip walks the entries in order,
 * creating folders for directory entries and each file's parent folders before copying its bytes.
 * The given stream is closed when done or on failure.
 */
package it.selsalix.informacittadino.util;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip stream into a folder, keeping the paths of its entries, and closes the stream.
 */
public class DecompressUtil {

    private final InputStream inputStream;
    private final String destDir;

    public DecompressUtil(InputStream inputStream, String destDir) {
        this.inputStream = inputStream;
        this.destDir = destDir;
    }

    public void unzip() throws IOException {
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are relative paths, so nested entries land in matching subfolders.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(file);
                } else {
                    FileUtils.forceMkdirParent(file);
                    FileUtils.copyToFile(zip, file);
                }
                zip.closeEntry();
            }
        }
    }
}
