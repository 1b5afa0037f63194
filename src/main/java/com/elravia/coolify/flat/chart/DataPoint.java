/*
 * Holds one chart point; x defaults to 1.0 and only y is set.
 */
package com.elravia.coolify.flat.chart;

public final class DataPoint {

    double x = 1.0;

    double y;

    public DataPoint(double y) {
        this.y = y;
    }
}
