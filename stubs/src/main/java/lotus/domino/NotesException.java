// Stand-in for lotus.domino.NotesException of the Lotus Notes/Domino Java API (Notes.jar), which
// no registry serves; only what the Lotus import uses.
package lotus.domino;

public class NotesException extends Exception
{
    public int id;
    public String text;

    public NotesException(int id, String text)
    {
        super(text);
        this.id = id;
        this.text = text;
    }
}
