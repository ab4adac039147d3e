/*
 * Null-tolerant BigDecimal arithmetic. Each method replaces a null operand with a default (zero,
 * or one for a divisor) and rounds the result half-up to a fixed scale, so callers always get a
 * number back instead of a NullPointerException.
 */
package com.app.rrzclient.utils;

import java.math.BigDecimal;

/**
 * Tool for calculate the BigDecimal value.
 * 
 */
public final class BigDecimalUtils {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal HUNDRED = new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP);

    public static BigDecimal multiplyScale2(BigDecimal faciend, BigDecimal multiplier) {
        BigDecimal _faciend = faciend == null ? ZERO : faciend;
        BigDecimal _multiplier = multiplier == null ? ZERO : multiplier;
        // Rounds the exact product to two places. For example, 0.125 × 1 becomes 0.13, and 1.005 ×
        // 2 = 2.010 becomes 2.01.
        return _faciend.multiply(_multiplier).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal divideScale1(BigDecimal dividend, BigDecimal divisor) {
        BigDecimal _dividend = dividend == null ? ZERO : dividend;
        BigDecimal _divisor = divisor == null ? BigDecimal.ONE : divisor;
        // A null divisor becomes one, so only the dividend's scale changes. A zero divisor still
        // throws ArithmeticException. For example, 10 / 3 gives 3.3 and 1 / 4 = 0.25 rounds to
        // 0.3.
        return _dividend.divide(_divisor, 1, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal subtractScale2(BigDecimal origin, BigDecimal subtrahend) {
        BigDecimal _origin = origin == null ? ZERO : origin;
        BigDecimal _subtrahend = subtrahend == null ? ZERO : subtrahend;
        return _origin.subtract(_subtrahend).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

}
