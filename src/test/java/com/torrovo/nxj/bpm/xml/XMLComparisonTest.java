package com.torrovo.nxj.bpm.xml;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * J57 XMLComparison: files that differ only in layout are equal; a changed attribute is reported.
 */
public class XMLComparisonTest {

    /**
     * getResource returns null for a missing resource, so a misnamed test file fails here with a
     * NullPointerException instead of a comparison.
     */
    private static File file(String name) throws Exception {
        return new File(XMLComparisonTest.class.getResource(name).toURI());
    }

    @Test
    public void layoutIsIgnoredAndChangesAreReported() throws Exception {
        // getDifferences returns null when nothing but layout differs, and a non-null report
        // otherwise.
        assertNull(XMLComparison.getDifferences(file("order-a.xml"), file("order-same.xml")));
        String diffs = XMLComparison.getDifferences(file("order-a.xml"), file("order-b.xml"));
        assertNotNull(diffs);
    }
}
