/*
 * Extends the base listener with one extra callback that carries a message and an address.
 */
package gardavex.rtc;

public interface RtcEnginePlusListener2 extends RtcEnginePlusListener {

    void onDocAddr(String msg, String address);

}
