package ixrenix.software.easyinfo.dc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.MyLog;
import com.ixrenix.quarora.util.ParseDataUtil;
import com.ixrenix.quarora.util.StringEx;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.IRadioButtonPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.FieldObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

public class RichTextDB {

    public static final String TB_NAME_TOP = "DB_";

    public static boolean encTableExists = false;

    public static synchronized void createLocalTable(DataSourceObj[] dsobjs) {
        EtionDBimp db;
        try {
            String tableName_Log = "";
            for (DataSourceObj dsobj : dsobjs) {
                if (dsobj != null) {
                    db = RichTextDB.checkLocalTable(dsobj.displayname);
                    tableName_Log = tableName_Log + dsobj.displayname + ",";
                    RichTextDB.writeLocalTableDefine(db, dsobj.fields, dsobj.displayname);
                }
            }
            FileManager.addLog("请求网关返回的需要构建的本地表：" + tableName_Log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果表不存在就创建表，如果表存在了，就验证表的列数量，如果少就增加
     *
     * @param db
     * @param fileds
     */
    private synchronized static void writeLocalTableDefine(EtionDBimp db, FieldObj[] fileds, String tbName) {
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tbName;
            if (!db.isTableExits(tb_name)) {
                String[] tabletitle = new String[fileds.length];
                StringBuffer sql = new StringBuffer();
                sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
                sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
                for (int i = 0; i < fileds.length; i++) {
                    if ((i + 1) < fileds.length) {
                        sql.append(fileds[i].fieldname + "  VARCHAR , ");
                    } else {
                        sql.append(fileds[i].fieldname + "  VARCHAR  )");
                    }
                    tabletitle[i] = fileds[i].fieldname;
                }
                System.out.println("创建本地表的SQL语句=" + sql.toString());
                db.creatTable(sql.toString(), tb_name);
            } else {
                String sql = "select * from " + tb_name + " limit 1";
                cursor = db.find(sql, null);

                if (cursor != null) {
                    String[] rows = cursor.getColumnNames();//获取表里已经存在的字段名

                    List<String> rowList = new ArrayList<>();
                    List<String> fifledList = new ArrayList<>();

                    for (int i = 0; i < fileds.length; i++) {
                        fifledList.add(fileds[i].fieldname);
                    }
                    for (int i = 0; i < rows.length; i++) {
                        rowList.add(rows[i]);
                    }

                    fifledList.removeAll(rowList);//取差集

                    final int count = fifledList.size();
                    if (count > 0) {
                        final String[] titles = new String[count];
                        for (int i = 0; i < count; i++) {
                            titles[i] = fifledList.get(i);
                        }
                        addTitle(titles, AppContext.getInstance().getEAccount(), tbName);//给表新加入字段
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileManager.addLog("构建本地表出错信息：" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void testCreateTable() {
        Cursor cursor = null;
        try {
            EtionDB db = EtionDB.get();
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + "testmaxcolum";
            if (!db.isTableExits(tb_name)) {
                StringBuffer sql = new StringBuffer();
                sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
                sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");

                System.out.println("创建本地表的SQL语句=" + sql.toString());
                db.creatTable(sql.toString(), tb_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 根据模板创建数据
     *
     * @param title
     * @param tableName
     * @param eAccount
     * @return
     */
    public synchronized static boolean creatDataSource(String[] title, String tableName, int eAccount) {
        tableName = replace(tableName);
        DictionaryObj[] dobj = new DictionaryObj[title.length];
        for (int i = 0; i < title.length; i++) {
            DictionaryObj temp = new Entity.DictionaryObj();
            temp.Itemcode = title[i];
            temp.Itemname = "";
            dobj[i] = temp;
        }
        RowObj temprow2 = new Entity.RowObj();
        temprow2.Values = dobj;

        RowObj[] row = new RowObj[1];
        row[0] = temprow2;

        DataSourceMessageOutputObj dsmo = new Entity.DataSourceMessageOutputObj();
        dsmo.Values = row;

        return (writeDataSource(dsmo, tableName, eAccount));
    }

    /**
     * 为视图控件读取数据
     *
     * @param eAccount
     * @param sql
     * @param tableName
     * @return
     */
    public synchronized static DataSourceMessageOutputObj readfindDataSourceForView(int eAccount, String sql, boolean flgs, String tableName) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        DataSourceMessageOutputObj dsmo = new Entity.DataSourceMessageOutputObj();
        Vector<RowObj> rows = new Vector<>();
        Cursor cursor = null;
        try {
            cursor = db.find(sql, null);
            String[] taa;
            RowObj row;
            RowObj[] rows2;
            DictionaryObj temp;
            DictionaryObj[] vlaue;
            while (cursor.moveToNext()) {
                taa = cursor.getColumnNames();
                row = new Entity.RowObj();
                vlaue = new DictionaryObj[taa.length];
                for (int i = 0; i < taa.length; i++) {
                    temp = new Entity.DictionaryObj();
                    if (taa[i] != null) {
                        int dot = taa[i].lastIndexOf('.');

                        final String titlecode;
                        if (dot <= 0 || dot >= (taa[i].length() - 1)) {
                            // . 不存在
                            // . 在开头或结尾
                            int underscore = taa[i].lastIndexOf('_');//通过下划线截取字段名
                            if (underscore <= 0 || underscore >= (taa[i].length() - 1)) {
                                titlecode = taa[i];
                            } else {
                                titlecode = taa[i].substring(underscore + 1);
                            }
                        } else {
                            titlecode = taa[i].substring(dot + 1);
                        }
                        temp.Itemcode = titlecode;
                    } else {
                        temp.Itemcode = "";
                    }
                    temp.Itemname = cursor.getString(i);
                    vlaue[i] = temp;
                }
                row.Values = vlaue;
                rows.add(row);
            }

            rows2 = new RowObj[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                rows2[i] = rows.elementAt(i);
            }
            dsmo.Values = rows2;
            MyLog.debug(RichTextDB.class, rows2.length + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (rows.size() == 0) {
            dsmo = null;
        }
        return dsmo;
    }

    /**
     * 根据sql语句读取DataSourceForSql
     *
     * @param eAccount
     * @param sql
     * @param tableName
     * @return
     */
    public synchronized static DataSourceMessageOutputObj readfindDataSourceForSql(int eAccount, String sql, String tableName) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        DataSourceMessageOutputObj dsmo = new Entity.DataSourceMessageOutputObj();
        Vector<RowObj> rows = new Vector<>();
        Cursor cursor = null;
        try {
            cursor = db.find(sql, null);
            String[] taa;
            RowObj row;
            RowObj[] rows2;
            DictionaryObj temp;
            DictionaryObj[] vlaue;
            while (cursor != null && cursor.moveToNext()) {
                taa = cursor.getColumnNames();
                row = new Entity.RowObj();
                vlaue = new DictionaryObj[taa.length];
                for (int i = 0; i < taa.length; i++) {
                    temp = new Entity.DictionaryObj();
                    if (taa[i] != null) {
                        temp.Itemcode = taa[i];
                    } else {
                        temp.Itemcode = "";
                    }
                    temp.Itemname = cursor.getString(i);
                    vlaue[i] = temp;
                }
                row.Values = vlaue;
                rows.add(row);
            }

            rows2 = new RowObj[rows.size()];
            for (int i = 0; i < rows.size(); i++) {
                rows2[i] = rows.elementAt(i);
            }
            dsmo.Values = rows2;
            MyLog.debug(RichTextDB.class, rows2.length + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (rows.size() == 0) {
            dsmo = null;
        }
        return dsmo;
    }

    public synchronized static boolean isFirstNum(int eAccount, String sql, String tableName) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        boolean ret = true;
        Cursor cursor = null;
        try {
            cursor = db.find(sql, null);
            if (cursor.moveToFirst()) {
                double value = Double.parseDouble(cursor.getString(0));
            }
        } catch (Exception e) {
            ret = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    //读取表整体结构--标题
    public synchronized static String[] getTableTitle(int eAccount, String tableName, boolean filterId) {
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        String[] temp = null;
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            MyLog.debug(RichTextDB.class, tb_name);
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                temp = cursor.getColumnNames();
            }
        } catch (Exception e) {
            temp = null;
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (filterId) {//去掉id_DB列
            String[] tabletitle = new String[temp != null ? temp.length - 1 : 0];
            for (int i = 0; i < tabletitle.length; i++) {
                tabletitle[i] = temp[i + 1];
            }
            temp = null;
            return tabletitle;
        }
        return temp;
    }

    /**
     * 读取表字段
     *
     * @param eAccount
     * @param tableName
     * @return
     */
    public synchronized static String[] getTableTitle(int eAccount, String tableName) {
        tableName = replace(tableName);
        String[] temp = null;
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name + " limit 1", null);
                temp = cursor.getColumnNames();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        String[] tabletitle = new String[temp != null ? temp.length - 1 : 0];
        for (int i = 0; i < tabletitle.length; i++) {
            tabletitle[i] = temp[i + 1];
        }
        temp = null;
        return tabletitle;
    }

    public synchronized static String[] getTableTitle(EtionDBimp db, int eAccount, String tableName) {
        String[] tabletitle = null;
        if (db != null) {
            tableName = replace(tableName);
            String[] temp = null;
            Cursor cursor = null;
            try {
                String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
                if (db.isTableExits(tb_name)) {
                    cursor = db.find("select * from  " + tb_name, null);
                    temp = cursor.getColumnNames();
                }
            } catch (Exception e) {
                temp = null;
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            tabletitle = new String[temp != null ? temp.length - 1 : 0];
            for (int i = 0; i < tabletitle.length; i++) {
                tabletitle[i] = temp[i + 1];
            }
            temp = null;
        }
        return tabletitle;
    }

    /**
     * 创建数据源表
     *
     * @param tableName
     * @param titles
     * @return
     */
    public synchronized static boolean createOffLineDataTable(String tableName, String[] titles) {
        boolean ret = false;
        try {
            tableName = replace(tableName);
            EtionDBimp db = checkLocalTable(tableName);
            if (db != null) {
                String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
                if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                    db.deleteTable(tb_name);
                }

                StringBuffer sql = new StringBuffer();
                sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
                sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
                for (int i = 0; i < titles.length; i++) {
                    if ((i + 1) < titles.length) {
                        sql.append(titles[i] + "  VARCHAR , ");
                    } else {
                        sql.append(titles[i] + "  VARCHAR  )");
                    }
                }
                System.out.println("创建数据源表的SQL语句=" + sql.toString());
                return (db.creatTable(sql.toString(), tb_name));
            }
        } catch (Exception ex) {
        }
        return (ret);
    }

    /**
     * 创建数据源表,如果存在则不建立
     *
     * @param tableName
     * @param titles
     * @return
     */
    public synchronized static boolean newCreateOffLineDataTable(String tableName, String[] titles) {
        boolean ret = false;
        try {
            tableName = replace(tableName);
            EtionDBimp db = checkLocalTable(tableName);
            if (db != null) {
                String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
                if (!db.isTableExits(tb_name)) {//如果不存在，则创建
                    StringBuffer sql = new StringBuffer();
                    sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
                    sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
                    for (int i = 0; i < titles.length; i++) {
                        if ((i + 1) < titles.length) {
                            sql.append(titles[i] + "  VARCHAR , ");
                        } else {
                            sql.append(titles[i] + "  VARCHAR  )");
                        }
                    }
                    System.out.println("创建数据源表的SQL语句=" + sql.toString());
                    return (db.creatTable(sql.toString(), tb_name));
                } else {
                    return true;
                }

            }
        } catch (Exception ex) {
        }
        return (ret);
    }

    public synchronized static boolean writeDataWithTable(String tableName, String[] titles, List<ParseDataUtil.RowInfoObject> data) {
        boolean ret = false;
        try {
            tableName = replace(tableName);
            EtionDBimp db = checkLocalTable(tableName);
            if (db != null) {
                String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
                final int size = data.size();
                ArrayList<ContentValues> saveValues = new ArrayList<ContentValues>();
                String[] row;
                ContentValues values;

                for (int i = 0; i < size; i++) {
                    values = new ContentValues();
                    row = data.get(i).getRow();

                    if (data.get(i).getModistate().equals("D")) {
                        db.delete(tb_name, "keyid = ?", new String[]{data.get(i).getKeyid()});
                    } else if (data.get(i).getModistate().equals("M")) {
                        Cursor cursor = null;
                        try {
                            cursor = db.find("select * from " + tb_name + " where keyid = ?", new String[]{data.get(i).getKeyid()});
                            //判断是否需要更新
                            if (cursor != null) {
                                db.delete(tb_name, "keyid = ?", new String[]{data.get(i).getKeyid()});
                            }

                            for (int j = 0; j < row.length; j++) {
                                values.put(titles[j], row[j] != null ? row[j] : "");
                            }
                            saveValues.add(values);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }

                if (!saveValues.isEmpty()) {
                    db.saveAll(tb_name, saveValues);
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return (ret);
    }

    /**
     * 向表内写入数据
     *
     * @param tableName
     * @param titles
     * @param data
     * @return
     */
    public synchronized static boolean writeDataIntoTable(String tableName, String[] titles, List<String[]> data) {
        boolean ret = false;
        try {
            tableName = replace(tableName);
            EtionDBimp db = checkLocalTable(tableName);
            if (db != null) {
                String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
                final int size = data.size();
                String[] row;
                ContentValues values;
                for (int i = 0; i < size; i++) {
                    values = new ContentValues();
                    row = data.get(i);
                    for (int j = 0; j < row.length; j++) {
                        values.put(titles[j], row[j] != null ? row[j] : "");
                    }
                    db.save(tb_name, values);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ret);
    }

    //把网关返回的数据直接写入本地表
    public synchronized static boolean writeDataSourceForOffLineData(String tableName, String[] titles, List<String[]> data) {
        boolean ret = false;
        try {
            tableName = replace(tableName);
            EtionDBimp db = checkLocalTable(tableName);
            if (db != null) {
                String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
                if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                    db.deleteTable(tb_name);
                }
                StringBuffer sql = new StringBuffer();
                sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
                sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
                for (int i = 0; i < titles.length; i++) {
                    if ((i + 1) < titles.length) {
                        sql.append(titles[i] + "  VARCHAR , ");
                    } else {
                        sql.append(titles[i] + "  VARCHAR  )");
                    }
                }
                System.out.println("创建数据源表的SQL语句=" + sql.toString());
                db.creatTable(sql.toString(), tb_name);
                if (data != null && data.size() > 0) {
                    final int size = data.size();
                    String[] row;
                    ContentValues values;
                    for (int i = 0; i < size; i++) {
                        values = new ContentValues();
                        row = data.get(i);
                        for (int j = 0; j < row.length; j++) {
                            values.put(titles[j], row[j] != null ? row[j] : "");
                        }
                        db.save(tb_name, values);
                    }
                    return true;
                } else {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return (ret);
    }

    /**
     * @param obj       写入本地数据
     * @param tableName
     * @param eAccount
     * @return
     */
    public synchronized static boolean writeDataSourceForOffLineData(DataSourceMessageOutputObj obj, String tableName, int eAccount) {
        boolean ret = false;
        tableName = replace(tableName);
        EtionDBimp db = checkLocalTable(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                db.deleteTable(tb_name);
            }

            RowObj row = obj.Values[0];
            String[] tabletitle = new String[row.Values.length];
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
            sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
            for (int i = 0; i < row.Values.length; i++) {
                if ((i + 1) < row.Values.length) {
                    sql.append(row.Values[i].Itemcode + "  VARCHAR , ");
                } else {
                    sql.append(row.Values[i].Itemcode + "  VARCHAR  )");
                }
                tabletitle[i] = row.Values[i].Itemcode;
            }
            System.out.println("创建数据源表的SQL语句=" + sql);
            db.creatTable(sql.toString(), tb_name);
            if (obj.Values != null && obj.Values.length > 0) {
                for (int i = 0; i < obj.Values.length; i++) {
                    ContentValues values = new ContentValues();
                    for (int j = 0; j < tabletitle.length; j++) {
                        if (obj.Values[i] != null && obj.Values[i].Values[j] != null) {
                            values.put(tabletitle[j], obj.Values[i].Values[j].Itemname != null ? obj.Values[i].Values[j].Itemname.trim() : "");
                        }
                    }
                    db.save(tb_name, values);
                }
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ret);
    }

    /**
     * 向本地写入数据库
     *
     * @param obj
     * @param tableName
     * @param eAccount
     * @return
     */
    public synchronized static boolean writeDataSource(DataSourceMessageOutputObj obj, String tableName, int eAccount) {
        return writeDataSource(obj, tableName, eAccount, true);
    }

    /**
     * 向本地写入数据库
     *
     * @param obj
     * @param tableName
     * @param eAccount
     * @param startOne  是不是从第二行开始
     * @return
     */
    public synchronized static boolean writeDataSource(DataSourceMessageOutputObj obj, String tableName, int eAccount, boolean startOne) {
        boolean ret = false;
        tableName = replace(tableName);
        EtionDBimp db = checkLocalTable(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                db.deleteTable(tb_name);
            }

            RowObj row = obj.Values[0];
            String[] tabletitle = new String[row.Values.length];
            StringBuffer sql = new StringBuffer();
            sql.append("create table  " + tb_name + " (");
            sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
            for (int i = 0; i < row.Values.length; i++) {
                if ((i + 1) < row.Values.length) {
                    sql.append(row.Values[i].Itemcode + "  VARCHAR , ");
                } else {
                    sql.append(row.Values[i].Itemcode + "  VARCHAR  )");
                }
                tabletitle[i] = row.Values[i].Itemcode;
            }
            db.creatTable(sql.toString(), tb_name);
            if (obj.Values != null && obj.Values.length > 1) {

                int start = startOne ? 1 : 0;

                for (int i = start; i < obj.Values.length; i++) {
                    ContentValues values = new ContentValues();
                    for (int j = 0; j < tabletitle.length; j++) {
                        if (obj.Values[i] != null && obj.Values[i].Values[j] != null) {
                            values.put(tabletitle[j], obj.Values[i].Values[j].Itemname != null ? obj.Values[i].Values[j].Itemname.trim() : "");
                        }
                    }
                    db.save(tb_name, values);
                }
                return true;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ret);
    }

    //向本地写入数据库，使用sqlliteDatabase
    public synchronized static boolean writeDataSource(EtionDBimp db, DataSourceMessageOutputObj obj, String tableName, int eAccount) {
        boolean ret = false;
        if (db == null) {
            return (ret);
        }
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db instanceof EtionDB) {
                ((EtionDB) db).isTableExits((EtionDB) db, ((EtionDB) db).getConnection(), tb_name);
            } else {
                db.isTableExits(tb_name);
            }

            if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                db.deleteTable2(tb_name);
            }

            RowObj row = obj.Values[0];
            String[] tabletitle = new String[row.Values.length];
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS  " + tb_name + " (");
            sql.append(" id_DB  integer   primary key  AUTOINCREMENT , ");
            for (int i = 0; i < row.Values.length; i++) {
                if ((i + 1) < row.Values.length) {
                    sql.append(row.Values[i].Itemcode + "  VARCHAR , ");
                } else {
                    sql.append(row.Values[i].Itemcode + "  VARCHAR  )");
                }
                tabletitle[i] = row.Values[i].Itemcode;
            }

            db.creatTable2(sql.toString(), tb_name);
            if (obj.Values != null && obj.Values.length > 0) {
                for (int i = 0; i < obj.Values.length; i++) {
                    ContentValues values = new ContentValues();
                    for (int j = 0; j < tabletitle.length; j++) {
                        if (obj.Values[i] != null && obj.Values[i].Values[j] != null) {
                            values.put(tabletitle[j], obj.Values[i].Values[j].Itemname != null ? obj.Values[i].Values[j].Itemname.trim() : "");
                        }
                    }
                    Object o = db.getConnection();
                    if (o instanceof SQLiteDatabase) {
                        ((SQLiteDatabase) o).insert(tb_name, null, values);
                    } else {
                        db.save(tb_name, values);
                    }
                }
            }
            return (true);

        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return (ret);
    }

    /**
     * 统一管理本地表
     *
     * @param tableName
     * @return
     */
    public synchronized static EtionDBimp checkLocalTable(String tableName) {
        EtionDBimp db = null;
        try {
            if (tableName != null && (tableName.indexOf("enc") != -1)) {//加密表
                deleteNencTable(tableName);
            } else {//网关返回的数据源 & 非加密表
                db = EtionDB.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * 删除加密表
     *
     * @param tableName
     */
    private synchronized static void deleteEncTable(String tableName) {
        EtionDBimp db = null;
        try {
            tableName = "enc_" + tableName;
            tableName = replace(tableName);
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                db.deleteTable(tb_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除非加密表
     *
     * @param tableName
     */
    private synchronized static void deleteNencTable(String tableName) {
        EtionDBimp db = null;
        try {
            tableName = tableName.replaceAll("enc_", "");
            tableName = replace(tableName);
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            db = EtionDB.get();
            if (db.isTableExits(tb_name)) {//如果存在，加原来表删除
                db.deleteTable(tb_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向本地更新数据库
     *
     * @param obj
     * @param tableName
     * @param eAccount
     * @return
     */
    public synchronized static boolean updataDataSource(DataSourceMessageOutputObj obj, String tableName, int eAccount) {
        tableName = replace(tableName);
        try {
            if (writeDataSource(obj, tableName, eAccount)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 向本地读取数据库
     *
     * @param eAccount
     * @param tableName
     * @return
     */
    public synchronized static DataSourceMessageOutputObj readDataSource(int eAccount, String tableName) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        tableName = replace(tableName);
        DataSourceMessageOutputObj dsmo = new Entity.DataSourceMessageOutputObj();
        Vector<RowObj> rows = new Vector<>();
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title = new String[tempColumnName.length - 1];
                for (int i = 1; i < tempColumnName.length; i++) {
                    title[i - 1] = tempColumnName[i];
                }

                RowObj row;
                RowObj[] rows2;
                DictionaryObj temp;
                DictionaryObj[] vlaue;
                while (cursor.moveToNext()) {
                    row = new Entity.RowObj();
                    vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    row.Values = vlaue;
                    row.RowKey = cursor.getInt(cursor.getColumnIndex("id_DB")) + "";
                    rows.add(row);
                }

                rows2 = new RowObj[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    rows2[i] = rows.elementAt(i);
                }
                dsmo.Values = rows2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (rows.size() == 0) {
            dsmo = null;
        }
        return dsmo;
    }

    //可指定db
    public synchronized static DataSourceMessageOutputObj readDataSource(EtionDBimp db, int eAccount, String tableName) {
        if (db == null) {
            return (null);
        }

        tableName = replace(tableName);
        DataSourceMessageOutputObj dsmo = new Entity.DataSourceMessageOutputObj();
        Vector<RowObj> rows = new Vector<RowObj>();
        Cursor cursor = null;
        try {

            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title = new String[tempColumnName.length - 1];

                for (int i = 1; i < tempColumnName.length; i++) {
                    title[i - 1] = tempColumnName[i];
                }

                RowObj row;
                RowObj[] rows2;
                DictionaryObj temp;
                DictionaryObj[] vlaue;
                while (cursor.moveToNext()) {
                    row = new Entity.RowObj();
                    vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor
                                .getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    row.Values = vlaue;
                    row.RowKey = cursor.getInt(cursor.getColumnIndex("id_DB"))
                            + "";
                    rows.add(row);
                }

                rows2 = new RowObj[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    rows2[i] = rows.elementAt(i);
                }
                dsmo.Values = rows2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (rows.size() == 0) {
            dsmo = null;
        }
        return dsmo;
    }

    public synchronized static boolean delete(String tableName, int eAccount) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        tableName = replace(tableName);
        boolean ret = false;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                db.deleteTable(tb_name);
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized static Object[] findRowByKeyvaluesForList(int eAccount, String tableName, String listId, List<String> collValue) {
        tableName = replace(tableName);
        if (listId == null || collValue == null) {
            return null;
        }
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        Object[] ret = null;
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title = new String[tempColumnName.length - 1];
                for (int i = 1; i < tempColumnName.length; i++) {
                    title[i - 1] = tempColumnName[i];
                }
                List<String> keyValue = new ArrayList<>();
                for (int j = 0; j < title.length; j++) {
                    int length = collValue.size();
                    for (int l = 0; l < length; l++) {
                        if (StringEx.isStrInString(listId, title[j])) {
                            keyValue.add(collValue.get(l));
                        }
                    }
                }
                final StringBuffer mSqlBuilder = new StringBuffer();
                final int size = keyValue.size();
                if (size > 0) {
                    mSqlBuilder.append("   where  ");
                    for (int l = 0; l < size; l++) {
                        mSqlBuilder.append(listId + "=?  " + (((l + 1) < size) ? " or " : " "));
                    }
                }

                cursor = db.find("select * from  " + tb_name + mSqlBuilder, keyValue.toArray(new String[0]));
                Vector<RowObj> rows = new Vector<>();
                Vector<Integer> ids = new Vector<>();
                RowObj row;
                DictionaryObj temp;
                DictionaryObj[] vlaue;

                while (cursor.moveToNext()) {
                    row = new Entity.RowObj();
                    vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    row.Values = vlaue;
                    int id = cursor.getInt(cursor.getColumnIndex("id_DB"));
                    row.RowKey = id + "";
                    MyLog.debug(RichTextDB.class, "id:" + id);
                    rows.add(row);
                    ids.add(id);
                }
                if (rows.size() != ids.size()) {
                    return null;
                }
                if (ids.size() > 0) {
                    ret = new Object[]{rows, ids};
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 根据关键字查找第一条符合条件的行
     *
     * @param eAccount
     * @param tableName
     * @param collKey
     * @param collValue
     * @return
     */
    public synchronized static Object[] findRowByKeyvalue(int eAccount, String tableName, String[] collKey, String[] collValue) {
        tableName = replace(tableName);
        if (collKey == null || collValue == null || (collKey.length != collValue.length)) {
            return null;
        }
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();

        }
        Object[] ret = null;
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title = new String[tempColumnName.length - 1];

                for (int i = 1; i < tempColumnName.length; i++) {
                    title[i - 1] = tempColumnName[i];
                }

                Vector<String> keyColl = new Vector<String>();
                Vector<String> keyValue = new Vector<String>();
                for (int j = 0; j < title.length; j++) {
                    for (int l = 0; l < collKey.length; l++) {
                        if (StringEx.isStrInString(collKey[l], title[j])) {
                            keyColl.add(title[j]);
                            keyValue.add(collValue[l]);
                        }
                    }
                }
                StringBuffer mSqlBuilder = new StringBuffer();

                if (keyColl.size() > 0) {
                    mSqlBuilder.append("   where  ");
                    for (int l = 0; l < keyColl.size(); l++) {
                        mSqlBuilder.append(keyColl.elementAt(l) + "=?  " + (((l + 1) < keyColl.size()) ? " and " : " "));
                    }
                }

                cursor = db.find("select * from  " + tb_name + mSqlBuilder, keyValue.toArray(new String[0]));
                RowObj row;
                DictionaryObj temp;
                DictionaryObj[] vlaue;
                while (cursor.moveToNext()) {
                    row = new Entity.RowObj();
                    vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    String id = cursor.getInt(cursor.getColumnIndex("id_DB")) + "";
                    row.Values = vlaue;
                    row.RowKey = id + "";//rowId
                    ret = new Object[2];
                    ret[0] = row;
                    ret[1] = id;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * @param eAccount
     * @param tableName
     * @param collKey
     * @param collValue
     * @return Vector<Object[]> Object[0] row Object[1] id
     */
    public synchronized static Vector<Object[]> findRowsByKeyvalue(int eAccount, String tableName, String[] collKey, String[] collValue) {
        tableName = replace(tableName);
        if (collKey == null || collValue == null || (collKey.length != collValue.length)) {
            return null;
        }
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        Vector<Object[]> rowAndid = new Vector<>();
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name + " limit 1", null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title = new String[tempColumnName.length - 1];

                for (int i = 1; i < tempColumnName.length; i++) {
                    title[i - 1] = tempColumnName[i];
                }

                Vector<String> keyColl = new Vector<>();
                Vector<String> keyValue = new Vector<>();
                for (int j = 0; j < title.length; j++) {
                    for (int l = 0; l < collKey.length; l++) {
                        if (StringEx.isStrInString(collKey[l], title[j])) {
                            keyColl.add(title[j]);
                            keyValue.add(collValue[l]);
                        }
                    }
                }
                StringBuffer mSqlBuilder = new StringBuffer();

                if (keyColl.size() > 0) {
                    mSqlBuilder.append("   where  ");
                    for (int l = 0; l < keyColl.size(); l++) {
                        mSqlBuilder.append(keyColl.elementAt(l) + "=?  " + (((l + 1) < keyColl.size()) ? " and " : " "));
                    }
                }

                cursor = db.find("select * from  " + tb_name + mSqlBuilder, keyValue.toArray(new String[0]));
                RowObj row;
                DictionaryObj temp;
                DictionaryObj[] vlaue;
                while (cursor.moveToNext()) {
                    row = new Entity.RowObj();
                    vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    String id = cursor.getInt(cursor.getColumnIndex("id_DB")) + "";
                    row.Values = vlaue;
                    row.RowKey = id + "";
                    rowAndid.add(new Object[]{row, id});
                }
            } else {
                rowAndid = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rowAndid = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rowAndid;
    }

    /**
     * 根据关键字查找符合条件的行集合
     *
     * @param eAccount
     * @param tableName
     * @param collKey
     * @param collValue
     * @return DataSourceMessageOutputObj
     */
    public synchronized static DataSourceMessageOutputObj findDsmoByKeyValue(int eAccount, String tableName, String[] collKey, String[] collValue, boolean breakRowID) {
        tableName = replace(tableName);
        if (collKey == null || collValue == null || (collKey.length != collValue.length)) {
            return null;
        }
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        DataSourceMessageOutputObj ret = new Entity.DataSourceMessageOutputObj();
        Vector<RowObj> rows = new Vector<>();
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title;
                if (!breakRowID) {
                    title = new String[tempColumnName.length - 1];
                    for (int i = 1; i < tempColumnName.length; i++) {
                        title[i - 1] = tempColumnName[i];
                    }
                } else {
                    title = tempColumnName;
                }

                Vector<String> keyColl = new Vector<String>();
                Vector<String> keyValue = new Vector<String>();
                for (int j = 0; j < title.length; j++) {
                    for (int l = 0; l < collKey.length; l++) {
                        if (StringEx.isStrInString(collKey[l], title[j])) {
                            keyColl.add(title[j]);
                            keyValue.add(collValue[l]);
                        }
                    }
                }
                StringBuffer mSqlBuilder = new StringBuffer();
                if (keyColl.size() > 0) {
                    mSqlBuilder.append("   where  ");
                    for (int l = 0; l < keyColl.size(); l++) {
                        mSqlBuilder.append(keyColl.elementAt(l) + "=?  " + (((l + 1) < keyColl.size()) ? " and " : " "));
                    }
                }

                cursor = db.find("select * from  " + tb_name + mSqlBuilder, keyValue.toArray(new String[0]));

                while (cursor.moveToNext()) {

                    RowObj row = new Entity.RowObj();
                    DictionaryObj[] vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        DictionaryObj temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }

                    row.Values = vlaue;
                    row.RowKey = cursor.getInt(cursor.getColumnIndex("id_DB")) + "";
                    rows.add(row);
                }

                RowObj[] rows2 = new RowObj[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    rows2[i] = rows.elementAt(i);
                }

                ret.Values = rows2;
            }
            if (rows.size() == 0) {
                ret = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 根据关键字查找符合条件的行集合
     *
     * @param db
     * @param eAccount
     * @param tableName
     * @param collKey
     * @param collValue
     * @param breakRowID 为true时保留id_DB列
     * @return DataSourceMessageOutputObj
     */
    public synchronized static DataSourceMessageOutputObj findDsmoByKeyValue(EtionDBimp db, int eAccount, String tableName, String[] collKey, String[] collValue,
                                                                             boolean breakRowID) {
        if (db == null) {
            return null;
        }
        tableName = replace(tableName);
        if (collKey == null || collValue == null || (collKey.length != collValue.length)) {
            return null;
        }

        DataSourceMessageOutputObj ret = new Entity.DataSourceMessageOutputObj();
        Vector<RowObj> rows = new Vector<>();
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                cursor = db.find("select * from  " + tb_name, null);
                String[] tempColumnName = cursor.getColumnNames();
                String[] title;
                if (!breakRowID) {
                    title = new String[tempColumnName.length - 1];
                    for (int i = 1; i < tempColumnName.length; i++) {
                        title[i - 1] = tempColumnName[i];
                    }
                } else {
                    title = tempColumnName;
                }

                Vector<String> keyColl = new Vector<String>();
                Vector<String> keyValue = new Vector<String>();
                for (int j = 0; j < title.length; j++) {
                    for (int l = 0; l < collKey.length; l++) {
                        if (StringEx.isStrInString(collKey[l], title[j])) {
                            keyColl.add(title[j]);
                            keyValue.add(collValue[l]);
                        }
                    }
                }
                StringBuffer mSqlBuilder = new StringBuffer();
                if (keyColl.size() > 0) {
                    mSqlBuilder.append("   where  ");
                    for (int l = 0; l < keyColl.size(); l++) {
                        mSqlBuilder.append(keyColl.elementAt(l) + "=?  " + (((l + 1) < keyColl.size()) ? " and " : " "));
                    }
                }
                cursor = db.find("select * from  " + tb_name + mSqlBuilder, keyValue.toArray(new String[0]));
                while (cursor.moveToNext()) {
                    RowObj row = new Entity.RowObj();
                    DictionaryObj[] vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        DictionaryObj temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    row.Values = vlaue;
                    row.RowKey = cursor.getInt(cursor.getColumnIndex("id_DB")) + "";//rowId
                    rows.add(row);
                }

                RowObj[] rows2 = new RowObj[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    rows2[i] = rows.elementAt(i);
                }

                ret.Values = rows2;
            }
            if (rows.size() == 0) {
                ret = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    //执行SQL语句
    public synchronized static boolean execSQL(Rtx rtx, String tableName, String sql, Entity.RowObj[] src, Entity.DictionaryObj[] dics) {
        tableName = replace(tableName);
        EtionDB db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {//非加密表
            db = EtionDB.get();
        }
        boolean result = false;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            sql = ConditionUtil.replaceTb(sql, tableName, tb_name);
            //字典表与行中的值不拼进SQL：先换成记号，执行时作为参数传入
            List<String> values = new ArrayList<String>();
            //处理执行SQL需要用到的字典表中的值
            if (dics != null) {
                int count = dics.length;
                Map<String, String> map = new HashMap<String, String>();

                for (int i = 0; i < count; i++) {
                    if (dics[i] != null) {
                        String key = "@" + dics[i].Itemcode;
                        if (-1 != sql.indexOf(key)) {
                            map.put(key, dics[i].Itemname == null ? "" : dics[i].Itemname);
                        }
                    }
                }

                for (String str : map.keySet()) {
                    sql = sql.replace(str, valueMark(map.get(str), values));
                }
            }

            if (src != null && src.length > 0) {
                int total = src.length;
                for (int j = 0; j < total; j++) {
                    int count = src[j].Values.length;
                    String sqlTemp = sql;
                    for (int i = 0; i < count; i++) {
                        if (src[j].Values[i] != null) {
                            sqlTemp = sqlTemp.replace("@" + src[j].Values[i].Itemcode,
                                    valueMark(src[j].Values[i].Itemname == null ? "" : src[j].Values[i].Itemname, values));
                        }
                    }
                    //将没有被替换的值清空
                    count = rtx.getAllPrsenters().size();
                    for (int i = 0; i < count; i++) {
                        IPresenter presenter = rtx.getAllPrsenters().get(i);
                        if (presenter instanceof IPresenter
                                && StringUtil.isNotBlank(presenter.getId())
                                && !(presenter instanceof IRadioButtonPresenter)) {
                            sqlTemp = sqlTemp.replace("@" + presenter.getKey(), "");
                        }
                    }
                    List<Object> args = new ArrayList<Object>();
                    if (db.update(bindValues(sqlTemp, values, args), args.toArray())) {
                        result = true;
                    }
                }
            } else {
                final int count = rtx.getAllPrsenters().size();
                for (int i = 0; i < count; i++) {
                    IPresenter presenter = rtx.getAllPrsenters().get(i);
                    if (presenter instanceof IPresenter
                            && StringUtil.isNotBlank(presenter.getId())
                            && StringUtil.isNotBlank(presenter.getKey())) {
                        sql = sql.replace("@" + presenter.getKey(), "");
                    }
                }
                List<Object> args = new ArrayList<Object>();
                result = db.update(bindValues(sql, values, args), args.toArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final char VALUE_MARK = '\u0001';

    //记下一个值，返回SQL中代替它的记号
    private static String valueMark(String value, List<String> values) {
        values.add(value);
        return VALUE_MARK + String.valueOf(values.size() - 1) + VALUE_MARK;
    }

    //把SQL中的记号换成参数(引号内的换成 ' || ? || ')，按出现的先后把值放入 args
    private static String bindValues(String sql, List<String> values, List<Object> args) {
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == VALUE_MARK) {
                int end = sql.indexOf(VALUE_MARK, i + 1);
                args.add(values.get(Integer.parseInt(sql.substring(i + 1, end))));
                sb.append(quoted ? "' || ? || '" : "?");
                i = end;
            } else {
                if (c == '\'') {
                    quoted = !quoted;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 更新行集合
     *
     * @param updateRow0bj
     * @param rowIndex
     * @return boolean
     */
    public synchronized static boolean updateRow(int eAccount, String tableName, RowObj updateRow0bj, String rowIndex) {
        boolean ret = false;
        tableName = replace(tableName);
        EtionDBimp db = checkLocalTable(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < updateRow0bj.Values.length; i++) {
                    if (updateRow0bj.Values[i] != null) {
                        values.put(updateRow0bj.Values[i].Itemcode,
                                updateRow0bj.Values[i].Itemname);
                    }
                }
                return db.update(tb_name, values, "  id_DB=? ",
                        new String[]{rowIndex + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //更新行集合
    public synchronized static boolean updateRow(EtionDBimp db, int eAccount, String tableName, RowObj updateRow0bj, String rowIndex) {
        if (db == null) {
            return false;
        }
        boolean ret = false;
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(db, db.getConnection(), tb_name)) {

                ContentValues values = new ContentValues();
                for (int i = 0; i < updateRow0bj.Values.length; i++) {
                    if (updateRow0bj.Values[i] != null) {
                        values.put(updateRow0bj.Values[i].Itemcode,
                                updateRow0bj.Values[i].Itemname);
                    }
                }

                Object o = db.getConnection();
                if (o instanceof SQLiteDatabase) {
                    ((SQLiteDatabase) o).update(tb_name, values, "  id_DB=? ",
                            new String[]{rowIndex + ""});
                } else {
                    db.update(tb_name, values, "  id_DB=? ",
                            new String[]{rowIndex + ""});
                }
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 更新行集合
     *
     * @param eAccount
     * @param tableName
     * @param updateRow0bj
     * @param rowIndex
     * @return
     */
    public synchronized static boolean updateRow(int eAccount, String tableName, RowObj updateRow0bj, Vector<Integer> rowIndex) {
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        boolean ret = false;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                ContentValues values = new ContentValues();
                MyLog.debug(RichTextDB.class, "updateRow0bj.Values:" + updateRow0bj.Values.length);
                for (int i = 0; i < updateRow0bj.Values.length; i++) {
                    if (updateRow0bj.Values[i] != null) {
                        values.put(updateRow0bj.Values[i].Itemcode,
                                updateRow0bj.Values[i].Itemname);
                    }
                }
                boolean allUpdated = true;
                for (int i = 0; i < rowIndex.size(); i++) {
                    ret = false;
                    MyLog.debug(RichTextDB.class, "id:" + String.valueOf(rowIndex.get(i)));
                    ret = db.update(tb_name, values, "  id_DB=? ",
                            new String[]{(rowIndex.get(i)).toString()});
                    allUpdated = allUpdated && ret;
                }
                ret = allUpdated;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 更新行集合
     *
     * @param eAccount
     * @param tableName
     * @param rows
     * @param rowIndex
     * @return
     */
    public synchronized static boolean updateRowForList(int eAccount, String tableName, List<RowObj> rows, Vector<Integer> rowIndex) {
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        boolean success = false;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (!db.isTableExits(tb_name)) {
                return true;
            }
            ContentValues values;
            RowObj updateRow0bj;
            boolean allUpdated = true;
            for (int j = 0, size = rows.size(); j < size; j++) {
                values = new ContentValues();
                updateRow0bj = rows.get(j);
                MyLog.debug(RichTextDB.class, "updateRow0bj.Values:" + updateRow0bj.Values.length);
                for (int i = 0; i < updateRow0bj.Values.length; i++) {
                    if (updateRow0bj.Values[i] != null) {
                        values.put(updateRow0bj.Values[i].Itemcode, updateRow0bj.Values[i].Itemname);
                    }
                }
                success = false;
                success = db.update(tb_name, values, "  id_DB=? ", new String[]{rowIndex.get(j).toString()});
                allUpdated = allUpdated && success;
            }
            success = allUpdated;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 根据id_DB查找行
     *
     * @param eAccount
     * @param tableName
     * @param id
     * @return RowObj
     */
    public synchronized static RowObj findRowById(int eAccount, String tableName, String id) {
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                Cursor cursor = db.find("select * from  " + tb_name + "  where  id_DB=? ", new String[]{id});
                String[] title = cursor.getColumnNames();
                RowObj row = null;
                while (cursor.moveToNext()) {
                    row = new Entity.RowObj();
                    DictionaryObj[] vlaue = new DictionaryObj[title.length];
                    for (int i = 0; i < title.length; i++) {
                        DictionaryObj temp = new Entity.DictionaryObj();
                        temp.Itemcode = title[i];
                        temp.Itemname = cursor.getString(cursor.getColumnIndex(title[i]));
                        vlaue[i] = temp;
                    }
                    row.Values = vlaue;
                    break;
                }
                cursor.close();
                return row;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 增加行集合
     *
     * @param addRow
     * @return boolean
     */
    public synchronized static boolean addRow(int eAccount, String tableName, RowObj addRow) {
        tableName = replace(tableName);
        EtionDBimp db = checkLocalTable(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < addRow.Values.length; i++) {
                    if (addRow.Values[i] != null) {
                        MyLog.debug(RichTextDB.class, ">>addrow:" + addRow.Values[i].Itemcode + "  " + addRow.Values[i].Itemname);
                    }
                    values.put(addRow.Values[i].Itemcode, addRow.Values[i].Itemname);
                }
                return db.save(tb_name, values);
            }
        } catch (Exception e) {
            e.printStackTrace();//如果发生异常，则代表添加失败
        }
        return false;
    }

    //增加行集合
    public synchronized static boolean addRow(EtionDBimp db, int eAccount, String tableName, RowObj addRow) {
        if (db == null) {
            return false;
        }
        boolean ret = false;
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(db, db.getConnection(), tb_name)) {//尝试添加数据
                ContentValues values = new ContentValues();
                for (int i = 0; i < addRow.Values.length; i++) {
                    if (addRow.Values[i] != null) {
                        values.put(addRow.Values[i].Itemcode, addRow.Values[i].Itemname);
                    }
                }
                Object o = db.getConnection();
                if (o instanceof SQLiteDatabase) {
                    ((SQLiteDatabase) o).insert(tb_name, null, values);
                } else {
                    db.save(tb_name, values);
                }
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();//如果发生异常，则代表添加失败
        }
        return ret;
    }

    //这个函数是为了多增加几条数据
    public synchronized static boolean addRows(EtionDBimp db, int eAccount, String tableName, Entity.RowObj[] addRows) {
        if (addRows == null || db == null) {
            return false;
        }
        boolean ret = false;
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(db, db.getConnection(), tb_name)) {//尝试添加数据
                int l = addRows.length;
                Entity.RowObj addrow;
                WeakReference<ContentValues> values;
                for (int j = 0; j < l; j++) {
                    addrow = addRows[j];
                    ContentValues rowValues = new ContentValues();
                    values = new WeakReference<>(rowValues);
                    for (int i = 0; i < addrow.Values.length; i++) {
                        if (addrow.Values[i] != null) {
                            rowValues.put(addrow.Values[i].Itemcode, addrow.Values[i].Itemname);
                        }
                    }
                    if (db instanceof EtionDB) {
                        ((EtionDB) db).getConnection().insert(tb_name, null, rowValues);
                    }
                    values.clear();
                }
            }

            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();//如果发生异常，则代表添加失败
        }

        return ret;
    }

    /**
     * 这个函数是为了多增加几条数据
     *
     * @param tableName
     * @param addRows
     * @return
     */
    public synchronized static boolean addRows(String tableName, RowObj[] addRows) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        if (addRows == null || db == null) {
            return false;
        }
        boolean ret = false;
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(db, db.getConnection(), tb_name)) {//尝试添加数据
                int l = addRows.length;
                for (int j = 0; j < l; j++) {
                    RowObj addrow = addRows[j];
                    ContentValues rowValues = new ContentValues();
                    WeakReference<ContentValues> values = new WeakReference<>(rowValues);
                    for (int i = 0; i < addrow.Values.length; i++) {
                        if (addrow.Values[i] != null) {
                            rowValues.put(addrow.Values[i].Itemcode, addrow.Values[i].Itemname);
                        }
                    }

                    if (db instanceof EtionDB) {
                        ((EtionDB) db).getConnection().insert(tb_name, null, rowValues);
                    }
                    values.clear();
                }
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();//如果发生异常，则代表添加失败
        }
        return ret;
    }

    //删除行集合
    public synchronized static boolean deleteRow(int eAccount, String tableName, int rowIndex) {
        boolean ret = false;
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                return db.delete(tb_name, " id_DB=?",
                        new String[]{rowIndex + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 删除行集合
     *
     * @param db
     * @param eAccount
     * @param tableName
     * @param rowIndex
     * @return
     */
    public synchronized static boolean deleteRow(EtionDBimp db, int eAccount, String tableName, int rowIndex) {
        boolean ret = false;
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                return db.delete(tb_name, " id_DB=?", new String[]{rowIndex + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 清空本地表数据
     *
     * @param db
     * @param tableName
     * @return
     */
    public synchronized static boolean deleteAllRows(EtionDBimp db, String tableName) {
        tableName = replace(tableName);
        String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
        String sql = "delete from " + tb_name;
        if (db.isTableExits(tb_name)) {
            return (db.execSQL(sql));
        }
        return false;
    }

    public synchronized static boolean deleteAllRows(String tableName) {
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        try {
            tableName = replace(tableName);
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            String sql = "delete from " + tb_name;
            if (db.isTableExits(tb_name)) {
                return (db.execSQL(sql));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 此函数的功能就是判断字段名，本地表是否存在
     *
     * @param eAccount
     * @param tableName
     * @param title
     * @return
     */
    public synchronized static boolean checkDataSourceByTitle(int eAccount, String tableName, String[] title) {
        boolean ret = false;
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        Cursor cursor = null;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                //判断title 个数，看看和本地表是否相同
                cursor = db.find("select * from  " + tb_name, null);
                String[] colunmnNames = cursor.getColumnNames();
                if ((title.length + 1) == colunmnNames.length) {//本地表字段在本地表中是否存在
                    boolean isFind;
                    ret = true;
                    lp: for (int j = 0; j < title.length; j++) {
                        isFind = false;

                        for (int i = 0; i < colunmnNames.length; i++) {
                            if (StringEx.isStrInString(title[j], colunmnNames[i])) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            ret = false;
                            break lp;
                        }
                    }
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 当前帐号下本地表是否存在
     */
    public synchronized static boolean checkDataTable(String tableName) {
        return checkDataTable(String.valueOf(AppContext.getInstance().getEAccount()), tableName);
    }

    /**
     * 当前帐号下本地表的列名(不含id_DB)
     */
    public synchronized static String[] getTableTitle(String tableName) {
        return getTableTitle(AppContext.getInstance().getEAccount(), tableName);
    }

    /**
     * 按列名为当前帐号建本地表
     */
    public synchronized static boolean createDataSource(String[] title, String tableName) {
        return creatDataSource(title, tableName, AppContext.getInstance().getEAccount());
    }

    /**
     * 当前帐号下按列值查找行
     */
    public synchronized static Vector<Object[]> findRowsByKeyvalue(String tableName, String[] collKey, String[] collValue) {
        return findRowsByKeyvalue(AppContext.getInstance().getEAccount(), tableName, collKey, collValue);
    }

    /**
     * 建数据源的本地表(同 createLocalTable)
     */
    public static synchronized void createLocalTableFastEdition(DataSourceObj[] dsobjs) {
        createLocalTable(dsobjs);
    }

    /**
     * 离线数据本地表(DB_帐号+表名)中的行数，表不存在时为0
     */
    public synchronized static int getLocalOfflineDataNum(String tableName) {
        tableName = replace(tableName);
        String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
        EtionDB db = EtionDB.get();
        if (!db.isTableExits(tb_name)) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.find("select count(*) from " + tb_name, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 此函数的功能就是判断本地表是否存在
     *
     * @param eAccount
     * @param tableName
     * @return
     */
    public synchronized static boolean checkDataTable(String eAccount, String tableName) {
        tableName = replace(tableName);
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        boolean ret = false;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                return true;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断指定db中本地表是否存在
     *
     * @param db
     * @param eAccount
     * @param tableName
     * @return
     */
    public synchronized static boolean checkDataTable(EtionDBimp db, String eAccount, String tableName) {
        if (db == null) {
            return false;
        }
        boolean ret = false;
        tableName = replace(tableName);
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            if (db.isTableExits(tb_name)) {
                return true;
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }


    public synchronized static boolean addTitle(String[] title, int eaccount, String tableName) {//给表新加入字段
        EtionDBimp db = null;
        if (tableName == null || (tableName != null && tableName.indexOf("enc") == -1)) {
            db = EtionDB.get();
        }
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            for (int i = 0; i < title.length; i++) {
                if (!db.execSQL("alter table " + tb_name + "   add  " + title[i]
                        + "  VARCHAR null ")) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public synchronized static boolean addTitle(EtionDBimp db, String[] title, int eaccount, String tableName) {//给表新加入字段
        if (db == null) {
            return false;
        }
        boolean ret = false;
        try {
            String tb_name = TB_NAME_TOP + AppContext.getInstance().getEAccount() + tableName;
            for (int i = 0; i < title.length; i++) {
                if (!db.execSQL("alter table " + tb_name + "   add  " + title[i]
                        + "  VARCHAR null ")) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ret = true;
        return ret;
    }

    /**
     * replace ,符号
     *
     * @param str
     * @return
     */
    private synchronized static String replace(String str) {
        try {
            if (str != null) {
                str = str.replaceAll(",", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
