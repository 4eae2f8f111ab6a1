// Stand-in for the Android support library's WakefulBroadcastReceiver: holds a partial wake lock
// from starting a service until that service reports the intent done.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    private static int nextId = 1;

    /**
     * Unlike the support library, which starts the service first and takes no lock when
     * startService gives null, the lock here is taken first and released in that case; ids here
     * never wrap back to 1.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextId++;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + intent.getComponent());
            lock.setReferenceCounted(false);
            lock.acquire(60 * 1000);
            wakeLocks.put(id, lock);
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            Log.i("WakefulBroadcastReceiver", "wake lock " + id + " for " + intent);
            ComponentName comp = context.startService(intent);
            if (comp == null) {
                completeWakefulIntent(intent);
            }
            return comp;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (wakeLocks) {
            PowerManager.WakeLock lock = wakeLocks.get(id);
            wakeLocks.remove(id);
            Log.i("WakefulBroadcastReceiver", "release wake lock " + id);
            if (lock != null) {
                lock.release();
            }
            return true;
        }
    }
}
