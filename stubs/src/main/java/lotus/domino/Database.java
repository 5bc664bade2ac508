// Stand-in for lotus.domino.Database of the Lotus Notes/Domino Java API (Notes.jar), which no
// registry serves. Without Notes an .nsf/.ntf file cannot be read, so the stand-in database is
// its design in DXL: the file itself when it is a .dxl file, else the .dxl file of the same name
// beside it (as written by a DXL export of the database).
package lotus.domino;

import java.io.File;

public class Database
{
    private final File file;
    private final File dxl;

    Database(File file)
    {
        this.file = file;
        String name = file.getName();
        if (name.toLowerCase().endsWith(".dxl")) {
            dxl = file;
        } else {
            int dot = name.lastIndexOf('.');
            dxl = new File(file.getParentFile(), (dot == -1 ? name : name.substring(0, dot)) + ".dxl");
        }
    }

    public boolean isOpen() throws NotesException
    {
        return dxl.isFile();
    }

    public String getFilePath() throws NotesException
    {
        return file.getPath();
    }

    /**
     * Gives the file name sans extension; Notes gives the stored title.
     */
    public String getTitle() throws NotesException
    {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    File getDxlFile()
    {
        return dxl;
    }
}
