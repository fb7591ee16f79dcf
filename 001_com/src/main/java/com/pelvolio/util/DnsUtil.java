package com.pelvolio.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * The system's own name resolution, for hosts the HTTP-DNS list does not name.
 */
public class DnsUtil {

    public static List<InetAddress> resolve(String host) throws UnknownHostException {
        if (host == null) {
            throw new UnknownHostException("host == null");
        }
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
