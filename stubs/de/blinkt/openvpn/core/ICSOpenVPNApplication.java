/*
 * Stand-in for ics-openvpn's application base class (the library is not served by a package
 * registry): a plain Application that the app's own Application extends. It sets nothing up; the
 * engine stand-in (OpenVPNService) creates what it needs itself and opens no tunnel.
 */
package de.blinkt.openvpn.core;

import android.app.Application;

public class ICSOpenVPNApplication extends Application {
}
