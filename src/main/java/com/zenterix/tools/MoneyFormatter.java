package com.zenterix.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MoneyFormatter {

	private MoneyFormatter() {
	}

	/** An amount of yuan with two decimals, no currency sign: 12.5f -> "12.50". */
	public static String format(float money) {
		return new BigDecimal(Float.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A quantity without trailing zeros: 2f -> "2", 1.5f -> "1.5". */
	public static String formatQty(float qty) {
		BigDecimal value = new BigDecimal(Float.toString(qty)).stripTrailingZeros();
		return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
	}
}
