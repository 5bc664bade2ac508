package com.torrovo.nxj.ide.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IdeFixture;

/**
 * J8: NXJMake's command line (here through inprocessBuild, which runs it behind the licence check that main makes):
 * -help prints the usage text of the bundle and ends with status 1.
 */
public class NXJMakeTest {

    @Test
    public void helpPrintsUsage() throws Exception {
        IdeFixture.ide();
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, and UTF-8 to match out.toString("UTF-8") below. System.out is put back in the
        // finally block even if the build throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        int status;
        try {
            status = NXJMake.inprocessBuild(new String[] {"-help"});
        } finally {
            System.setOut(saved);
        }
        // -help ends with status 1, not 0.
        assertEquals(1, status);
        String text = out.toString("UTF-8");
        assertTrue(text, text.startsWith(IDEMsg.getMessage("MAKE_USAGE")));
        assertTrue(text, text.contains("-p <project>"));
    }
}
