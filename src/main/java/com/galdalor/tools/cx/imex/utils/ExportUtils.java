package com.galdalor.tools.cx.imex.utils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.springframework.core.io.FileSystemResource;

/**
 * Utility methods for working with export logic in general.
 */
public class ExportUtils {

    static final String DOES_NOT_EXIST_TMPL = "Can not write to '%s' because target folder ('%s') does not exist";

    private ExportUtils() {
        throw new RuntimeException("Must not create an instance of utility class");
    }

    /**
     * Checks that the folder of the file (provided with <code>targetFileResource</code>) and all of its parent
     * folders exist.
     *
     * @param targetFileResource resource representing the path to a file
     * @throws IOException in case any folder on the target path does not exist
     */
    public static void requirePathToExist(FileSystemResource targetFileResource) throws IOException {

        Preconditions.checkNotNull(targetFileResource);

        final File file = targetFileResource.getFile();
        // A bare file name has no parent folder, so it is written relative to the working
        // directory and needs no check.
        final File folder = file.getParentFile();

        if (folder == null) {
            return;
        }

        // Checking from the root downward reports the highest missing folder, e.g. for /a/b/c with
        // /a missing, the error names /a rather than /a/b/c.
        List<File> pathFromRoot = splitPaths(folder);

        for (File f : pathFromRoot) {
            if (!f.exists()) {
                throw new IOException(String.format(
                    DOES_NOT_EXIST_TMPL, targetFileResource.getPath(), f.getAbsolutePath()));
            }
        }
    }

    /**
     * Splits the path into a list where indexes represent depth level with index '0' is the root.
     *
     * @param start a folder to start splitting from
     * @return list of parent folders, ordered from root to the starting point
     */
    private static List<File> splitPaths(File start) {
        List<File> result = Lists.newArrayList();
        // Walks up until getParentFile returns null; a relative path stops at its first segment,
        // not the filesystem root.
        for (File parentFile = start; parentFile != null; parentFile = parentFile.getParentFile()) {
            result.add(parentFile);
        }
        // Collected leaf-first, so reversing gives root-first order, index 0 being the root.
        Collections.reverse(result);
        return result;
    }
}
