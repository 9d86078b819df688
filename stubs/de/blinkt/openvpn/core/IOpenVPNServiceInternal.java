/*
 * Stand-in for ics-openvpn's IOpenVPNServiceInternal (the library is not served by a package
 * registry): the binder that OpenVPNService returns when bound with action
 * de.blinkt.openvpn.START_SERVICE, with the stop call. The engine stand-in runs in the app's own
 * process, so asInterface hands back the service's local binder object. It opens no tunnel.
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {

    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here; AIDL stubs wrap it in a proxy.
         */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            return binder == null ? null : (IOpenVPNServiceInternal) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
