/*
 * Reads aapt's generated R.java as plain text and splits it into inner classes with one regex.
 * Each int constant is then checked against the same-named field of the compiled R inner class,
 * loaded reflectively. Every mismatch or missing field is collected first, and the test fails once
 * with the whole list.
 */
package com.raldebex.hockey;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/**
 * Plain JUnit (no Robolectric): every constant in aapt's generated R.java (target/aapt/gen) must
 * exist in the committed R with the same value. Extra committed constants are allowed.
 */
public class RIdsTest {
    @Test
    public void generatedIdsMatchCommittedR() throws Exception {
        File gen = new File(System.getProperty("aapt.gen.dir", "target/aapt/gen"), "com/raldebex/hockey/R.java");
        assertTrue("missing " + gen, gen.isFile());
        String src = new String(Files.readAllBytes(gen.toPath()), StandardCharsets.UTF_8);
        // The lazy class body ends at a newline, four spaces and a closing brace, so the match
        // depends on the indentation aapt gives each inner class's closing brace.
        Pattern cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL);
        Pattern fld = Pattern.compile("public static final int (\\w+)=0x([0-9a-fA-F]+);");
        List<String> problems = new ArrayList<>();
        int count = 0;
        Matcher cm = cls.matcher(src);
        while (cm.find()) {
            Class<?> inner = Class.forName("com.raldebex.hockey.R$" + cm.group(1));
            Matcher fm = fld.matcher(cm.group(2));
            while (fm.find()) {
                count++;
                // Parsed as long and then narrowed: 0xffffffff becomes 4294967295 and then -1, a
                // value Integer.parseInt with radix 16 would reject.
                int value = (int) Long.parseLong(fm.group(2), 16);
                try {
                    Field f = inner.getField(fm.group(1));
                    if (f.getInt(null) != value) {
                        problems.add(cm.group(1) + "." + fm.group(1) + ": aapt 0x" + fm.group(2)
                                + " committed 0x" + Integer.toHexString(f.getInt(null)));
                    }
                } catch (NoSuchFieldException e) {
                    problems.add(cm.group(1) + "." + fm.group(1) + " not in committed R");
                }
            }
        }
        // Guards against regexes that match nothing, which would leave problems empty and let the
        // test pass.
        assertTrue("no ids parsed", count > 10);
        assertTrue(String.join("\n", problems), problems.isEmpty());
    }
}
