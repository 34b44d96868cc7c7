/*
 * Checks parse on key:value strings: " a : 11 " is trimmed to a=11, "c" and "d:" become true, ":5"
 * is dropped for its empty key, "url:x:y" splits only at the first colon, and null gives no
 * options.
 */
package com.galdalor.tools.cx.imex.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

import com.google.common.collect.Sets;

import org.junit.Test;

public class CommandExtraOptionsTest {

    @Test
    public void keysWithoutValueBecomeTrueAndEmptyKeysAreDropped() {
        CommandExtraOptions options = CommandExtraOptions.parse(Sets.newHashSet(" a : 11 ", "c", "d:", ":5", "url:x:y"));

        assertThat(options.getOptions()).containsOnly(
                entry("a", "11"), entry("c", "true"), entry("d", "true"), entry("url", "x:y"));
        assertThat(CommandExtraOptions.parse(null).getOptions()).isEmpty();
    }
}
