/*
 * Models a disable schedule made of a morning range, an afternoon range, per-day flags and an
 * on/off switch. The second constructor parses the instruction string from a BabyCareSetState,
 * inserts colons into the times and clamps the ranges. toString writes the same layout back with a
 * FORBIDDON prefix. Getters and setters hand over the arrays themselves, so callers share them
 * with this object.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;


public class InstructionClassDisable implements Serializable{


    private String[] amTime = new String[]{"8:00","12:00"};
    private String[] pmTime = new String[]{"14:00","16:30"};
    /**
     * Default day flags: seven entries, of which the first five are true.
     */
    private boolean[] weekDayEnable = new boolean[]{true,true,true,true,true,false,false};
    private boolean switchType = false;

    public InstructionClassDisable() {
    }

    /**
     * Expects at least three comma-separated parts: HHMM-HHMM for the morning, HHMM-HHMM for the
     * afternoon, then a string of flag digits. For example, 0800-1130,1400-1900,1111100 becomes
     * 08:00-11:30 and 14:00-18:00 after clamping, with five enabled days. switchType is true only
     * when getSwitchType returns 1.
     */
    public InstructionClassDisable(BabyCareSetState babyCareSetState) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String instruction = babyCareSetState.getInstruction();

        switchType = babyCareSetState.getSwitchType() == 1;
        String[] all = instruction.split(",");
        // Each time needs at least two characters, because a colon is inserted at index 2: 0800
        // becomes 08:00.
        amTime = all[0].split("-");
        StringBuilder stringBuilder = new StringBuilder(amTime[0]);
        amTime[0] = stringBuilder.insert(2, ":").toString();
        stringBuilder = new StringBuilder(amTime[1]);
        amTime[1] = stringBuilder.insert(2, ":").toString();

        pmTime = all[1].split("-");
        stringBuilder = new StringBuilder(pmTime[0]);
        pmTime[0] = stringBuilder.insert(2, ":").toString();
        stringBuilder = new StringBuilder(pmTime[1]);
        pmTime[1] = stringBuilder.insert(2, ":").toString();

        try {
            long pmStart = simpleDateFormat.parse(pmTime[0]).getTime();
            long pmEnd = simpleDateFormat.parse(pmTime[1]).getTime();

            long amStart = simpleDateFormat.parse(amTime[0]).getTime();
            long amEnd = simpleDateFormat.parse(amTime[1]).getTime();

            long middle = simpleDateFormat.parse("12:00").getTime();
            long pmLast = simpleDateFormat.parse("18:00").getTime();
            long amFirst = simpleDateFormat.parse("06:00").getTime();

            // Clamps the afternoon into 12:00 to 18:00 and the morning into 06:00 to 12:00. Every
            // value is parsed by the same formatter onto the same date, so comparing milliseconds
            // orders the times of day.
            if (pmStart < middle) {
                pmTime[0] = "12:00";
            }
            if (pmEnd > pmLast) {
                pmTime[1] = "18:00";
            }
            if (amStart < amFirst) {
                amTime[0] = "06:00";
            }
            if (amEnd > middle) {
                amTime[1] = "12:00";
            }
        } catch (ParseException e) {
            // If any time fails to parse, the stack trace is printed and all clamping is skipped,
            // so the colon-inserted times are kept as they are.
            e.printStackTrace();
        }


        char[] weeks = all[2].toCharArray();
        // Always eight slots after parsing. A flag string longer than eight characters throws
        // ArrayIndexOutOfBoundsException, and any character other than 1 counts as false.
        weekDayEnable = new boolean[8];
        for (int i = 0; i < weeks.length; i++) {
            weekDayEnable[i] = ("" + weeks[i]).equals("1") ? true : false;
        }
    }

    public boolean getSwitchType() {
        return this.switchType;
    }

    public String[] getAmTime() {
        return amTime;
    }

    public String[] getPmTime() {
        return pmTime;
    }

    public boolean[] getWeekDayEnable() {
        return weekDayEnable;
    }

    public void setAmTime(String[] amTime) {
        this.amTime = amTime;
    }

    public void setPmTime(String[] pmTime) {
        this.pmTime = pmTime;
    }

    public void setWeekDayEnable(boolean[] weekDayEnable) {
        this.weekDayEnable = weekDayEnable;
    }

    public void setSwitchType(boolean switchType) {
        this.switchType = switchType;
    }

    @Override
    public String toString() {
        StringBuilder setTimeBuilder = new StringBuilder();

        // Strips the colons back out. For example, the defaults give
        // FORBIDDON,0,800-1200,1400-1630,1111100, and a parsed schedule prints all eight flag
        // digits.
        setTimeBuilder.append("FORBIDDON").append(",")
                .append(switchType ? "1" : "0").append(",")
                .append(amTime[0].replaceAll(":", "")).append("-")
                .append(amTime[1].replaceAll(":", "")).append(",")
                .append(pmTime[0].replaceAll(":", "")).append("-")
                .append(pmTime[1].replaceAll(":", "")).append(",");
        for (int i = 0; i < weekDayEnable.length; i++) {
            setTimeBuilder.append(weekDayEnable[i] ? "1" : "0");
        }
        return setTimeBuilder.toString();
    }
}
