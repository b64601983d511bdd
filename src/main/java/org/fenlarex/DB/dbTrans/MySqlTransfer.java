/*
 * Generates MySQL statement text and the matching parameter lists from entity objects, reading
 * column metadata from DbAttrANNO annotations on their fields through reflection. Command builders
 * and parameter builders come in pairs (InsertCmd with AllParams, UpdateCmd with UpdateParams,
 * UpdateByCmd with UpdataByParams, InitCmd with InitParams), and each pair walks the same field
 * array in the same order so that placeholders and values line up. Inserts use positional ? marks
 * over public fields, while update and filter text uses named placeholders over the fields
 * declared by the entity's own class. InitCmd and InitParams keep per-column counts in the HOYICMD
 * they are given, so repeated filters on one column get numbered names across calls on the same
 * command. The class itself holds no state.
 */
package org.fenlarex.DB.dbTrans;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.fenlarex.DB.comment.DbAttrANNO;
import org.fenlarex.DB.comment.EntityAttrANNO;
import org.fenlarex.DB.comment.datatype;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.DB.ctrl.HOYICMD;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.Date;
import org.fenlarex.DB.model.DbParameter;

public class MySqlTransfer implements ITransfer {
    public MySqlTransfer() {
    }

    /**
     * Builds a CREATE TABLE IF NOT EXISTS statement with one backtick-quoted column for every
     * public field that carries DbAttrANNO, then an InnoDB/utf8 suffix and an optional table
     * comment taken from EntityAttrANNO. Comment strings go between single quotes exactly as they
     * are.
     */
    @Override
    public String CreateTableCmd(Entity entity, Boolean addprimkey) {
        // getFields returns only public fields, inherited ones included, and reflection promises
        // no particular order, so column order is whatever it returns.
        Field[] fields = entity.getClass().getFields();
        System.out.println("CLASS:" + entity.getClass());
        String fieldstr = "";
        String primarykey = "";
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                Console.Info("AttANNONAME:" + attrANNO.FieldName() + ",Identity:" + attrANNO.Identity());
                // Each key field overwrites primarykey, so only the last isPK field in field order
                // ends up in the PRIMARY KEY clause.
                if (attrANNO.isPK()) {
                    primarykey = " ,PRIMARY KEY (`" + attrANNO.FieldName() + "`)";
                }
                fieldstr += "`" + attrANNO.FieldName() + "` ";
                // Decimal columns take precision and scale from Prefix and suffix; every other
                // type takes Length, so a field with Length 50 becomes its type's string form
                // followed by (50).
                if (!attrANNO.type().equals(datatype.Decimal)) {
                    fieldstr += attrANNO.type() + "(" + attrANNO.Length() + ")";
                } else {
                    fieldstr += attrANNO.type() + "(" + attrANNO.Prefix() + "," + attrANNO.suffix() + ")";
                }
                fieldstr += attrANNO.NotNULL() ? " NOT NULL   " : " ";
                fieldstr += attrANNO.Identity() ? " AUTO_INCREMENT  " : " ";
                fieldstr += " COMMENT '" + attrANNO.Comment() + "' ";
                // The separator test uses the position in the full field array, not among
                // annotated fields; a comma left by an unannotated last field is cut below.
                if (i != fields.length - 1) {
                    fieldstr += ",";
                }
            }
        }
        if (fieldstr.endsWith(",")) {
            fieldstr = fieldstr.substring(0, fieldstr.length() - 1);
        }

        String entityComment = "";
        if (entity.getClass().isAnnotationPresent(EntityAttrANNO.class)) {
            EntityAttrANNO entityANNO = entity.getClass().getAnnotation(EntityAttrANNO.class);
            entityComment = " COMMENT='" + entityANNO.comment() + "' ";
        }
        // The key clause, when present, starts with its own comma, so it can follow the last
        // column directly.
        return "CREATE TABLE IF NOT EXISTS `" + entity.get_tableName() + "` (  " + fieldstr + primarykey + ") ENGINE=InnoDB  DEFAULT CHARSET=utf8  " + entityComment + ";";
    }

    /**
     * Emits the plain statement with the unquoted table name, no IF EXISTS and no trailing
     * semicolon.
     */
    @Override
    public String DropTableCmd(Entity entity) {
        return "drop table " + entity.get_tableName();
    }

    /**
     * Builds a positional insert over annotated public fields, one ? per listed column, with
     * unquoted column names; AllParams walks the same array with the same rule to supply the
     * values. Example: public fields id (Identity), name and age on table t give "insert into t
     * (name,age)  values (?,?);" when addprimkey is false and "(id,name,age)" with three ? marks
     * when it is true.
     */
    @Override
    public String InsertCmd(Entity entity, Boolean addprimkey) {

        Field[] fields = entity.getClass().getFields();
        Console.Info("CLASS:" + entity.getClass());
        String fieldstr = "";
        String valuestr = "";
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                Console.Info("AttANNONAME:" + attrANNO.FieldName() + ",Identity:" + attrANNO.Identity());
                if (!attrANNO.Identity()) {
                    fieldstr += attrANNO.FieldName() + ",";
                    valuestr += "?,";
                } else if (i == 0 & addprimkey) {
                    fieldstr += attrANNO.FieldName() + ",";
                    valuestr += "?,";
                }
            }
        }
        // Each entry ends in one comma, so cutting one character removes the trailing separator;
        // with no annotated fields both lists stay empty and the text reads "()  values ()".
        if (fieldstr.length() > 0) {
            fieldstr = fieldstr.substring(0, fieldstr.length() - 1);
        }
        if (valuestr.length() > 0) {
            valuestr = valuestr.substring(0, valuestr.length() - 1);
        }
        return "insert into " + entity.get_tableName() + " (" + fieldstr + ")  values (" + valuestr + ");";
    }

    /**
     * Identity columns are always left out here; pair this with AllParams(entity, false) so the
     * value count matches the ? count.
     */
    @Override
    public String InsertUnIDCmd(Entity entity) {
        return InsertCmd(entity, false);
    }

    @Override
    public String DeleteACmd(Entity entity) {
        Field[] entityProperties = entity.getClass().getFields();
        String fields = "";
        for (int i = 0; i < entityProperties.length; i++) {
            Field field = entityProperties[i];
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                Console.Info("AttANNONAME:" + attrANNO.FieldName() + ",Identity:" + attrANNO.Identity());
                fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
            }
        }
        // Cutting 4 characters from the trailing " and " leaves one space: fields a and b give
        // "delete from t where a = @a and b = @b ". With no annotated fields no where clause is
        // added at all.
        fields = fields.length() > 0 ? " where " + fields.substring(0, fields.length() - 4) : "";
        return "delete from " + entity.get_tableName() + fields;
    }

    /**
     * Swaps the leading "delete" of the delete text for "select count(*)", giving "select count(*)
     * from t where ..."; this relies on DeleteACmd always starting with exactly "delete".
     */
    @Override
    public String ExistsCmd(Entity entity) {
        return "select count(*)" + DeleteACmd(entity).substring("delete".length());
    }

    @Override
    public String UpdateCmd(Entity entity) {
        Field[] entityProperties = entity.getClass().getDeclaredFields();
        String fields = "";
        String primary = "";
        for (Field field : entityProperties) {
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                // primary key columns go into the where clause, all others into the set clause
                if (attrANNO.isPK()) {
                    primary += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
                } else {
                    fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + ", ";
                }
            }
        }
        // length-4 drops "and " and leaves a trailing space; length-2 below drops the final ", ".
        primary = primary.length() > 0 ? primary.substring(0, primary.length() - 4) : "";

        fields = fields.length() > 0 ? fields.substring(0, fields.length() - 2) : "";
        return "update " + entity.get_tableName() + " set " + fields + " where " + primary;
    }

    /**
     * Each field selects its column by the annotation's FieldName; an unannotated field by its
     * Java name.
     */
    @Override
    public String UpdateCmd(Entity entity, Field[] fields) {
        // The names are later matched against FieldName values, so an unannotated field's Java
        // name selects a column only if it equals some annotated field's FieldName.
        String[] ss = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            DbAttrANNO attrANNO = fields[i].getAnnotation(DbAttrANNO.class);
            ss[i] = attrANNO != null ? attrANNO.FieldName() : fields[i].getName();
        }
        return UpdateCmd(entity, ss);
    }

    /**
     * Linear, case-sensitive equals search; an empty array gives false, and a null element throws
     * NullPointerException when reached because equals is called on the element.
     */
    public boolean Contained(String[] strs, String str) {
        for (String string : strs) {
            if (string.equals(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String UpdateCmd(Entity entity, String[] attfield) {
        Field[] entityProperties = entity.getClass().getDeclaredFields();
        String fields = "";
        String primary = "";
        for (Field field : entityProperties) {
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                if (attrANNO.isPK()) {
                    primary += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
                } else {
                    if (Contained(attfield, attrANNO.FieldName())) {
                        fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + ", ";
                    }
                }
            }
        }
        primary = primary.length() > 0 ? primary.substring(0, primary.length() - 4) : "";

        fields = fields.length() > 0 ? fields.substring(0, fields.length() - 2) : "";
        return "update " + entity.get_tableName() + " set " + fields + " where " + primary;
    }

    /**
     * Set parameters come first and key parameters last, each named "@" plus the column.
     */
    @Override
    public List<DbParameter> UpdateParams(Entity entity, String[] attfield) {

        // Both passes walk the same declared-field array as UpdateCmd(entity, String[]), so set
        // values follow its set-list order. Any exception while reading a value is logged and the
        // value becomes an empty string.
        List<DbParameter> parameters = new ArrayList<>();
        Class<?> entityClass = entity.getClass();
        Field[] entityProperties = entityClass.getDeclaredFields();
        for (Field field : entityProperties) {
            DbAttrANNO attrAnno = field.getAnnotation(DbAttrANNO.class);
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                if (attrANNO.isPK()) {
                    continue;
                }
                if (Contained(attfield, attrANNO.FieldName())) {
                    DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (Exception e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                }
            }
        }

        // key parameters come last, matching the where clause
        for (Field field : entityProperties) {
            DbAttrANNO attrAnno = field.getAnnotation(DbAttrANNO.class);
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                if (attrANNO.isPK()) {
                    DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (Exception e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                }

            }
        }
        return parameters;
    }

    /**
     * Only the fieldname of each AttField is passed on; order and duplicates change nothing
     * because each column is tested against the whole array once.
     */
    @Override
    public String UpdateCmd(Entity entity, AttField[] fields) {
        String[] ss = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            ss[i] = fields[i].fieldname;
        }
        return UpdateCmd(entity, ss);
    }

    /**
     * Returns unnamed values in the public field order of InsertCmd, meant for its positional ?
     * placeholders.
     */
    @Override
    public List<DbParameter> AllParams(Entity entity, Boolean containidentity) {
        List<DbParameter> parameters = new ArrayList<>();
        Class<?> entityClass = entity.getClass();
        // Must stay getFields like InsertCmd; walking a different array here would pair values
        // with the wrong ? marks.
        Field[] entityProperties = entityClass.getFields();
        Console.Info("entityProperties.count:" + entityProperties.length);
        // i counts every public field, annotated or not, so an identity field is included only
        // when it comes first, as in InsertCmd, and containidentity is true. containidentity is
        // unboxed, so null throws NullPointerException.
        int i = 0;
        for (Field field : entityProperties) {
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                if (!attrANNO.Identity()) {
                    DbParameter tmpparas = new DbParameter();
                    try {
                        // A value that cannot be read is logged and replaced by an empty string,
                        // so the list still has one entry per ? and positions stay aligned.
                        tmpparas.Value = field.get(entity);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                } else if (i == 0 & containidentity) {
                    DbParameter tmpparas = new DbParameter();
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                }
            } else {
                // Unannotated fields are only logged; i still advances below so it tracks the same
                // index InsertCmd uses.
                Console.Info("PRO:" + field.getName() + ",Annotation.size():" + field.getDeclaredAnnotations().length);
            }
            i++;
        }
        return parameters;
    }

    /**
     * Returns the connector to put before the next condition: nothing while cmdwhere is blank, so
     * the first condition never starts with and/or. Example: ("", "&") gives "", ("a=1", "|")
     * gives " or ", and any other ops gives an empty string. A null ops with non-blank cmdwhere
     * throws NullPointerException from the String switch.
     */
    public String ConAndOr(String cmdwhere, String ops) {
        if (cmdwhere.trim().length() <= 0) {
            return "";
        }
        switch (ops) {
            case "&":
                return " and ";
            case "|":
                return " or ";
            default:
                return "";
        }

    }

    /**
     * Builds a condition fragment from parallel arrays: for entry i, filter gives the column text,
     * operates the operator, values the operand, nextops the connector to the text before it and
     * filtertype the date mode. Every array is read up to filter.length, so each must be at least
     * that long. A HOYICMD operand is inlined by its selectCmd, an AttField names another column,
     * and any other value becomes a numbered placeholder. The count list is written back to cmd at
     * the end.
     */
    @Override
    public String InitCmd(Object[] filter, Object[] operates, Object[] values, Object[] nextops, Object[] filtertype, HOYICMD cmd) {
        String cmdwhere = "";
        String wh = "";
        String op = "";
        String nextop = "";
        String paraname = "";
        String filtertp = "";
        Object value = null;
        int tmpxx = 0;
        // When cmd.addedfield already exists, that same list is appended to in place.
        List<String> addedfield = cmd.addedfield == null ? new ArrayList<>() : cmd.addedfield;
        for (int i = 0; i < filter.length; i++) {
            wh = (String) filter[i];
            op = (String) operates[i];
            nextop = i >= 0 ? (String) nextops[i] : "";
            value = values[i];
            filtertp = (String) filtertype[i];
            // Only cmdin and cmdnotin act on a subquery; any other operator adds nothing, and this
            // branch records no name. The subquery text is pasted as it stands, while InitParams
            // adds its parameters.
            if (value instanceof HOYICMD) {
                switch (op) {
                    case "cmdin":
                        cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " in (" + (((HOYICMD) value).selectCmd) + ") ";
                        break;
                    case "cmdnotin":
                        cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " not in (" + (((HOYICMD) value).selectCmd) + ") ";
                        break;
                    default:
                        break;
                }

            } else if (value instanceof AttField) {
                // number repeated fields so each parameter name stays unique
                tmpxx = 0;
                for (String string : addedfield) {
                    if (string.equals(wh)) {
                        tmpxx++;
                    }
                }
                paraname = "{@" + wh + tmpxx + "}";
                addedfield.add(wh);

                // In this branch the value names another column, which is compared directly with
                // no parameter, in the date modes as well. A name is still numbered and recorded,
                // so later filters on the same column keep counting.
                switch (op) {
                    case "equals":
                        // Mode "1" wraps both sides in STR_TO_DATE with a date-and-time format,
                        // mode "2" with a date-only format; any other mode compares the two
                        // columns as they are.
                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') = STR_TO_DATE(" + ((AttField) value).fieldname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') = STR_TO_DATE(" + ((AttField) value).fieldname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "=" + ((AttField) value).fieldname;
                        }
                        break;
                    case "except":
                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') != STR_TO_DATE(" + ((AttField) value).fieldname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') != STR_TO_DATE(" + ((AttField) value).fieldname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "!=" + (((AttField) value).fieldname);
                        }
                        break;
                    default:
                        break;

                }
            } else {
                // The suffix is the number of earlier uses of the same column text: a first filter
                // on age writes {@age0}, a second {@age1}. InitParams creates parameters under the
                // same {@colN} pattern.
                tmpxx = 0;
                for (String string : addedfield) {
                    if (string.equals(wh)) {
                        tmpxx++;
                    }
                }
                paraname = "{@" + wh + tmpxx + "}";
                addedfield.add(wh);

                switch (op) {
                    // indate compares with the server's current date through MySQL date functions
                    // and takes no parameter. It acts only in mode "2", where value must be a Date
                    // (otherwise the cast throws ClassCastException) and its datetype picks the
                    // period; in any other mode it writes nothing, though the column was already
                    // counted above.
                    case "indate":
                        if (filtertp == "2") {

                            Date tmpdate = (Date) value;

                            switch (tmpdate.datetype) {
                                case TODAY:
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "to_days(" + wh + ") = to_days(now())";
                                    break;
                                case YESTERDAY:
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_SUB(CURDATE(), INTERVAL 1 DAY) = date(" + wh + ")";
                                    break;
                                case BEFORE_YESTERDAY:
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_SUB(CURDATE(), INTERVAL 2 DAY) = date(" + wh + ")";
                                    break;
                                case TOMORROW:
                                    // Subtracting a negative interval moves forward one day, so
                                    // this matches tomorrow's date.
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_SUB(CURDATE(), INTERVAL -1 DAY) = date(" + wh + ")";
                                    break;
                                case ONEWEEK:
                                    // YEARWEEK compares calendar weeks, not the last seven days;
                                    // ONEMONTH and ONEYEAR likewise mean the current calendar
                                    // month and year.
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "YEARWEEK(date_format(" + wh + ",'%Y-%m-%d')) = YEARWEEK(now())";
                                    break;
                                case ONEMONTH:
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_FORMAT(" + wh + ", '%Y%m') = DATE_FORMAT(CURDATE(), '%Y%m')";
                                    break;
                                case ONEYEAR:
                                    cmdwhere += ConAndOr(cmdwhere, nextop) + "DATE_FORMAT(" + wh + ", '%Y') = DATE_FORMAT(CURDATE(), '%Y')";
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case "equals":
                        // Same date modes as the column branch, but the right side is the
                        // placeholder; with no date mode, age and value 5 give "age={@age0}".
                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') = STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') = STR_TO_DATE(" + paraname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "=" + paraname;
                        }
                        break;
                    case "except":

                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') != STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') != STR_TO_DATE(" + paraname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "!=" + paraname;
                        }
                        break;
                    // These produce assignment text such as ", qty=qty-{@qty0}" rather than a test,
                    // for use inside a set clause, like the ">=" of SET below.
                    case "-=":
                        cmdwhere += ", " + wh + "=" + wh + "-" + paraname;
                        break;
                    case "+=":
                        cmdwhere += ", " + wh + "=" + wh + "+" + paraname;
                        break;
                    // The parentheses hold one placeholder, so a single parameter supplies the
                    // whole list.
                    case "in":
                        cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " in (" + paraname + ")";
                        break;
                    // "%" always writes a like test, and InitParams wraps its value in % signs so
                    // it matches anywhere in the column. "/" writes it only for a non-null,
                    // non-empty value, though the column was still counted above.
                    case "%":
                        cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " like " + paraname;
                        break;
                    case "/":
                        if (value != null) {
                            if (value.toString().length() > 0) {
                                cmdwhere += ConAndOr(cmdwhere, nextop) + wh + " like " + paraname;
                            }
                        }
                        break;
                    case ">=":
                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') >= STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') >= STR_TO_DATE(" + paraname + ",'%Y/%m/%d')";
                        } else {
                            // ">=" without a date mode is AttField.SET: it writes the assignment
                            // ", col={@colN}" for HOYICMD.Update, with no and/or connector.
                            cmdwhere += ", " + wh + "=" + paraname;
                        }
                        break;
                    case "<=":
                        if (filtertp == "1") {

                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') <= STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') <= STR_TO_DATE(" + paraname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "<=" + paraname;
                        }
                        break;
                    case ">":
                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') > STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') > STR_TO_DATE(" + paraname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + ">" + paraname;
                        }
                        break;
                    case "<":
                        if (filtertp == "1") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d %H:%i:%s') < STR_TO_DATE(" + paraname + ",'%Y/%m/%d %H:%i:%s')";
                        } else if (filtertp == "2") {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + "STR_TO_DATE(" + wh + ",'%Y/%m/%d') < STR_TO_DATE(" + paraname + ",'%Y/%m/%d')";
                        } else {
                            cmdwhere += ConAndOr(cmdwhere, nextop) + wh + "<" + paraname;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Removes only the comma of a leading assignment and keeps the space after it, so ",
        // qty=qty+{@qty0}" becomes " qty=qty+{@qty0}"; commas after the first piece stay.
        if (cmdwhere.startsWith(",")) {
            cmdwhere = cmdwhere.substring(1, cmdwhere.length());
        }

        cmd.addedfield = addedfield;
        return cmdwhere;
    }

    /**
     * Builds parameters for the placeholders InitCmd writes, matching each filter entry against
     * the DbAttrANNO FieldName of fields declared by entType, with cmd.Alias and a dot in front
     * when set. The outer loop runs over fields and the inner over filters, so the list comes out
     * in field order, not filter order. New entries go into cmd.parameters in place when it
     * exists; when it is null the new list is returned but not stored in cmd.
     */
    @Override
    public List<DbParameter> InitParams(Class<?> entType, Object[] filter, Object[] operates, Object[] values, HOYICMD cmd) {
        Field[] entityProperties = entType.getDeclaredFields();
        List<DbParameter> parameters = cmd.parameters == null ? new ArrayList<>() : cmd.parameters;
        int tmpxx = 0;
        List<String> addedfield = cmd.paraaddedfield == null ? new ArrayList<>() : cmd.paraaddedfield;

        //region 分析类型的属性并建立参数 
        for (Field pro : entityProperties) {
            Object[] prs = pro.getAnnotations();
            // Only a field whose first annotation is DbAttrANNO counts; a field with another
            // annotation listed ahead of it is skipped.
            if ((prs.length > 0) && (prs[0] instanceof DbAttrANNO)) {
                DbAttrANNO tmpattr = (DbAttrANNO) prs[0];
                for (int i = 0; i < filter.length; i++) {
                    String eqname = tmpattr.FieldName();
                    if (cmd.Alias != null && cmd.Alias.length() > 0) {
                        eqname = cmd.Alias + "." + eqname;
                    }
                    if (filter[i].equals(eqname)) {
                        String op = (String) operates[i];
                        Object value = values[i];

                        if (value instanceof HOYICMD) {
                            HOYICMD tmpcmd = (HOYICMD) value;
                            switch (op) {
                                case "cmdin":
                                    // The subquery's own parameters are appended to the returned
                                    // list so the inlined text can bind.
                                    parameters.addAll(tmpcmd.parameters);
                                    break;
                                case "cmdnotin":
                                    parameters.addAll(tmpcmd.parameters);
                                    break;
                                default:
                                    break;
                            }
                        } else if (value instanceof AttField) {
                            // An AttField operand takes no parameter, but the name is recorded so
                            // later numbering on this column keeps pace with InitCmd, which also
                            // counts it.
                            addedfield.add(tmpattr.FieldName());
                        } else if (!op.equals("indate")) {
                            // indate compares with the server's date and writes no parameter.
                            tmpxx = 0;
                            for (String s : addedfield) {
                                if (s.equals(tmpattr.FieldName())) {
                                    tmpxx++;
                                }
                            }

                            // Example: filter age with ">" and 18, then age with "<" and 60, gives
                            // {@age0}=18 and {@age1}=60; with alias a the names read {@a.age0} and
                            // {@a.age1}.
                            if (!(op.equals("%") || op.equals("/"))) {
                                DbParameter tmpparas;
                                if (cmd.Alias != null && cmd.Alias.length() > 0) {
                                    tmpparas = new DbParameter("{@" + cmd.Alias + "." + tmpattr.FieldName() + (tmpxx) + "}", values[i]);
                                } else {
                                    tmpparas = new DbParameter("{@" + tmpattr.FieldName() + (tmpxx) + "}", values[i]);
                                }
                                parameters.add(tmpparas);
                                addedfield.add(tmpattr.FieldName());
                            } else {
                                // The like value is wrapped as %value%, so "bob" binds "%bob%"; a
                                // null or empty "/" value adds no parameter and is not counted
                                // here.
                                if (op.equals("/")) {
                                    if (value != null) {
                                        if (value.toString().length() > 0) {
                                            DbParameter tmpparas = new DbParameter("{@" + eqname + (tmpxx) + "}", "%" + values[i] + "%");
                                            parameters.add(tmpparas);
                                            addedfield.add(tmpattr.FieldName());
                                        }
                                    }
                                } else {
                                    DbParameter tmpparas = new DbParameter("{@" + eqname + (tmpxx) + "}", "%" + values[i] + "%");
                                    parameters.add(tmpparas);
                                    addedfield.add(tmpattr.FieldName());
                                }
                            }
                        }

                    }
                }
            }
        }
        //endregion
        cmd.paraaddedfield = addedfield;
        return parameters;
    }

    @Override
    public List<DbParameter> InitParams(String entType, Object[] filter, Object[] operates, Object[] values, HOYICMD cmd) {
        return null;
    }

    @Override
    public List<DbParameter> AllUpdateParams(Entity entity, Boolean containidentity) {
        List<DbParameter> parameters = new ArrayList<>();
        Class<?> entityClass = entity.getClass();
        Field[] entityProperties = entityClass.getDeclaredFields();
        Console.Info("entityProperties.count:" + entityProperties.length);
        int i = 0;

        for (Field field : entityProperties) {
            DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                i = 0;
                if (!attrANNO.Identity()) {
                    DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                } else if (i == 0 & containidentity) {
                    DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                }
            } else {
                Console.Info("PRO:" + field.getName() + ",Annotation.size():" + field.getDeclaredAnnotations().length);
            }
            i++;
        }
        return parameters;
    }

    @Override
    public String UpdateByCmd(Entity entity, List<AttField> modiField, List<AttField> byField) {
        // Names come from getFieldname and are matched against FieldName exactly, case included.
        String[] att_modifield = new String[modiField.size()];
        for (int i = 0; i < modiField.size(); i++) {
            att_modifield[i] = modiField.get(i).getFieldname();
        }
        String[] att_byfield = new String[byField.size()];
        for (int i = 0; i < byField.size(); i++) {
            att_byfield[i] = byField.get(i).getFieldname();
        }

        Field[] entityProperties = entity.getClass().getDeclaredFields();
        String fields = "";
        String primary = "";
        for (Field field : entityProperties) {
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
                if (Contained(att_modifield, attrANNO.FieldName())) {
                    fields += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + ", ";
                } else if (Contained(att_byfield, attrANNO.FieldName())) {
                    primary += attrANNO.FieldName() + " = @" + attrANNO.FieldName() + " and ";
                }
            }
        }
        primary = primary.length() > 0 ? primary.substring(0, primary.length() - 4) : "";

        fields = fields.length() > 0 ? fields.substring(0, fields.length() - 2) : "";
        return "update " + entity.get_tableName() + " set " + fields + " where " + primary;
    }

    @Override
    public List<DbParameter> UpdataByParams(Entity entity, List<AttField> modiField, List<AttField> byField) {
        String[] att_modifield = new String[modiField.size()];
        for (int i = 0; i < modiField.size(); i++) {
            att_modifield[i] = modiField.get(i).getFieldname();
        }
        String[] att_byfield = new String[byField.size()];
        for (int i = 0; i < byField.size(); i++) {
            att_byfield[i] = byField.get(i).getFieldname();
        }
        
        List<DbParameter> parameters = new ArrayList<>();
        Class<?> entityClass = entity.getClass();
        Field[] entityProperties = entityClass.getDeclaredFields();
        Console.Info("entityProperties.count:" + entityProperties.length);
        int i = 0;

        for (Field field : entityProperties) {
            DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                i = 0;
                if (Contained(att_modifield, attrANNO.FieldName())) {
                    DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                }
            } else {
                Console.Info("PRO:" + field.getName() + ",Annotation.size():" + field.getDeclaredAnnotations().length);
            }
            i++;
        }

        for (Field field : entityProperties) {
            DbAttrANNO attrANNO = field.getAnnotation(DbAttrANNO.class);
            if (field.isAnnotationPresent(DbAttrANNO.class)) {
                i = 0;
                if (Contained(att_byfield, attrANNO.FieldName())) {
                    DbParameter tmpparas = new DbParameter("@" + attrANNO.FieldName());
                    try {
                        tmpparas.Value = field.get(entity);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        Console.Error(e);
                        tmpparas.Value = "";
                    }
                    parameters.add(tmpparas);
                }
            } else {
                Console.Info("PRO:" + field.getName() + ",Annotation.size():" + field.getDeclaredAnnotations().length);
            }
            i++;
        }
        return parameters;
    }

}
