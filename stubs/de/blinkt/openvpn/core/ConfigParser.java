/*
 * Stand-in for ics-openvpn's ConfigParser (the library is not served by a package registry): reads
 * the OpenVPN configuration text the backend sends and turns it into a VpnProfile. It reads the
 * lines the engine stand-in uses (remote host and port, port, proto, dev) and skips the others,
 * inline blocks such as <ca>...</ca> included. The engine stand-in opens no tunnel.
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Unlike ics-openvpn, which turns each remote entry into its own connection and copies
 * certificates, ciphers and routes into the profile, convertProfile here uses only the first
 * remote's host, port and protocol. The stored inline blocks and all other options are dropped.
 */
public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    private final HashMap<String, List<List<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                String inner;
                while ((inner = in.readLine()) != null && !inner.trim().equals("</" + tag + ">")) {
                    body.append(inner).append('\n');
                }
                if (inner == null) {
                    throw new ConfigParseError("No closing tag found for <" + tag + ">");
                }
                add(Arrays.asList(tag, body.toString()));
                continue;
            }
            add(Arrays.asList(line.split("\\s+")));
        }
    }

    private void add(List<String> args) {
        options.computeIfAbsent(args.get(0), k -> new ArrayList<>()).add(args);
    }

    private List<String> last(String option) {
        List<List<String>> all = options.get(option);
        return all == null ? null : all.get(all.size() - 1);
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        List<String> remote = options.containsKey("remote") ? options.get("remote").get(0) : null;
        if (remote == null || remote.size() < 2) {
            throw new ConfigParseError("No remote server in the configuration");
        }
        List<String> dev = last("dev");
        if (dev != null && (dev.size() < 2 || !dev.get(1).startsWith("tun"))) {
            throw new ConfigParseError("Only tun devices are supported");
        }
        VpnProfile profile = new VpnProfile();
        profile.mServerName = remote.get(1);
        List<String> port = last("port");
        if (remote.size() > 2) {
            profile.mServerPort = remote.get(2);
        } else if (port != null && port.size() > 1) {
            profile.mServerPort = port.get(1);
        }
        if (!profile.mServerPort.matches("\\d{1,5}")) {
            throw new ConfigParseError("Invalid port: " + profile.mServerPort);
        }
        List<String> proto = last("proto");
        String protocol = remote.size() > 3 ? remote.get(3) : proto != null && proto.size() > 1 ? proto.get(1) : "udp";
        if (!protocol.startsWith("udp") && !protocol.startsWith("tcp")) {
            throw new ConfigParseError("Unsupported protocol: " + protocol);
        }
        profile.mUseUdp = protocol.startsWith("udp");
        return profile;
    }
}
