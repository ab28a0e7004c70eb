/*
 * Holds the box's identifying strings, which fetchDeviceInfo fills from a plain-text page on port
 * 88 of host(). Each response line is searched for six labels. A field is overwritten each time
 * its label appears, so the last matching line wins, and a field whose label never appears stays
 * null.
 */
package com.syteria.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Status Data of Local Hardware.
 */
public class DeviceInfo implements Serializable {
	/**
	 * Firmware Version.
	 */
	public String version = null;
	
	/**
	 * Device ID.
	 */
	public String stbId = null;
	
	/**
	 * User ID.
	 */
	public String userId = null;
	
	/**
	 * Device Serial Number.
	 */
	public String serialNumber = null;
	
	/**
	 * HID Value.
	 */
	public String hid = null;
	
	/**
	 * Calibration Library Version.
	 */
	public String calibVersion = null;
	
	/**
	 * Address of the box on its WLAN, from the setting "box.host".
	 */
	public static String host() {
		// The fixed default applies only when the system property is unset.
		return System.getProperty("box.host", "192.168.88.1");
	}
	
	/**
	 * Fetch Device Properties From Embedded WEB Service.
	 */
	public void fetchDeviceInfo() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		// execute runs synchronously, so the calling thread waits for the box's reply.
		HttpGet httpGet = new HttpGet("http://" + host() + ":88/version.php");
		HttpResponse httpResponse;
		
		try {
			httpResponse = httpClient.execute(httpGet);
			
			HttpEntity entity = httpResponse.getEntity();
			
			// Decoded with the platform's default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			
			String line = reader.readLine();
			while (line != null) {
				try {
					int lb = line.indexOf("ITVTOP-X");
					if (lb != -1) {
						// Unlike the other labels, this one stays in the value and the line's last
						// character is dropped. For example, the line "ITVTOP-X1.2;" yields
						// "ITVTOP-X1.2".
						version = line.substring(lb, line.length() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					int ub = line.indexOf("USER ID:");
					if (ub != -1) {
						// Everything from the label to the end of the line is kept, including a
						// leading space. For example, "USER ID: 42" yields " 42".
						userId = line.substring(ub + "USER ID:".length(), line.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					int lb = line.indexOf("STB ID:");
					if (lb != -1) {
						stbId = line.substring(lb + "STB ID:".length(), line.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					int ub = line.indexOf("S/N:");
					if (ub != -1) {
						serialNumber = line.substring(ub + "S/N:".length(), line.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					int lb = line.indexOf("HID:");
					if (lb != -1) {
						hid = line.substring(lb + "HID:".length(), line.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					int ub = line.indexOf("TFCALIBVERSION:");
					if (ub != -1) {
						calibVersion = line.substring(ub + "TFCALIBVERSION:".length(), line.length());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				line = reader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
