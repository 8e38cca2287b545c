/*
 * Points the diamond.dir system property at a temporary folder holding the config my-group/my-data
 * before each test. It then checks what DiamondProfiles.load returns from that config and on a
 * miss.
 */
package com.taobao.pandora.boot.spring.diamond;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class DiamondProfilesTest {

    @Rule
    public TemporaryFolder diamond = new TemporaryFolder();

    @Before
    public void publish() throws Exception {
        System.setProperty("diamond.dir", diamond.getRoot().getPath());
        File group = diamond.newFolder("my-group");
        // The value "dev , test" comes back as dev and test, so load splits on commas and trims
        // each part.
        Files.write(new File(group, "my-data").toPath(), "ali.env=dev , test\n".getBytes("UTF-8"));
    }

    @After
    public void clear() {
        System.clearProperty("diamond.dir");
    }

    @Test
    public void loadsProfilesOfThePublishedConfig() {
        assertArrayEquals(new String[] {"dev", "test"}, DiamondProfiles.load("my-data", "my-group"));
    }

    @Test
    public void missingConfigOrKeyFailsFastOrGivesNoProfiles() {
        // A miss gives an empty array when the flag is false, and throws when it is true or
        // absent.
        assertEquals(0, DiamondProfiles.load(false).length);
        assertEquals(0, DiamondProfiles.load("my-data", "my-group", "other.key", false).length);
        try {
            DiamondProfiles.load();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            DiamondProfiles.load("my-data", "my-group", "other.key", true);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
