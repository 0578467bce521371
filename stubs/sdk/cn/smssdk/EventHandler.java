// Stand-in for the SMSSDK (not the real SDK): receives SMSSDK's event reports.
package cn.smssdk;

public class EventHandler {

    /** event: 2 = verification code requested; result: -1 = done, 0 = error; data: details. */
    public void afterEvent(int event, int result, Object data) {
    }
}
