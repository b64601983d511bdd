package org.fenlarex.sqlmapper;

import java.io.File;
import java.nio.file.Files;

import org.fenlarex.DB.ctrl.Console;
import org.fenlarex.util.BStreamUtils;

public class SqlMapperLoader {

    /**
     * 加载Map文件
     * @param sql_file
     */
    public void LoadMapFile(String sql_file) {

        try {
            // Any read or decode failure is caught below, logged, and the file is skipped.
            // An absolute path comes from the outer MapperUrl folder and is read from the file
            // system; any other path is a classpath resource.
            File file = new File(sql_file);
            byte[] bts = file.isAbsolute() ? Files.readAllBytes(file.toPath()) : BStreamUtils.Create().ReaderResource(sql_file);
            String content = new String(bts, "UTF-8");

            if (SqlMapperConfig.OpenMappingConsole) {
                Console.Info("--------->SQL FILE:" + sql_file);
                Console.Info("CONTENT:" + content);
            }
            LoadSqlEntities(sql_file, content, 0);

        } catch (Exception e) {
            Console.Info("READ SQLPATH ERROR:" + sql_file + "," + e.getMessage());
        }
    }

    /**
     * 加载SQL句柄映射
     */
    public void LoadSqlEntities(String sql_file_path, String content, int fromidx) {

        String startTag = "/*";
        String endtag = "*/";
        int startidx = content.indexOf(startTag, fromidx);
        int endidx = content.indexOf(endtag, fromidx);
        int nextstartidx = -1;
        String comment = "";
        String sql_str = "";
        if (startidx > -1 && endidx > 0) {
            comment = content.substring(startidx, endidx + 2);

            nextstartidx = content.indexOf(startTag, startidx + 2);

            if (nextstartidx > -1) {
                sql_str = content.substring(endidx + 2, nextstartidx);
            } else {
                sql_str = content.substring(endidx + 2, content.length());
            }

            SqlMapperEntity entities = new SqlMapperEntity();
            entities.SetDesComment(comment);// 设置注册描述注释
            entities.setSQLSTR(sql_str);
            entities.setFILE_NAME(sql_file_path);
            entities.setFILE_URL(sql_file_path);

            // On a duplicate ID the first entry stays, and the new one is only logged together
            // with both paths.
            if (SqlMapperIniter.getInstance().sql_entities.containsKey(entities.getID())) {
                Console.Info("ID冲突,已存在相同的ID: ID:" + entities.getID());
                Console.Info("TAR.PATH.1:" + sql_file_path);
                Console.Info("TAG.PATH.2:" + SqlMapperIniter.getInstance().sql_entities.get(entities.getID()).getFILE_URL());
                Console.Info("");
            } else {
                SqlMapperIniter.getInstance().sql_entities.put(entities.getID(), entities);
            }

            if (SqlMapperConfig.OpenMappingConsole) {
                Console.Info("COMMENT:" + comment);
                Console.Info("------------>SQL_STR:" + sql_str);
            }

            // 递归实现
            if (nextstartidx > -1) {
                // Each entry adds one nested call, so stack depth grows with the number of entries
                // in a file.
                LoadSqlEntities(sql_file_path, content, nextstartidx);
            }
        }

    }

}
