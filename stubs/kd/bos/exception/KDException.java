package kd.bos.exception;

/**
 * Stand-in for the platform's kd.bos.exception.KDException: its message is the error code and the arguments.
 */
public class KDException extends RuntimeException {

    public KDException(BosErrorCode errorCode, Object... args) {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, BosErrorCode errorCode, Object... args) {
        super(errorCode + ": " + org.apache.commons.lang3.StringUtils.join(args, ' '), cause);
    }
}
