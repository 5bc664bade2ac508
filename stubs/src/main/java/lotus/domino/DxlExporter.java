// Stand-in for lotus.domino.DxlExporter of the Lotus Notes/Domino Java API (Notes.jar), which no
// registry serves: hands back the DXL design the stand-in Database stands on.
package lotus.domino;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DxlExporter
{
    DxlExporter()
    {
    }

    public String exportDxl(Database database) throws NotesException
    {
        if (!database.isOpen())
            throw new NotesException(4063, "Database " + database.getFilePath() + " has not been opened yet");
        try {
            InputStream in = new FileInputStream(database.getDxlFile());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0;)
                    out.write(buffer, 0, count);
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            throw new NotesException(4000, ex.getMessage());
        }
    }

    /**
     * Does nothing here; in Notes, recycle frees the object's native memory.
     */
    public void recycle() throws NotesException
    {
    }
}
