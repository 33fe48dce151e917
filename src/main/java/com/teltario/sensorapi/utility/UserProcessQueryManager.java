/*
 * Runs a shell command expected to print a ps-style process table and parses its rows into
 * UserProcessInfo objects. getProcessRunning scans for one process id and backs
 * checkProcessRunning and getProcessRunningName, while getUserProcessResults collects every kept
 * row. Both parsers keep only rows whose user contains "_a" or equals radio or system, take the
 * first field as user, the second as pid and the last as name, and log any failure instead of
 * throwing it.
 */
package com.teltario.sensorapi.utility;

import android.os.Binder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UserProcessQueryManager {

	private final String TAG = "UserProcessQueryManager";
	private final String SYSTEM_SERVER = "system_server";
	private static final int SYSTEM_UID = 1000;
	
	/**
	 * Returns null when no kept row has the id or when anything throws.
	 */
	private UserProcessInfo getProcessRunning(int pID, String cmd) {
		UserProcessInfo ret = null;
		try{
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String returnValue;
			String userId;
			String processId;
			String processName;
			String splitString;
			int procID;
			
			// parse ps output lines: user, pid, ..., process name
			while ((returnValue = bufferedReader.readLine()) != null) {
				if (returnValue != null) {
					userId = new String(returnValue.substring(0,returnValue.indexOf(" ")));
					if (userId.indexOf("_a") != -1 || userId.compareTo("radio") == 0 || userId.compareTo("system") == 0) {
						splitString = new String(returnValue.substring(returnValue.indexOf(" "),returnValue.length()).trim());
						processId = new String(splitString.substring(0,splitString.indexOf(" ")));
						processName = new String(splitString.substring(splitString.lastIndexOf(" "),splitString.length()).trim());		
						// A non-numeric pid in a kept row also throws and ends the scan with null.
						procID = Integer.parseInt(processId);
						if(pID == procID){
							ret = new UserProcessInfo();
							ret.setUserId(userId);
							ret.setProcessId(processId);
							ret.setProcessName(processName);
							break;
						}
					}
				}
				
			}

			// Standard output is drained before standard error; lines on error output are only
			// logged.
			BufferedReader errorBufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String errorRet;
			while ((errorRet = errorBufferedReader.readLine()) != null) 
			{
				MyLog.e(TAG, "read process cause error exception : " + errorRet);
			} 
				
			bufferedReader.close();
			errorBufferedReader.close();
			process.waitFor();
			process.destroy();
		} 
		catch (Exception e) {
			MyLog.e(TAG, "Runtime cmd : " + "adb shell ps" + " exception : " + (e.getMessage()).toString());
		} 
		
		return ret;
	
	}
	
	public boolean checkProcessRunning(int pID, String cmd){
		MyLog.v(TAG,"checkProcessRunning pID: " + pID);
		UserProcessInfo ret = getProcessRunning(pID, cmd);
		MyLog.d(TAG,"checkProcessRunning pID: " + pID +", ret: " + (ret != null));
		return (ret != null);
	}


	public String getProcessRunningName(int pID, String cmd){
		String ret = null;
		UserProcessInfo res = getProcessRunning(pID, cmd);
		if(res != null){
			ret = res.getProcessName();
		}else if (Binder.getCallingUid()== SYSTEM_UID){
			ret = SYSTEM_SERVER;
		}else{
			MyLog.v(TAG,"getProcessRunningName res == null and uid != " + SYSTEM_UID);
		}
		return ret;
	}

	/**
	 * Appends to the caller's list without clearing it; if an exception stops the scan, the rows
	 * added before it stay in the list.
	 */
	public void getUserProcessResults(ArrayList<UserProcessInfo> userProcList, String cmd) {
		try{
			
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String returnValue;
			while ((returnValue = bufferedReader.readLine()) != null) {
				if (returnValue != null) {
					String userId = new String(returnValue.substring(0,returnValue.indexOf(" ")));
					if (userId.indexOf("_a") != -1 || userId.compareTo("radio") == 0 || userId.compareTo("system") == 0) {
						String splitString = new String(returnValue.substring(returnValue.indexOf(" "),returnValue.length()).trim());
						String processId = new String(splitString.substring(0,splitString.indexOf(" ")));
						String processName = new String(splitString.substring(splitString.lastIndexOf(" "),splitString.length()).trim());							
						UserProcessInfo processInfo = new UserProcessInfo();
						processInfo.setUserId(userId);
						processInfo.setProcessId(processId);
						processInfo.setProcessName(processName);	
						userProcList.add(processInfo);
					}
				}
				
			}

			BufferedReader errorBufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			String errorRet;
			while ((errorRet = errorBufferedReader.readLine()) != null) 
			{
				MyLog.e(TAG, "read process cause error exception : " + errorRet);
			} 
				
			bufferedReader.close();
			errorBufferedReader.close();
			process.waitFor();
			process.destroy();
		} 
		catch (Exception e) {
			MyLog.e(TAG, "Runtime cmd : " + "adb shell ps" + " exception : " + (e.getMessage()).toString());
		} 
	
	}
}
