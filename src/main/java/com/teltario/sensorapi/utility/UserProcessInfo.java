/*
 * Holds one parsed process-listing row: user name, process id and process name, all kept as the
 * text taken from the command output.
 */
package com.teltario.sensorapi.utility;

public class UserProcessInfo {
	private String mUserId;
	private String mProcessId;
	private String mProcessName;
	
	public void setUserId(String usrid){
		mUserId = usrid;
	}
	public void setProcessId(String processId){
		mProcessId = processId;
	}
	public void setProcessName(String processName){
		mProcessName = processName;
	}
	
	public String getUserId(){
		return mUserId;
	}
	
	public String getProcessId(){
		return mProcessId;
	}
	
	public String getProcessName(){
		return mProcessName;
	}
}
