/*
 * Declares recorder operations: prepare, start, stop, read amplitude and delete the old file.
 */
package com.rentavia.vwo.view.record;

public interface RecordImp {
	
    public abstract void ready();
    public abstract void start();
    public abstract void stop();
    public abstract double getAmplitude();
    public abstract void deleteOldFile();
    
}
