/*
 * Stand-in for ics-openvpn (not served by a package registry): the connection levels that the
 * VPN engine reports with its states. Part of the engine stand-in, which opens no tunnel.
 */
package de.blinkt.openvpn.core;

/**
 * Only four levels are defined here; ics-openvpn's enum has more.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NOTCONNECTED,
    LEVEL_WAITING_FOR_USER_INPUT
}
