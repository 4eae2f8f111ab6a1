// Stand-in for the game's native C++ library, which holds NativeWrapper.javaCallCpp on a phone: a
// Robolectric shadow that prints and keeps each call the Java side makes into the game.
package host;

import com.zalnero.copra.NativeWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(NativeWrapper.class)
public class NativeGame {
    /** Each call as {key, json}, in order. */
    public static final List<String[]> calls = Collections.synchronizedList(new ArrayList<String[]>());

    @Implementation
    protected static void javaCallCpp(String key, String json) {
        System.out.println("=> " + key + " " + json);
        calls.add(new String[] {key, json});
    }

    /** The last json sent under key, or null. */
    public static String last(String key) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; --i) {
                if (calls.get(i)[0].equals(key)) {
                    return calls.get(i)[1];
                }
            }
        }
        return null;
    }

    /** NativeWrapper's static fields back to those of a new process. */
    @Resetter
    public static void reset() {
        calls.clear();
        ReflectionHelpers.setStaticField(NativeWrapper.class, "activity", null);
        ReflectionHelpers.setStaticField(NativeWrapper.class, "clipboardManager", null);
        ((List<?>) ReflectionHelpers.getStaticField(NativeWrapper.class, "features")).clear();
    }
}
