/*
 * Helpers for moving long strings through CLOBs: useClob selects strings longer than 4000
 * characters, createClob copies one into a temporary Oracle CLOB and records it in a
 * caller-supplied list, closeClobs frees each CLOB in such a list and empties it, and retrieveClob
 * reads any Clob back into a String. The list records ownership of the temporaries, so every list
 * filled by createClob needs a later closeClobs call to release them; both methods lock on the
 * list.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.sql.CLOB;

public class JdbcOraWrapperUtil {

    public static boolean useClob(String string) {
        // Null and strings of up to 4000 characters give false; 4001 characters give true.
        if (string != null && string.length() > 4000) {
            return true;
        }
        return false;
    }
    
    public static Clob createClob(List clobsHolder, Connection con, String string) throws SQLException {
        CLOB clob = null;
        boolean bOk = false;
        try {
            clob = CLOB.createTemporary(con, true, 1);
            clob.open ( CLOB.MODE_READWRITE );
            BufferedWriter bw = new BufferedWriter (  clob.getCharacterOutputStream () );
            try {
                bw.write(string, 0, string.length());
                bw.close();
            }
            catch ( IOException e ) {
                throw (SQLException) new SQLException ( e.getMessage () ).initCause ( e );                
            }
            synchronized(clobsHolder){
	            clobsHolder.add ( clob );
	            // Set only once the CLOB is in the list; any earlier failure leaves it false, and
	            // the finally block then frees the temporary because no list owns it.
	            bOk = true;
            }
        }
        finally {
            if ( !bOk ) {
                if ( clob != null ) {
                    try {
                        CLOB.freeTemporary(clob);
                    }
                    catch ( SQLException e ) {
                        e.printStackTrace();
                    }
                    clob = null;
                }
            }
        }
        return clob;
    }
    
    public static void closeClobs(List clobsHolder){
        synchronized(clobsHolder){
	        Iterator iterTmpClobs = clobsHolder.iterator();
	        while ( iterTmpClobs.hasNext() ) {
	            CLOB clob = (CLOB) iterTmpClobs.next();
	            try {
	                clob.freeTemporary();
	            }
	            catch ( SQLException e ) {
	                e.printStackTrace();
	            }
	        }
	        clobsHolder.clear();
        }
    }
    
    
    public static String retrieveClob ( Clob clob ) throws SQLException{
        if ( clob==null ) {
            return null;
        }
        Reader reader = clob.getCharacterStream();
        StringWriter sw = new StringWriter( (int) clob.length() );
        char[] cbuf = new char[10240];
        int read=0;
        try {
            // Reads chunks until end of stream; a 64000-character CLOB takes at least seven reads,
            // six of 10240 and one of 2560.
            while ( (read=reader.read(cbuf))>-1 ) {
                sw.write(cbuf, 0, read);
            }
            sw.close();
        }
        catch ( IOException e ) {
            throw (SQLException) new SQLException(e.getMessage()).initCause(e);
        }
        return sw.toString();
    }
    
}
