/*
 * Reads and writes two SQLite tables, table_task_data and media_upload, through static methods.
 * Each method that touches the database first fetches it from DatabaseOpenHelper.getDatabase into
 * the shared static database field. Before using the media_upload table, its methods add any
 * missing optional columns with ALTER TABLE. The three get...Where builders return "where ..."
 * fragments, which queryMediaUploads and deleteFromTable append directly to their SQL. Every
 * method that opens a transaction catches and prints exceptions instead of throwing, so failures
 * show up only as an unchanged table, an empty or partial list, or an unchanged record. Inserts
 * into table_task_data report their outcome through one static DbWriteCallback.
 */
package com.telvavo.adouble.aidr.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvavo.adouble.aidr.MyApplication;
import com.telvavo.adouble.aidr.db.DatabaseOpenHelper;
import com.telvavo.adouble.aidr.model.Media;
import com.telvavo.adouble.aidr.model.TableTaskData;

import java.util.ArrayList;

/**
 * Holds no instance state. setWriteCallback is the only instance method, and it writes the static
 * callback, so a callback set through any instance applies to every static call.
 */
public class AidrDatabaseHelper {
    /**
     * Only insertTableTaskData notifies this callback; while it is null, inserts run without any
     * notification.
     */
    private static DbWriteCallback writeCallback;
    /**
     * Each method that queries or writes reassigns this field from DatabaseOpenHelper.getDatabase,
     * so it holds whatever the most recent call fetched. updateMediaUploadState and
     * updateApplicantInfo also close it when they finish.
     */
    public static SQLiteDatabase database;

    /**
     * 更新录音保存在oss中路径
     */
    public static void updateWavOssObjKey(Context context, TableTaskData tableTaskData) {
        LogUtils.error("banhenan", "updateTableTaskData" + tableTaskData);
        database = DatabaseOpenHelper.getDatabase(context);

        // An exception thrown by update skips the success mark below, so endTransaction rolls back
        // and the row keeps its old key.
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("wavOssObjKey", tableTaskData.getWavOssObjKey());
            // Changes only wavOssObjKey in rows that match all seven key fields. The argument
            // array must follow the order of the placeholders. If no row matches, zero rows are
            // updated and no error is raised.
            database.update("table_task_data", values, "userCode = ? and taskId = ? and stepNo = ? and sectionNo = ? and sortNo = ? and isEnd = ? and samplingType = ?"
                    , new String[]{tableTaskData.getUserCode(), tableTaskData.getTaskId(), tableTaskData.getStepNo(), tableTaskData.getSectionNo(),
                            tableTaskData.getSortNo(), tableTaskData.getIsEnd(), tableTaskData.getSamplingType()});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * isupload为2的资料的查询条件
     */
    public static String getSuccessUploadWhere() {
        // Example: with userCode abc stored, this returns where isupload ='2' and user_code =
        // 'abc' order by create_time desc. Because it starts with where, it can follow a table
        // name directly, as in queryMediaUploads. If no userCode is stored, the default empty
        // string matches rows whose user_code is empty.
        String sql = "where isupload ='2' and user_code = '" + escapeSqlLiteral(PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext()).getString("userCode", "")) + "' order by create_time desc";
        return sql;
    }

