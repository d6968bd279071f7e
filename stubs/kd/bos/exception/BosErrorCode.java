package kd.bos.exception;

/**
 * Stand-in for the platform's kd.bos.exception.BosErrorCode: only the codes that the module uses.
 */
public enum BosErrorCode {
    nullError,
    findPropertyFailed
}
