package com.galdalor.tools.cx.imex.model;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * Util to parse extra options. The format to access options as parameters is: key_name:key_value Example and output
 * from CommandExtraOptions.parse(..):
 * <p>
 * --options "a:11" --options "b:222" --options "c" --options "d" = a:11, b:222, c:true, d:true
 */
public class CommandExtraOptions {

    private static final String KEY_VALUE_DELIMITER = ":";
    private final Map<String, String> options = Maps.newHashMap();

    /**
     * Simple constructor
     */
    private CommandExtraOptions() {
    }

    /**
     * Util method to initiate the CommandExtraOptions
     *
     * @param params The Set of option values from CommandParameters
     * @return An instance of CommandExtraOptions
     */
    public static CommandExtraOptions parse(Set<String> params) {
        CommandExtraOptions result = new CommandExtraOptions();

        // Null or empty input yields an empty option map rather than an error.
        if(params == null || params.size() == 0) {
            return result;
        }

        for (String p : params) {
            String key;
            String value;

            // An option without a delimiter is a flag and is stored as "true".
            if (!p.contains(KEY_VALUE_DELIMITER)) {
                key = p;
                value = "true";
            } else {
                key = p.substring(0, p.indexOf(KEY_VALUE_DELIMITER)).trim();
                value = p.substring(p.indexOf(KEY_VALUE_DELIMITER) + KEY_VALUE_DELIMITER.length()).trim();

                // A key with an empty value, as in "c:", is treated like a flag.
                if (StringUtils.isEmpty(value)) {
                    value = "true";
                }
            }

            // Entries with an empty key, such as ":5", are dropped. A repeated key keeps whichever
            // value the set yields last.
            if (!StringUtils.isEmpty(key)) {
                result.options.put(key.trim(), value);
            }
        }
        return result;
    }

    public Map<String, String> getOptions() {
        return Collections.unmodifiableMap(options);
    }
}
