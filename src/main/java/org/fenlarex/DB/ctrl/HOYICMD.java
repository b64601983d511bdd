/*
 * Builds SQL text for one entity class through chained calls and runs it through baseExpert.
 * Filter chains, paging, ordering, grouping and join settings build up in the F_ string fields,
 * the join list and the shared parameters list. ContractCMD appends them as where, group by, order
 * by and limit clauses after a select, update or delete head that starts with GetTableName. Before
 * a query runs, TRANSDNETPATOJAVA reorders the parameters by where their names occur in the
 * command and replaces each name with ?, so Where and Update must be called before the executing
 * method. Joined commands keep a link to their parent, and the parent's aliasmap supplies the
 * aliases used in ON clauses.
 */
package org.fenlarex.DB.ctrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.fenlarex.DB.Interface.IDatabase;
import org.fenlarex.DB.Interface.baseExpert;
import org.fenlarex.DB.dbTrans.TransFactory;
import org.fenlarex.DB.ents.Entity;
import org.fenlarex.DB.model.AttField;
import org.fenlarex.DB.model.DataTable;
import org.fenlarex.DB.model.DateONLY;
import org.fenlarex.DB.model.DbParameter;
import org.fenlarex.DB.pager.IPagingDataInfo;
import org.fenlarex.DB.util.CharUT;
import org.fenlarex.district.DistrictCtrls;
import org.fenlarex.nosql.redis.HoyiRedisCtrls;
import org.fenlarex.nosql.redis.RedisObjects;

/**
 * 实体类操作信息
 */
public class HOYICMD {

    /**
     * Entity class that is instantiated by reflection to get the table name and first field; it
     * must be castable to Entity and have a no-argument constructor.
     */
    public Class<?> EntType;
    /**
     * Clause fragments that ContractCMD and Update join into the final command; an empty or blank
     * fragment leaves its clause out.
     */
    private String F_Fields = "";
    private String F_UPDATE = "";
    private String F_Where = "";
    private String F_Order = "";
    private String F_GroupBY = "";
    private String F_Limit = "";
    /**
     * Paging state: PgCount is derived from DataCount and PageSize, and pageIndex is 1-based and
     * may be clamped by CalcLimit.
     */
    public int PageSize;
    public int pageIndex;
    public int PgCount;
    public int DataCount;

    /**
     * Holds the text built by Select_CMD or Distinct_CMD, which still contains parameter names
     * rather than ? placeholders.
     */
    public String selectCmd;

    /**
     * Ceiling division, e.g. DataCount 25 and PageSize 10 give 2 + 1 = 3 pages; with PageSize 0 or
     * below, PgCount keeps its previous value.
     */
    public int CalcPageSize() {
        if (this.PageSize > 0) {
            this.PgCount = this.DataCount / this.PageSize + ((this.DataCount % this.PageSize) > 0 ? 1 : 0);
        }
        return this.PgCount;
    }

    /**
     * Returns "offset,size" for the limit clause. With pageIndex 2, PageSize 10 and PgCount 3 it
     * returns "10,10". A pageIndex of 5 is clamped to 3, which gives "20,10".
     */
    public String CalcLimit() {
        // Zero or negative page numbers are treated as the first page.
        if (this.pageIndex <= 0) {
            this.pageIndex = 1;
        }
        String limit = "";
        if (this.PageSize > 0 && this.PgCount > 0) {
            if (this.pageIndex <= this.PgCount) {
                limit = (this.pageIndex - 1) * this.PageSize + "," + this.PageSize;
            } else if (this.pageIndex > this.PgCount) {
                this.pageIndex = this.PgCount;
                limit = (this.PgCount - 1) * this.PageSize + "," + this.PageSize;
            }
        } else {
            // Without a data count the page still sets the offset.
            limit = (this.pageIndex - 1) * this.PageSize + "," + this.PageSize;
        }
        return limit;
    }

    /**
     * Adds the filter chain to the existing where text, joined with "or".
     */
    public HOYICMD WhereOr(FILTER parameter) {// 转换SQL
        return FILWHERE(" or ", parameter);
    }


    public HOYICMD WhereAnd(FILTER parameter) {
        return FILWHERE(" and ", parameter);
    }

    /**
     * Field lists collected from nested HOYICMD filter values; both stay null until FILWHERE first
     * merges a non-empty list.
     */
    public List<String> addedfield;
    public List<String> paraaddedfield;

