/*
 * Converts dp to pixels by display density and rounds to the nearest pixel; for example, 10dp at
 * density 1.5 gives 15.
 */
package com.torbedor.utils;

import com.torbedor.ireadercartoon.IreaderApplication;

public class Util {

    public static int dipToPixel2(int dip) {
        return (int) (dip * IreaderApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
