package com.torrovo.nxj.bpm.portal;

import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This object holds a result from the search
 */
public class SearchResult {
    /**
     * Id of the PROCESS_GROUP (of type FOLDER) the matching process is listed in.
     */
    public int folder;
    public String process;

    /**
     * Creates new SearchResult
     * @param folder Integer id of the folder containing the process
     * @param process Label of the matching process
     */
    public SearchResult(int folder, String process) {
        this.folder = folder;
        this.process = process;

    }

    /**
     * Searches all processes to see if the search string is found in the process Label or Description.
     * @param searchString This is parsed into separate words.
     * @return List of SearchResult objects.
     */
    public static List search(String searchString) {
        List results = new ArrayList();
        String query = "";
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = SearchResult.getConnection();
            stmt = conn.createStatement();

            // The factory is built once, from the product name of the first connection seen, and
            // reused by every later search.
            if (dbAdapterFactory == null) {
                dbAdapterFactory = createDatabaseAdapterFactory(conn);
            }

            // The adapter is made per search, so the SQL Server index check runs again on each
            // call.
            DatabaseAdapter dbAdapter = dbAdapterFactory.createAdapter(conn);

            // Null means the input held no usable terms; the query then has no text filter and
            // lists every root-level definition filed in a folder.
            searchString = dbAdapter.searchStringToQueryFragment(searchString);
            if (searchString == null) {
                searchString = "";
            } else {
                searchString = " AND (" + searchString + ")";
            }
            // Only definitions (isDefinition true) without a parent that sit in a FOLDER group
            // match; the label joins PROCESS to PROCESS_GROUP_ITEM.
            query = "SELECT pgi.PROCESS_GROUP, pgi.LABEL FROM PROCESS_GROUP_ITEM pgi, PROCESS_GROUP pg, PROCESS pr "
                  + "WHERE pr.LABEL = pgi.LABEL AND pr.isDefinition=" + dbAdapter.getBooleanTrueLiteral() + " "
                  + "AND pr.parent IS NULL "   // search root-level versions only
                  + "AND pg.ID = pgi.PROCESS_GROUP "
                  + "AND pg.TYPE= 'FOLDER'"
                  + searchString;

            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                results.add(new SearchResult(rs.getInt(1), rs.getString(2)));
            }
            stmt.close();
            conn.close();
        } catch (Exception e) {
            System.err.println("Error in Search");
            System.err.println("Query: " + query);
            e.printStackTrace();
        } finally {
            try { if (stmt != null) { stmt.close(); } } catch (Exception ignore) {}
            try { if (conn != null) { conn.close(); } } catch (Exception ignore) {}
        }
        return results;
    }
    /**
     * Sanitize the search string:
     * Put quotes around groups of words separated by ANDs and ORs, but only if
     * there isn't a quote already present.
     * @param  original original search string
     * @return          modified search string ensured to be in the correct format
     */
    protected static String sanitize(String original) {

        // A quoted section is kept as written, and the text on each side is sanitized on its own,
        // recursively.
        int pos = original.indexOf("\"");
        if (pos >= 0) {
            int end = original.indexOf("\"", pos + 1);
            if (end >= 0) {
                original =
                    sanitize(original.substring(0, pos))
                    + " "
                    + original.substring(pos, end + 1)
                    + " "
                    + sanitize(original.substring(end + 1));
                return original;
            }
        }
        // Blank input is returned unchanged, including its whitespace.
        if (original.trim().length() <= 0) {
            // string is empty
            return original;
        }
        // Words are then grouped between the lowercase operators "or", "and" and "~"; they are
        // matched case-sensitively. Example: "red apple or pear" gives "\"red apple\" or
        // \"pear\"".
        String[] words = original.split("[\\s]+");
        StringBuffer newString = new StringBuffer();
        String tmpString = "";
        int last = 0;
        for (int ptr = 0; ptr < words.length; ptr++) {
            if (words[ptr].length() == 0) {
                // eliminate extra spaces between words
                continue;
            }
            if (!words[ptr].equals("or")
                && !words[ptr].equals("and")
                && !words[ptr].equals("~")) {
                tmpString += " " + words[ptr];
            } else {
                // Runs of operators with no words between them leave no empty quotes.
                if (tmpString.trim().length() > 0) newString.append(" \"").append(tmpString.trim()).append("\" ");
                newString.append(words[ptr]);
                tmpString = "";
                last = ptr + 1;
            }

        }
        // handle leftovers
        if (tmpString.length() > 0) {
            newString.append(" \"").append(tmpString.trim()).append("\"");
        }
        return newString.toString().trim();
    }

    /**
     * Gets a DB connection
     * @return A DB connection, created by DataSource from Portal.properties file
     * @throws Exception if there was a problem getting the connection
     */
    protected static Connection getConnection() throws Exception {
        Connection connection = null;
        Properties props = BPMProperties.getProperties("Portal.properties");
        String dsName = props.getProperty("attachments.ds.name");
        if ((dsName != null) && (dsName.length() > 0)) {
            InitialContext context;
            try {
                context = new InitialContext();
            } catch(NamingException nEx) {
                throw new Exception("Unable to create a new initial context: " + nEx.getMessage());
            }
            DataSource ds;
            try {
                ds = (DataSource) context.lookup(dsName);
            } catch(NamingException nEx) {
                throw new Exception("Unable to create a new data source: " + nEx.getMessage());
            }
            try {
                connection = ds.getConnection();
                // Autocommit is on, so each statement stands alone.
                connection.setAutoCommit(true);
            } catch(SQLException sqlEx) {
                throw new Exception("Unable to create a connection to the data source: " + sqlEx.getMessage());
            }
        } else {
            throw new Exception("could not find attachments.ds.name property in Portal.properties file");
        }
        return connection;
    }

    private static DatabaseAdapterFactory dbAdapterFactory;

    /*
     * We want to be able to "search" on string operators other than "like",
     * e.g. use the Microsoft SQLServer Full Text Index search operator "contains".
     *
     * However, we should also be able to continue to use "like", since this works
     * with other (non-SQLServer) DB servers.
     *
     * The factory objects, and the private DatabaseAdapter helper classes are
     * meant to support such functionality.
     */

    /*
     * Create an appropriate adapter factory for the DB product of the given
     * connection. The base-class factory creates adapters that use "like".
     * The SQL Server factory checks whether the process table has an active
     * full text index; if it does, its adapter uses that, otherwise it keeps
     * the "like" behavior.
     */
    private static final DatabaseAdapterFactory createDatabaseAdapterFactory(Connection conn) throws SQLException {
        String productType = null;
        try {
            DatabaseMetaData dbMetaData = conn.getMetaData();
            productType = dbMetaData.getDatabaseProductName();
        } catch (Exception ignore) {}

        if ("Oracle".equals(productType)) {
            return new OracleDatabaseAdapterFactory();
        } else if ("Microsoft SQL Server".equals(productType)) {
            return new SqlServerDatabaseAdapterFactory();
        } else {
            return new DatabaseAdapterFactory();
        }
    }

    private static class DatabaseAdapterFactory {
        DatabaseAdapter createAdapter(Connection conn) throws Exception {
            return new DatabaseAdapter();
        }
    }

    private static class SqlServerDatabaseAdapterFactory extends DatabaseAdapterFactory {
        /**
         * Returns 1 only when the table has an active full text index.
         */
        private final String hasFullTextIndexQuery = "SELECT OBJECTPROPERTY (OBJECT_ID('dbo.Process'), 'TableHasActiveFulltextIndex')";

        @Override
        DatabaseAdapter createAdapter(Connection conn) throws Exception {
            boolean useFullTextIndex;
            Statement stmt = null;
            try {
                stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(hasFullTextIndexQuery);
                // No row, or any value other than 1, means the "like" behavior is kept.
                useFullTextIndex = (rs.next() && rs.getInt(1) == 1);
            } finally {
                try { if (stmt != null) { stmt.close(); } } catch (Exception ignore) {}
            }

            return new SqlServerDatabaseAdapter(useFullTextIndex);
        }
    }

    private static class OracleDatabaseAdapterFactory extends DatabaseAdapterFactory {
        @Override
        DatabaseAdapter createAdapter(Connection conn) throws Exception {
            return new OracleDatabaseAdapter();
        }
    }

    /*
     * A type with the base table functionality. Derived classes will overwrite selected
     * methods to provide DB-specific functionality.
     */
    private static class DatabaseAdapter {
        static final char[] defaultFragmentDelimiters = " \"()".toCharArray();
        protected static final String LPAREN = "(";
        protected static final String RPAREN = ")";
        protected static final String TILDE = "~";
        private static final int TOKEN_OPERATOR = 1;
        private static final int TOKEN_LPAREN = 2;
        private static final int TOKEN_RPAREN = 3;
        private static final int TOKEN_FRAGMENT = 4;
        private static final String OPERATOR_AND = "AND";
        private static final String OPERATOR_OR = "OR";
        private static final String[] operators = {OPERATOR_AND, OPERATOR_OR};

        private final char[] fragmentDelimiters;

        DatabaseAdapter() {
            this(defaultFragmentDelimiters);
        }
        protected DatabaseAdapter(char[] delimiters) {
            fragmentDelimiters = delimiters;
        }

        /**
         * Literal for true in pr.isDefinition; the column is compared with 1.
         */
        String getBooleanTrueLiteral(){
            return "1";
        }

        /**
         * Get the search substring to be added to the SQL
         * @param searchString The user input.
         * @return The search substring to be added to the SQL
         */
        String searchStringToQueryFragment(String searchString) {
            List list = parseSearchString(searchString);
            if (list.size() == 0) { return null; }

            StringBuffer sbuf = new StringBuffer(list.size()*64);
            appendExpressionFromParsedList(list, sbuf);

            return sbuf.toString();
        }

        protected void appendFragment(StringBuffer sbuf, String fragment) {
            // Matching is case-insensitive and single quotes are doubled. Example: "O'Neil" gives
            // LIKE '%o''neil%' on both label and description.
            fragment = fragment.toLowerCase().replace("'", "''");
            sbuf.append("(LOWER(pr.LABEL) LIKE '%")
                .append(fragment)
                .append("%' ")
                .append("OR LOWER(pr.DESCRIPTION) LIKE '%")
                .append(fragment)
                .append("%')");
        }

        /**
         * Returns the index of the first delimiter at or after offset, or -1 when none remains.
         */
        private final int nextFragmentDelimiter(String searchString, int offset) {
            final int len = searchString.length();
            char c;
            for (; offset < len; offset++) {
                c = searchString.charAt(offset);
                for (int idx = 0; idx < fragmentDelimiters.length; idx++) {
                    if (c == fragmentDelimiters[idx]) { return offset; }
                }
            }
            return -1;
        }

        /**
         * Example: "quick brown or (fox" gives [quick, AND, brown, OR, (, fox, )]. Operators match
         * case-insensitively, an AND is inserted between adjacent values, operators without a
         * value before them are dropped, and unclosed parens are closed at the end.
         */
        protected List parseSearchString(String searchString) {
            ArrayList list = new ArrayList();
            String token;

            final int len = searchString.length();
            int start = 0, pos, idx, lastToken = 0;
            int openParens = 0;

            outer:
            while (start < len) {
                while (searchString.charAt(start) == ' ') {
                    /* skip extraneous spaces */
                    if (++start == len) { break outer; }
                }

                pos = nextFragmentDelimiter(searchString, start);
                // start == pos means the character at start is itself a delimiter, so there is no
                // word token to read.
                if (pos < 0 || start < pos) {
                    token = (pos < 0) ? searchString.substring(start) : searchString.substring(start, pos);

                    /* if token check if it is one of the operators */
                    for (idx = 0; idx < operators.length; idx++) {
                        if (token.equalsIgnoreCase(operators[idx])) break;
                    }

                    /* the supported operators are "AND" and "OR" */
                    if (idx < operators.length) {
                        /* token is an operator, need previous token to be value
                         * or closing of (), ignore otherwise (%a and and%) */
                        if (lastToken == TOKEN_FRAGMENT || lastToken == TOKEN_RPAREN) {
                            list.add(operators[idx]);
                            lastToken = TOKEN_OPERATOR;
                        }
                    } else {
                        /* token is a value, if the previous token was also a value or
                         * closing of (), need to interject and operator (quick? brown
                         * fox -> quick and brown and fox */
                        if (lastToken == TOKEN_FRAGMENT || lastToken == TOKEN_RPAREN) {
                            list.add(OPERATOR_AND);
                        }
                        list.add(token);
                        lastToken = TOKEN_FRAGMENT;
                    }

                    // A word at the end of the input with no delimiter after it ends the parse
                    // here, so pos is never -1 in the switch below.
                    if (pos < 0) { break; }
                }

                switch(searchString.charAt(pos++)) {
                    case ' ':
                        break;
                    case '(':
                        /* it is possible to have apple (orange red (grape)), so
                         * need to interject "and" between "and" and "(" (previous)
                         * token and needs to be value of () */
                        if (lastToken == TOKEN_FRAGMENT || lastToken == TOKEN_RPAREN) {
                            list.add(OPERATOR_AND);
                        }
                        openParens++;
                        list.add(LPAREN);
                        lastToken = TOKEN_LPAREN;
                        break;
                    case ')':
                        /* skip closing paren if there were no opening parens */
                        if (openParens == 0) { break; }
                        openParens--;
                        /* if previous token was left paren remove it, no substring was between ()s */
                        if (lastToken == TOKEN_LPAREN) {
                            list.remove(list.size()-1);
                            // Paren tokens are the LPAREN and RPAREN constants themselves, so the
                            // identity comparison is enough; user words can never equal "(" or ")"
                            // since parens are delimiters.
                            lastToken = LPAREN == list.get(list.size()-1) ? TOKEN_LPAREN : TOKEN_OPERATOR;
                        } else {
                            /* final operator is not allowed (e.g. = or) */
                            if (lastToken == TOKEN_OPERATOR) { list.remove(list.size()-1); }
                            list.add(RPAREN);
                            lastToken = TOKEN_RPAREN;
                        } break;
                    case '"':
                        /* it is possible to have apple ("orange" red) and if previous
                         * token was value or closing of (), need to interject "and" */
                        if (lastToken == TOKEN_FRAGMENT || lastToken == TOKEN_RPAREN) {
                            list.add(OPERATOR_AND);
                        }
                        // Text between quotes is one value, spaces and operators included.
                        int endQuote = searchString.indexOf('"', pos);
                        /* if it is unpaired (unclosed) quote, whole string is a value */
                        if (endQuote < 0) {
                            list.add(searchString.substring(pos));
                            lastToken = TOKEN_FRAGMENT;
                            break outer;
                        }
                        list.add(searchString.substring(pos, endQuote));
                        lastToken = TOKEN_FRAGMENT;
                        pos = endQuote+1;
                        break;
                    // '~' reaches here only with a delimiter set that contains it; with the
                    // default set it stays inside words.
                    case '~':
                        if (lastToken == TOKEN_FRAGMENT) {
                            list.add(TILDE);
                            lastToken = TOKEN_OPERATOR;
                        } break;
                    default:
                        // Reached only if the delimiter set holds a character not handled above.
                        throw new IllegalStateException();
                    } start = pos;
            }

            while (openParens-- > 0) {
                /* if previous token was left paren remove it, no substring between them */
                if (lastToken == TOKEN_LPAREN) {
                    list.remove(list.size()-1);
                    lastToken = LPAREN == list.get(list.size()-1) ? TOKEN_LPAREN : TOKEN_OPERATOR;
                } else {
                    /* final operator is not allowed (e.g. = or) */
                    if (lastToken == TOKEN_OPERATOR) { list.remove(list.size()-1); }
                    list.add(RPAREN);
                    lastToken = TOKEN_RPAREN;
                }
            }

            // A trailing operator has nothing to apply to, so it is dropped.
            if (lastToken == TOKEN_OPERATOR) { list.remove(list.size()-1); }

            return list;
        }

        /**
         * Expects the list from parseSearchString: each fragment may be preceded by "(" and
         * followed by ")", and operators sit between fragments. Example: [a, OR, b] gives "<a> OR
         * <b>".
         */
        protected void appendExpressionFromParsedList(List list, StringBuffer sbuf) {
            Iterator iter = list.iterator();
            Object item;
            while(true) {
                item = iter.next();
                // Identity checks work because the parser inserts the LPAREN and RPAREN constants.
                while (item == LPAREN) {
                    sbuf.append(LPAREN);
                    item = iter.next();
                }
                appendFragment(sbuf, (String)item);
                item = iter.hasNext() ? iter.next() : null;
                while (item == RPAREN) {
                    sbuf.append(RPAREN);
                    item = (iter.hasNext()) ? iter.next() : null;
                }
                if (item == null) { break; }
                sbuf.append(' ').append(item).append(' ');
            }
        }
    }

    private static class SqlServerDatabaseAdapter extends DatabaseAdapter {
        // microsoft fulltext td char delimiters
        private static final char[] fullTextFragmentDelimiters = " \"()~".toCharArray();

        private final boolean useFullTextIndex;

        SqlServerDatabaseAdapter(boolean useFullTextIndex) {
            super(useFullTextIndex ? fullTextFragmentDelimiters : defaultFragmentDelimiters);
            this.useFullTextIndex = useFullTextIndex;
        }

        String searchStringToQueryFragment(String searchString) {
            if (!useFullTextIndex) {
                return super.searchStringToQueryFragment(searchString);
            }

            List list = parseSearchString(searchString);
            if (list.size() == 0) { return null; }

            StringBuffer sbuf = new StringBuffer(list.size()*32);
            appendExpressionFromParsedList(list, sbuf);
            String expr = sbuf.toString();
            // The same full text expression is tested against both label and description.
            return "CONTAINS (pr.LABEL, '" + expr + "') OR CONTAINS (pr.DESCRIPTION, '" + expr + "')";
        }

        protected void appendFragment(StringBuffer sbuf, String fragment) {
            if (useFullTextIndex) {
                // Full text terms are wrapped in double quotes, so each fragment is searched as a
                // phrase; single quotes are doubled for the SQL literal.
                sbuf.append('"').append(fragment.replace("'", "''")).append('"');
            } else {
                super.appendFragment(sbuf, fragment);
            }
        }

    }

    private static class OracleDatabaseAdapter extends DatabaseAdapter {

        String searchStringToQueryFragment(String searchString) {
            return super.searchStringToQueryFragment(searchString);
        }

        protected void appendFragment(StringBuffer sbuf, String fragment) {
            super.appendFragment(sbuf, fragment);
        }

    }
}
