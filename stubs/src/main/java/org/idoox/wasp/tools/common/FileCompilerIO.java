// Stand-in for Systinet WASP's org.idoox.wasp.tools.common.FileCompilerIO: writes the generated files under an output folder.
package org.idoox.wasp.tools.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.idoox.wasp.tools.CompilerIO;

public class FileCompilerIO implements CompilerIO {

    private final File outputDir;

    public FileCompilerIO(String outputDir) {
        this.outputDir = new File(outputDir);
    }

    public PrintWriter getWriter(String fileName) throws IOException {
        File f = new File(outputDir, fileName);
        File dir = f.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot create folder " + dir);
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
    }
}
