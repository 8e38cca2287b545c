/*
 * Fetches a properties-format config through the Diamond client and reads a comma-separated list
 * of profile names from one key, with defaults for data ID, group and key. The overloads fill in
 * those defaults and fail fast unless told otherwise.
 */
package com.taobao.pandora.boot.spring.diamond;

import com.taobao.diamond.client.Diamond;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class DiamondProfiles {

    public static final String DEFAULT_DATAID = "alibaba-spring-boot:application.properties";
    public static final String DEFAULT_GROUPID = "DEFAULT_GROUP";
    public static final String DEFAULT_PROFILESKEY = "ali.env";

    public static String[] load() {
        return load(DEFAULT_DATAID, DEFAULT_GROUPID, DEFAULT_PROFILESKEY, true);
    }

    public static String[] load(boolean failFast) {
        return load(DEFAULT_DATAID, DEFAULT_GROUPID, DEFAULT_PROFILESKEY, failFast);
    }

    public static String[] load(String dataId, String groupId) {
        return load(dataId, groupId, DEFAULT_PROFILESKEY, true);
    }

    /**
     * Without failFast, a missing or blank config, a missing key, or an IOException all yield an
     * empty array. An empty value yields an empty array either way.
     */
    public static String[] load(String dataId, String groupId, String profilesKey, boolean failFast) {
        String config;
        try {
            // The third argument is a timeout passed to the Diamond client; a null result is
            // handled the same way as a blank one.
            config = Diamond.getConfig(dataId, groupId, 3000L);
            if (config == null || config.trim().isEmpty()) {
                if (failFast) {
                    throw new IllegalStateException(
                            "Load profiles config from diamond error! dataId: " + dataId + ", group: " + groupId);
                }
                return new String[0];
            }
            Properties ps = new Properties();
            // Standard properties parsing applies, so comments, escapes and line continuations in
            // the config are resolved before the key is looked up.
            ps.load(new StringReader(config));
            String profiles = ps.getProperty(profilesKey);
            if (profiles == null) {
                if (failFast) {
                    throw new IllegalStateException(
                            "Load profiles config from diamond error! dataId: " + dataId + ", group: " + groupId);
                }
                return new String[0];
            }
            if (profiles.trim().isEmpty()) {
                return new String[0];
            }
            // Commas with any surrounding whitespace split the value, e.g. "dev , test,prod" gives
            // [dev, test, prod]; a trailing comma adds nothing because split drops trailing empty
            // strings.
            return profiles.split("\\s*,\\s*");
        } catch (IOException e) {
            if (failFast) {
                // Wrapping in an unchecked exception lets callers skip a throws clause while still
                // aborting startup.
                throw new IllegalStateException(e);
            } else {
                return new String[0];
            }
        }
    }
}
