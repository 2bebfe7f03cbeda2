/*
 * Pins money and quantity formatting, date formatting with a pattern, and the phone, password,
 * code and SMS-code checks to the outputs the screens rely on.
 */
package com.zenterix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class FormatAndValidationTest {

    @Test
    public void pricesHaveTwoRoundedDecimalsAndQuantitiesNoTrailingZeros() throws Exception {
        assertEquals("12.50", MoneyFormatter.format(12.5f));
        // A half at the third decimal rounds up: 0.125 gives 0.13.
        assertEquals("0.13", MoneyFormatter.format(0.125f));
        assertEquals("3.00", MoneyFormatter.format(3));
        // Quantities drop the fraction when it is zero and keep it otherwise.
        assertEquals("2", MoneyFormatter.formatQty(2f));
        assertEquals("1.5", MoneyFormatter.formatQty(1.5f));

        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and every field not set below, so the instant is exactly
        // 08:03:09 on that day in the default time zone.
        c.clear();
        c.set(2019, Calendar.JANUARY, 5, 8, 3, 9);
        assertEquals("2019/01/05 08:03", DateFormatter.format(c.getTimeInMillis(), "yyyy/MM/dd HH:mm"));
        // The seconds are in the timestamp but not in the pattern, so they don't show.
        assertEquals("19.01.05 08:03", DateFormatter.format(c.getTimeInMillis(), "yy.MM.dd HH:mm"));
    }

    @Test
    public void loginAndRegisterInputsAsTheScreensCheckThem() {
        assertTrue(InputValidator.isValidPhone("13812345678"));
        // Ten digits fail, and so does a first digit other than 1.
        assertFalse(InputValidator.isValidPhone("1381234567"));
        assertFalse(InputValidator.isValidPhone("23812345678"));
        assertFalse(InputValidator.isValidPhone(""));
        // "密码必须是6-16位的字母或数字"
        assertTrue(InputValidator.isValidPassword("abc123"));
        assertTrue(InputValidator.isValidPassword("abcdefgh12345678"));
        assertFalse(InputValidator.isValidPassword("abc12"));
        assertFalse(InputValidator.isValidPassword("abcdefgh123456789"));
        assertFalse(InputValidator.isValidPassword("abc_123"));
        // "验证码是6位数字"
        assertTrue(InputValidator.isValidCode("012345"));
        assertFalse(InputValidator.isValidCode("12345"));
        assertFalse(InputValidator.isValidCode("12345a"));
        // Only the six-digit run is returned, not the longer number later in the message; a
        // message with no code gives null.
        assertEquals("654321", InputValidator.extractSmsCode("【优供】验证码654321，10分钟内有效，客服4008001234"));
        assertNull(InputValidator.extractSmsCode("您的订单已发货"));
    }
}
