package com.player.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.syteria.util.Logger;
import com.syteria.data.ByteUtils;
import com.syteria.extendclass.ScrollText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ServerSocketService extends Service {
	int endian;

	CommandServerThread socketThread;
	private BroadcastReceiver quitReceiver = new ServiceQuitReceiver(this);

	public static Date parseBcdDate(byte[] data) {
		int i = 0;
		int julianDate = 0;
		for (; i < 2; i++)
			julianDate += (data[i] & 0xFF) << 8 * (1 - i);
		int y = (int) ((julianDate - 15078.2D) / 365.25D);
		int m = (int) ((julianDate - 14956.1D - (int) (y * 365.25D)) / 30.6001D);
		int d = julianDate - 14956 - (int) (y * 365.25D) - (int) (m * 30.6001D);

		int k = (m == 14) || (m == 15) ? 1 : 0;
		int year = y + k + 1900;
		int month = m - 1 - k * 12;
		int hour = data[(i++)];
		int minute = data[(i++)];
		int second = data[(i++)];

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.set(year, month - 1, d, (hour >> 4 & 0xF) * 10
				+ (hour & 0xF), (minute >> 4 & 0xF) * 10 + (minute & 0xF),
				(second >> 4 & 0xF) * 10 + (second & 0xF));
		return calendar.getTime();
	}

	private String intToIpString(int i) {
		return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public String getLocalIpAddress(Context paramContext) {
		String deviceIpAddress = null;
		try {

			WifiManager localWifiManager = (WifiManager) paramContext
					.getSystemService("wifi");// 获取wifi的IP地址

			deviceIpAddress = intToIpString(localWifiManager
					.getConnectionInfo().getIpAddress());
		} catch (Exception localException) {
			Log.i("TAG", " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n");
			localException.printStackTrace();
		}
		return deviceIpAddress;
	}

	public static final byte[] readStream(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		byte[] arrayOfByte = new byte[10000];
		while (true) {
			int i = inStream.read(arrayOfByte, 0, 10000);
			if (i == -1)
				break;
			localByteArrayOutputStream.write(arrayOfByte, 0, i);
		}
		byte[] resArrayOfByte = localByteArrayOutputStream.toByteArray();
		localByteArrayOutputStream.close();
		return resArrayOfByte;
	}

	final void handleMailMessage(byte[] paramArrayOfByte) {
		String name;
		if (paramArrayOfByte.length > 1109)
			Logger.debug("ServerSocketService", "message 长度过大。");

		byte[] header = Arrays.copyOfRange(paramArrayOfByte, 0, 5);
		int i = paramArrayOfByte[5] & 0xFF;
		byte[] content = Arrays.copyOfRange(paramArrayOfByte, 6, 6 + i);

		i = ByteUtils.bytesToShort(paramArrayOfByte[106],
				paramArrayOfByte[107], endian) & 0xFFFF;
		byte[] reserve = Arrays.copyOfRange(paramArrayOfByte, 108, 108 + i);

		name = MailBox.saveMail(content, header, 2 - paramArrayOfByte[1108], reserve);
		Intent localIntent;

		if (MailBox.countMailFiles() == 20) {
			localIntent = new Intent("showMailIconFlick");
		} else {
			localIntent = new Intent("showMailIcon");
		}
		localIntent.putExtra("keyMailFileName", name);
		sendBroadcast(localIntent);
	}

	final void handleScreenMessage(byte[] paramArrayOfByte) {
		if (paramArrayOfByte.length > 1208)
			Logger.debug("ServerSocketService", "message 长度过大。");
		Arrays.copyOfRange(paramArrayOfByte, 1, (1 + paramArrayOfByte[0]));

		byte[] arrayOfByte = Arrays.copyOfRange(paramArrayOfByte, 103, 103 + (ByteUtils.bytesToShort(paramArrayOfByte[101],
				paramArrayOfByte[102], endian) & 0xFFFF));

		byte flag = paramArrayOfByte[1103];
		short s = ByteUtils.bytesToShort(paramArrayOfByte[1104],
				paramArrayOfByte[1105], endian);
		byte[] serviceIds = Arrays.copyOfRange(paramArrayOfByte, 1106, 1106 + 2 * (s & 0xFFFF));

		byte reserved = paramArrayOfByte[1206];

		ScrollText.loopLimit = paramArrayOfByte[1207];// 滚动字幕的循环次数

		Intent localIntent = new Intent("showMessage");
		try {
			String f = new String(arrayOfByte, "GB2312");
			localIntent.putExtra("ScreenMessage", f);
		} catch (Exception e) {
			e.printStackTrace();
			localIntent.putExtra("ScreenMessage", "error");
		}
		localIntent.putExtra("MessageFlag", flag);
		localIntent.putExtra("MessageCount", s);
		localIntent.putExtra("MessageServiceId", serviceIds);
		localIntent.putExtra("MessageEndian", endian);
		sendBroadcast(localIntent);
	}

	
	final void handleUserPrivacy(byte[] info)
	  {
	    if (info.length == 0)
	    {
	      sendBroadcast(new Intent("showUserPrivacyError"));
	    }
	    else
	    {
	      UserPrivacyInfo detail = new UserPrivacyInfo();

	      int i = info[0];

	      byte[] key_card_number = Arrays.copyOfRange(info, 1, 17);//key_card_number

	      i = info[17];

	      int key_main_system_number = ByteUtils.bytesToInt(
	        info[18], 
	        info[19], 
	        info[20], 
	        info[21], 
	        endian);//key_main_system_number

	      i = info[22];
	      byte key_pin_code = info[23];
	      byte key_adult_rating = info[24];
	      byte key_user_status = info[25];

	      i = info[26] & 0xFF;
	      byte[] key_region = Arrays.copyOfRange(info, 27, 27 + i);

	      i = info[47] & 0xFF;
	      byte[] key_current_issuing = Arrays.copyOfRange(info, 48, 48 + i);

	      detail.mainSystemNumber = key_main_system_number;
	      detail.adultRating = key_adult_rating;
	      detail.userStatus = key_user_status;
	      String userNumber="",region="",caProvider="";
	      try {
			userNumber = new String(key_card_number, "GB2312");
			region = new String(key_region, "GB2312");
			caProvider = new String(key_current_issuing, "GB2312");
	      } catch (Exception e) {
			e.printStackTrace();
			userNumber = "error";
			region = "error";
			caProvider = "error";
	       }
	      detail.userNumber = userNumber;
	      detail.region = region;
	      detail.caProvider = caProvider;

	      detail.pinMode = key_pin_code;

	      Intent localIntent = new Intent("showUserPrivacy");
	      Bundle localBundel=new Bundle();
	      localBundel.putSerializable("keyGetUserPrivacy", detail);
	      
	      localIntent.putExtras(localBundel);
	      sendBroadcast(localIntent);
	    }
	  }

	final void handleOperatorData(byte[] info) {
		if (info.length == 0) {
			sendBroadcast(new Intent("showOperatorError"));
		} else {
			int i = info[0];//运营商数目
			ArrayList operatorList = new ArrayList();

			int j = 1;
			for (int m = 0; m < i; m++) {
				
				OperatorData operator1 = new OperatorData();
				try {

					operator1.operatorId = new String(Arrays.copyOfRange(info, j, j += 16), "GB2312");//运营商名称
				} catch (Exception e) {
					operator1.operatorId = "error";
					e.printStackTrace();
				}
				operator1.systemNumber = ByteUtils.bytesToInt(info[(j + 0)], 
						info[(j + 1)],
						info[(j + 2)], 
						info[(j + 3)], 
						endian);
				
				j += 4;
                int strLen = info[j];
                j++;
				try {

					operator1.name = new String(Arrays.copyOfRange(info, j,
							j + strLen), "GB2312");
				} catch (Exception e) {
					operator1.name = "error";
					e.printStackTrace();
				}
				// 名称字段固定占20字节
				j += 20;

				operator1.detail = new OperatorDetail();
				operator1.detail.kind = info[j];
				operator1.detail.values = new short[2];

				j++;
				int valuesStart = j;
				for (int k = 0; k < operator1.detail.kind
						&& k < operator1.detail.values.length; k++) {
					operator1.detail.values[k] = ByteUtils.bytesToShort(
							info[j], 
							info[(j + 1)],
							endian);
					j += 2;
				}

				j = valuesStart + 2 * operator1.detail.values.length;
				operatorList.add(operator1);
			}
			Intent localIntent = new Intent("showOperator");
			localIntent.putExtra("keyOperatorData",operatorList);
			sendBroadcast(localIntent);
		}
	}

	final void handleEntitlementData(byte[] paramArrayOfByte) {
		if (paramArrayOfByte.length == 0) {
			sendBroadcast(new Intent("showEntitlementError"));
		} else {
			ArrayList localArrayList = new ArrayList();
			short s = ByteUtils.bytesToShort(paramArrayOfByte[0],
					paramArrayOfByte[1], endian);
			int i = 2;
			for (int j = 0; j < s; j++) {
				Entitlement e = new Entitlement();
				short s1 = ByteUtils.bytesToShort(paramArrayOfByte[i],
						paramArrayOfByte[(i + 1)], endian);
				e.number = s1;
				i += 2;

				byte b = paramArrayOfByte[i];
				e.status = b;
				i++;
				int k = paramArrayOfByte[i];
				i++;
				try {
					String s2 = new String(Arrays.copyOfRange(
							paramArrayOfByte, i, i + k), "GB2312");
					e.name = s2;
				} catch (Exception e2) {
					e2.printStackTrace();
					e.name = "error";
				}
				i += 20;
				byte[] arrayOfByte = Arrays.copyOfRange(paramArrayOfByte, i,
						i + 5);
				SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				e.endDate = localSimpleDateFormat.format(parseBcdDate(arrayOfByte));
				i += 5;
				localArrayList.add(e);
			}
			Intent localIntent = new Intent("showEntitlement");
			localIntent.putExtra("key_entitlement_data", localArrayList);
			sendBroadcast(localIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 广播
		Logger.debug("ServerSocketService", "*********onCreate");
		IntentFilter filter = new IntentFilter();
		filter.addAction("quitSocketService");

		registerReceiver(quitReceiver, filter);

		// 启动socket服务器
		socketThread = new CommandServerThread(this);
		socketThread.start();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		this.unregisterReceiver(quitReceiver);// 注销接受退出Socket的服务
		Logger.debug("ServerSocketService", "********onDestroy");
	}

}
