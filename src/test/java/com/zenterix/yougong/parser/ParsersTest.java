/*
 * Feeds whole response bodies to the parsers' process, as HttpExecutor would, covering a nonzero
 * ret, null or wrongly typed fields and truncated JSON. ok wraps content in a ret 0 envelope after
 * turning single quotes into double ones.
 */
package com.zenterix.yougong.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.xue.http.model.HttpResult;
import com.zenterix.yougong.bean.BalanceInfoBean;
import com.zenterix.yougong.bean.ShoppingMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error paths of the parsers (process(body), as HttpExecutor hands them the body); the answers of each job
 * go through YougongApi in api.YougongApiTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static String ok(String content) {
        return "{\"ret\":0,\"msg\":\"\",\"content\":" + content.replace('\'', '"') + "}";
    }

    @Test
    public void serverErrorMissingFieldsAndMalformedJson() {
        // A nonzero ret gives its code and msg and no data.
        HttpResult<BalanceInfoBean> refused = new BalanceInfoParser().process("{\"ret\":1001,\"msg\":\"token expired\"}");
        assertEquals(1001, refused.getCode());
        assertEquals("token expired", refused.getMsg());
        assertNull(refused.getData());

        BalanceInfoBean empty = new BalanceInfoParser().process(ok("{'money':null}")).getData();
        // A null money and a missing set_money both come out as empty strings.
        assertEquals("", empty.getMoney());
        assertEquals("", empty.getSet_money());
        ShoppingMoney none = new ShoppingMoneyParser().process(ok("{'money':'x','num':[]}")).getData();
        // A money string that is not a number and a num given as an array both fall back to 0.
        assertEquals(0f, none.getMoney(), 0);
        assertEquals(0, none.getNum());

        HttpResult<BalanceInfoBean> broken = new BalanceInfoParser().process("{\"ret\":0,\"content\":{\"money\":");
        // Truncated JSON gives PARSE_ERROR and counts as not answered, unlike a reply that does
        // carry a ret.
        assertEquals(HttpResult.PARSE_ERROR, broken.getCode());
        assertFalse(broken.isAnswered());
    }
}
