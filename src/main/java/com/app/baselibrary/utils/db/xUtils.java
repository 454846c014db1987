/*
 * Keeps file transfer records as FileDao rows in an xUtils SQLite database opened through one
 * lazily built DaoConfig. Most reads and deletes match the moblie column against the uid saved in
 * SPUtils, so each logged-in user sees only their own rows; the id-based methods and deleteAll
 * ignore the user. Every DbException is caught and printed, and callers then get false, an empty
 * list or a blank FileDao instead of an error.
 */
package com.app.baselibrary.utils.db;

import android.util.Log;

import com.app.baselibrary.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class xUtils {
    /**
     * Built on the first getDaoConfig call and reused afterwards, so every x.getDb call in this
     * class passes the same config.
     */
    private static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    // 允许事务
                    .setAllowTransaction(true)

                    // 设置数据库名
                    .setDbName("kongjianwangpan.db")

                    // 设置数据库版本号
                    .setDbVersion(1)

                    // 设置Dao更新监听
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        // Upgrades do nothing here, so the tables are left as they are when the
                        // version changes.
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    })

                    // 设置Dao创建监听，自动开启顺序写
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // Runs on each open; write-ahead logging lets reads go on while a
                            // write is in progress.
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    });
        }

        return daoConfig;
    }


    //添加文件记录，同名记录先删除
    public static void addDate(final FileReq fileReq) {
        // findDate and deleteDate both match save_name and the current uid, so another user's
        // row with the same save_name stays.
        if (findDate(fileReq.getSave_name())) {
            deleteDate(fileReq.getSave_name());
        }
        DbManager db = x.getDb(getDaoConfig());
        try {
            FileDao file = new FileDao();
            file.save_name = fileReq.getSave_name();
            file.file_name = fileReq.getFile_name();
            file.ext = fileReq.getExt();
            file.size = fileReq.getSize();
            file.pid = fileReq.getPid();
            // The uid goes into moblie, the column every user-scoped query matches, so a record
            // saved with an empty uid is only found under an empty uid.
            file.moblie = (String) SPUtils.getParam("uid", "");
            file.bucket = "kongjianwangpan";
            // Milliseconds since the epoch, also refreshed by UpdateOne on each status change.
            file.time = System.currentTimeMillis();
            file.type = fileReq.getType();
            // A request whose status was never set is stored at 0, the field's default.
            file.status = fileReq.getStatus() != null ? fileReq.getStatus() : 0;
            db.save(file);
        } catch (DbException we) {
            we.printStackTrace();
        }
    }

    //按照id更新下载状态
    public static void UpdateOne(int id, int status) {
        DbManager db = x.getDb(getDaoConfig());
        try {
            // findOneDate never returns null. With no matching row it gives a new FileDao whose id
            // is 0, which update refuses with a DbException, so no row is added.
            FileDao file = findOneDate(id);
            file.status = status;
            file.time = System.currentTimeMillis();
            db.update(file);//条件更新
        } catch (DbException we) {
            we.printStackTrace();
        }
    }

    //更新进度
    public static void UpdateOne_progress(int id, Long currentSize, int progress) {
        DbManager db = x.getDb(getDaoConfig());
        try {
            FileDao file = findOneDate(id);
            file.currentSize = currentSize;
            file.progress = progress;
            // Unlike UpdateOne, this leaves time unchanged. A missing id adds no row, as there.
            db.update(file);//条件更新
        } catch (DbException we) {
            we.printStackTrace();
        }
    }

    //删除指定内容
    public static void deleteDate(String save_name) {
        DbManager db = x.getDb(getDaoConfig());
        try {
            // Removes every row of the current user with this save_name, not just the first.
            db.delete(FileDao.class, WhereBuilder.b("save_name", "=", save_name).and("moblie", "=", SPUtils.getParam("uid", "")));
        } catch (DbException we) {
            we.printStackTrace();
        }
    }

    //删除指定内容
    public static void deleteDate_id(int id) {
        DbManager db = x.getDb(getDaoConfig());
        try {
            // Matches on id alone, so it can delete a row belonging to any user.
            db.delete(FileDao.class, WhereBuilder.b("id", "=", id));
        } catch (DbException we) {
            we.printStackTrace();
        }
    }

    //删除所有记录
    public static void deleteAll() {
        DbManager db = x.getDb(getDaoConfig());
        try {
            // Empties the table for all users, not only the logged-in one.
            db.delete(FileDao.class);
        } catch (DbException we) {
            we.printStackTrace();
        }
    }

    //按照ID查找
    public static FileDao findOneDate(int id) {
        // Starts from a blank record so the method never returns null; with no match or a
        // DbException this blank record is what the caller gets.
        FileDao file = new FileDao();
        DbManager db = x.getDb(getDaoConfig());
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("id", "=", id);
            List<FileDao> Listfile = db.selector(FileDao.class).where(b).findAll();
            if (Listfile != null && Listfile.size() > 0) {
                // Only the first matching row is used if several come back.
                file = Listfile.get(0);
            }
        } catch (DbException we) {
            we.printStackTrace();
        }
        return file;
    }

    //按照名称和登录人信息区分
    public static  Boolean findDate(String save_name) {
        // A DbException leaves this false, so addDate then saves without deleting an older row of
        // the same name.
        boolean isAdd=false;
        DbManager db = x.getDb(getDaoConfig());
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("save_name", "=", save_name);
            b.and("moblie", "=", SPUtils.getParam("uid", ""));
            List<FileDao> Listfile = db.selector(FileDao.class).where(b).findAll();
            if (Listfile != null && Listfile.size() > 0) {
                isAdd=true;
            }
        } catch (DbException we) {
            we.printStackTrace();
        }
        return isAdd;
    }




    //查找当前登录人的全部记录
    public static  List<FileDao> findAll( ) {
       List<FileDao> Listfile=new ArrayList<>();
        DbManager db = x.getDb(getDaoConfig());
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("moblie", "=", SPUtils.getParam("uid", ""));
            // The query runs twice, once to check its result for null and once more to fill the
            // list, so each call reads the database twice.
            if(db.selector(FileDao.class).where(b).findAll()!= null){
                Listfile.addAll(db.selector(FileDao.class).where(b).findAll());
            }
        } catch (DbException we) {
            we.printStackTrace();
        }
        return Listfile;
    }
    //按类型查找当前登录人的记录
    public static  List<FileDao> findAll_type(String type) {
        List<FileDao> Listfile=new ArrayList<>();
        DbManager db = x.getDb(getDaoConfig());
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("type", "=", type);
            b.and("moblie", "=", SPUtils.getParam("uid", ""));
            if(db.selector(FileDao.class).where(b).findAll()!= null){
                Listfile.addAll(db.selector(FileDao.class).where(b).findAll());
            }
        } catch (DbException we) {
            we.printStackTrace();
        }
        // An empty result returns before any logging; otherwise each record is logged with the
        // list size, its id and status, then a separator line.
        if(Listfile.size()==0){
            return Listfile;
        }else{
            for (int i = 0; i <Listfile.size() ; i++) {
                Log.i("我是数据库","任务列队"+Listfile.size()+"id="+Listfile.get(i).id+"status="+Listfile.get(i).status);
            }
        }
        Log.i("我是数据库","-----------------------");
        return Listfile;
    }

    //按类型和状态查找当前登录人的记录
    public static  List<FileDao> findAll_type(String type,int status) {
        List<FileDao> Listfile=new ArrayList<>();
        DbManager db = x.getDb(getDaoConfig());
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("type", "=", type);
            // Status is compared as an int, so only rows whose stored status equals it exactly are
            // returned.
            b.and("status", "=",status);
            b.and("moblie", "=", SPUtils.getParam("uid", ""));
            if(db.selector(FileDao.class).where(b).findAll()!= null){
                Listfile.addAll(db.selector(FileDao.class).where(b).findAll());
            }
        } catch (DbException we) {
            we.printStackTrace();
        }
        // Same logging as the type-only overload: nothing for an empty list, one line per record
        // plus a separator otherwise.
        if(Listfile.size()==0){
            return Listfile;
        }else{
            for (int i = 0; i <Listfile.size() ; i++) {
                Log.i("我是数据库","任务列队"+Listfile.size()+"id="+Listfile.get(i).id+"status="+Listfile.get(i).status);
            }
        }
        Log.i("我是数据库","-----------------------");
        return Listfile;
    }


}
