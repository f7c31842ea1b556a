/*
 * Holds the design surface settings as plain fields behind getters and setters. No method checks
 * or combines values, so each setter stores its argument unchanged, including zero or negative
 * numbers, and each getter returns it as stored. Because the class is Serializable, an
 * unserialized instance keeps its stored values, and the field initializers below do not run for
 * it.
 */
package com.vaadin.visualdesigner.model;

import java.io.Serializable;

/**
 * Settings of the design surface: ruler units (small, medium and large, horizontal and
 * vertical), snapping and the optional grid.
 */
public class EditorProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults are 10, 20 and 100 for these three fields and the same for the next three, so a new
     * instance has matching horizontal and vertical scales.
     */
    private int hsu = 10;
    private int hmu = 20;
    private int hlu = 100;
    private int vsu = 10;
    private int vmu = 20;
    private int vlu = 100;
    /**
     * Default snapping distance is 5; the type places no range on it.
     */
    private int snappingDistance = 5;
    /**
     * Starts false, while snapToObject and movingGuides start true.
     */
    private boolean snapToGrid;
    private boolean snapToObject = true;
    private boolean movingGuides = true;
    /** Grid code, e.g. "RegularGrid,..." or "ColumnGrid,..."; null for no grid. */
    private String grid;
    /** Background image of the grid; null for none. */
    private String gridResource;

    public int getHsu() {
        return hsu;
    }

    public void setHsu(int hsu) {
        this.hsu = hsu;
    }

    public int getHmu() {
        return hmu;
    }

    public void setHmu(int hmu) {
        this.hmu = hmu;
    }

    public int getHlu() {
        return hlu;
    }

    public void setHlu(int hlu) {
        this.hlu = hlu;
    }

    public int getVsu() {
        return vsu;
    }

    public void setVsu(int vsu) {
        this.vsu = vsu;
    }

    public int getVmu() {
        return vmu;
    }

    public void setVmu(int vmu) {
        this.vmu = vmu;
    }

    public int getVlu() {
        return vlu;
    }

    public void setVlu(int vlu) {
        this.vlu = vlu;
    }

    public int getSnappingDistance() {
        return snappingDistance;
    }

    public void setSnappingDistance(int snappingDistance) {
        this.snappingDistance = snappingDistance;
    }

    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    public boolean isSnapToObject() {
        return snapToObject;
    }

    public void setSnapToObject(boolean snapToObject) {
        this.snapToObject = snapToObject;
    }

    public boolean isMovingGuides() {
        return movingGuides;
    }

    public void setMovingGuides(boolean movingGuides) {
        this.movingGuides = movingGuides;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getGridResource() {
        return gridResource;
    }

    public void setGridResource(String gridResource) {
        this.gridResource = gridResource;
    }
}
