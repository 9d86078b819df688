/*
 * Stand-in for ics-openvpn's VpnProfile (the library is not served by a package registry): the
 * connection settings that ConfigParser reads from an OpenVPN configuration, and the intent that
 * starts the engine stand-in (OpenVPNService) with them. The stand-in opens no tunnel.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.UUID;

import de.blinkt.openvpn.core.OpenVPNService;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    public static final String EXTRA_START_REASON = "de.blinkt.openvpn.startReason";

    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    private final UUID mUuid = UUID.randomUUID();

    public String getUUIDString() {
        return mUuid.toString();
    }

    public Intent getStartServiceIntent(Context context, String startReason) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(EXTRA_PROFILE_UUID, getUUIDString());
        intent.putExtra(EXTRA_START_REASON, startReason);
        return intent;
    }
}
