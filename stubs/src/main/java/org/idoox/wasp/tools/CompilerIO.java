// Stand-in for Systinet WASP's org.idoox.wasp.tools.CompilerIO: where WASP's code generators write each file they make.
package org.idoox.wasp.tools;

import java.io.IOException;
import java.io.PrintWriter;

public interface CompilerIO {

    /** A writer for fileName, a path relative to the output (e.g. com/acme/Foo.java). */
    PrintWriter getWriter(String fileName) throws IOException;
}
