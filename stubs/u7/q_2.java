package u7;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for a Firebase messaging-campaign trigger (an outside Google service, known here only
 * by its shortened name): it records the trigger events it is given.
 */
public class q_2 {
    private static final q_2 INSTANCE = new q_2();
    private final List<String> triggers = Collections.synchronizedList(new ArrayList<String>());

    /** getInstance */
    public static q_2 e() {
        return INSTANCE;
    }

    /** triggerEvent */
    public void i(String event) {
        Log.i("InAppMessaging", "trigger " + event);
        triggers.add(event);
    }
}
