package com.torrovo.nxj.ide.lotusScript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;

/**
 * Converts LotusScript written for the purpose (Orders.lss, which uses the script library
 * Pricing.lss) the way the Lotus import does: LotusParser builds the tree, getJava writes the
 * Java.
 */
public class LotusScriptConversionTest
{
    private static String resource(String name) throws IOException
    {
        InputStream in = LotusScriptConversionTest.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) > 0;)
            out.write(buffer, 0, count);
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }

    private static String convert(String source) throws ParseException
    {
        LotusParser.reset();
        return LotusParser.parse(source).getJava(1);
    }

    @After
    public void clearLibraries()
    {
        LotusParser.libraryCode.clear();
    }

    private static String squeeze(String java)
    {
        return java.replaceAll("\\s+", " ");
    }

    @Test
    public void convertsScriptUsingLibrary() throws Exception
    {
        LotusParser.libraryCode.put("pricing", resource("Pricing.lss"));
        String java = squeeze(convert(resource("Orders.lss")));

        // the used library's code comes along
        assertTrue(java, java.contains("double WithTax(double amount) throws Exception { double WithTax = 0; "
            + "WithTax = amount + amount * _TAX_RATE; return WithTax; }"));
        // class with constructor and method
        assertTrue(java, java.contains("class Order { public double total; Order(double first)"));
        assertTrue(java, java.contains("void AddLine(double amount) throws Exception { total = total + amount; }"));
        // Select Case: To ranges include both bounds
        assertTrue(java, java.contains("if (0 == qty) { Category = \"none\"; } "
            + "else if (1 <= qty && 9 >= qty) { Category = \"small\"; } "
            + "else if (qty >= 10) { Category = \"bulk\"; }"));
        // loops and calls
        assertTrue(java, java.contains("Order order = new Order(10);"));
        assertTrue(java, java.contains("for (i = 1; i <= 3; i++) { order.AddLine(WithTax(i)); }"));
        assertTrue(java, java.contains("while (order.total < 100) { order.total = order.total * 2; }"));
        // On Error GoTo with its handler label becomes try/catch
        assertTrue(java, java.contains("/* On Error GoTo Failed */ try { double ratio = 0; ratio = 1 / 0; } "
            + "catch (Throwable ex) {"));
    }

    @Test
    public void reDimOfTwoVariablesResizesBoth() throws Exception
    {
        String java = squeeze(convert("Sub Initialize\n Dim a() As String\n Dim b() As Integer\n ReDim a(5), b(3)\nEnd Sub\n"));

        assertTrue(java, java.contains("b = (int[])NotesFunction.ReDim(b != null ? b : new int[0], new int[] { 3 }, false);"));
    }

    @Test
    public void openForAppendKeepsItsMode() throws Exception
    {
        String java = squeeze(convert("Sub Initialize\n Open \"log.txt\" For Append As #1\nEnd Sub\n"));

        assertTrue(java, java.contains("NotesFunction.Open(\"log.txt\", NotesFunction.MODE_APPEND, 1, 1024);"));
    }

    @Test
    public void propertySetKeepsItsParameters() throws Exception
    {
        String java = squeeze(convert("Class Box\n Private v As String\n Property Set Value As String\n  v = Value\n End Property\n"
            + " Property Set Item(i As Integer) As String\n  v = Item\n End Property\nEnd Class\n"));

        assertTrue(java, java.contains("void setValue(String Value) throws Exception"));
        assertTrue(java, java.contains("void setItem(int i, String Item) throws Exception"));
    }

    @Test
    public void exitPropertyLeavesTheProperty() throws Exception
    {
        String java = squeeze(convert("Class Box\n Private v As String\n Property Get Value As String\n  Value = v\n"
            + "  If v <> \"\" Then Exit Property\n  Value = \"none\"\n End Property\n Property Set Value As String\n"
            + "  If Value = \"\" Then Exit Property\n  v = Value\n End Property\nEnd Class\n"));

        assertTrue(java, java.contains("Value = v; if (!v.equals(\"\")) { return Value; }"));
        assertTrue(java, java.contains("if (Value.equals(\"\")) { return; }"));
    }

    @Test
    public void syntaxErrorGivesItsLine() throws Exception
    {
        try {
            convert(resource("Broken.lss"));
            fail("a syntax error was not reported");
        } catch (ParseException ex) {
            assertEquals(3, ex.currentToken.next.beginLine);
            assertTrue(ex.getMessage(), ex.getMessage().contains("at line 3"));
        }
    }
}
