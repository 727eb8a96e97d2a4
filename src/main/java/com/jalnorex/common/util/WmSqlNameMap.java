package com.jalnorex.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns generated names into valid Oracle identifiers: a name longer than
 * 30 characters is cut and numbered so that it stays distinct from every
 * other name returned; the same name always gets the same answer.
 */
public class WmSqlNameMap {
    public static final int MAX_LENGTH = 30;

    private final Map _names = new HashMap();
    private final Set _used = new HashSet();

    public String getName(String name) {
        String result = (String)_names.get(name);
        if (result == null) {
            result = name;
            for (int i = 1; result.length() > MAX_LENGTH || _used.contains(result); i++) {
                String suffix = "_" + i;
                result = name.substring(0, Math.min(name.length(), MAX_LENGTH - suffix.length())) + suffix;
            }
            _names.put(name, result);
            _used.add(result);
        }
        return result;
    }
}