    /**
     * Turns a FILTER chain into a bracketed condition and joins it to F_Where with the given
     * connector. It also assigns this.parameters from TransFactory.InitParams for the same chain.
     */
    public HOYICMD FILWHERE(String contract, FILTER parameter) {// 转换SQL
        // Only the head filter's value is checked for a nested HOYICMD, and that command's added
        // field lists are merged into this one.
        if (parameter != null && parameter.value instanceof HOYICMD) {
            HOYICMD pvalue = (HOYICMD) parameter.value;
            if (pvalue != null && pvalue.addedfield != null && pvalue.addedfield.size() > 0) {
                if (this.addedfield == null) {
                    this.addedfield = new ArrayList<String>();
                }
                this.addedfield.addAll(pvalue.addedfield);
            }
            if (pvalue != null && pvalue.paraaddedfield != null && pvalue.paraaddedfield.size() > 0) {
                if (this.paraaddedfield == null) {
                    this.paraaddedfield = new ArrayList<String>();
                }
                this.paraaddedfield.addAll(pvalue.paraaddedfield);
            }
        }
        List<String> names = new ArrayList<String>();
        List<String> operates = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<String> nextops = new ArrayList<String>();
        List<String> filtertype = new ArrayList<String>();
        FILTER tmp = parameter;
        // The chain is linked backwards through Pre, so this loop gathers the filters from last to
        // first.
        while (tmp != null) {
            names.add(tmp.filter);
            operates.add(tmp.OPERATES);
            // A DateONLY value is unwrapped to its date before the values go to TransFactory.
            if (tmp.value instanceof DateONLY) {
                values.add(((DateONLY) tmp.value).date);
            } else {
                values.add(tmp.value);
            }
            nextops.add(tmp.PreOps);

            // Filter type codes passed to InitCmd: "1" for DateTimeFILTER, "2" for DateDiffFILTER
            // and "0" for any other filter.
            if (tmp instanceof DateTimeFILTER) {
                filtertype.add("1");
            } else if (tmp instanceof DateDiffFILTER) {
                filtertype.add("2");
            } else {
                filtertype.add("0");
            }
            tmp = tmp.Pre;
        }
        // Reverses every list so the filters go to TransFactory in first-to-last order.
        names = DDSCS(names);
        operates = DDSCS(operates);
        values = DDSC(values);
        nextops = DDSCS(nextops);
        filtertype = DDSCS(filtertype);
        String cccmd = TransFactory.Instance()
                .InitCmd(names.toArray(), operates.toArray(), values.toArray(), nextops.toArray(), filtertype.toArray(), this);
        Console.Info("ccmd:" + cccmd);
        // A result made only of brackets and whitespace is dropped, so an empty chain does not add
        // "()" to the where text.
        if (cccmd.replace("(", "").replace(")", "").trim().length() > 0) {
            if (this.F_Where != "" && this.F_Where != null) {
                this.F_Where += contract + " (" + cccmd + ")";
            } else {
                this.F_Where = " (" + cccmd + ")";
            }
        }
        // Assigned, not appended: the list now holds whatever InitParams returns for this call's
        // filters.
        this.parameters = TransFactory.Instance()
                .InitParams(EntType, names.toArray(), operates.toArray(), values.toArray(), this);
        return this;
    }


    /**
     * 分组查询
     *
     * @param fields Assign doing group by fields
     * @return
     */
    public HOYICMD GroupBy(String fields) {
        this.F_GroupBY = fields;
        return this;
    }


    public HOYICMD GroupBy(AttField field) {
        return this.GroupBy(field.getFieldname());
    }

    /**
     * 查询条件
     *
     * @param parameter
     * @return
     */
    public HOYICMD Where(FILTER parameter) {// 转换SQL
        // Uses an empty connector, so it is meant to set the first condition.
        return FILWHERE("", parameter);
    }

    /**
     * Replaces the whole where text with a raw string and leaves the parameters list unchanged.
     */
    public HOYICMD WhereStr(String parameter) {// 转换SQL
        this.F_Where = parameter;
        return this;
    }

    /**
     * Adds the other command's full table text, including its alias and joins, as a
     * comma-separated source in GetTableName.
     */
    public HOYICMD DOT(HOYICMD entities) {// 转换SQL
        this.Dots.add(entities.GetTableName());
        return this;
    }

    private List<String> Dots;

    public HOYICMD() {
        this.Dots = new ArrayList<String>();
    }


    public String cachingKey;
    public String cachedcmd;

    public boolean openlimit = false;

    /**
     * 输入数据条数查询条件
     *
     * @params 输入数据条数
     * @return
     */
    public HOYICMD DataCount(int DataCount) {// 转换SQL
        // Recomputes PgCount and then the limit, so a later Jump is clamped against the new page
        // count.
        this.DataCount = DataCount;
        this.CalcPageSize();
        this.F_Limit = this.CalcLimit();
        return this;
    }

