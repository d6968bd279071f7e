package kd.bos.logging;

/**
 * Stand-in for the platform's kd.bos.logging.Log: a plain stand-in, the module writes nothing to it.
 */
public interface Log {
}
