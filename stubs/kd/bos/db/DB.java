package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/**
 * Stand-in for the platform's kd.bos.db.DB: runs the SQL on an in-memory H2 database of the route's key
 * (MySQL mode, kept for the life of the JVM). Of KSQL it translates only what this module writes and H2 lacks:
 * CLUSTERED in CREATE INDEX is dropped, and "IF EXISTS (query) statement" runs the statement only when the query
 * returns a row; the view KSQL_USERTABLES lists the route's tables by KSQL_TABNAME, names matched whatever their case.
 */
public final class DB {
    private static final Pattern IF_EXISTS = Pattern.compile("(?is)\\s*IF\\s+EXISTS\\s*\\((.*?)\\)\\s*[\\r\\n]\\s*(.*)");
    private static final Pattern CLUSTERED = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+)?)CLUSTERED\\s+");

    private DB() {
    }

    public static void execute(DBRoute route, String sql) {
        try (Connection con = connect(route); Statement stmt = con.createStatement()) {
            Matcher ifExists = IF_EXISTS.matcher(sql);
            if (ifExists.matches()) {
                try (ResultSet rs = stmt.executeQuery(ifExists.group(1))) {
                    if (!rs.next()) {
                        return;
                    }
                }
                sql = ifExists.group(2);
            }
            stmt.execute(CLUSTERED.matcher(sql).replaceFirst("$1"));
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        List<Row> rows = new ArrayList<>();
        try (Connection con = connect(route); PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; params != null && i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.put(meta.getColumnLabel(i), rs.getObject(i));
                    }
                    rows.add(row::get);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        Iterator<Row> it = rows.iterator();
        return new DataSet() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Row next() {
                return it.next();
            }

            @Override
            public void close() {
            }
        };
    }

    private static Connection connect(DBRoute route) throws SQLException {
        Connection con = DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
        try (Statement stmt = con.createStatement()) {
            stmt.execute("CREATE VIEW IF NOT EXISTS KSQL_USERTABLES AS SELECT CAST(TABLE_NAME AS VARCHAR_IGNORECASE) KSQL_TABNAME"
                    + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_TYPE = 'BASE TABLE'");
        }
        return con;
    }
}