    public HOYICMD PgSize(int pagesize) {// 转换SQL
        this.PageSize = pagesize;
        this.CalcPageSize();
        this.F_Limit = this.CalcLimit();
        return this;
    }

    /**
     * 分页查询
     *
     * @param pageindex
     * @return
     */
    public HOYICMD Jump(int pageindex) {
        // Recomputes only the limit, using whatever PgCount is already known, and marks paging as
        // requested.
        this.pageIndex = pageindex;
        this.F_Limit = this.CalcLimit();
        this.openlimit = true;
        return this;
    }

    public HOYICMD DataCount(String DataCount) {// 转换SQL
        // Integer.parseInt throws NumberFormatException for text that is not a number; the same
        // holds for the other String overloads.
        this.DataCount = Integer.parseInt(DataCount);
        this.CalcPageSize();
        this.F_Limit = this.CalcLimit();
        return this;
    }

    public HOYICMD PgSize(String pagesize) {// 转换SQL
        this.PageSize = Integer.parseInt(pagesize);
        this.CalcPageSize();
        this.F_Limit = this.CalcLimit();
        return this;
    }

    public HOYICMD Jump(String pageindex) {
        this.pageIndex = Integer.parseInt(pageindex);
        this.F_Limit = this.CalcLimit();
        this.openlimit = true;
        return this;
    }

    public HOYICMD PgInfo(IPagingDataInfo pgd, int DataCount) {
        // The call order matters: DataCount sets PgCount before PgSize recomputes it, and Jump
        // runs last so the page index is clamped against the final page count.
        return this.DataCount(DataCount).PgSize(pgd.PageSize).Jump(pgd.PageIndex).Order(pgd.SortedFields);
    }

    public HOYICMD PgInfo(IPagingDataInfo pgd, String DataCount) {
        return this.DataCount(DataCount).PgSize(pgd.PageSize).Jump(pgd.PageIndex).Order(pgd.SortedFields);
    }

    public HOYICMD PgInfo(IPagingDataInfo pgd) {
        // With no data count, PgCount stays at its current value, which is 0 by default, so
        // CalcLimit uses its fallback branch.
        return this.PgSize(pgd.PageSize).Jump(pgd.PageIndex).Order(pgd.SortedFields);
    }

    public HOYICMD LimitPage(int pageindex, int pagesize) {// 转换SQL
        openlimit = true;
        // For example, page 3 with 20 rows per page gives " 40,20". No clamping is done here.
        this.F_Limit = " " + (pageindex - 1) * pagesize + "," + pagesize;
        return this;
    }

    public HOYICMD Limit(int... parameter) {// 转换SQL
        if (parameter != null && parameter.length > 0) {
            openlimit = true;
            // Limit(5) gives " 5" and Limit(5, 10) gives " 5,10"; a call with no arguments leaves
            // the current limit unchanged.
            this.F_Limit = " " + parameter[0] + (parameter.length > 1 ? "," + parameter[1] : "");
        }
        return this;
    }


    public HOYICMD Order(AttField order) {// 转换SQL
        return this.Order(order.fieldname);
    }

    /**
     * Appends to the order list, putting a comma before every field after the first, e.g. " a, b".
     */
    public HOYICMD Order(String order) {// 转换SQL
        if (order != null && order.length() > 0) {
            if (this.F_Order != null && this.F_Order.trim().length() > 0) {
                this.F_Order += ",";
            }
            this.F_Order += " " + order;
        }
        System.out.println("this.F_ORDER:" + this.F_Order);
        return this;
    }

    /**
     * Like Order(String), but adds a direction, e.g. " a desc , b asc ".
     */
    public HOYICMD Order(String order, Boolean isasc) {// 转换SQL
        if (order != null && order.length() > 0) {
            if (this.F_Order != null && this.F_Order.trim().length() > 0) {
                this.F_Order += ",";
            }
            this.F_Order += " " + order + (isasc ? " asc " : " desc ");
        }
        return this;
    }

    public HOYICMD ASC(AttField parameter) {// 转换SQL
        return this.Order(parameter.fieldname, true);
    }

    public HOYICMD Desc(AttField parameter) {// 转换SQL
        return this.Order(parameter.fieldname, false);
    }

    public HOYICMD Desc(String _ordername) {// 转换SQL
        return this.Order(_ordername, false);
    }

    /*
     * @params 表简称
     */
    public HOYICMD Desc(AttField parameter, String _alias) {// 转换SQL
        // Qualifies the field with the table alias, e.g. alias "t" gives "t.name".
        return this.Order(_alias + "." + parameter.fieldname, false);
    }

