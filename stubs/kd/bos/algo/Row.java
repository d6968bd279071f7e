package kd.bos.algo;

/**
 * Stand-in for the platform's kd.bos.algo.Row: one row of a DataSet.
 */
public interface Row {

    /**
     * @param field column name, whatever its case
     */
    Object get(String field);
}
