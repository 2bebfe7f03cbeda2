/*
 * Keeps the cart total and item count as a process-wide singleton, fetches fresh values from
 * YougongApi.getShoppingMoney() through a MoneyLoader task and pushes every result to the
 * registered listeners. Callers register with addListener, trigger reload after the cart changes,
 * and call destroy to tear everything down; the next getInstance then builds a fresh tracker with
 * a new pool. The listener list and the money field are shared between these methods and the
 * loader callback.
 */
package com.zenterix.yougong.tool;

import android.content.Context;

import com.zenterix.threadpool.ThreadPool;
import com.zenterix.threadpool.ThreadPoolFactory;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ShoppingMoney;
import com.xue.http.model.HttpResult;

import java.util.ArrayList;

public class CartMoneyTracker {
	public static interface MoneyListener{
		public void onMoneyChanged(float money, int num);
	}
	private static CartMoneyTracker instance;
	private final int mode = 1;
	private ShoppingMoney money = new ShoppingMoney(0f, 0);
	private ThreadPool threadPool;
	private MoneyLoader moneyLoader;
	private ArrayList<MoneyListener> listeners = new ArrayList<MoneyListener>();
	private CartMoneyTracker(){
		threadPool = ThreadPoolFactory.newPool(1, 0);
	}
	public synchronized static CartMoneyTracker getInstance(){
		if(instance == null){
			instance = new CartMoneyTracker();
		}
		return instance;
	}
	private void notifyListeners(float money, int num){
		for(MoneyListener listener : listeners){
			listener.onMoneyChanged(money, num);
		}
	}
	public void addListener(MoneyListener listener){
		if(listener != null){
			listeners.add(listener);
			// A new listener gets the cached total right away instead of waiting for the next
			// reload.
			listener.onMoneyChanged(money.getMoney(), money.getNum());
		}
	}
	public void reload(){
		// Any loader still held is cancelled first, so the field only ever refers to the newest
		// request.
		if(moneyLoader != null){
			moneyLoader.cancel();
			moneyLoader = null;
		}
		moneyLoader = new MoneyLoader(SessionManager.getApplication());
		moneyLoader.start();
	}
	public void removeListener(MoneyListener listener){
		if(listener != null){
			listeners.remove(listener);
		}
	}
	public void destroy(){
		synchronized(instance){
			try{
				listeners.clear();
				money = null;
				if(moneyLoader != null){
					moneyLoader.cancel();
					moneyLoader = null;
				}
				if(threadPool != null){
					threadPool.shutdown();
					threadPool = null;
				}
			}catch(Exception e){

			}
			instance = null;
		}
	}
	private class MoneyLoader extends HttpTask<ShoppingMoney> {

		public MoneyLoader(Context context) {
			super(context, false, false, true, threadPool);
		}

		@Override
		public void onSuccess(int alg, ShoppingMoney result) {
			money = result;
			notifyListeners(result.getMoney(), result.getNum());
		}

		@Override
		public HttpResult<ShoppingMoney> createRequest() {
			return YougongApi.getShoppingMoney();
		}

	}
}
