/*
 * Groups four reminder lists, each typed by its own Remind_ class: alarmViews, medicineViews,
 * motionViews and otherViews.
 */
package com.rentavia.vwo.modle;

import java.util.ArrayList;

public class HealthyRemind {
    public ArrayList<Remind_Sleep> alarmViews;
    public ArrayList<Remind_TakePills> medicineViews;
    public ArrayList<Remind_Sport> motionViews;
    public ArrayList<Remind_Other> otherViews;
}
