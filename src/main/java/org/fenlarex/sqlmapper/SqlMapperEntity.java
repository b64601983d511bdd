/*
 * Holds one SQL entry parsed from a mapper file: its ID, the raw leading block comment, the SQL
 * text after it and the source path. The loader fills it through SetDesComment and the setters,
 * then stores it by ID.
 */
package org.fenlarex.sqlmapper;

import org.fenlarex.DB.ctrl.Console;

public class SqlMapperEntity {

    String ID;
    String COMMENT;
    String DESCRIPTION;
    String SQLSTR;
    String FILE_URL;
    String FILE_NAME;

    /**
     * 设置描述注释
     * 
     * @param comment
     */
    public void SetDesComment(String comment) {
        // 设置ID
        String idtag = "ID:";
        int ididx = comment.indexOf(idtag);
        int endidx = comment.indexOf("*", ididx);
        String ID_STR = "";
        if (ididx > 0 && endidx > 0) {
            ID_STR = comment.substring(ididx + 3, endidx);
            ID_STR = ID_STR.replace(" ", "");
            ID_STR = ID_STR.replace("\r\n", "");
            ID_STR = ID_STR.replace("\n", "");
            setID(ID_STR);
        } else {
            Console.Info("设置ID错误，请检查:" + comment);
        }

        // 设置注释
        setCOMMENT(comment);

        // 设置描述
        setDESCRIPTION(comment);

    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCOMMENT() {
        return COMMENT;
    }

    public void setCOMMENT(String cOMMENT) {
        COMMENT = cOMMENT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String dESCRIPTION) {
        DESCRIPTION = dESCRIPTION;
    }

    public String getSQLSTR() {
        return SQLSTR;
    }

    public void setSQLSTR(String sQLSTR) {
        SQLSTR = sQLSTR;
    }

    public String getFILE_URL() {
        return FILE_URL;
    }

    public void setFILE_URL(String fILE_URL) {
        FILE_URL = fILE_URL;
    }

    public String getFILE_NAME() {
        return FILE_NAME;
    }

    public void setFILE_NAME(String fILE_NAME) {
        FILE_NAME = fILE_NAME;
    }

}
