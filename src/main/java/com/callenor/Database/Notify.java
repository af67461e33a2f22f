/*
 * Plain holder for one NOTIFYPOOL row. DBHelperYDS.getNotifies fills it field by field through the
 * no-argument constructor and the setters; the fields mirror the table's columns and nothing is
 * checked.
 */
package com.callenor.Database;

public class Notify {
    private int id;
    private String explanation;
    /**
     * Holds the DisplayTime text as read: a comma-separated list for the first seeded pool and
     * null for the others.
     */
    private String displayTime;
    private int displayType;
    private int isActive; //0:No, 1:Yes

    // Empty constructor
    public Notify(){

    }
    // constructor
    public Notify(int id, String explanation, String displayTime , int displayType , int isActive){
        this.id = id;
        this.explanation = explanation;
        this.displayTime = displayTime;
        this.displayType = displayType;
        this.isActive = isActive;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }
}
