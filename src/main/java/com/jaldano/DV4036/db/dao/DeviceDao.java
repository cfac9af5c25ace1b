/*
 * Wraps an ORMLite Dao for DeviceBean rows obtained from DatabaseHelper. The constructor fetches
 * the DAO once, and add, updateData, isExit and queryList each run a single create, update or
 * query against it. All four methods catch their own exceptions and print them, so callers get a
 * default result instead of an error.
 */
package com.jaldano.DV4036.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.libs.util.LogUtil;
import com.jaldano.DV4036.db.DatabaseHelper;
import com.jaldano.DV4036.db.bean.DeviceBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 连接设备的实体bean管理类
 */
public class DeviceDao {

    private DatabaseHelper databaseHelper;
    private Dao<DeviceBean, Integer> dvDaoOpen;
    private Context context;

    /**
     * If getHelper or getDaoByBean throws SQLException, dvDaoOpen stays null and each later call
     * fails inside its own try block.
     */
    public DeviceDao(Context context) {
        this.context = context;
        try {
            databaseHelper = DatabaseHelper.getHelper(context);
            dvDaoOpen = databaseHelper.getDaoByBean(DeviceBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param dvBean
     *            添加
     */
    public void add(DeviceBean dvBean) {
        try {
            // ORMLite's create returns the number of rows inserted, normally 1.
            int n = dvDaoOpen.create(dvBean);
            LogUtil.error("======n===>>>" + n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateData( DeviceBean dvBean) {

        try {
            UpdateBuilder<DeviceBean, Integer> updateBuilder = dvDaoOpen
                    .updateBuilder();
            // Matches rows by the dv_id column against the bean's id and writes only name, ssid
            // and address; other columns keep their values, and if no row matches, nothing
            // changes.
            updateBuilder.where().eq("dv_id", dvBean.getId());
            updateBuilder.updateColumnValue("name", dvBean.getName());
            updateBuilder.updateColumnValue("ssid", dvBean.getSsid());
            updateBuilder.updateColumnValue("address", dvBean.getAddress());

            // 执行更新
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("更新数据失败" + e.getLocalizedMessage());
        }
    }

    /**
     * @param SSID
     *            dv热点的名称
     * @return 判断该dv是否已经连接
     */
    public boolean isExit(String SSID) {
        // Stays false when the query throws, so a failure reads as not connected.
        boolean isExit = false;
        try {
            QueryBuilder<DeviceBean, Integer> builder = dvDaoOpen
                    .queryBuilder();
            builder.where().eq("ssid", SSID);
            List<DeviceBean> dvBeans = builder.query();
            // One or more matching rows count as found, so several rows with the same SSID still
            // give true.
            if (dvBeans != null && dvBeans.size() != 0) {
                isExit = true;
            } else {
                isExit = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExit;
    }

    /**
     * @return 从本地数据库中查询出所有连接了的dv设备
     */
    public List<DeviceBean> queryList() {
        // Starts as an empty list that is returned as is if the query throws, so callers never
        // receive null from this path.
        List<DeviceBean> dvBeanList = new ArrayList<>();
        try {
            QueryBuilder<DeviceBean, Integer> queryBuilder = dvDaoOpen
                    .queryBuilder();
            dvBeanList = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dvBeanList;
    }
}
