package com.rentavia.vwo.modle;

/**
 * Step total of one device on one day; stepsDate is "yyyy-MM-dd 00:00:00".
 */
public class Step {

	public String stepsDate;
	public int steps;
	public int deviceId;

	public String getStepsDate() {
		return stepsDate;
	}

	public void setStepsDate(String stepsDate) {
		this.stepsDate = stepsDate;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
}
