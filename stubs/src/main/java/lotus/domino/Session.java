// Stand-in for lotus.domino.Session of the Lotus Notes/Domino Java API (Notes.jar), which no
// registry serves: a local session without a Notes client or Domino server.
package lotus.domino;

import java.io.File;

public class Session
{
    Session()
    {
    }

    /**
     * Opens a local database. A relative path is taken from the Notes data directory (property
     * unify.lotusData); a server other than "" or "Local" is not reachable here.
     */
    public Database getDatabase(String server, String dbfile) throws NotesException
    {
        if (server != null && server.trim().length() > 0 && !server.trim().equalsIgnoreCase("local"))
            throw new NotesException(4000, "Server " + server + " is not responding");
        File file = new File(dbfile);
        String dataDir = System.getProperty("unify.lotusData");
        if (!file.isAbsolute() && dataDir != null)
            file = new File(dataDir, dbfile);
        return new Database(file);
    }

    public DxlExporter createDxlExporter() throws NotesException
    {
        return new DxlExporter();
    }

    /**
     * Empty here; in Notes, recycle frees the session's native memory.
     */
    public void recycle() throws NotesException
    {
    }
}
