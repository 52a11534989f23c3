/*
 * Keeps the latest recording from VoiceService as a greeting-card voice at a fixed path,
 * TestRecord/GreetVoices.amr under the app's files directory. The copy, the accessor and the
 * delete all act on that one file, so a new copy replaces the last one.
 */
package com.rentavia.vwo.service;

import android.os.Handler;

import com.rentavia.vwo.application.MyApplication;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class GreetCardVoiceservice extends VoiceService {

	private File greetFile;
	
	public GreetCardVoiceservice(Handler handler) {
		super(handler);
		File f = new File(MyApplication.getContext().getFilesDir().getAbsolutePath()+"/TestRecord/");
		if (!f.exists()) {
			f.mkdir();
		}
		greetFile = new File(MyApplication.getContext().getFilesDir().getAbsolutePath()+"/TestRecord/GreetVoices.amr");
	}
	
	/**
	 * 复制录音文件到贺卡语音文件
	 */
	public void copy2GreetFile() {
		
		// Only schedules removal for when the VM exits; the file stays for now, and
		// FileUtils.copyFile overwrites it.
		greetFile.deleteOnExit();
		
		// The copy runs on a separate thread, and this method waits for it to finish before returning.
		Thread copyThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
                    FileUtils.copyFile(recordFile, greetFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
		});
		copyThread.start();
		try {
			copyThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the method then returns, possibly before the copy is
			// done.
			Thread.currentThread().interrupt();
		}
	}
	
	public File getGreetFile() {
		return greetFile;
	}
	
	public void deleteVoice() {
		greetFile.delete();
	}

}
