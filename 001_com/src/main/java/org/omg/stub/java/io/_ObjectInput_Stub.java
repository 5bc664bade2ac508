/*
 * Lets callers use a remote java.io.ObjectInput through the ordinary ObjectInput interface over
 * RMI-IIOP, choosing per call between a network request and a direct in-process call. On the
 * remote path, _request opens a call under an operation name, arguments are written in declaration
 * order, _invoke sends it, and the reply is read with the IDL type matching the Java return type.
 * Remote failures arrive as ApplicationException (a declared exception identified by repository
 * id), RemarshalException (the call is repeated) or SystemException (mapped by
 * Util.mapSystemException). On the local path, _servant_preinvoke and _servant_postinvoke bracket
 * the servant call, and exceptions, array arguments and the readObject result pass through
 * Util.copyObject. The static Class fields are shared by all instances and filled on first use
 * through classForName.
 */
package org.omg.stub.java.io;

import java.io.Serializable;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Extends javax.rmi.CORBA.Stub, which supplies _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb; implementing java.rmi.Remote marks instances
 * as remote references.
 */
public class _ObjectInput_Stub extends Stub implements java.io.ObjectInput, java.rmi.Remote {

    /**
     * Repository id of the one remote interface this proxy stands for; _ids hands this array to
     * the ORB as the type of the reference.
     */
    private static final String[] _type_ids = {
        "RMI:java.io.ObjectInput:0000000000000000"
    };

    // Lazily resolved classes used for marshalling and servant lookup.
    static Class _byteArrayClass;
    static Class _ioExceptionClass;
    static Class _dataInputClass;
    static Class _stringClass;
    static Class _classNotFoundExceptionClass;
    /**
     * _objectInputClass and _dataInputClass are passed to _servant_preinvoke as the type the local
     * servant must have, while the others are targets for read_value and write_value when
     * marshalling.
     */
    static Class _objectInputClass;

    /**
     * Returns the static id array itself, which the ORB uses when it needs the type ids of this
     * object reference.
     */
    @Override
    public String[] _ids() {
        return _type_ids;
    }


