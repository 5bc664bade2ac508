package com.torrovo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MimeTypesTest {

    @Test
    public void mapsExtensionsAndPassesMimeTypesThrough() {
        assertEquals("application/pdf", MimeTypes.getMimeType("pdf"));
        // The extension is given without its dot.
        assertNull(MimeTypes.getMimeType(".pdf"));
        // An unknown name is kept as given, empty entries are dropped and spaces are trimmed.
        assertArrayEquals(new String[] {"foo", "text/plain", "text/html", "image/gif"},
                MimeTypes.parseMimeTypeList("foo;;txt;   html;gif"));
        // Blank input gives an empty array, not null.
        assertEquals(0, MimeTypes.parseMimeTypeList("  ").length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullExtensionIsRejected() {
        MimeTypes.getMimeType(null);
    }
}
