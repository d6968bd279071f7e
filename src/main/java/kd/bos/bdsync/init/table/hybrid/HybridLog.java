/*
 * Holds one logger for this package, created once when the class loads and shared by every caller.
 */
package kd.bos.bdsync.init.table.hybrid;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public final class HybridLog {

    private HybridLog() {
    }

    private static final Log log = LogFactory.getLog(HybridLog.class);

    public static Log getLog() {
        return log;
    }

}
