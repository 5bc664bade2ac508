package com.torrovo.nxj.mgr.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The rules of the LotusScript built-ins that differ from Java's. */
public class NotesFunctionTest
{
    @Test
    public void roundingPositionsAndBounds() throws Exception
    {
        // CInt rounds halves to the even number, and Integer is 16 bits
        assertEquals(2, NotesFunction.CInt(new Double(2.5)));
        assertEquals(4, NotesFunction.CInt(new Double(3.5)));
        assertEquals(-2, NotesFunction.CInt(new Double(-2.5)));
        assertEquals(3, NotesFunction.CInt(" 2.51 "));
        try {
            NotesFunction.CInt(new Integer(32768));
            fail("no overflow");
        } catch (NotesException e) {
            assertEquals("[6]: Overflow", e.getMessage());
        }
        // positions count from 1; past the end is no error
        assertEquals("bcd", NotesFunction.Mid("abcdef", new Integer(2), new Integer(3)));
        assertEquals("ef", NotesFunction.Mid("abcdef", new Integer(5), new Integer(10)));
        assertEquals("", NotesFunction.Mid("abcdef", new Integer(7)));
        assertEquals("abcdef", NotesFunction.Left("abcdef", new Integer(10)));
        assertEquals(6, NotesFunction.InStr(new Integer(4), "abcabc", "c"));
        assertEquals(0, NotesFunction.InStr("abc", "C"));
        assertEquals(3, NotesFunction.InStr(new Integer(1), "abc", "C", new Integer(1)));
        try {
            NotesFunction.Mid("abc", new Integer(0));
            fail("Mid from 0");
        } catch (NotesException e) {
            assertEquals("[5]: Illegal function call", e.getMessage());
        }
        // a number divided by a text that reads as zero
        try {
            NotesFunction.divOp(1, "0");
            fail("1 / \"0\"");
        } catch (NotesException e) {
            assertEquals("[11]: Division by zero", e.getMessage());
        }
        assertEquals("b", NotesFunction.StrRightBack("a.b", "."));
        assertEquals("a.b", NotesFunction.StrLeftBack("a.b.c", "."));
    }

    @Test
    public void appendWritesAfterTheEnd() throws Exception
    {
        File f = File.createTempFile("append", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "abc".getBytes("UTF-8"));
        NotesFunction.Open(f.getPath(), NotesFunction.MODE_APPEND, new Integer(1), new Integer(0));
        NotesFunction.Put(new Integer(1), "def");
        NotesFunction.Close(new Integer(1));
        assertEquals("abcdef", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
    }
}
