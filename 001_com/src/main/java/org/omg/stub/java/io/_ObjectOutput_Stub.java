/*
 * Client-side RMI-IIOP stub that lets a remote or colocated object be used as a
 * java.io.ObjectOutput. Each write, flush and close method follows one pattern. If Util.isLocal
 * says the target shares this ORB, the method gets the servant through _servant_preinvoke, calls
 * it directly, and releases it with _servant_postinvoke. Otherwise it marshals the arguments into
 * a named request, invokes it, turns an IOException reply back into an IOException, and maps other
 * failures to RemoteException subclasses. A null servant or a RemarshalException makes the method
 * call itself again with the same arguments, and the Class objects used for typing are loaded
 * lazily into static fields that all methods share.
 */
package org.omg.stub.java.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * Stub supplies _request, _invoke, _releaseReply, _servant_preinvoke, _servant_postinvoke and
 * _orb, which every method below relies on. Implementing ObjectOutput and Remote lets callers use
 * this object wherever either type is expected.
 */
public class _ObjectOutput_Stub
    extends Stub
    implements ObjectOutput, Remote
{
    // Type-ids for this class and its subclasses
    private static final String[] _type_ids = {
    "RMI:java.io.ObjectOutput:0000000000000000"
    };

    /**
     * Gives the ORB the repository ids this stub answers for. The array holds a single RMI-style
     * id for java.io.ObjectOutput, and the shared static array itself is returned.
     */
    public String[] _ids() {      return _type_ids; }

    /**
     * write_value accepts only a Serializable, so byte arrays are cast here before marshalling.
     * Every Java array is Serializable, so the cast succeeds for any byte[], and also for null.
     */
    private Serializable cast_array(Object obj) {
      return (Serializable)obj;
    }


    /**
     * Loads a class with Class.forName and turns the checked ClassNotFoundException into a
     * NoClassDefFoundError. Because of this, the lazy initialisers written inline in every method
     * need neither a try block nor a throws clause.
     */
    static Class loadClass(String cname) {
        try {
            return java.lang.Class.forName(cname);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * close is declared on ObjectOutput rather than DataOutput, so its local lookup is typed by
     * objectOutputClass, and its request carries no arguments.
     */
    public void close () throws IOException {
        // When the target is colocated, the call skips marshalling and the network and goes
        // straight to the servant object.
        if (Util.isLocal(this)) {
            // The operation name passed here is the same string the remote branch sends. The
            // expected type comes from the cached field, which the conditional assignment fills on
            // first use.
            ServantObject so = _servant_preinvoke ("close",objectOutputClass != null ? objectOutputClass : (objectOutputClass = _ObjectOutput_Stub.loadClass("java.io.ObjectOutput")));
            // A null ServantObject means no direct call is possible right now. Re-entering close
            // repeats the dispatch from the isLocal check.
            if (so == null) {
                  close(  );
                  return;
            }
            // The servant is cast to the interface that declares the method, which matches the
            // type handed to _servant_preinvoke above.
            try {
                ((ObjectOutput) so.servant).close (  );
            } catch (Throwable ex) {
                // Any throwable from the servant goes through Util.copyObject before it reaches
                // the caller, so a local call hands back an exception object just as a remote call
                // would.
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                // IOException is the only checked exception in the signature and is rethrown as
                // is. Anything else goes to Util.wrapException, whose RemoteException result is
                // itself an IOException and so fits the throws clause.
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                // This runs on every exit from the try, normal or exceptional, so each successful
                // preinvoke is paired with exactly one postinvoke.
                _servant_postinvoke (so);
            }
        } else {
            // This outer try catches a SystemException raised by _request, _invoke or the reading
            // of an exception reply.
            try {
                // _in stays null unless an ApplicationException provides a reply stream. The
                // finally block passes whichever value it holds to _releaseReply.
                InputStream _in = null;
                try {
                    // The true argument asks for a response, so _invoke waits for the outcome
                    // instead of sending the request one-way.
                    OutputStream _out = _request ("close",true);
                    // _invoke returns normally only on success. Declared exceptions arrive as
                    // ApplicationException, and a request that has to be sent again arrives as
                    // RemarshalException.
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    // The stream is cast to the CORBA 2.3 InputStream because read_value, which
                    // unmarshals the exception body, is defined only there.
                    _in = (InputStream) ex.getInputStream ();
                    // An exception reply begins with the repository id of the exception, and that
                    // id decides how the rest of the stream is read.
                    String _id = _in.read_string ();
                      // Only this one repository id is recognised. When it matches, the body is
                      // read as a value of class java.io.IOException and thrown to the caller.
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    // Any other id is an exception this interface does not declare. It is reported as
    // UnexpectedException carrying the id, and that class is a RemoteException and therefore an
    // IOException.
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    // The call is repeated by recursion with the unchanged arguments. _in is still
                    // null at this point, and this attempt's finally runs only after the retry
                    // returns or throws.
                    close (  );
                } finally {
                    // The argument is null after success or remarshal, and the
                    // ApplicationException reply stream otherwise.
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                // A CORBA system exception is translated by Util.mapSystemException into a
                // RemoteException subclass. Being an IOException, it satisfies the declared throws
                // clause.
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * flush follows exactly the dispatch of close: it is typed by ObjectOutput, sends no
     * arguments, and fails in the same ways.
     */
    public void flush () throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("flush",objectOutputClass != null ? objectOutputClass : (objectOutputClass = _ObjectOutput_Stub.loadClass("java.io.ObjectOutput")));
            if (so == null) {
                  // This re-entry has no counter. Each pass repeats the isLocal check and the
                  // preinvoke.
                  flush(  );
                  return;
            }
            try {
                ((ObjectOutput) so.servant).flush (  );
            } catch (Throwable ex) {
                // A RuntimeException or Error thrown by the servant is not an IOException after
                // copying, so it always reaches the caller wrapped as a RemoteException.
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("flush",true);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    // flush is retried as a whole, which is harmless here because the request
                    // carries no data that could be sent twice in part.
                    flush (  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * Overloaded operations get mangled names. This write(int) is sent as write__long, the IDL
     * type of a Java int appended after a double underscore, so the server can tell it apart from
     * the two byte-array overloads.
     */
    public void write (int param0) throws IOException {
        if (Util.isLocal(this)) {
            // Methods that ObjectOutput inherits from DataOutput use dataOutputClass as the
            // expected servant type and cast the servant to DataOutput.
            ServantObject so = _servant_preinvoke ("write__long",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  write( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).write ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("write__long",true);
                    // A Java int maps to a 32-bit CORBA long, so the whole int is sent. For
                    // example, write(300) transmits 300, and any narrowing to a byte is left to
                    // the servant.
                    _out.write_long(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    write ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * The single-array overload is named write__org_omg_boxedRMI_seq1_octet, the Java-to-IDL name
     * for a boxed one-dimensional octet sequence, which is how byte[] is mapped.
     */
    public void write (byte [ ] param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("write__org_omg_boxedRMI_seq1_octet",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  write( param0  );
                  return;
            }
            try {
                // Unlike the primitive and String arguments, the array is passed through
                // Util.copyObject before the servant sees it. This keeps the pass-by-value
                // behaviour a remote call would have. param0 is reassigned, so the servant
                // receives the result of the copy.
                param0 = (byte []) Util.copyObject(param0,_orb());
                ((DataOutput) so.servant).write ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    // The request is cast to the CORBA 2.3 OutputStream because write_value, which
                    // arrays and strings need, exists only on that type.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request ("write__org_omg_boxedRMI_seq1_octet",true);
                    // The array is marshalled as a value whose declared class is named [B, the
                    // JVM's name for byte[].
                    _out.write_value(cast_array(param0), byteArrayClass != null ? byteArrayClass : (byteArrayClass = _ObjectOutput_Stub.loadClass("[B")));
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    // On the remote path param0 was never reassigned, so the retry resends the
                    // caller's own array.
                    write ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * The ranged overload adds __long__long to the mangled name for its two int arguments, giving
     * the third distinct write operation.
     */
    public void write (byte [ ] param0, int param1, int param2) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("write__org_omg_boxedRMI_seq1_octet__long__long",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  write( param0 , param1 , param2  );
                  return;
            }
            try {
                // The whole array is copied, not just the slice, so offset and length still index
                // the same positions in the copy that the servant receives.
                param0 = (byte []) Util.copyObject(param0,_orb());
                ((DataOutput) so.servant).write ( param0 , param1 , param2  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request ("write__org_omg_boxedRMI_seq1_octet__long__long",true);
                    // The array, offset and length must go out in this order, the order the server
                    // reads them. For example, write(buf, 2, 3) sends all of buf, then 2, then 3,
                    // so the full buffer crosses the wire even though only three bytes are meant.
                    _out.write_value(cast_array(param0), byteArrayClass != null ? byteArrayClass : (byteArrayClass = _ObjectOutput_Stub.loadClass("[B")));
                    _out.write_long(param1);
                    _out.write_long(param2);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    write ( param0 , param1 , param2  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeBoolean has a single overload, so its operation name is the plain method name.
     */
    public void writeBoolean (boolean param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeBoolean",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeBoolean( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeBoolean ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeBoolean",true);
                    // The flag is sent as a single CORBA boolean.
                    _out.write_boolean(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeBoolean ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeByte takes an int, so on the remote path it is marshalled like writeChar and
     * writeShort.
     */
    public void writeByte (int param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeByte",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeByte( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeByte ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeByte",true);
                    // The value is sent as a full 32-bit long, not as an octet. For example,
                    // writeByte(300) transmits 300 unchanged, and reducing it to eight bits is
                    // left to the servant.
                    _out.write_long(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeByte ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeBytes, writeChars and writeUTF all take a String and share the same value-based
     * marshalling.
     */
    public void writeBytes (String param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeBytes",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeBytes( param0  );
                  return;
            }
            // Strings and primitives reach the local servant without Util.copyObject, and only the
            // array and Object arguments go through it.
            try {
                ((DataOutput) so.servant).writeBytes ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request ("writeBytes",true);
                    // The String is marshalled with write_value and the java.lang.String class, so
                    // it travels as a value type rather than through write_string. As a value type
                    // it can also be null.
                    _out.write_value(param0, stringClass != null ? stringClass : (stringClass = _ObjectOutput_Stub.loadClass("java.lang.String")));
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeBytes ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeChar receives its char widened to an int.
     */
    public void writeChar (int param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeChar",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeChar( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeChar ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeChar",true);
                    // The value goes out with write_long rather than write_wchar, so all 32 bits
                    // of the int are sent, not only a 16-bit character.
                    _out.write_long(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeChar ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    public void writeChars (String param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeChars",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeChars( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeChars ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request ("writeChars",true);
                    // The same String value marshalling as writeBytes is used. Any difference
                    // between writing chars and bytes is up to the servant, because the wire form
                    // is identical.
                    _out.write_value(param0, stringClass != null ? stringClass : (stringClass = _ObjectOutput_Stub.loadClass("java.lang.String")));
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeChars ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeDouble sends its argument with no conversion.
     */
    public void writeDouble (double param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeDouble",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeDouble( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeDouble ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeDouble",true);
                    // A Java double maps directly to a CORBA double, so write_double sends the
                    // 64-bit value unchanged.
                    _out.write_double(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeDouble ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    public void writeFloat (float param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeFloat",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeFloat( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeFloat ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeFloat",true);
                    // A Java float maps directly to a CORBA float of 32 bits.
                    _out.write_float(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeFloat ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeInt is the only one of the int-taking writes whose 32-bit wire width matches the data
     * it names.
     */
    public void writeInt (int param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeInt",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeInt( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeInt ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeInt",true);
                    // A Java int fits the CORBA long exactly, so write_long loses nothing here.
                    _out.write_long(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeInt ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeLong is the only method that needs a 64-bit integer on the wire.
     */
    public void writeLong (long param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeLong",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeLong( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeLong ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeLong",true);
                    // A Java long maps to the CORBA long long. write_long takes only an int and
                    // could not carry all 64 bits.
                    _out.write_longlong(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeLong ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeObject is declared on ObjectOutput, so like close and flush it looks up and casts the
     * servant as ObjectOutput.
     */
    public void writeObject (Object param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeObject",objectOutputClass != null ? objectOutputClass : (objectOutputClass = _ObjectOutput_Stub.loadClass("java.io.ObjectOutput")));
            if (so == null) {
                  writeObject( param0  );
                  return;
            }
            try {
                // The argument goes through Util.copyObject so the servant does not act on the
                // caller's instance the way a local call otherwise would. param0 is replaced by
                // the result before the servant call.
                param0 = Util.copyObject(param0,_orb());
                ((ObjectOutput) so.servant).writeObject ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeObject",true);
                    // The declared type Object carries no type information, so Util.writeAny
                    // marshals the argument as a CORBA any, which records its runtime type
                    // alongside the value.
                    Util.writeAny(_out,param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    // The retry passes the caller's original object again, which on this remote
                    // path was never replaced by a copy.
                    writeObject ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeShort receives its short widened to an int, the same way writeByte and writeChar do.
     */
    public void writeShort (int param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeShort",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeShort( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeShort ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = _request ("writeShort",true);
                    // The full int is sent as a 32-bit long. For example, writeShort(70000)
                    // transmits 70000, and any truncation to 16 bits is left to the servant.
                    _out.write_long(param0);
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeShort ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    /**
     * writeUTF is marshalled exactly like writeBytes and writeChars. The UTF encoding, if any,
     * happens on the servant side, because the string travels as a value.
     */
    public void writeUTF (String param0) throws IOException {
        if (Util.isLocal(this)) {
            ServantObject so = _servant_preinvoke ("writeUTF",dataOutputClass != null ? dataOutputClass : (dataOutputClass = _ObjectOutput_Stub.loadClass("java.io.DataOutput")));
            if (so == null) {
                  writeUTF( param0  );
                  return;
            }
            try {
                ((DataOutput) so.servant).writeUTF ( param0  );
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
                if (exCopy instanceof IOException)
                    throw (IOException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke (so);
            }
        } else {
            try {
                InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request ("writeUTF",true);
                    // The string is sent as a java.lang.String value, the same way as in
                    // writeBytes and writeChars.
                    _out.write_value(param0, stringClass != null ? stringClass : (stringClass = _ObjectOutput_Stub.loadClass("java.lang.String")));
                    _invoke  (_out);
                    return;

                } catch (ApplicationException ex) {
                    _in = (InputStream) ex.getInputStream ();
                    String _id = _in.read_string ();
                      if (_id.equals("IDL:java/io/IOEx:1.0"))
            throw  (IOException)_in.read_value(ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = _ObjectOutput_Stub.loadClass("java.io.IOException")));
    throw new UnexpectedException (_id);
                } catch (RemarshalException _rm) {
                    writeUTF ( param0  );
                } finally {
                    _releaseReply (_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException (ex);
            }
        }
    }

    // Lazily resolved class objects
    static Class ioExceptionClass;
    /**
     * Like ioExceptionClass above it, each of these fields starts null and is filled by the first
     * method that needs it through loadClass; later calls reuse the cached Class. This one is the
     * expected servant type for every method that ObjectOutput inherits from DataOutput.
     */
    static Class dataOutputClass;
    /**
     * Holds the class named [B, the declared type when the two array-taking write overloads
     * marshal a byte array with write_value.
     */
    static Class byteArrayClass;
    /**
     * Holds java.lang.String, the declared type for the value written by writeBytes, writeChars
     * and writeUTF.
     */
    static Class stringClass;
    /**
     * Holds java.io.ObjectOutput, the expected servant type for close, flush and writeObject, the
     * only methods declared directly on that interface.
     */
    static Class objectOutputClass;

}
