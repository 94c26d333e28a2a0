/*
 * Plain mutable holder for a ratio, a top and left position, and a count.
 */
package com.fenneLin.activityComm;

public final class StatsHolder{
    public double ratio;
    public int top;
    public int left;
    public int count;
}
