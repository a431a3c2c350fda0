/*
 * A plain holder for one sub-point; the static get fills every field in a single call.
 */
package com.velretra.tool.autoclick.bean;

/**
 * One sub-point of a random target: its random index, size and top-left location.
 */
public class FloatingRandomItemBean {
    private int id;
    private int size;
    private int[] location;

    public static FloatingRandomItemBean get(int id, int size, int[] location) {
        FloatingRandomItemBean item = new FloatingRandomItemBean();
        item.setId(id);
        item.setSize(size);
        item.setLocation(location);
        return item;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int[] getLocation() {
        return location;
    }

    /**
     * Keeps the array passed in, so later changes to that array show up here as well.
     */
    public void setLocation(int[] location) {
        this.location = location;
    }
}