    /**
     * Only the first array element is used.
     */
    public HOYICMD ASC(String[] parameter) {// 转换SQL
        return this.Order(parameter[0], true);
    }

    public HOYICMD Desc(String[] parameter) {// 转换SQL
        return this.Order(parameter[0], false);
    }

    /**
     * Returns a reversed copy, e.g. [a, b, c] becomes [c, b, a]; FILWHERE uses it to undo the
     * backward order of the Pre chain.
     */
    public static List<String> DDSCS(List<String> strs) {
        List<String> sts = new ArrayList<String>();
        for (int i = 0; i < strs.size(); i++) {
            sts.add(strs.get(strs.size() - 1 - i));
        }
        return sts;
    }

    public static List<Object> DDSC(List<Object> strs) {
        List<Object> sts = new ArrayList<Object>();
        for (int i = 0; i < strs.size(); i++) {
            sts.add(strs.get(strs.size() - 1 - i));
        }
        return sts;
    }

    public String Select_RC0(Object[] parameter) {
        return this.Select_RC0(null, parameter);
    }

    public String Select_RC0(IDatabase _database, Object[] parameter) {
        // Overwrites any paging limit on this command, so that only one row is fetched.
        this.F_Limit = "0,1";
        DataTable dt = this.SelectDT(_database, parameter);
        if (dt.getRows().size() > 0) {
            // Returns the first column of the first row as text, or null when no row comes back.
            return dt.getRow(0).GetData(0).toString();
        }

        return null;
    }

    /**
     * Builds the select text without running it or replacing parameter names; the fields default
     * to "*" or are the comma-joined arguments.
     */
    public HOYICMD Select_CMD(Object... parameter) {
        String fields = "*";
        String tablename = this.GetTableName();
        if (parameter != null && parameter.length > 0) {
            fields = CharUT.join(",", parameter);
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        this.selectCmd = strcmd;
        return this;
    }

    public HOYICMD Select_CMD(AttField... parameter) {
        return this.Select_CMD((Object[]) parameter);
    }

    public HOYICMD Select_CMD(String... parameter) {
        return this.Select_CMD((Object[]) parameter);
    }

    public boolean Exists() {
        return this.Exists(null);
    }

    public boolean Exists(Object... parameter) {
        return this.Exists(null, parameter);
    }

    public boolean Exists(IDatabase _database, Object... parameter) {
        // Counts on the entity's first field unless the first argument names another expression.
        String fields = "count(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (parameter != null && parameter.length > 0) {
            fields = " count(" + parameter[0].toString() + ") ";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        // The command is logged before parameter names are replaced by ?.
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return false;
        }
        if (dt.getRows().size() > 0) {
            // True only when the query returns a row whose first value is above zero; a null table
            // or an empty result gives false.
            return dt.GetDataINT(0, 0) > 0;
        } else {
            return false;
        }
    }

    public <T> List<T> Select() {
        return this.Select(null);
    }

