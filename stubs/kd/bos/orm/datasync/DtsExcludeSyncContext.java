package kd.bos.orm.datasync;

/**
 * Stand-in for the platform's kd.bos.orm.datasync.DtsExcludeSyncContext: a plain stand-in, there is no data sync to exclude from.
 */
public class DtsExcludeSyncContext implements AutoCloseable {

    public static DtsExcludeSyncContext create() {
        return new DtsExcludeSyncContext();
    }

    @Override
    public void close() {
    }
}
