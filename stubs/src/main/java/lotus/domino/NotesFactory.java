// Stand-in for lotus.domino.NotesFactory of the Lotus Notes/Domino Java API (Notes.jar), which no
// registry serves. There is no Notes client here: the session it creates reads databases from
// their DXL design exports on disk (see Database).
package lotus.domino;

public class NotesFactory
{
    public static Session createSession() throws NotesException
    {
        return new Session();
    }
}
