package kd.bos.db.tx;

/**
 * Stand-in for the platform's kd.bos.db.tx.TX: a plain stand-in, each statement of the DB stand-in commits by itself.
 */
public final class TX {

    private TX() {
    }

    public static TXHandle requiresNew(String annotation) {
        return new TXHandle();
    }
}
