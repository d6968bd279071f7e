package kd.bos.db.tx;

/**
 * Stand-in for the platform's kd.bos.db.tx.TXHandle: a plain stand-in, closing it ends nothing.
 */
public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
