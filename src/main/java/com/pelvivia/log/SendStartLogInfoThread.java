package com.pelvivia.log;

import android.content.Context;

public class SendStartLogInfoThread extends Thread {
	private Context context;
	private int duration;
	private int taskType;
	private int taskCount;
	/**
	 * Every instance shares one stop count. stopThread stops the threads made before it, and a
	 * thread made after it still sends.
	 */
	private static volatile int stopCount = 0;
	private final int stopCountAtStart = stopCount;
	
	public SendStartLogInfoThread(Context context, int duration, int taskType, int taskcount){
		this.duration = duration;
		this.context = context;
		this.taskType = taskType;
		this.taskCount = taskcount;
	}
	
	public static void stopThread(){
		stopCount++;
	}
	
	@Override
	public void run() {
		// duration counts whole seconds; for example, 30 means about 30 one-second sleeps before
		// sending.
		int sleeped = 0;
		while(stopCount == stopCountAtStart && sleeped < this.duration){
			try {
				Thread.sleep(1000L);	// sleep 1 second
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sleeped++;	// add 1 second
		}
		// Sends only if stopThread was not called while waiting.
		if (stopCount == stopCountAtStart) {	// 没有复位，发送数据
			TJLogDataService.sendStartAppLog(context, this.taskType, this.taskCount);
		}
	}

}
