package com.torrovo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * Running external tools the way the deployers do: reusable reader threads fed by execAndWait,
 * and the line-collecting form.
 */
public class RuntimeHelperTest {

    static class LineReader extends ReaderThread {
        final List lines = new ArrayList();

        LineReader() {
            super(true);
        }

        /**
         * Called once for each command with that process's stream. The lines of every run go into
         * the same list.
         */
        protected void readData(InputStream in) throws IOException {
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            for (String line; (line = r.readLine()) != null;) {
                lines.add(line);
            }
        }
    }

    @Test
    public void readerThreadsServeSeveralCommandsAndTheExitCodeComesBack() throws Exception {
        LineReader out = new LineReader();
        LineReader err = new LineReader();
        // The threads are started before execAndWait hands them their streams.
        out.start();
        err.start();
        try {
            // A nonzero exit code is returned, not thrown.
            assertEquals(3, RuntimeHelper.execAndWait(new String[] {"sh", "-c", "echo one; echo two >&2; exit 3"},
                    null, out, err, null));
            assertEquals(0, RuntimeHelper.execAndWait(new String[] {"sh", "-c", "echo three"}, null, out, err, null));
            // The out thread holds the lines of both commands in order.
            assertEquals("[one, three]", out.lines.toString());
            assertEquals("[two]", err.lines.toString());
            assertNull(out.getException());
        } finally {
            // Shut down in finally so the threads also end when an assertion fails.
            out.shutdown();
            err.shutdown();
        }
        // This form collects lines into the lists. The commands need sh.
        List stdout = new ArrayList();
        List stderr = new ArrayList();
        assertEquals(0, new RuntimeHelper().execAndWait(new String[] {"sh", "-c", "echo a; echo b >&2"},
                null, stdout, stderr, Locale.getDefault()));
        assertEquals("[a]", stdout.toString());
        assertEquals("[b]", stderr.toString());
    }
}
