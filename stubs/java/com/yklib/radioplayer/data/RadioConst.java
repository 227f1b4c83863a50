// Stand-in for the yklib radio player library (not served by any registry): its reconnect switch, only held.
package com.yklib.radioplayer.data;

public class RadioConst {
    // The app turns it off on every state report; this stand-in never reconnects.
    public static boolean AUTO_RECONNECT;
}
