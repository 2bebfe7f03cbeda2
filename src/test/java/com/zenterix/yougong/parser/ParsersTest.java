package com.zenterix.yougong.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xue.http.model.HttpResult;
import com.zenterix.yougong.bean.AddressListBean;
import com.zenterix.yougong.bean.BalanceInfoBean;
import com.zenterix.yougong.bean.BalanceRecordBean;
import com.zenterix.yougong.bean.Coupon;
import com.zenterix.yougong.bean.CouponList;
import com.zenterix.yougong.bean.ShoppingMoney;
import com.zenterix.yougong.bean.WalletInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answers of the server, {"ret": n, "msg": "...", "content": {...}}, through the app's parsers
 * (process(body), as HttpExecutor hands them the body).
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static String ok(String content) {
        return "{\"ret\":0,\"msg\":\"\",\"content\":" + content.replace('\'', '"') + "}";
    }

    @Test
    public void addressListKeepsAddressesWithAnIdAndTheDeliveryConfig() {
        HttpResult<AddressListBean> result = new AddressListParser().process(ok("{'address_list':["
                + "{'address_id':'a1','address':'Road 1','is_default':1},{'address':'no id'}],"
                + "'address_config':{'action_type':2,'date_type':[{'id':1,'name':'today'}],'time_types':[{'id':3,'name':'9-12'}]}}"));

        assertEquals(HttpResult.SUCCESS, result.getCode());
        AddressListBean list = result.getData();
        assertEquals(1, list.size());
        assertEquals("a1", list.get(0).getAddressId());
        assertTrue(list.get(0).isDefault());
        assertEquals(2, list.getAddressConfig().getActionType());
        assertEquals("today", list.getAddressConfig().getDateType().get(0).getName());
        assertEquals(3, list.getAddressConfig().getTimeTypes().get(0).getId());
    }

    @Test
    public void couponListCountsAndACouponSurvivesTheTripThroughAnIntent() {
        CouponList coupons = new CouponListParser().process(ok("{'coupon_list':[{'coupon_id':'c1','value':'10',"
                + "'begin_at':100,'end_at':200,'is_able2use':1,'is_mutex':'true'},{'name':'no id'}],"
                + "'total':5,'able_total':1,'unable_total':4,'tips':'t'}")).getData();

        assertEquals(1, coupons.size());
        assertEquals(5, coupons.getTotal());
        assertEquals(4, coupons.getUnableTotal());
        Coupon coupon = Coupon.fromJsonString(coupons.get(0).toJsonString());
        assertEquals("c1", coupon.getCouponId());
        assertEquals(200, coupon.getEnd());
        assertTrue(coupon.isAble2Use());
        assertTrue(coupon.isMutex());
        assertFalse(coupon.isUsed());
    }

    @Test
    public void walletBalanceStatementAndCartMoney() {
        WalletInfo wallet = new WalletInfoParser().process(ok("{'money':'12.5','is_setpwd':true,"
                + "'recharge_list':[{'money':100,'key':2,'promo_detail':{'give_money':5}}]}")).getData();
        assertEquals(12.5f, wallet.getMoney(), 0);
        assertTrue(wallet.isSetPwd());
        assertEquals(100f, wallet.getRechargeArrayList().get(0).getMoney(), 0);
        assertEquals(5f, wallet.getRechargeArrayList().get(0).getGiveMoney(), 0);

        BalanceRecordBean records = new BalanceRecordParser().process(ok("{'total':7,"
                + "'flow_list':[{'remark':'2024-01-02','desc':'order 9','time':'-3.00','amount':1}]}")).getData();
        assertEquals(7, records.getTotal());
        assertEquals("order 9", records.getFlow_list().get(0).getDesc());
        assertEquals(1, records.getFlow_list().get(0).getAmount());

        ShoppingMoney money = new ShoppingMoneyParser().process(ok("{'money':'88.8','num':3}")).getData();
        assertEquals(88.8f, money.getMoney(), 0.001);
        assertEquals(3, money.getNum());
    }

    @Test
    public void serverErrorMissingFieldsAndMalformedJson() {
        HttpResult<BalanceInfoBean> refused = new BalanceInfoParser().process("{\"ret\":1001,\"msg\":\"token expired\"}");
        assertEquals(1001, refused.getCode());
        assertEquals("token expired", refused.getMsg());
        assertNull(refused.getData());

        BalanceInfoBean empty = new BalanceInfoParser().process(ok("{'money':null}")).getData();
        assertEquals("", empty.getMoney());
        assertEquals("", empty.getSet_money());
        ShoppingMoney none = new ShoppingMoneyParser().process(ok("{'money':'x','num':[]}")).getData();
        assertEquals(0f, none.getMoney(), 0);
        assertEquals(0, none.getNum());

        HttpResult<BalanceInfoBean> broken = new BalanceInfoParser().process("{\"ret\":0,\"content\":{\"money\":");
        assertEquals(HttpResult.PARSE_ERROR, broken.getCode());
        assertFalse(broken.isAnswered());
    }
}
