/*
 * Holds a device overview list response: a code, a success flag and a list of per-device records,
 * each with location, status, report times and the latest push record. A record can convert itself
 * to a Device and parse its string coordinates into a lat, lng pair. It also decides from its push
 * record and DeviceNoticeDao whether it is flagged. PushRecordVo maps its push type to a display
 * string and parses its describe JSON into a LocationPush using the class's shared Gson. The
 * shared SimpleDateFormat reads push creation times.
 */
package com.rentavia.vwo.fragment.main;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Device;
import com.rentavia.vwo.sqlite.dao.DeviceNoticeDao;
import com.rentavia.vwo.util.RentaviaCommonConstants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 概览设备列表返回类
 */
public class DeviceContentInfoList implements Serializable {
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static Gson gson = new Gson();
    public int code;
    public boolean success;
    public List<DeviceContentInfo> data;


    public static class DeviceContentInfo implements Serializable {
        public int deviceId;
        public int deviceInfoId;
        public String deviceMobilePhone;
        public String deviceName;
        public int deviceUserId;
        public int managerUserId;
        public int bindingUserId=0;
        public String bindingName;
        public int groupId;
        public String groupImgUrl;
        public String groupName;
        /**
         * Coordinates arrive as strings, and the "0" defaults make getLatlng return 0, 0 when none
         * was set.
         */
        public String lat="0";
        /**
         * index is not copied by put, so it keeps its own value when a record is refreshed.
         */
        public int index;
        public String lng="0";
        public String locationType;
        public String addressTitle;
        public String online;
        public String productCode;
        public String reportedDate;
        public String lastReportedDate;
        public String model;
        public int unreadAudio=0;
        public PushRecordVo pushRecordVo=new PushRecordVo();
        /**
         * lastReportedDate wins when it has text; otherwise reportedDate is returned, which may
         * itself be null.
         */
        public String getReportTime(){
            if(TextUtils.isEmpty(lastReportedDate)){
                return reportedDate;
            }
            return lastReportedDate;
        }

        /**
         * getDevice refills and returns this same instance on every call, so callers holding an
         * earlier result see later changes.
         */
        private Device device=new Device();
        public Device getDevice(){
            // The Device's managerUserId is filled from bindingUserId, not from managerUserId. The
            // ids become decimal strings; for example, deviceId 12 gives "12".
            device.managerUserId= bindingUserId+"";
            device.deviceId=deviceId+"";
            device.deviceInfoId=deviceInfoId+"";
            device.productCode=productCode+"";
            device.deviceModel=model;
            device.deviceName=deviceName;
            device.mobilePhone=deviceMobilePhone;
            return device;
        }

        public double[] getLatlng() {
            // Double.parseDouble throws on null or non-numeric text, so both coordinate strings
            // must hold numbers.
            double lat = Double.parseDouble(this.lat);
            double lng = Double.parseDouble(this.lng);
            return new double[]{lat, lng};
        }

        public boolean isOnline() {
            // Only the exact string "1" counts as online; null or any other value counts as
            // offline.
            return "1".equals(online);
        }


        /**
         * Returns true only for a push created today, in yyyy-MM-dd HH:mm:ss form, whose type is
         * 30004 or 30006. In that case the answer is DeviceNoticeDao's read status for its pushId.
         * A missing or unparsable date, or any exception, yields false.
         */
        public boolean isSpecail(){
            boolean isSpecail=false;
            try {
                Date date=simpleDateFormat.parse(pushRecordVo.createDate);
                long timestamp=date.getTime();
                boolean istoday= DateUtils.isToday(timestamp);
                if(istoday){
                    if("30004".equals(pushRecordVo.pushType)||"30006".equals(pushRecordVo.pushType)){
                        isSpecail= DeviceNoticeDao.getInstants(RentaviaCommonConstants.context).getDeviceNoticeReadStatus(pushRecordVo.pushId);
                    }
                }
            }catch (Exception e){
            }
            return isSpecail;
        }

