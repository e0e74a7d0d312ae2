/*
 * Converts byte counts to kilobyte values and formats doubles for display; SizeValue's toString
 * goes through formatDecimal.
 */
package com.lf.power.quick.charge.ui.netspeed;

import java.text.DecimalFormat;

public class SizeFormatter {


    /*** 转化为数值 */
    public static SizeValue toSizeValue(long bytes) {
        long kiloByte = 1024;
        long megaByte = kiloByte * 1024;

        if (bytes == 0) {
            return new SizeValue(0);
        }

        // Every branch divides by 1024, so 2048 bytes gives 2.0.
        if (bytes < kiloByte) {
            return new SizeValue( bytes / (double) kiloByte);
        } else if (bytes < megaByte) {
            return new SizeValue( bytes / (double) kiloByte);
        } else {
            return new SizeValue(bytes / (double) kiloByte);
        }
    }

    public static String formatDecimal(double value){
        DecimalFormat df = new DecimalFormat("##.##");
        // Values of 100 or more keep one decimal and smaller ones keep up to two, with trailing
        // zeros dropped: 3.456 gives 3.46, and 123.46 gives 123.5.
        if (value >= 100) {
            df = new DecimalFormat("##.#");
        }
        return df.format(value);
    }

    public static class SizeValue {

        public final double value;

        public SizeValue(double value) {
            this.value = value;
        }


        @Override
        public String toString() {
            return formatDecimal(value);
        }
    }
}