    /**
     * isupload为0或10的资料的查询条件
     */
    public static String getPendingUploadWhere() {
        // Has the same shape as getSuccessUploadWhere but matches either of two isupload values.
        // updateApplicantInfo sets isupload to 0, so a row it updates is selected here again.
        String sql = "where isupload in ('0','10') and user_code = '" + escapeSqlLiteral(PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext()).getString("userCode", "")) + "' order by create_time desc";
        return sql;
    }

    /**
     * isupload为1或4的资料的查询条件
     */
    public static String getUploadingWhere() {
        // Selects the stored user's rows whose isupload is 1 or 4, newest create_time first.
        String sql = "where isupload in ('1','4') and user_code = '" + escapeSqlLiteral(PrefsUtils.getAppInfoPrefs(MyApplication.getAppContext()).getString("userCode", "")) + "' order by create_time desc";
        return sql;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSqlLiteral(String value) {
        // Doubling each single quote keeps the value inside the quoted literal; for example, a'b
        // becomes a''b. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 更新媒体上传状态
     */
    public static void updateMediaUploadState(Context context, String attachid, String isupload) {
        LogUtils.debug("TAG---upload---attachid", attachid);
        database = DatabaseOpenHelper.getDatabase(context);
        // Adds three optional columns if they are missing. This runs outside any transaction, so
        // the columns stay even if the update below throws.
        boolean columnExists = columnExists(database, "media_upload", "applicant_id");
        if (!columnExists) {
            String sql = "ALTER TABLE 'media_upload' ADD 'applicant_id' VARCHAR(50)";
            database.execSQL(sql);
        }
        columnExists = columnExists(database, "media_upload", "temp_path");
        if (!columnExists) {
            String sql = "ALTER TABLE 'media_upload' ADD 'temp_path' VARCHAR(50)";
            database.execSQL(sql);
        }
        columnExists = columnExists(database, "media_upload", "oldtask_id");
        if (!columnExists) {
            String sql = "ALTER TABLE 'media_upload' ADD 'oldtask_id' VARCHAR(50)";
            database.execSQL(sql);
        }
        database = DatabaseOpenHelper.getDatabase(context);
        ContentValues values = new ContentValues();
        values.put("isupload", isupload);
        // Matches rows by attach_id alone; an unknown id updates nothing. With no transaction and
        // no catch, a failure here propagates to the caller and skips the close.
        database.update("media_upload", values, "attach_id=?", new String[]{attachid});
        // Closes the connection held in the static field. Every method gets it again from
        // DatabaseOpenHelper.getDatabase rather than reusing the field.
        database.close();
    }

    /**
     * Inserts one row from fourteen positional values. The array order must match the column list
     * exactly; for example, rules sits between sectionNo and sortNo in both.
     */
    public static void insertTableTaskData(Context context, TableTaskData tableTaskData) {
        LogUtils.error("banhenan", "insertTableTaskData" + tableTaskData);
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        try {
            String sql = "insert into table_task_data (userCode, taskId, stepNo, sectionNo, rules, sortNo, isEnd, wavFileName, samplingType, serno, documentType," +
                    "isPicture, pictureName, wavOssObjKey) " +
                    "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            database.execSQL(sql, new String[]{tableTaskData.getUserCode(), tableTaskData.getTaskId(), tableTaskData.getStepNo(), tableTaskData.getSectionNo(),
                    tableTaskData.getRules(), tableTaskData.getSortNo(), tableTaskData.getIsEnd(), tableTaskData.getWavFileName(), tableTaskData.getSamplingType(),
                    tableTaskData.getSerno(), tableTaskData.getDocumentType(), tableTaskData.getIsPicture(), tableTaskData.getPictureName(), tableTaskData.getWavOssObjKey()});
            database.setTransactionSuccessful();
            // The success callback runs after the transaction is marked successful but before
            // endTransaction in the finally block commits it.
            if (writeCallback != null)
                writeCallback.onInsertSucceeded();

        } catch (Exception e) {
            // Reached for any exception from execSQL. The transaction ends unmarked, so no row is
            // inserted.
            if (writeCallback != null)
                writeCallback.onInsertFailed();
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Writes the static field, so the last callback set replaces any earlier one for all callers;
     * passing null turns notification off.
     */
    public void setWriteCallback(DbWriteCallback writeCallback) {
        this.writeCallback = writeCallback;
    }

    /**
     * Receives the outcome of insertTableTaskData: exactly one of the two methods fires for each
     * insert, unless the success callback itself throws.
     */
    public interface DbWriteCallback {
        void onInsertSucceeded();

        void onInsertFailed();

    }


    /**
     * 按条件查询media_upload表
     */
    public static ArrayList<Media> queryMediaUploads(Context context, String condition) {
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        ArrayList<Media> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // These column additions share the transaction with the query that follows, so they
            // commit only if that transaction is marked successful below.
            boolean columnExists = columnExists(database, "media_upload", "applicant_id");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'applicant_id' VARCHAR(50)";
                database.execSQL(sql);
            }
            columnExists = columnExists(database, "media_upload", "temp_path");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'temp_path' VARCHAR(50)";
                database.execSQL(sql);
            }
            columnExists = columnExists(database, "media_upload", "oldtask_id");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'oldtask_id' VARCHAR(50)";
                database.execSQL(sql);
            }
            boolean startTimeExists = columnExists(database, "media_upload", "start_time");
            if (!startTimeExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'start_time' VARCHAR(50)";
                database.execSQL(sql);
            }
            // condition is appended as written, so it must start with where, or be empty to return
            // every row. The get...Where methods supply exactly this form, including an order by
            // that fixes row order.
            String sql = " select * from media_upload " + condition;
            cursor = database.rawQuery(sql, null);
            int count = cursor.getCount();
            if (cursor != null && count > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    Media media = new Media();
                    // If the table lacks a column named here, getColumnIndex returns -1 and the
                    // read throws. The catch then returns only the rows collected before that
                    // point.
                    media.setAttachId(cursor.getString(cursor.getColumnIndex("attach_id")));
                    media.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));                    //创建日期
                    media.setIsUpload(cursor.getString(cursor.getColumnIndex("isupload")));                    //上传状态
                    media.setOperator(cursor.getString(cursor.getColumnIndex("operator")));                    //操作员
                    media.setPath(cursor.getString(cursor.getColumnIndex("path")));                    //路径
                    media.setTemppath(cursor.getString(cursor.getColumnIndex("temp_path")));                    //临时路径
                    media.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));                    //任务ID
                    media.setOldtaskId(cursor.getString(cursor.getColumnIndex("oldtask_id")));                    //旧任务ID
                    media.setType(cursor.getString(cursor.getColumnIndex("type")));                    //类型
                    media.setValidFlag(cursor.getString(cursor.getColumnIndex("valid_flag")));                    //有效标记
                    media.setSaleStep(cursor.getString(cursor.getColumnIndex("sale_step")));
                    media.setScratchFile(cursor.getString(cursor.getColumnIndex("scratch_file")));
                    media.setFileSize(cursor.getString(cursor.getColumnIndex("attach_size")));
                    media.setCompressPicture(cursor.getString(cursor.getColumnIndex("compress_picture")));
                    media.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));//开始时间
                    media.setApplicantId(cursor.getString(cursor.getColumnIndex("applicant_id")));//申请人ID
                    media.setApplicantNum(cursor.getString(cursor.getColumnIndex("applicant_num")));//申请人编号
                    media.setApplicantName(cursor.getString(cursor.getColumnIndex("applicant_name")));//申请人姓名
                    media.setApplicantAge(cursor.getString(cursor.getColumnIndex("applicant_age")));//年龄
                    media.setTimeSpan(cursor.getString(cursor.getColumnIndex("time_span")));//时长
                    media.setUserCode(cursor.getString(cursor.getColumnIndex("user_code")));//用户编码
                    list.add(media);
                    cursor.moveToNext();
                }
                // Marked only when at least one row was read. With zero matches the transaction
                // ends unmarked, the column additions above are rolled back, and they are made
                // again on the next call.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            database.endTransaction();
        }
        // Never null: an empty list means either no match or a failure before the first row was
        // read.
        return list;
    }

    /**
     * 根据Media 保存数据库
     */
    public static void saveMediaUploads(Context context, ArrayList<Media> mediaList) {
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        try {
            //更新表结构，添加缺少的字段
            boolean columnExists = columnExists(database, "media_upload", "applicant_id");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'applicant_id' VARCHAR(50)";
                database.execSQL(sql);
            }
            columnExists = columnExists(database, "media_upload", "temp_path");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'temp_path' VARCHAR(50)";
                database.execSQL(sql);
            }
            columnExists = columnExists(database, "media_upload", "oldtask_id");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'oldtask_id' VARCHAR(50)";
                database.execSQL(sql);
            }
            boolean startTimeExists = columnExists(database, "media_upload", "start_time");
            if (!startTimeExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'start_time' VARCHAR(50)";
                database.execSQL(sql);
            }
            // With a null or empty list, only the column additions are committed.
            if (mediaList != null && mediaList.size() != 0) {
                for (Media media : mediaList) {
                    LogUtils.debug("TAG---DBUTIL", mediaList.toString());
                    ContentValues values = new ContentValues();
                    values.put("attach_id", media.getAttachId());
                    values.put("create_time", media.getCreateTime());
                    values.put("isupload", media.getIsUpload());
                    values.put("type", media.getType());
                    values.put("path", media.getPath());
                    values.put("temp_path", media.getTemppath());
                    values.put("operator", media.getOperator());
                    values.put("valid_flag", media.getValidFlag());
                    values.put("task_id", media.getTaskId());
                    values.put("oldtask_id", media.getOldtaskId());
                    values.put("sale_step", media.getSaleStep());
                    values.put("scratch_file", media.getScratchFile());
                    values.put("attach_size", media.getFileSize());
                    values.put("compress_picture", media.getCompressPicture());
                    values.put("applicant_id", media.getApplicantId());
                    values.put("applicant_num", media.getApplicantNum());
                    values.put("applicant_name", media.getApplicantName());
                    values.put("applicant_age", media.getApplicantAge());
                    values.put("time_span", media.getTimeSpan());
                    values.put("start_time", media.getStartTime());
                    values.put("user_code", media.getUserCode());
                    // For an attach id containing Supplement, rows of the same task whose
                    // attach_id ends with Supplement are deleted first, so each task keeps one
                    // such row. Example: two supplement entries for task T1 in one list leave only
                    // the second. A null attach id throws here, and because the whole list shares
                    // one transaction, none of it is saved.
                    if (media.getAttachId().contains("Supplement")) {
                        String whereString = "task_id = ? and attach_id like '%Supplement'";
                        database.delete("media_upload", whereString, new String[]{media.getTaskId()});
                    }
                    // Other attach ids get no prior delete. Whether a repeated attach_id is
                    // accepted depends on the table's constraints, and insert reports a conflict
                    // by returning -1 rather than throwing.
                    database.insert("media_upload", null, values);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 根据TableTaskData漏句查询数据
     */
    public static TableTaskData queryTableTaskByMissSortNo(Context context, TableTaskData tableTaskData) {
        LogUtils.error("banhenan", "getTableTaskDataByMissSortNo" + tableTaskData);
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        Cursor cursor = null;
        try {
            // Matches on six keys and leaves isEnd out. When several rows match, only the first in
            // the cursor is copied, and the query has no order by to decide which one that is.
            String sql = "SELECT * FROM table_task_data WHERE userCode = ? and taskId = ? and stepNo = ? and sectionNo = ? and samplingType = ? and sortNo = ? ";
            cursor = database.rawQuery(sql, new String[]{tableTaskData.getUserCode(), tableTaskData.getTaskId(), tableTaskData.getStepNo(), tableTaskData.getSectionNo(),
                    tableTaskData.getSamplingType(), tableTaskData.getSortNo()});
            // The passed object is filled in place and returned. With no match, or an exception,
            // it comes back with whatever fields it already had, id included.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                tableTaskData.setId(cursor.getString(cursor.getColumnIndex("id")));                    //自增ID
                tableTaskData.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));                    //用户名
                tableTaskData.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));                    //任务ID
                tableTaskData.setStepNo(cursor.getString(cursor.getColumnIndex("stepNo")));                    //步骤No
                tableTaskData.setSectionNo(cursor.getString(cursor.getColumnIndex("sectionNo")));                    //段落No
                tableTaskData.setRules(cursor.getString(cursor.getColumnIndex("rules")));                    //规则
                tableTaskData.setSortNo(cursor.getString(cursor.getColumnIndex("sortNo")));                    //句子No
                tableTaskData.setIsEnd(cursor.getString(cursor.getColumnIndex("isEnd")));                    //是否结束
                tableTaskData.setWavFileName(cursor.getString(cursor.getColumnIndex("wavFileName")));                    //销售录音文件名
                tableTaskData.setSamplingType(cursor.getString(cursor.getColumnIndex("samplingType")));                    //抽样类型
                tableTaskData.setSerno(cursor.getString(cursor.getColumnIndex("serno")));                    //业务流水号
                tableTaskData.setDocumentType(cursor.getString(cursor.getColumnIndex("documentType")));                    //证件类型
                tableTaskData.setIsPicture(cursor.getString(cursor.getColumnIndex("isPicture")));                    //是否上传拍照影印
                tableTaskData.setPictureName(cursor.getString(cursor.getColumnIndex("pictureName")));                    //图片文件名
                tableTaskData.setWavOssObjKey(cursor.getString(cursor.getColumnIndex("wavOssObjKey")));
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            database.endTransaction();
        }
        return tableTaskData;
    }

    /**
     * 更新媒体的申请人信息并重置上传状态
     */
    public static void updateApplicantInfo(Context context, String attachid,
                                           String applicantNum, String name, String age, String applicantId) {
        LogUtils.debug("TAG---upload---attachid", attachid);
        database = DatabaseOpenHelper.getDatabase(context);
        // Ensures the same three optional columns as updateMediaUploadState. This is enough
        // because the update below writes applicant_id but neither start_time nor the other added
        // columns.
        boolean columnExists = columnExists(database, "media_upload", "applicant_id");
        if (!columnExists) {
            String sql = "ALTER TABLE 'media_upload' ADD 'applicant_id' VARCHAR(50)";
            database.execSQL(sql);
        }
        columnExists = columnExists(database, "media_upload", "temp_path");
        if (!columnExists) {
            String sql = "ALTER TABLE 'media_upload' ADD 'temp_path' VARCHAR(50)";
            database.execSQL(sql);
        }
        columnExists = columnExists(database, "media_upload", "oldtask_id");
        if (!columnExists) {
            String sql = "ALTER TABLE 'media_upload' ADD 'oldtask_id' VARCHAR(50)";
            database.execSQL(sql);
        }
        ContentValues values = new ContentValues();
        // Resetting isupload to 0 puts the row back into the set matched by getPendingUploadWhere,
        // along with the new applicant values.
        values.put("isupload", "0");
        values.put("applicant_id", applicantId);
        values.put("applicant_num", applicantNum);
        values.put("applicant_name", name);
        values.put("applicant_age", age);
        // Runs without a transaction or catch, so a failing update throws to the caller and the
        // close below is skipped.
        database.update("media_upload", values, "attach_id=?", new String[]{attachid});
        database.close();
    }

    /**
     * 根据Media 保存数据库，先删除相同attach_id的记录
     */
    public static void replaceMediaUploads(Context context, ArrayList<Media> mediaList) {
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        try {
            //更新表结构，添加缺少的字段
            boolean columnExists = columnExists(database, "media_upload", "applicant_id");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'applicant_id' VARCHAR(50)";
                database.execSQL(sql);
            }
            columnExists = columnExists(database, "media_upload", "temp_path");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'temp_path' VARCHAR(50)";
                database.execSQL(sql);
            }
            columnExists = columnExists(database, "media_upload", "oldtask_id");
            if (!columnExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'oldtask_id' VARCHAR(50)";
                database.execSQL(sql);
            }
            // start_time is ensured here because every media row written below includes a
            // start_time value.
            boolean startTimeExists = columnExists(database, "media_upload", "start_time");
            if (!startTimeExists) {
                String sql = "ALTER TABLE 'media_upload' ADD 'start_time' VARCHAR(50)";
                database.execSQL(sql);
            }
            if (mediaList != null && mediaList.size() != 0) {
                for (Media media : mediaList) {
                    LogUtils.debug("TAG---DBUTIL", mediaList.toString());
                    ContentValues values = new ContentValues();
                    values.put("attach_id", media.getAttachId());
                    values.put("create_time", media.getCreateTime());
                    values.put("isupload", media.getIsUpload());
                    values.put("type", media.getType());
                    values.put("path", media.getPath());
                    values.put("temp_path", media.getTemppath());
                    values.put("operator", media.getOperator());
                    values.put("valid_flag", media.getValidFlag());
                    values.put("task_id", media.getTaskId());
                    values.put("oldtask_id", media.getOldtaskId());
                    values.put("sale_step", media.getSaleStep());
                    values.put("scratch_file", media.getScratchFile());
                    values.put("attach_size", media.getFileSize());
                    values.put("compress_picture", media.getCompressPicture());
                    values.put("applicant_id", media.getApplicantId());
                    values.put("applicant_num", media.getApplicantNum());
                    values.put("applicant_name", media.getApplicantName());
                    values.put("applicant_age", media.getApplicantAge());
                    values.put("time_span", media.getTimeSpan());
                    values.put("start_time", media.getStartTime());
                    values.put("user_code", media.getUserCode());
                    // Deleting by attach_id before each insert makes this an insert-or-replace
                    // keyed on attach_id. If the list repeats an id, only its last entry remains.
                    // All rows share one transaction, so an exception anywhere discards the whole
                    // batch.
                    String whereString = "attach_id = ?";
                    database.delete("media_upload", whereString, new String[]{media.getAttachId()});
                    database.insert("media_upload", null, values);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 按条件删除表中数据
     */
    public static void deleteFromTable(Context context, String tablename, String tablecondition) {
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        try {
            // Both arguments are pasted into the statement. For example, table media_upload with
            // condition where attach_id = 'a1' runs delete from media_upload  where attach_id =
            // 'a1'. An empty condition deletes every row of the table.
            String sql = "delete from " + tablename + "  " + tablecondition;
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 检查表中是否存在指定列
     */
    private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still carries the table's column names, so
            // getColumnIndex can test the schema without reading data; -1 means the column is
            // absent.
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                isExist = true;
            }
        } catch (Exception e) {
            // Any exception, such as a missing table, is logged and reported as false. Callers
            // then try the ALTER TABLE.
            LogUtils.error("OkHttpHelper", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 根据漏掉的End查询数据
     */
    public static TableTaskData queryTableTaskByMissEnd(Context context, TableTaskData tableTaskData) {
        LogUtils.error("banhenan", "getTableTaskDataByMissEnd" + tableTaskData);
        database = DatabaseOpenHelper.getDatabase(context);
        database.beginTransaction();
        Cursor cursor = null;
        try {
            // Differs from queryTableTaskByMissSortNo only by matching isEnd instead of sortNo, so
            // sortNo is taken from the row found. Only the first matching row is copied, with no
            // order by.
            String sql = "SELECT * FROM table_task_data WHERE userCode = ? and taskId = ? and stepNo = ? and sectionNo = ? and samplingType = ? and isEnd = ?";
            cursor = database.rawQuery(sql, new String[]{tableTaskData.getUserCode(), tableTaskData.getTaskId(), tableTaskData.getStepNo(), tableTaskData.getSectionNo(),
                    tableTaskData.getSamplingType(), tableTaskData.getIsEnd()});
            LogUtils.info("OkHttpHelper", "sql " + sql);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                tableTaskData.setUserCode(cursor.getString(cursor.getColumnIndex("userCode")));//设置userCode
                tableTaskData.setId(cursor.getString(cursor.getColumnIndex("id")));                    //自增ID
                tableTaskData.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));                    //任务ID
                tableTaskData.setStepNo(cursor.getString(cursor.getColumnIndex("stepNo")));                    //步骤No
                tableTaskData.setSectionNo(cursor.getString(cursor.getColumnIndex("sectionNo")));                    //段落No
                tableTaskData.setRules(cursor.getString(cursor.getColumnIndex("rules")));                    //规则
                tableTaskData.setSortNo(cursor.getString(cursor.getColumnIndex("sortNo")));                    //句子No
                tableTaskData.setIsEnd(cursor.getString(cursor.getColumnIndex("isEnd")));                    //是否结束
                tableTaskData.setWavFileName(cursor.getString(cursor.getColumnIndex("wavFileName")));                    //销售录音文件名
                tableTaskData.setSamplingType(cursor.getString(cursor.getColumnIndex("samplingType")));                    //抽样类型
                tableTaskData.setSerno(cursor.getString(cursor.getColumnIndex("serno")));                    //业务流水号
                tableTaskData.setDocumentType(cursor.getString(cursor.getColumnIndex("documentType")));                    //证件类型
                tableTaskData.setIsPicture(cursor.getString(cursor.getColumnIndex("isPicture")));                    //是否上传拍照影印
                tableTaskData.setPictureName(cursor.getString(cursor.getColumnIndex("pictureName")));                    //图片文件名
                tableTaskData.setWavOssObjKey(cursor.getString(cursor.getColumnIndex("wavOssObjKey")));
                LogUtils.error("banhenan", "getTableTaskDataByMissEnd2" + tableTaskData);
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            database.endTransaction();
        }
        // Returned as given when nothing matches. The caller's own fields stay as they were,
        // including any id already set.
        return tableTaskData;
    }

}
