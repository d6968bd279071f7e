package kd.bos.logging;

/**
 * Stand-in for the platform's kd.bos.logging.LogFactory.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        return new Log() {
        };
    }
}
