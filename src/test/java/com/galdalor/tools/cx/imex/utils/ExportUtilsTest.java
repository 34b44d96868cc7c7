/*
 * Checks requirePathToExist: a file whose parent folder exists, or a bare name with no folder,
 * passes without an exception.
 */
package com.galdalor.tools.cx.imex.utils;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

public class ExportUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void existingFoldersAndBareNamesPass() throws IOException {
        ExportUtils.requirePathToExist(new FileSystemResource(new File(temp.getRoot(), "out.zip")));
        // A bare name has no parent folder to check.
        ExportUtils.requirePathToExist(new FileSystemResource("out.zip"));
    }

    @Test
    public void theHighestMissingFolderIsNamed() {
        File missing = new File(temp.getRoot(), "a");

        // For out.zip under a/b where neither a nor b exists, the message names a, the highest
        // missing folder, by absolute path.
        assertThatThrownBy(() -> ExportUtils.requirePathToExist(
                new FileSystemResource(new File(missing, "b/out.zip"))))
                .isInstanceOf(IOException.class)
                .hasMessageEndingWith("target folder ('" + missing.getAbsolutePath() + "') does not exist");
    }
}
