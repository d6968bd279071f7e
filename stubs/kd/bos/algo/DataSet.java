package kd.bos.algo;

import java.util.Iterator;

/**
 * Stand-in for the platform's kd.bos.algo.DataSet: the rows of a query.
 */
public interface DataSet extends Iterator<Row>, AutoCloseable {

    @Override
    void close();
}
