/*
 * Client stub for FrontDesk, which takes one of two paths. For a remote target it writes the
 * request into a CORBA request, invokes it and reads back a BPMResponse, mapping application and
 * system exceptions to Java ones. For a colocated servant it calls the servant directly, passing
 * the request, result and any thrown exception through Util.copyObject.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import java.rmi.Remote;

import javax.rmi.CORBA.Stub;

import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _FrontDesk_Stub extends Stub
                             implements FrontDesk, Remote {
  /**
   * Repository id returned by _ids, which tells the ORB what interface this stub implements.
   */
  private static final String[] _type_ids = new String[] {
                "RMI:com.torrovo.nxj.bpm.engine.frontDesk.FrontDesk:0000000000000000"};
  public String[] _ids() {return _type_ids;}

  public BPMResponse handleRequest(BPMRequest request)  throws com.torrovo.nxj.bpm.engine.services.ServiceLookupException,java.rmi.RemoteException {
    if (!javax.rmi.CORBA.Util.isLocal(this)) {
        try {
            InputStream $in = null;
            try {
                // true asks for a reply; the request is written as a value of type BPMRequest.
                OutputStream $out = (OutputStream)_request("handleRequest", true);
                $out.write_value(request, BPMRequest.class);
                $in = (InputStream)_invoke($out);
                return (BPMResponse)$in.read_value(BPMResponse.class);
            } catch (org.omg.CORBA.portable.ApplicationException $ex) {
                // An application exception reply starts with a repository id. Only the
                // ServiceLookupEx id is read back as ServiceLookupException; any other id becomes
                // an UnexpectedException carrying that id.
                $in = (InputStream)$ex.getInputStream();
                String _id = $in.read_string();
                if (_id.equals("IDL:com/torrovo/nxj/bpm/engine/services/ServiceLookupEx:1.0")) {
                    Throwable ex = (com.torrovo.nxj.bpm.engine.services.ServiceLookupException)$in.read_value(com.torrovo.nxj.bpm.engine.services.ServiceLookupException.class);
                    throw (com.torrovo.nxj.bpm.engine.services.ServiceLookupException)ex;
                } else {
                    throw new java.rmi.UnexpectedException(_id);
                }
            } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                // RemarshalException tells the stub to send the request again, so the method calls
                // itself and starts over.
                return handleRequest(request);
            } finally {
                // Runs on every path and may receive null when no reply was read.
                _releaseReply($in);
            }
        } catch (org.omg.CORBA.SystemException ex) {
            // CORBA system exceptions are turned into matching RemoteExceptions.
            throw javax.rmi.CORBA.Util.mapSystemException(ex);
        }
    } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("handleRequest", FrontDesk.class);
        // null means the local servant cannot be used, so the call starts over and checks isLocal
        // again.
        if (_so == null) {
           return handleRequest(request);
        }
        try {
            com.torrovo.nxj.bpm.engine.requests.BPMRequest requestCopy = (com.torrovo.nxj.bpm.engine.requests.BPMRequest)javax.rmi.CORBA.Util.copyObject(request, _orb());
            BPMResponse $result = ((FrontDesk)_so.servant).handleRequest(requestCopy);
            $result = (BPMResponse)javax.rmi.CORBA.Util.copyObject($result, _orb());
            return $result;
        } catch (Throwable ex) {
            // A copied ServiceLookupException is rethrown as it is; other exceptions are wrapped
            // by Util.wrapException.
            Throwable exCopy = (Throwable)javax.rmi.CORBA.Util.copyObject(ex, _orb());
            if (exCopy instanceof com.torrovo.nxj.bpm.engine.services.ServiceLookupException) {
                throw (com.torrovo.nxj.bpm.engine.services.ServiceLookupException)exCopy;
            }
            throw javax.rmi.CORBA.Util.wrapException(exCopy);
        } finally {
            // Pairs with _servant_preinvoke above and runs on success as well as failure.
            _servant_postinvoke(_so);
        }
    }
  }
}