        /**
         * Copies the fields of another record into this one. index, deviceInfoId,
         * deviceMobilePhone, bindingUserId and bindingName keep their current values, and
         * pushRecordVo is shared by reference rather than copied.
         */
        public void put(DeviceContentInfo deviceContentInfo) {
            addressTitle = deviceContentInfo.addressTitle;
            deviceId = deviceContentInfo.deviceId;
            deviceName=deviceContentInfo.deviceName;
            deviceUserId = deviceContentInfo.deviceUserId;
            managerUserId = deviceContentInfo.managerUserId;
            unreadAudio = deviceContentInfo.unreadAudio;
            groupId = deviceContentInfo.groupId;
            groupImgUrl = deviceContentInfo.groupImgUrl;
            groupName = deviceContentInfo.groupName;
            lat = deviceContentInfo.lat;
            lng = deviceContentInfo.lng;
            locationType = deviceContentInfo.locationType;
            model = deviceContentInfo.model;
            online = deviceContentInfo.online;
            productCode = deviceContentInfo.productCode;
            reportedDate = deviceContentInfo.reportedDate;
            lastReportedDate = deviceContentInfo.lastReportedDate;
            pushRecordVo = deviceContentInfo.pushRecordVo;
        }

        @Override
        public String toString() {
            return "DeviceContentInfo{" +
                    "index=" + index +
                    ", addressTitle='" + addressTitle + '\'' +
                    ", deviceId=" + deviceId +
                    ", deviceName='" + deviceName + '\'' +
                    ", deviceUserId=" + deviceUserId +
                    ", managerUserId=" + managerUserId +
                    ", unreadAudio=" + unreadAudio +
                    ", groupId=" + groupId +
                    ", groupImgUrl='" + groupImgUrl + '\'' +
                    ", groupName='" + groupName + '\'' +
                    ", lat='" + lat + '\'' +
                    ", lng='" + lng + '\'' +
                    ", locationType='" + locationType + '\'' +
                    ", model='" + model + '\'' +
                    ", online='" + online + '\'' +
                    ", productCode='" + productCode + '\'' +
                    ", reportedDate='" + reportedDate + '\'' +
                    ", lastReportedDate='" + lastReportedDate + '\'' +
                    ", pushRecordVo=" + pushRecordVo +
                    '}';
        }
    }

    public static class PushRecordVo implements Serializable {
        public int pushId;
        public int userId;
        public int deviceId;
        public int status;
        public String pushType;
        public String deviceName;
        public String createDate;
        public String content;
        public String describe;

        /**
         * Malformed describe JSON yields a LocationPush with its default fields instead of an
         * exception.
         */
        public LocationPush toLocationPush() {
            LocationPush lp = null;
            try {
                lp = gson.fromJson(describe, LocationPush.class);
            } catch (Exception e) {
                lp = new LocationPush();
            }
            return lp;
        }

        public String getTypeInfo() {
            String typeInfo;
            // A switch on a null String throws, so pushType must be set. Codes 30001 to 30007 each
            // map to their own string, and any other code maps to new_voice.
            switch (pushType) {
                case "30001":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.low_ele);
                    break;
                case "30002":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.notify_the_leave_area);
                    break;
                case "30003":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.notify_the_enter_area);
                    break;
                case "30004":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.sos_call);
                    break;
                case "30005":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.watch_offline);
                    break;
                case "30006":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.sedentary_remind);
                    break;
                case "30007":
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.lost_alarm);
                    break;
                default:
                    typeInfo = RentaviaCommonConstants.context.getString(R.string.new_voice);
                    break;
            }
            return typeInfo;
        }

        @Override
        public String toString() {
            return "PushRecordVo{" +
                    "pushId=" + pushId +
                    ", userId=" + userId +
                    ", deviceId=" + deviceId +
                    ", status=" + status +
                    ", pushType='" + pushType + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", content='" + content + '\'' +
                    ", describe=" + describe +
                    '}';
        }
    }

    public static class LocationPush implements Serializable {
        /**
         * The fallback built in toLocationPush carries these defaults.
         */
        public String lng = "0";
        public String lat = "0";
        public String type = "w7";
        public String address = "北京";

        /**
         * Parses the same way as DeviceContentInfo.getLatlng, giving [lat, lng] and throwing on
         * non-numeric text.
         */
        public double[] getLatlng() {
            double lat = Double.parseDouble(this.lat);
            double lng = Double.parseDouble(this.lng);
            return new double[]{lat, lng};
        }

        @Override
        public String toString() {
            return "Push{" +
                    "lng='" + lng + '\'' +
                    ", lat='" + lat + '\'' +
                    ", type='" + type + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }


}
