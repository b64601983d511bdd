/*
 * Turns JDBC results into program data: it lists the table-like objects named in a connection's
 * metadata, and it copies any result set into a DataTable whose columns all hold strings.
 */
package org.fenlarex.DB.ctrl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.model.DataRow;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.util.DBUtil;

public class DBctrl {

	/**
	 * Collects upper-cased names of tables, views, aliases and synonyms. The result set is closed
	 * in the finally block, so the connection's metadata is not left with an open cursor.
	 */
	public List<String> getTableName(Connection connection) throws SQLException
	{
		DatabaseMetaData dbData = connection.getMetaData();
        List<String> tableNames = new ArrayList<String>();
        ResultSet tableSet = null;
        String[] types = { "TABLE", "VIEW", "ALIAS", "SYNONYM" };
        // When the driver supports schemas in table definitions, the listing is limited to the
        // schema named after the login user. Otherwise null asks for all schemas.
        String userName = dbData.supportsSchemasInTableDefinitions() ? dbData.getUserName() : null;
        tableSet = dbData.getTables(null, userName, null, types);
     

        // The result set is closed however the listing ends.
        try {
        while (tableSet.next()) {
        // An SQLException while reading one row is swallowed, so that entry is skipped and the
        // listing goes on.
        try{
            String tableName = tableSet.getString("TABLE_NAME");
            tableName = tableName == null ? null : tableName.toUpperCase();

            String tableType = tableSet.getString("TABLE_TYPE");
            tableType = tableType==null? null:tableType.toUpperCase();

            // A row with no table type is kept as well as the four requested types.
            if (tableType == null
                    || "TABLE".equals(tableType)
                    || "VIEW".equals(tableType)
                    || "ALIAS".equals(tableType)
                    || "SYNONYM".equals(tableType)) {
                tableNames.add(tableName);
                // Prints the whole list collected so far, so the output grows with each table
                // added.
                System.out.println("tableName:"+tableNames);
            }
        } catch (SQLException e) {
            }
        }
        } finally {
            tableSet.close();
        }

        return tableNames;
	}
	
	//把结果集解析成DataTable
	public DataTable getTable(ResultSet resultSet) throws SQLException {
        // Reads every column header first, then copies rows in a single forward pass. The result
        // set is consumed and is not closed here.
        ResultSetMetaData rsmd = resultSet.getMetaData();
        DataTable dataTable = new DataTable();
        // The table name comes from column 1's metadata, so the result set needs at least one
        // column.
        dataTable.setTableName(rsmd.getTableName(1));
        for (int i = 1; i < rsmd.getColumnCount()+1; i++) {
            String tmpName = rsmd.getColumnLabel(i);
            // The label is preferred so that SQL aliases ("AS total") become the column names,
            // with the raw column name used only when the label is empty.
            if (tmpName == null || tmpName.isEmpty()) tmpName = rsmd.getColumnName(i);
            DBUtil.Instance();
            // Every column is declared as String to match the getString reads below.
            dataTable.AddColumn(tmpName,String.class);
        }

        while (resultSet.next()) {
            DataRow dr1 = dataTable.NewRow();
            for (int i = 0; i < dr1.getColumns().size(); i++) {
                // DataRow indexes start at 0 while JDBC columns start at 1, so cell 0 is read from
                // column 1. SQL NULL is stored as null.
                dr1.SetData(i, resultSet.getString(i+1));
            }
            dataTable.AddRow(dr1);
        }

        return dataTable;
    }
}
