/*
 * Orders RegisterDriverInfo objects by their distance strings parsed as doubles, smallest first.
 */
package com.lanrono.driver.bean;

import com.lanrono.driver.Entity.RegisterDriverInfo;

import java.util.Comparator;

public class SortbyPrice implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        RegisterDriverInfo student0 = (RegisterDriverInfo) arg0;
        RegisterDriverInfo student1 = (RegisterDriverInfo) arg1;
        double x = Double.parseDouble(student0.getDistance());
        double y = Double.parseDouble(student1.getDistance());

        // Compares numbers, not text: "2.5" against "10" gives -1, so 2.5 sorts first.
        if (x > y)
            return 1;
        else if (x < y)
            return -1;
        return 0;
    }

}
