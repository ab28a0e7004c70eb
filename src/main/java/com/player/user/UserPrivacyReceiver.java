/*
 * Fills the privacy screen's list from three broadcasts: the user details, an error notice, and
 * the device details sent by FirmwareVersionRunnable. Each row is a map with key_info_name and
 * key_info_value. Rows are built through the shared activity.currentItem field, added to
 * activity.infoItems, and the adapter is then told to refresh. Both privacy answers first remove
 * message 257, so the timeout dialog from PrivacyTimeoutHandler cannot appear once any answer has
 * arrived.
 */
package com.player.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syteria.util.Logger;
import com.syteria.data.DeviceInfo;

import java.util.HashMap;

class UserPrivacyReceiver extends BroadcastReceiver {

	final UserPrivacyActivity activity;

	UserPrivacyReceiver(UserPrivacyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("showUserPrivacy")) {
			// Removed before anything else, even when the details are then ignored below.
			activity.handler.removeMessages(257);
			Logger.debug("UserPrivacyActivity","get broadcast BROADCAST_SHOW_USER_PRIVACY");
			Bundle dataBundle = intent.getExtras();
			UserPrivacyInfo data = (UserPrivacyInfo) dataBundle.getSerializable("keyGetUserPrivacy");
			
			// With infoType 0 the details are discarded, and the progress bar stays visible.
			if(activity.infoType == 0)
			{
				return;
			}
			
			activity.progressBar.setVisibility(View.GONE);
			
			
			// All existing rows are removed, device rows included. Device rows that arrive later
			// are appended after the seven user rows.
			activity.infoItems.clear();
			
			//用户号
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "用户号:");
			activity.currentItem.put("key_info_value", data.userNumber);
			activity.infoItems.add(activity.currentItem);
			
			//主系统号
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "主系统号:");
			// Every value is stored as a string, so numbers are turned into text here.
			activity.currentItem.put("key_info_value", data.mainSystemNumber+"");
			activity.infoItems.add(activity.currentItem);
			
			//成人级别
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "成人级别:");
			// Only -59 to -63 map to a rating label; for example, -61 shows the "13 and under with
			// a parent" text. Any other value leaves the row's value empty.
			switch(data.adultRating)
			{
			case -59:
				activity.currentItem.put("key_info_value", "18岁及以下禁止观看");
				break;
			case -60:
				activity.currentItem.put("key_info_value", "15岁及以下禁止观看");
				break;
			case -61:
				activity.currentItem.put("key_info_value", "13岁及以下家长陪同");
				break;
			case -62:
				activity.currentItem.put("key_info_value", "13岁及以下禁止观看");
				break;
			case -63:
				activity.currentItem.put("key_info_value", "普通级");
				break;
			default:
				activity.currentItem.put("key_info_value", "");
				break;
			}			
			activity.infoItems.add(activity.currentItem);
			
			//区域信息
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "区域信息:");
			activity.currentItem.put("key_info_value", data.region);
			activity.infoItems.add(activity.currentItem);
			
			//当前PIN码
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "当前PIN码:");
			// pinMode 1 shows as the default PIN; every other value shows as custom.
			if (data.pinMode == 1) {
				activity.currentItem.put("key_info_value", "默认值");
			}else{
				activity.currentItem.put("key_info_value", "自定义");
			}				
			activity.infoItems.add(activity.currentItem);
			
			//用户状态
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "用户状态:");
			// userStatus 1 shows as disabled; every other value shows as enabled.
			if (data.userStatus == 1) {
				activity.currentItem.put("key_info_value", "禁用");
			}else{
				activity.currentItem.put("key_info_value", "启用");
			}				
			activity.infoItems.add(activity.currentItem);
			
			//CA提供商
			activity.currentItem = new HashMap<String, Object>();					
			activity.currentItem.put("key_info_name", "CA提供商:");
			activity.currentItem.put("key_info_value", data.caProvider);
			activity.infoItems.add(activity.currentItem);
			
			// A single refresh runs after all seven rows are in place.
			activity.infoAdapter.notifyDataSetChanged();
		}
		else if (action.equals("showUserPrivacyError")) 
		{
			// Error path: removes the timeout, hides the progress bar and shows a dialog. Rows
			// already listed stay as they are.
			activity.handler.removeMessages(257);
			activity.progressBar.setVisibility(View.GONE);
			new AlertDialog.Builder(activity)
					.setMessage(
							"获取用户基本信息出错，请退出页面检查是否连接上机顶盒网络。")
					.setPositiveButton("确定",
							new PrivacyErrorDialogListener(this)).show();
		}
		else if (action.equals("getFirmwareVersion")) 
		{
			// These rows are appended without clearing, and only for non-null fields. With all six
			// fields present, six rows are added in this fixed order.
			DeviceInfo data = (DeviceInfo) intent.getSerializableExtra("keyFirmwareVersion");
			if (data.version != null) {
				activity.currentItem = new HashMap<String, Object>();					
				activity.currentItem.put("key_info_name", "固件版本号");
				activity.currentItem.put("key_info_value", data.version);
				activity.infoItems.add(activity.currentItem);
			}
			if (data.userId != null) {
				activity.currentItem = new HashMap<String, Object>();					
				activity.currentItem.put("key_info_name", "USER ID");
				activity.currentItem.put("key_info_value", data.userId);
				activity.infoItems.add(activity.currentItem);
			}
			if (data.stbId != null) {
				activity.currentItem = new HashMap<String, Object>();					
				activity.currentItem.put("key_info_name", "STB ID");
				activity.currentItem.put("key_info_value", data.stbId);
				activity.infoItems.add(activity.currentItem);
			}
			if (data.serialNumber != null) {
				activity.currentItem = new HashMap<String, Object>();					
				activity.currentItem.put("key_info_name", "S/N");
				activity.currentItem.put("key_info_value", data.serialNumber);
				activity.infoItems.add(activity.currentItem);
			}
			if (data.hid != null) {
				activity.currentItem = new HashMap<String, Object>();					
				activity.currentItem.put("key_info_name", "HID");
				activity.currentItem.put("key_info_value", data.hid);
				Logger.debug("app", "hid:" + data.hid);
				activity.infoItems.add(activity.currentItem);
			}
			if (data.calibVersion != null) {
				activity.currentItem = new HashMap<String, Object>();					
				activity.currentItem.put("key_info_name", "CA VERSION");
				activity.currentItem.put("key_info_value", data.calibVersion);
				activity.infoItems.add(activity.currentItem);
			}
			// The refresh runs even if no row was added.
			activity.infoAdapter.notifyDataSetChanged();
		}
	}

}
