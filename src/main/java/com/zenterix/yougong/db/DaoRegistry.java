/*
 * Builds one shared instance of each DAO when the class is first used, all from the context that
 * SessionManager.getApplication() returns at that moment.
 */
package com.zenterix.yougong.db;

import com.zenterix.yougong.SessionManager;

/**
 * 数据表操作的注册表
 */
public class DaoRegistry {

	public static final RegionDao regionDao = new RegionDao(SessionManager.getApplication());

	public static final ShoppingListCache configDao = new ShoppingListCache(SessionManager.getApplication());

	public static final CommonlyCacheDao cacheDao = new CommonlyCacheDao(SessionManager.getApplication());

}
