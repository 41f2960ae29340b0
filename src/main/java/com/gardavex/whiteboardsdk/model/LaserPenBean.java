/*
 * Holds two double coordinates, top and left, and a string mapKey.
 */
package com.gardavex.whiteboardsdk.model;

public class LaserPenBean {
    public double top;
    public double left;
    public String mapKey;
}
