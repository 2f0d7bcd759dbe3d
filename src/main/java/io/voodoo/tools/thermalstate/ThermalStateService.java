package io.voodoo.tools.thermalstate;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

/**
 * Service that provides device thermal state data
 */
public class ThermalStateService {
    private static final String TAG = "ThermalStateService";

    private PowerManager powerManager;

    public ThermalStateService(Context context) {
        initializePowerManager(context);
    }

    /**
     * Initialize the Power Manager
     */
    private void initializePowerManager(Context context) {
        // Failures are only logged. powerManager then stays null, and tryGetThermalStateValue
        // returns -1.
        try {
            if (this.powerManager == null) {
                this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            }

            if (this.powerManager == null) {
                Log.e(TAG, "Could not read Power Manager: Android native function 'getSystemService' returns null");
                return;
            }
        } catch (Exception exception) {
            Log.e(TAG, "initialize Power Manager error ", exception);
        }
    }

    /**
     * @return the current thermal status, -1 if it could not be read, -2 below API 29
     */
    public int tryGetThermalStateValue() {
        int result = -1; // Thermal state could not be read

        try {
            if (this.powerManager == null) { return result; }

            // getCurrentThermalStatus exists from API 29 (Q). Its PowerManager THERMAL_STATUS
            // values are never negative, so -1 and -2 cannot be confused with a real status.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                result = this.powerManager.getCurrentThermalStatus();
            } else { // API < 29
                result = -2; //the device is unable to report its thermal state
            }
        } catch (Exception exception) {
            // result stays -1
        }

        return result;
    }
}
