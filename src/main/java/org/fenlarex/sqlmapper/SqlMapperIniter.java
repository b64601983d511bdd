/*
 * Keeps the process-wide table of SQL entries keyed by ID and the list of mapper files to read
 * into it. There are two ways to fill it: LoadDirectory collects .sql paths by walking a folder
 * and LoadSQLEntities then parses them, or BeginLoader asks PackageResReadUtil for the .sql
 * resources under "sqlmapper" and parses those at once. Parsing goes through SqlMapperLoader,
 * which writes into the table of the shared instance, so loading and lookups must go through
 * getInstance(). ClearMapList empties every list before a reload.
 */
package org.fenlarex.sqlmapper;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.resred.PackageResReadUtil;

public class SqlMapperIniter {

    private static SqlMapperIniter instance;

    /**
     * 单例模式
     * 
     * @return
     */
    public static SqlMapperIniter getInstance() {
        if (instance == null) {
            instance = new SqlMapperIniter();
        }
        return instance;
    }

    // 系统的语句缓存
    public Map<String, SqlMapperEntity> sql_entities = new HashMap<String, SqlMapperEntity>();

    /**
     * Paths found by LoadDirectory: absolute file paths when MapperUrl is set, classpath-relative
     * paths otherwise.
     */
    public List<String> mapper_files_paths = new ArrayList<String>();

    private List<File> mapper_files = new ArrayList<File>();// <-- 记录目录查找后可以过滤查找的资源路径

    public void ClearMapList() {
        getInstance().sql_entities.clear();
        getInstance().mapper_files_paths.clear();
        getInstance().mapper_files.clear();
    }

    public String GetSql(String sqlid) {
        // An unknown ID gives "", so callers cannot tell it apart from an entry whose SQL is
        // empty.
        if (sql_entities != null && sql_entities.size() > 0 && sql_entities.containsKey(sqlid)) {
            return sql_entities.get(sqlid).getSQLSTR();
        } else {
            return "";
        }
    }

    /**
     * 加载文件夹，允许加载子文件夹和sql文件，递归调用 例如以com/project/ 开头的目录
     * 
     * @param templateDir 模板目录
     * @throws URISyntaxException
     */
    public void LoadDirectory(final String templateDir) throws URISyntaxException {
        File fileTemplateDir = null;
        // With MapperUrl set, the folder is MapperUrl plus templateDir on disk; otherwise
        // templateDir is resolved on the classpath, and a missing resource logs and returns.
        if (StringUtils.isNotBlank(SqlMapperConfig.MapperUrl)) {
            fileTemplateDir = new File(SqlMapperConfig.MapperUrl + templateDir);
        } else {
            URL templateUri = Thread.currentThread().getContextClassLoader().getResource(templateDir);
            if (templateUri == null) {
                Console.Info("templateDir:" + templateDir + " not exists");
                return;
            }
            // new File(URI) accepts only file: URIs, so a classpath folder must exist on disk
            // rather than inside a jar.
            fileTemplateDir = new File(templateUri.toURI());
        }
        if (fileTemplateDir == null) {
            Console.Info("fileTemplateDir:" + fileTemplateDir + " not exists");
            return;
        }

        mapper_files.add(fileTemplateDir);
        // listFiles is called only for its filter callback, which records .sql files and recurses;
        // the returned array is ignored.
        fileTemplateDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.endsWith(".sql")) {
                    if (StringUtils.isNotEmpty(SqlMapperConfig.MapperUrl)) {
                        mapper_files_paths.add(dir.getAbsolutePath() + "/" + name);
                    } else {
                        // templateDir must end with "/" since names are appended directly:
                        // "com/project/" and "user.sql" give "com/project/user.sql".
                        mapper_files_paths.add(templateDir + name);
                    }

                    if (SqlMapperConfig.OpenMappingConsole) {
                        Console.Info("SQL.MAPPERED:" + dir.getAbsolutePath() + "/" + name);
                    }
                }

                // 进行子目录的添加和加载 只有不包含文件后缀的时候才进行
                if (!name.contains(".")) {
                    // Any name without a dot is treated as a subfolder and walked with templateDir
                    // extended by it, so nested .sql files land in the same path list.
                    try {
                        LoadDirectory(templateDir + name + "/");
                    } catch (URISyntaxException e) {
                        Console.Info("LOAD:" + templateDir + name + "/" + ":ERROR:" + e.getMessage());
                    }
                }

                return (name.endsWith(".sql"));
            }
        });

    }

    /**
     * 装载加载语句列表
     */
    public void LoadSQLEntities() {
        // Each file is parsed into sql_entities; LoadMapFile reads the absolute paths of the outer
        // MapperUrl folder from the file system and the others as classpath resources.
        if (mapper_files_paths != null && mapper_files_paths.size() > 0) {
            for (String sqlfile : mapper_files_paths) {
                (new SqlMapperLoader()).LoadMapFile(sqlfile);
            }
        }
    }

    /**
     * Parses every path of the given set; a null or empty set does nothing.
     */
    public void LoadSQLRESPATHENTI(Set<String> relist) {
        if (relist != null && relist.size() > 0) {
            for (String sqlfile : relist) {
                (new SqlMapperLoader()).LoadMapFile(sqlfile);
            }
        }
    }

    public void BeginLoader() {
        Console.Info("Load SQL MAPPER");
        // Unlike LoadDirectory, this path ignores MapperUrl and does not touch mapper_files_paths.
        Set<String> relist = PackageResReadUtil.GetResList("sqlmapper", ".sql");
        if (SqlMapperConfig.OpenMappingConsole) {
            Console.Info("mapper_files:" + relist.size());
        }
        this.LoadSQLRESPATHENTI(relist);
    }
}
