/*
 * Runs a background command server and turns the binary replies it receives into broadcasts for
 * the activities. onCreate registers a receiver for quitSocketService and starts a
 * CommandServerThread; onDestroy unregisters that receiver. The handle methods read fixed byte
 * offsets from a reply, decode multi-byte numbers through ByteUtils using the shared endian field,
 * decode text as GB2312, and then broadcast an intent carrying the parsed values or objects.
 * parseBcdDate converts the five-byte date and time fields used by entitlement records.
 */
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
	/**
	 * Passed to every ByteUtils call in the handlers and forwarded with screen messages, so one
	 * value sets the byte order for all multi-byte fields.
	 */
	int endian;

	CommandServerThread socketThread;
	private BroadcastReceiver quitReceiver = new ServiceQuitReceiver(this);

	/**
	 * The first two bytes form a big-endian day count converted with the modified Julian date
	 * formula: 45218 gives y=82, m=10, d=6, so 1982-09-06. data needs at least five bytes.
	 */
	public static Date parseBcdDate(byte[] data) {
		int i = 0;
		int julianDate = 0;
		for (; i < 2; i++)
			julianDate += (data[i] & 0xFF) << 8 * (1 - i);
		int y = (int) ((julianDate - 15078.2D) / 365.25D);
		int m = (int) ((julianDate - 14956.1D - (int) (y * 365.25D)) / 30.6001D);
		int d = julianDate - 14956 - (int) (y * 365.25D) - (int) (m * 30.6001D);

		// m of 14 or 15 marks January or February, which move to the following year and lose 12
		// months.
		int k = (m == 14) || (m == 15) ? 1 : 0;
		int year = y + k + 1900;
		int month = m - 1 - k * 12;
		int hour = data[(i++)];
		int minute = data[(i++)];
		int second = data[(i++)];

		Calendar calendar = GregorianCalendar.getInstance();
		// Calendar months start at 0, hence month - 1; each time byte holds two BCD digits, so
		// 0x12 becomes 12, and the date is set in the default time zone.
		calendar.set(year, month - 1, d, (hour >> 4 & 0xF) * 10
				+ (hour & 0xF), (minute >> 4 & 0xF) * 10 + (minute & 0xF),
				(second >> 4 & 0xF) * 10 + (second & 0xF));
		return calendar.getTime();
	}

	/**
	 * Takes the low byte first, so 0x0100A8C0 becomes 192.168.0.1.
	 */
	private String intToIpString(int i) {
		return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public String getLocalIpAddress(Context context) {
		String deviceIpAddress = null;
		try {

			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);// 获取wifi的IP地址

			deviceIpAddress = intToIpString(wifiManager
					.getConnectionInfo().getIpAddress());
		} catch (Exception e) {
			Log.i("TAG", " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n");
			e.printStackTrace();
		}
		return deviceIpAddress;
	}

	/**
	 * Blocks until the stream reports end (-1), collecting it in 10000-byte chunks; an empty
	 * stream gives an empty array.
	 */
	public static final byte[] readStream(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[10000];
		while (true) {
			int i = inStream.read(buffer, 0, 10000);
			if (i == -1)
				break;
			outStream.write(buffer, 0, i);
		}
		byte[] bytes = outStream.toByteArray();
		outStream.close();
		return bytes;
	}

	/**
	 * Reply layout: bytes 0-4 are the header, byte 5 is the content length and content starts at
	 * 6, bytes 106-107 give the reserve length with the reserve from 108, and byte 1108 is a flag.
	 * An oversize reply is only logged, not rejected, and a reply shorter than 1109 bytes throws
	 * when byte 1108 is read.
	 */
	final void handleMailMessage(byte[] data) {
		String name;
		if (data.length > 1109)
			Logger.debug("ServerSocketService", "message 长度过大。");

		byte[] header = Arrays.copyOfRange(data, 0, 5);
		int i = data[5] & 0xFF;
		byte[] content = Arrays.copyOfRange(data, 6, 6 + i);

		i = ByteUtils.bytesToShort(data[106],
				data[107], endian) & 0xFFFF;
		byte[] reserve = Arrays.copyOfRange(data, 108, 108 + i);

		// The flag byte is passed to saveMail as 2 minus its value.
		name = MailBox.saveMail(content, header, 2 - data[1108], reserve);
		Intent intent;

		// Exactly 20 stored mail files selects the flicker action; every other count sends the
		// plain icon action, both with the saved file name.
		if (MailBox.countMailFiles() == 20) {
			intent = new Intent("showMailIconFlick");
		} else {
			intent = new Intent("showMailIcon");
		}
		intent.putExtra("keyMailFileName", name);
		sendBroadcast(intent);
	}

	/**
	 * Reply layout: bytes 101-102 give the message length with the text from 103, byte 1103 is a
	 * flag, bytes 1104-1105 give the service id count, and bytes 1206 and 1207 follow the id
	 * table.
	 */
	final void handleScreenMessage(byte[] data) {
		if (data.length > 1208)
			Logger.debug("ServerSocketService", "message 长度过大。");
		Arrays.copyOfRange(data, 1, (1 + data[0]));

		byte[] messageBytes = Arrays.copyOfRange(data, 103, 103 + (ByteUtils.bytesToShort(data[101],
				data[102], endian) & 0xFFFF));

		byte flag = data[1103];
		short serviceIdCount = ByteUtils.bytesToShort(data[1104],
				data[1105], endian);
		// Each service id is two bytes, so a count of 3 copies bytes 1106-1111 as raw bytes;
		// endian is broadcast with them so receivers can decode them.
		byte[] serviceIds = Arrays.copyOfRange(data, 1106, 1106 + 2 * (serviceIdCount & 0xFFFF));

		byte reserved = data[1206];

		// Stored in a static field rather than in the intent, so it applies to whatever ScrollText
		// reads it next.
		ScrollText.loopLimit = data[1207];// 滚动字幕的循环次数

		Intent intent = new Intent("showMessage");
		try {
			intent.putExtra("ScreenMessage", new String(messageBytes, "GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
			intent.putExtra("ScreenMessage", "error");
		}
		intent.putExtra("MessageFlag", flag);
		intent.putExtra("MessageCount", serviceIdCount);
		intent.putExtra("MessageServiceId", serviceIds);
		intent.putExtra("MessageEndian", endian);
		sendBroadcast(intent);
	}

	
	/**
	 * An empty reply broadcasts the error action; otherwise the fixed-offset fields are packed
	 * into a UserPrivacyInfo and sent as a Serializable in a Bundle.
	 */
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

	      // The card number is always a fixed 16 bytes; region and issuer text use the length
	      // bytes at 26 and 47, with their data starting at 27 and 48.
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
	      // One decoding failure sets all three strings to error, including any that had already
	      // decoded.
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

	      Intent intent = new Intent("showUserPrivacy");
	      Bundle bundle=new Bundle();
	      bundle.putSerializable("keyGetUserPrivacy", detail);
	      
	      intent.putExtras(bundle);
	      sendBroadcast(intent);
	    }
	  }

	/**
	 * Each operator record is 46 bytes: a 16-byte id, a 4-byte system number, a length byte, a
	 * fixed 20-byte name field, a kind byte and two 2-byte values. With one count byte first,
	 * record two starts at offset 47.
	 */
	final void handleOperatorData(byte[] info) {
		if (info.length == 0) {
			sendBroadcast(new Intent("showOperatorError"));
		} else {
			int i = info[0];//运营商数目
			ArrayList operatorList = new ArrayList();

			int j = 1;
			for (int m = 0; m < i; m++) {
				
				OperatorData operator = new OperatorData();
				try {

					// Arguments are evaluated left to right, so the copy uses the old j as start
					// and j+16 as end, and j is left past the id.
					operator.operatorId = new String(Arrays.copyOfRange(info, j, j += 16), "GB2312");//运营商名称
				} catch (Exception e) {
					operator.operatorId = "error";
					e.printStackTrace();
				}
				operator.systemNumber = ByteUtils.bytesToInt(info[(j + 0)], 
						info[(j + 1)],
						info[(j + 2)], 
						info[(j + 3)], 
						endian);
				
				j += 4;
                int strLen = info[j];
                j++;
				try {

					operator.name = new String(Arrays.copyOfRange(info, j,
							j + strLen), "GB2312");
				} catch (Exception e) {
					operator.name = "error";
					e.printStackTrace();
				}
				// 名称字段固定占20字节
				j += 20;

				operator.detail = new OperatorDetail();
				operator.detail.kind = info[j];
				operator.detail.values = new short[2];

				j++;
				int valuesStart = j;
				// kind sets how many values are decoded, capped at two; a kind below 2 leaves the
				// rest at 0.
				for (int k = 0; k < operator.detail.kind
						&& k < operator.detail.values.length; k++) {
					operator.detail.values[k] = ByteUtils.bytesToShort(
							info[j], 
							info[(j + 1)],
							endian);
					j += 2;
				}

				// Resetting j to skip both value slots keeps every record aligned whatever kind
				// said.
				j = valuesStart + 2 * operator.detail.values.length;
				operatorList.add(operator);
			}
			Intent intent = new Intent("showOperator");
			intent.putExtra("keyOperatorData",operatorList);
			sendBroadcast(intent);
		}
	}

	/**
	 * A two-byte count comes first, then 29-byte records: a 2-byte number, a status byte, a name
	 * length byte, a fixed 20-byte name field and a 5-byte date; the second record starts at
	 * offset 31.
	 */
	final void handleEntitlementData(byte[] data) {
		if (data.length == 0) {
			sendBroadcast(new Intent("showEntitlementError"));
		} else {
			ArrayList entitlements = new ArrayList();
			short entitlementCount = ByteUtils.bytesToShort(data[0],
					data[1], endian);
			int i = 2;
			for (int j = 0; j < entitlementCount; j++) {
				Entitlement e = new Entitlement();
				e.number = ByteUtils.bytesToShort(data[i],
						data[(i + 1)], endian);
				i += 2;

				e.status = data[i];
				i++;
				int nameLength = data[i];
				i++;
				try {
					e.name = new String(Arrays.copyOfRange(
							data, i, i + nameLength), "GB2312");
				} catch (Exception e2) {
					e2.printStackTrace();
					e.name = "error";
				}
				// The name field always takes 20 bytes, so nameLength affects only the decoded
				// text, not the record position.
				i += 20;
				byte[] dateBytes = Arrays.copyOfRange(data, i,
						i + 5);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The two day bytes and three BCD time bytes go through parseBcdDate and are
				// formatted in the device time zone.
				e.endDate = dateFormat.format(parseBcdDate(dateBytes));
				i += 5;
				entitlements.add(e);
			}
			Intent intent = new Intent("showEntitlement");
			intent.putExtra("key_entitlement_data", entitlements);
			sendBroadcast(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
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
		// The receiver is registered before the thread starts, so a quit broadcast during startup
		// is already caught.
		socketThread.start();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Matches the registration in onCreate; unregistering a receiver that was never registered
		// would throw.
		this.unregisterReceiver(quitReceiver);// 注销接受退出Socket的服务
		Logger.debug("ServerSocketService", "********onDestroy");
	}

}