    /**
     * Core select path: it builds the head and clauses, swaps parameter names for ?, and runs the
     * command with the reordered parameters.
     */
    public DataTable SelectDT(IDatabase _database, Object... parameter) {
        String fields = "*";
        String tablename = this.GetTableName();
        if (parameter != null && parameter.length > 0) {
            fields = CharUT.join(",", parameter);
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        strcmd = TRANSDNETPATOJAVA(strcmd);
        Console.WriteCmd("TRANS:" + strcmd, this);
        return baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
    }

    public DataTable SelectDT(Object... parameter) {
        return this.SelectDT(null, parameter);
    }

    public DataTable Select(int pgcount, Object... parameter) {
        pgcount = this.PgCount;
        return this.SelectDT(parameter);
    }

    public DataTable Select(int pgcount, int pgindex, Object... parameter) {
        pgcount = this.PgCount;
        pgindex = this.pageIndex;
        return this.SelectDT(parameter);
    }

    /**
     * Maps the rows to instances of EntType; returns null when the query gives no table.
     */
    public <T> List<T> Select(IDatabase _database, Object... _parameter) {
        DataTable dt = this.SelectDT(_database, _parameter);
        if (dt != null) {
            return dt.toEntitys((Class) this.EntType);
        } else {
            return null;
        }
    }

    public <T> List<T> Select(Object... _parameter) {
        DataTable dt = this.SelectDT(_parameter);
        if (dt != null) {
            return dt.toEntitys((Class) this.EntType);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T First() {
        return this.First(null);
    }

    @SuppressWarnings("unchecked")
    public <T> T First(IDatabase _database, Object... parameter) {
        // Sets a limit of one row, which stays on this command for later calls.
        this.F_Limit = "0,1";
        List<?> ents = this.Select(_database, parameter);
        if (ents != null && ents.size() > 0) {
            return (T) ents.get(0);
        } else {
            return null;
        }
    }

    public <T> T First(Object[] parameter) {
        return this.First(null, parameter);
    }

    public <T> T Last() {
        return this.Last(null);
    }

    /**
     * Does not change the limit: it fetches every row the current clauses allow and returns the
     * last one.
     */
    public <T> T Last(IDatabase _database, Object[] parameter) {
        List<?> ents = this.Select(_database, parameter);
        if (ents != null && ents.size() > 0) {
            return (T) ents.get(ents.size() - 1);
        } else {
            return null;
        }
    }

    public <T> T Last(Object[] parameter) {
        return this.Last(null, parameter);
    }


    public double Sum(String field) {
        return this.Sum(null, field);
    }

    /**
     * A null field sums the entity's first field. Both a missing table and an empty result give 0.
     */
    public double Sum(IDatabase _database, String field) {
        String fields = "sum(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (field != null) {
            fields = "sum(" + field + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataDouble(0, 0) : 0;
    }

    /**
     * Selects a raw expression; when there is no table or no row, it returns the boxed Integer 0
     * rather than null.
     */
    public Object SelectStr(IDatabase _database, String filter) {

        String tablename = this.GetTableName();

        String strcmd = "select " + filter + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetData(0, 0) : 0;
    }

    public Object SelectStr(String filter) {
        return this.SelectStr(null, filter);
    }

    public double Sum(AttField field) {
        return this.Sum(null, field);
    }


    public double Min(AttField field) {
        return this.Min(null, field);
    }

    public double Max(AttField field) {
        return this.Max(null, field);
    }


    public double Min(IDatabase _database, AttField field) {
        String fields = "min(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (field != null) {
            fields = "min(" + field.fieldname + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataDouble(0, 0) : 0;
    }

    public double Max(IDatabase _database, AttField field) {
        String fields = "max(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (field != null) {
            fields = "max(" + field.fieldname + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataDouble(0, 0) : 0;
    }

    public double Sum(IDatabase _database, AttField field) {
        String fields = "sum(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (field != null) {
            fields = "sum(" + field.fieldname + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataDouble(0, 0) : 0;
    }


    /**
     * Each argument is an array, and only the first element of the first array is used, e.g.
     * Count(new Object[]{"id"}) counts "id".
     */
    public int Count(IDatabase _database, Object[]... parameter) {
        String fields = "count(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (parameter != null && parameter.length > 0) {
            fields = "count(" + parameter[0][0] + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataINT(0, 0) : 0;
    }

    public int Count(Object[]... parameter) {
        return this.Count(null, parameter);
    }

    /**
     * Same query as Count, but reads the result as a long.
     */
    public long LongCount(IDatabase _database, Object[]... parameter) {
        String fields = "count(" + this.GetFirstField() + ")";
        String tablename = this.GetTableName();
        if (parameter != null && parameter.length > 0) {
            fields = "count(" + parameter[0][0] + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataLong(0, 0) : 0;
    }

    public long LongCount(Object[]... parameter) {
        return this.LongCount(null, parameter);
    }

    /**
     * Builds the distinct select into selectCmd without running it.
     */
    public HOYICMD Distinct_CMD(Object... parameter) {
        String tablename = this.GetTableName();
        String fields = "distinct(" + this.GetFirstField() + ")";
        if (parameter != null && parameter.length > 0) {
            fields = "distinct(" + parameter[0].toString() + ")";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        this.selectCmd = strcmd;
        return this;
    }

    public DataTable DistinctDT(Object... parameter) {
        return this.DistinctDT(null, parameter);
    }

    public DataTable DistinctDT(IDatabase _database, Object... parameter) {
        // Runs only when the parameters list is non-null; it is otherwise null, and the Distinct
        // list methods call toEntitys on that result.
        if (this.parameters != null) {
            String tablename = this.GetTableName();
            String fields = "distinct(" + this.GetFirstField() + ")";
            if (parameter != null && parameter.length > 0) {
                fields = "distinct(" + parameter[0].toString() + ")";
            }
            String strcmd = "select " + fields + " from " + tablename;
            // 合约命令
            strcmd += this.ContractCMD();

            Console.WriteCmd(strcmd, this);
            strcmd = TRANSDNETPATOJAVA(strcmd);
            return baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        } else {
            return null;
        }

    }

    // 定义sortMapByKey方法进行排序
    public static Map<Integer, String> sortMapByKey(Map<Integer, String> map) {
        // Null or empty input returns null rather than an empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // The TreeMap orders the entries by MapKeyComparator, which TRANSDNETPATOJAVA relies on to
        // order the parameters by their position in the command.
        Map<Integer, String> sortMap = new TreeMap<Integer, String>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Returns the first parameter with exactly this name, or null.
     */
    public DbParameter GetPByName(String pname) {
        for (DbParameter pp : this.parameters) {
            if (pp.ParameterName.equals(pname)) {
                return pp;
            }
        }
        return null;
    }

    /**
     * Rewrites named parameters as ? placeholders. Each parameter is keyed by where its name first
     * occurs in the command. The list is then rebuilt in the order of those positions, and every
     * occurrence of each name is replaced.
     */
    public String TRANSDNETPATOJAVA(String strccmd) {
        Map<Integer, String> keys = new HashMap<Integer, String>();
        for (int i = 0; i < this.parameters.size(); i++) {
            DbParameter tmp = this.parameters.get(i);
            int tmpindex = strccmd.indexOf(tmp.ParameterName);
            // Keys are text positions, so parameters with the same index, such as -1 for names not
            // found, keep only the last one put.
            keys.put(tmpindex, tmp.ParameterName);
        }
        // Reassigns this.parameters, so later calls on the same command see the reordered list.
        if (keys.size() > 0) {
            Map<Integer, String> resultMap = sortMapByKey(keys);
            List<DbParameter> tmpparaa = new ArrayList<DbParameter>();
            for (Map.Entry<Integer, String> entry : resultMap.entrySet()) {
                DbParameter pp = GetPByName(entry.getValue());
                tmpparaa.add(pp);
            }
            this.parameters = tmpparaa;
        }

        for (int i = 0; i < this.parameters.size(); i++) {
            DbParameter tmppara = this.parameters.get(i);
            strccmd = strccmd.replace(tmppara.ParameterName, "?");
        }
        return strccmd;
    }

    public <T> List<T> Distinct() {
        return this.DistinctDT(null).toEntitys((Class) this.EntType);
    }

    public <T> List<T> DistinctO(Object... parameter) {
        return this.DistinctDT(parameter).toEntitys((Class) this.EntType);
    }

    public <T> List<T> DistinctS(String... parameter) {
        return this.DistinctDT(parameter).toEntitys((Class) this.EntType);
    }

    public <T> List<T> DistinctA(AttField... parameter) {
        return this.DistinctDT(parameter).toEntitys((Class) this.EntType);
    }

    public int DistinctCount(Object... parameter) {
        return this.DistinctCount(null, parameter);
    }

    /**
     * Builds count(distinct(x)), where x is the first field or the first argument; returns 0 when
     * there is no table or no row.
     */
    public int DistinctCount(IDatabase _database, Object... parameter) {
        String fields = "count(distinct(" + this.GetFirstField() + "))";
        String tablename = this.GetTableName();
        if (parameter != null && parameter.length > 0) {
            fields = "count(distinct(" + parameter[0] + "))";
        }
        String strcmd = "select " + fields + " from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        DataTable dt = baseExpert.STA_ExecuteTable(strcmd, this.parameters, false, _database);
        if (dt == null) {
            return 0;
        }
        return dt.getRows().size() > 0 ? dt.GetDataINT(0, 0) : 0;
    }

    public int DistinctCountS(String... parameter) {
        return this.DistinctCount(null, parameter);
    }

    public int DistinctCountS(IDatabase _database, String... parameter) {
        return this.DistinctCount(_database, (Object[]) parameter);
    }

    public int DistinctCountA(AttField... parameter) {
        return this.DistinctCountA(null, parameter);
    }

    public int DistinctCountA(IDatabase _database, AttField... parameter) {
        return this.DistinctCount(_database, (Object[]) parameter);
    }

    /**
     * Clauses are always added in this order: where, group by, order by, limit. For example, a
     * where, an order and a limit of "0,10" give " where  (...) order by ... limit 0,10".
     */
    public String ContractCMD() {
        String strcmd = "";
        if (this.F_Where != null && this.F_Where.trim().length() > 0) {
            // A where text made only of brackets and whitespace is left out.
            if (this.F_Where.replace("(", "").replace(")", "").trim().length() > 0) {
                strcmd += " where " + this.F_Where;
            }
        }
        // group by
        if (this.F_GroupBY != null && this.F_GroupBY.trim().length() > 0) {
            strcmd += " group by " + this.F_GroupBY;
        }
        if (this.F_Order != null && this.F_Order.trim().length() > 0) {
            strcmd += " order by " + this.F_Order;
        }
        if (this.F_Limit != null && this.F_Limit.trim().length() > 0) {
            strcmd += " limit " + this.F_Limit;
        }

        return strcmd;
    }

    /**
     * Maps joinType to a join keyword; -1, the value for a command never joined, gives a single
     * space.
     */
    public String GetJoinNameByCMD(HOYICMD _cds) {
        switch (_cds.joinType) {
            case 0:
                return " left join ";
            case 1:
                return " join ";
            case 2:
                return " right join ";
            default:
                return " ";
        }
    }

    /**
     * Returns the bare table name from a fresh entity instance, or "" if instantiation fails.
     */
    public String GetEntityName() {
        try {
            Entity tEntity = (Entity) this.EntType.newInstance();
            return tEntity.get_tableName();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds the from text: the table name with its alias, then DOT sources, then each joined
     * command's own table text (which carries that command's ON clause), then this command's ON
     * clause. For example, t1 with alias a that left-joins t2 with alias b, ON filter uid and
     * AttField id, gives "t1 a left join t2 b on a.uid = b.id".
     */
    public String GetTableName() {
        try {
            Entity tEntity = (Entity) this.EntType.newInstance();
            String tname = tEntity.get_tableName();
            if (this.Alias != null && this.Alias.length() > 0) {
                tname = tname + " " + this.Alias;
            }
            if (this.Dots != null && this.Dots.size() > 0) {
                for (String str : this.Dots) {
                    tname += "," + str;
                }
            }
            String joinalias = "";
            if (this.joincmds != null && this.joincmds.size() > 0) {
                for (HOYICMD _ccds : this.joincmds) {
                    tname += GetJoinNameByCMD(_ccds) + _ccds.GetTableName();
                }
            }

            if (this.Onfilter != null) {
                // An AttField value compares the parent's alias column with this table's aliased
                // field, so a command with an AttField ON filter must already be joined to a
                // parent.
                if (this.Onfilter.value instanceof AttField) {
                    AttField fds = (AttField) this.Onfilter.value;
                    tname += " on " + this.parentCMD.Alias + "." + this.Onfilter.filter + " = "
                            + this.getAlisBYEnName(this.GetEntityName()) + fds.getFieldname();
                } else {
                    // Any other value is written with toString on the right side, without an
                    // alias.
                    tname += " on " + this.Onfilter.filter + " = " + this.Onfilter.value.toString();
                }
            }
            return tname;
        } catch (Exception ex) {
            // On failure the error is logged and the literal text "NULL" is used as the table
            // name.
            Console.Error(ex);
            return "NULL";
        }
    }

    public String getAlisBYEnName(AttField _field) {
        try {
            return getAlisBYEnName(_field.getTableName());
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Looks the key up in the parent's aliasmap and adds a dot. A root command gives "", and a key
     * that is not in the map gives "null.".
     */
    public String getAlisBYEnName(String key) {
        if (this.parentCMD != null) {
            return this.parentCMD.aliasmap.get(key) + ".";
        } else {
            return "";
        }
    }

    /**
     * Returns the entity's first field name for the default aggregate columns, or the text "NULL"
     * after logging if instantiation fails.
     */
    public String GetFirstField() {
        try {
            Entity tEntity = (Entity) this.EntType.newInstance();
            return tEntity.getFirstfield();
        } catch (Exception ex) {
            Console.Error(ex);
        }
        return "NULL";
    }

    /**
     * 简称
     */
    public String Alias = "";
    /**
     * KEY：实体名称 TableName
     * 表简称 Alias
     */
    public Map<String, String> aliasmap = new HashMap<String, String>();
    /**
     * Set by LeftJoin, Join and RightJoin; Ali and getAlisBYEnName then use the parent's aliasmap.
     */
    public HOYICMD parentCMD = null;


    /**
     * Joined commands whose table text GetTableName adds in the order they were added.
     */
    private List<HOYICMD> joincmds = new ArrayList<HOYICMD>();
    /**
     * 关联类型 <br/>
     * -1:不存在 0:左关联 1:INNER JOIN  2：右关联
     */
    private int joinType = -1;

    /**
     * Join condition for this command when it is joined to a parent; set through ON.
     */
    private FILTER Onfilter = null;

    /**
     * 左关联
     */
    public HOYICMD LeftJoin(HOYICMD _leftjoincmd) {
        // Marks the child as a left join, links it to this command and records its current alias.
        // It returns this parent, so further chaining stays on the parent.
        _leftjoincmd.joinType = 0;
        _leftjoincmd.parentCMD = this;
        this.aliasmap.put(_leftjoincmd.GetEntityName(), _leftjoincmd.Alias);
        this.joincmds.add(_leftjoincmd);
        return this;
    }

    /**
     * 内部关联
     */
    public HOYICMD Join(HOYICMD _joincmd) {
        // Same as LeftJoin but marks the child as an inner join.
        _joincmd.joinType = 1;
        _joincmd.parentCMD = this;
        this.aliasmap.put(_joincmd.GetEntityName(), _joincmd.Alias);
        this.joincmds.add(_joincmd);
        return this;
    }

    /**
     * 右关联
     */
    public HOYICMD RightJoin(HOYICMD _rightjoincmd) {
        // Same as LeftJoin but marks the child as a right join.
        _rightjoincmd.joinType = 2;
        _rightjoincmd.parentCMD = this;
        this.aliasmap.put(_rightjoincmd.GetEntityName(), _rightjoincmd.Alias);
        this.joincmds.add(_rightjoincmd);
        return this;
    }

    /**
     * ON后接的参数FILTER
     */
    public HOYICMD ON(FILTER _onfilter) {
        // Meant for the joined child, whose GetTableName writes this condition after its table
        // name.
        this.Onfilter = _onfilter;
        return this;
    }

    /**
     * 简称定义
     *
     * @params :表简称
     */
    public HOYICMD Ali(String _alias) {
        // The alias goes into the parent's map when the command is already joined, so calling Ali
        // after LeftJoin still updates the alias that ON clauses use.
        this.Alias = _alias;
        if (this.parentCMD != null) {
            this.parentCMD.aliasmap.put(this.GetEntityName(), _alias);
        } else {
            this.aliasmap.put(this.GetEntityName(), _alias);
        }
        return this;
    }

    public int Update(FILTER... parameters) {
        return this.Update(null, parameters);
    }

    /**
     * Each filter becomes a SET fragment through TransFactory. Unlike FILWHERE, there is no
     * reversal and no DateONLY unwrapping. Returns the affected row count.
     */
    public int Update(IDatabase _database, FILTER... parameters) {
        List<String> names = new ArrayList<String>();
        List<String> operates = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        List<String> nextops = new ArrayList<String>();
        List<String> filtertype = new ArrayList<String>();
        for (FILTER fds : parameters) {
            names.add(fds.filter);
            operates.add(fds.OPERATES);
            values.add(fds.value);
            nextops.add(fds.PreOps);
            if (fds instanceof DateTimeFILTER) {
                filtertype.add("1");
            } else if (fds instanceof DateDiffFILTER) {
                filtertype.add("2");
            } else {
                filtertype.add("0");
            }
        }
        // Appended, so repeated Update calls on one command build up SET text.
        this.F_UPDATE += TransFactory.Instance()
                .InitCmd(names.toArray(), operates.toArray(), values.toArray(), nextops.toArray(), filtertype.toArray(), this);
        // Reassigns this.parameters from the SET filters.
        this.parameters = TransFactory.Instance()
                .InitParams(this.EntType, names.toArray(), operates.toArray(), values.toArray(), this);
        String tablename = this.GetTableName();
        String strcmd = "update " + tablename + " set " + this.F_UPDATE;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        return baseExpert.STA_ExecuteParamNonQuery(strcmd, this.parameters, _database);
    }

    public int Delete() {
        return this.Delete(null);
    }

    public int Delete(IDatabase _database) {
        String tablename = this.GetTableName();
        String strcmd = "delete from " + tablename;
        // 合约命令
        strcmd += this.ContractCMD();
        Console.WriteCmd(strcmd, this);
        strcmd = TRANSDNETPATOJAVA(strcmd);
        int ret = baseExpert.STA_ExecuteParamNonQuery(strcmd, this.parameters, _database);
        // Runs the counter upkeep only after at least one row is deleted.
        if (ret > 0) {
            // The counter is kept only for a database that has a non-empty cluster_key and whose
            // parent cluster has UseDistrict_ID set.
            if (_database != null && _database.cluster_key != null && _database.cluster_key.length() > 0 && _database
                    .parentcluster.UseDistrict_ID) {
                RedisObjects _redisObjects = HoyiRedisCtrls.NEWCS().GetRedis();
                // Decrements the entity's stored row count once per deleted row, then hands the
                // Redis resource back.
                for (int i = 0; i < ret; i++) {
                    _redisObjects.decr(DistrictCtrls.Get_ENT_COUNT_KEY(_database, this.EntType));
                }
                HoyiRedisCtrls.returnRedisres(_redisObjects);
            }
        }
        return ret;
    }


    /**
     * Parameters filled by FILWHERE or Update, reordered by TRANSDNETPATOJAVA and passed to each
     * execution.
     */
    public List<DbParameter> parameters = new ArrayList<DbParameter>();

    public String F_TableName;

}
