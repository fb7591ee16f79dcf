// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (customised build with DNS
// hooks), not served: plays through android.media.MediaPlayer; DNS and proxy addresses are kept
// for reading only, since MediaPlayer resolves hosts itself.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class IjkMediaPlayer extends MediaPlayer {

    private String[] dnsAddresses;

    public void setDnsAddress(String[] addresses) {
        dnsAddresses = addresses;
    }

    public void clearDnsAddress() throws IOException {
        dnsAddresses = null;
    }

    public void clearProxyAddress() throws IOException {
    }

    /** "ip:1" for the host of url when a preferred address is known, else null. */
    public String getDnsAddress(String url) {
        if (dnsAddresses == null || url == null) {
            return null;
        }
        for (String address : dnsAddresses) {
            String[] hostIp = address.split(",");
            if (hostIp.length == 2 && url.contains("://" + hostIp[0])) {
                return hostIp[1] + ":1";
            }
        }
        return null;
    }
}