    /**
     * Fetches the remote stream's available byte count. Its shape (isLocal branch, remote request
     * and reply with three exception paths, local preinvoke, servant call, postinvoke) is repeated
     * by every method below, which differ only in operation name, arguments, reply type and the
     * servant interface.
     */
    @Override
    public int available() throws java.io.IOException {
        // Util.isLocal decides on each call whether the target servant runs in this process; false
        // sends a real request, true takes the in-process branch further down.
        if (!Util.isLocal(this)) {
        // The outer try catches only SystemException, so ORB-level failures from _request, _invoke
        // or unmarshalling become a RemoteException via Util.mapSystemException; RemoteException
        // extends IOException, so it fits the throws clause.
        try {
            // $in starts null so the finally block can release it even when no reply stream was
            // ever obtained.
            InputStream $in = null;
            try {
                // The second argument true tells the ORB a reply is expected; the operation name
                // is what the server dispatches on and must match it exactly.
                org.omg.CORBA.portable.OutputStream $out = _request("available",true);
                // _invoke sends the request and blocks for the reply; the cast to the CORBA_2_3
                // stream type gives access to read_value, which the exception path also needs.
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // Java int maps to IDL long, which is 32 bits, so read_long yields the int
                // unchanged.
                return $in.read_long();
            } catch (ApplicationException $ex) {
                // A declared exception's reply stream begins with its repository id string,
                // followed by the exception value itself.
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    // Only the IOException id is recognised; it is unmarshalled as a value of the
                    // cached IOException class and rethrown under that type. Any other id becomes
                    // UnexpectedException carrying the id, which is a RemoteException and
                    // therefore still an IOException.
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    // A remarshal request repeats the whole method, including the Util.isLocal
                    // check, so the retry decides afresh between the remote and local branches.
                    return available(    );
            } finally {
                // Runs on every exit from the inner try; on the remarshal path $in is still null
                // because _invoke threw before assigning it, and the finally runs after the
                // recursive retry has returned.
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            // _servant_preinvoke looks up the in-process servant for this operation and is told it
            // must be an ObjectInput; the Class is resolved on first use and cached in the static
            // field.
            ServantObject $so = _servant_preinvoke("available", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            // A null ServantObject means the servant can't serve this call in-process, so the
            // method starts over and Util.isLocal is consulted again.
            if ( $so == null ) {
                return available();
            }
            try {
                // The servant is cast to the same interface that was handed to _servant_preinvoke.
                return ((java.io.ObjectInput) $so.servant).available();
            } catch (Throwable $ex) {
                // Exceptions from the servant are passed through Util.copyObject with this stub's
                // ORB before being classified, and what that returns is what the caller receives.
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                // A declared IOException is rethrown as is; anything else, checked or unchecked,
                // goes to Util.wrapException and the exception it returns is thrown.
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                // Pairs with the successful _servant_preinvoke above even when the servant throws;
                // it is not reached on the null-servant restart, which returns before this try is
                // entered.
                _servant_postinvoke($so);
            }
        }
    }
    /**
     * Casting to Serializable selects the write_value(Serializable, Class) overload for byte
     * arrays; every Java array implements Serializable and null passes any reference cast, so the
     * cast can't fail.
     */
    private Serializable castArray(Object array) {
        return (Serializable)array;
    }

    /**
     * Resolves a class by name with Class.forName and turns ClassNotFoundException into
     * NoClassDefFoundError, an unchecked error carrying the same message, so the caching ternaries
     * at each call site need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Void remote operation: after _invoke succeeds there is no reply data to read, so $in stays
     * null and the finally block passes null to _releaseReply.
     */
    @Override
    public void close() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("close",true);
                _invoke($out);
                return;
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    // After the retry returns, control runs the finally block and falls out of
                    // both try blocks, ending the method normally since close has no result.
                    close(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            // close is declared on ObjectInput, so that interface is given as the required servant
            // type.
            ServantObject $so = _servant_preinvoke("close", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            if ( $so == null ) {
                // The explicit return after the restart keeps control from entering the servant
                // try block with a null ServantObject.
                close();
                return;
            }
            try {
                    ((java.io.ObjectInput) $so.servant).close();
                return;
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Single-byte read. Because read is overloaded, the operation name gets a double-underscore
     * suffix under the Java-to-IDL name mangling, with nothing after it since this overload takes
     * no parameters.
     */
    @Override
    public int read() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("read__",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // ObjectInput defines this int as -1 at end of stream; any value, including -1,
                // travels as a plain IDL long.
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return read(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            // The mangled name is reused for the local lookup so both branches identify the same
            // overload.
            ServantObject $so = _servant_preinvoke("read__", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            if ( $so == null ) {
                return read();
            }
            try {
                return ((java.io.ObjectInput) $so.servant).read();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * The suffix of read__org_omg_boxedRMI_seq1_octet names the byte[] parameter, telling this
     * overload apart from read() and the three-argument form.
     */
    @Override
    public int read(byte[] b) throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                // The request stream is cast to the CORBA_2_3 OutputStream so write_value with an
                // explicit Class is available for the array argument.
                OutputStream $out = (OutputStream) _request("read__org_omg_boxedRMI_seq1_octet",true);
                // The array goes out as a value of the byte[] class, resolved once from its JVM
                // name [B; arguments must be written in the order the server reads them.
                $out.write_value(castArray(b),_byteArrayClass == null? (_byteArrayClass = classForName("[B")):_byteArrayClass );
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    // The retry passes the same array reference again, so the request is rebuilt
                    // and marshalled from scratch.
                    return read(b    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("read__org_omg_boxedRMI_seq1_octet", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            if ( $so == null ) {
                return read(b);
            }
            try {
                // The array argument goes through Util.copyObject with this stub's ORB, and the
                // servant receives the returned object cast back to byte[].
                Object o0$ = Util.copyObject(b, _orb());
                return ((java.io.ObjectInput) $so.servant).read((byte[])o0$);
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Three-argument overload; its mangled name lists the boxed byte sequence and two IDL longs,
     * matching the parameters array, offset and length in that order.
     */
    @Override
    public int read(byte[] b, int off, int len) throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                OutputStream $out = (OutputStream) _request("read__org_omg_boxedRMI_seq1_octet__long__long",true);
                $out.write_value(castArray(b),_byteArrayClass == null? (_byteArrayClass = classForName("[B")):_byteArrayClass );
                // off and len follow the array as 32-bit IDL longs in declaration order; writing
                // them in another order would make the server read the length as the offset.
                $out.write_long(off);
                $out.write_long(len);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return read(b, off, len    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("read__org_omg_boxedRMI_seq1_octet__long__long", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            if ( $so == null ) {
                return read(b, off, len);
            }
            try {
                Object o0$ = Util.copyObject(b, _orb());
                // off and len are primitives passed directly; only the array goes through
                // Util.copyObject.
                return ((java.io.ObjectInput) $so.servant).read((byte[])o0$,off,len);
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Like the other DataInput methods, this one differs from the ObjectInput ones only in giving
     * DataInput, the interface that declares readBoolean, as the required servant type.
     */
    @Override
    public boolean readBoolean() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readBoolean",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // IDL boolean maps directly to Java boolean, so the reply value needs no
                // conversion.
                return $in.read_boolean();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readBoolean(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readBoolean", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readBoolean();
            }
            try {
                return ((java.io.DataInput) $so.servant).readBoolean();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Java byte maps to IDL octet; read_octet returns the raw 8 bits as a signed Java byte, for
     * example an octet with all bits set comes back as -1.
     */
    @Override
    public byte readByte() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readByte",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_octet();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readByte(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readByte", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readByte();
            }
            try {
                return ((java.io.DataInput) $so.servant).readByte();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * A Java char is 16 bits while an IDL char is 8, so the reply is read with the wide-character
     * reader read_wchar.
     */
    @Override
    public char readChar() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readChar",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_wchar();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readChar(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readChar", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readChar();
            }
            try {
                return ((java.io.DataInput) $so.servant).readChar();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * read_double reads an IDL double, the same 64-bit IEEE 754 format as a Java double.
     */
    @Override
    public double readDouble() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readDouble",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_double();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readDouble(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readDouble", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readDouble();
            }
            try {
                return ((java.io.DataInput) $so.servant).readDouble();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * read_float reads an IDL float, the 32-bit IEEE 754 format of a Java float.
     */
    @Override
    public float readFloat() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readFloat",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_float();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readFloat(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readFloat", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readFloat();
            }
            try {
                return ((java.io.DataInput) $so.servant).readFloat();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Void DataInput operation taking the array as its only argument; as with close, a successful
     * reply carries no data and $in stays null.
     */
    @Override
    public void readFully(byte[] b) throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                OutputStream $out = (OutputStream) _request("readFully__org_omg_boxedRMI_seq1_octet",true);
                $out.write_value(castArray(b),_byteArrayClass == null? (_byteArrayClass = classForName("[B")):_byteArrayClass );
                _invoke($out);
                return;
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    // After the retry, control reaches the finally block and the method ends
                    // without a value.
                    readFully(b    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            // readFully is declared on DataInput, so that interface is required of the servant
            // rather than ObjectInput.
            ServantObject $so = _servant_preinvoke("readFully__org_omg_boxedRMI_seq1_octet", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                readFully(b);
                return;
            }
            try {
                Object o0$ = Util.copyObject(b, _orb());
                    ((java.io.DataInput) $so.servant).readFully((byte[])o0$);
                return;
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Void form with offset and length; the array, off and len are written in that order before
     * the single _invoke.
     */
    @Override
    public void readFully(byte[] b, int off, int len) throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                OutputStream $out = (OutputStream) _request("readFully__org_omg_boxedRMI_seq1_octet__long__long",true);
                $out.write_value(castArray(b),_byteArrayClass == null? (_byteArrayClass = classForName("[B")):_byteArrayClass );
                $out.write_long(off);
                $out.write_long(len);
                _invoke($out);
                return;
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    readFully(b, off, len    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readFully__org_omg_boxedRMI_seq1_octet__long__long", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                // The restart passes all three arguments unchanged, then returns so the servant
                // block is skipped.
                readFully(b, off, len);
                return;
            }
            try {
                Object o0$ = Util.copyObject(b, _orb());
                    ((java.io.DataInput) $so.servant).readFully((byte[])o0$,off,len);
                return;
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Same IDL long mapping as available and read; the full signed range survives, e.g. a reply
     * holding 2147483647 returns 2147483647.
     */
    @Override
    public int readInt() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readInt",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readInt(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readInt", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readInt();
            }
            try {
                return ((java.io.DataInput) $so.servant).readInt();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * String results are not read with read_string; they are unmarshalled with read_value as a
     * value of java.lang.String and cast back.
     */
    @Override
    public String readLine() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readLine",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // The String class is cached in its own static field, shared with readUTF.
                return (String) $in.read_value(_stringClass == null? (_stringClass = classForName("java.lang.String")):_stringClass);
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readLine(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readLine", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readLine();
            }
            try {
                return ((java.io.DataInput) $so.servant).readLine();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Java long maps to IDL long long, hence read_longlong; IDL long would carry only 32 bits.
     */
    @Override
    public long readLong() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readLong",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_longlong();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readLong(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readLong", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readLong();
            }
            try {
                return ((java.io.DataInput) $so.servant).readLong();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * The only method with two declared exceptions; both the remote id check and the local
     * instanceof chain test ClassNotFoundException before IOException.
     */
    @Override
    public Object readObject() throws ClassNotFoundException, java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readObject",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                // A Java Object result is an IDL any, so Util.readAny unmarshals whatever type the
                // server wrote into the reply.
                return Util.readAny($in);
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    // The ClassNotFoundException id is tested first and the IOException id second;
                    // an id matching neither becomes UnexpectedException.
                    if (_id.equals("IDL:java/lang/ClassNotFoundEx:1.0"))
                        throw (ClassNotFoundException)$in.read_value(_classNotFoundExceptionClass == null? (_classNotFoundExceptionClass = classForName("java.lang.ClassNotFoundException")):_classNotFoundExceptionClass);
                else if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readObject(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readObject", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            if ( $so == null ) {
                return readObject();
            }
            try {
                // Unlike the methods returning primitives or Strings, the servant's result object
                // also goes through Util.copyObject before it is returned.
                return Util.copyObject( ((java.io.ObjectInput) $so.servant).readObject(), _orb());
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                // The two declared types are unrelated, so each is rethrown under its own type;
                // anything else goes to Util.wrapException.
                if ($exCopy instanceof ClassNotFoundException)
                    throw (ClassNotFoundException)$exCopy;
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Java short maps to IDL short, both 16-bit signed, read with read_short.
     */
    @Override
    public short readShort() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readShort",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_short();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readShort(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readShort", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readShort();
            }
            try {
                return ((java.io.DataInput) $so.servant).readShort();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Handled like readLine: the reply holds the finished String as a value, not the bytes the
     * servant decoded it from.
     */
    @Override
    public String readUTF() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readUTF",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return (String) $in.read_value(_stringClass == null? (_stringClass = classForName("java.lang.String")):_stringClass);
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readUTF(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readUTF", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readUTF();
            }
            try {
                return ((java.io.DataInput) $so.servant).readUTF();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Per DataInput the result is 0 to 255 held in an int, so it travels as IDL long rather than
     * octet; e.g. 200 arrives as 200, whereas the same bits as a Java byte would read -56.
     */
    @Override
    public int readUnsignedByte() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readUnsignedByte",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readUnsignedByte(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readUnsignedByte", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readUnsignedByte();
            }
            try {
                return ((java.io.DataInput) $so.servant).readUnsignedByte();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Values up to 65535 don't fit the signed Java short that IDL short maps to, so the result
     * also travels as a 32-bit IDL long.
     */
    @Override
    public int readUnsignedShort() throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("readUnsignedShort",true);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return readUnsignedShort(    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            ServantObject $so = _servant_preinvoke("readUnsignedShort", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return readUnsignedShort();
            }
            try {
                return ((java.io.DataInput) $so.servant).readUnsignedShort();
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * skip(long) is declared on ObjectInput; n goes out as IDL long long before the invoke, and
     * the skipped count comes back the same way.
     */
    @Override
    public long skip(long n) throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("skip",true);
                $out.write_longlong(n);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_longlong();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return skip(n    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            // ObjectInput, not DataInput, is the required servant type here because skip is an
            // ObjectInput method.
            ServantObject $so = _servant_preinvoke("skip", _objectInputClass == null? (_objectInputClass = classForName("java.io.ObjectInput")):_objectInputClass);
            if ( $so == null ) {
                return skip(n);
            }
            try {
                return ((java.io.ObjectInput) $so.servant).skip(n);
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * int counterpart of skip declared on DataInput: n is written as IDL long and the count of
     * bytes skipped is read back as IDL long.
     */
    @Override
    public int skipBytes(int n) throws java.io.IOException {
        if (!Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                org.omg.CORBA.portable.OutputStream $out = _request("skipBytes",true);
                $out.write_long(n);
                $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
                return $in.read_long();
            } catch (ApplicationException $ex) {
                $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream ();
                String _id = $in.read_string();
                    if (_id.equals("IDL:java/io/IOEx:1.0"))
                        throw (java.io.IOException)$in.read_value(_ioExceptionClass == null? (_ioExceptionClass = classForName("java.io.IOException")):_ioExceptionClass);
                else
                        throw new UnexpectedException(_id);
            } catch(RemarshalException $rm) {
                    return skipBytes(n    );
            } finally {
                _releaseReply($in);
            }
        } catch(SystemException $ex) {
            throw Util.mapSystemException($ex);
        }
        }else{
            // DataInput is the required servant type, since skipBytes is declared there.
            ServantObject $so = _servant_preinvoke("skipBytes", _dataInputClass == null? (_dataInputClass = classForName("java.io.DataInput")):_dataInputClass);
            if ( $so == null ) {
                return skipBytes(n);
            }
            try {
                return ((java.io.DataInput) $so.servant).skipBytes(n);
            } catch (Throwable $ex) {
                Throwable $exCopy = (Throwable) Util.copyObject($ex, _orb());
                if ($exCopy instanceof java.io.IOException)
                    throw (java.io.IOException)$exCopy;
                throw Util.wrapException($exCopy);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

}
