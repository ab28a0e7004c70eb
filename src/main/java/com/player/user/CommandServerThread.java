/*
 * Runs a TCP listener on port 9999. Each connection carries one command from the box: the thread
 * reads the whole stream, decodes a two-byte byte-order prefix and a command byte, then answers or
 * hands the payload to the owning ServerSocketService, mostly as local broadcasts. The thread
 * shares host.endian with the service, and the PLAY_ID decoding of later commands reads it. quit()
 * is called from another thread: it sets the volatile stop flag and closes the listening socket,
 * so the blocked accept() fails and the loop ends.
 */
package com.player.user;

import android.content.Intent;
import android.util.Log;

import com.syteria.util.Logger;
import com.syteria.data.ByteUtils;
import com.syteria.data.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

class CommandServerThread extends Thread {

    private static final String TAG = "ServerSocketService";

    final ServerSocketService host;

    /**
     * Set by quit() on another thread and read by the accept loop, which is why it is volatile.
     */
    private volatile boolean stopRequested = false;

    /**
     * Written by run() and read by quit(), which is why it is volatile. It stays null until the
     * socket is bound; until then quit() has nothing to close.
     */
    private volatile ServerSocket server;

    public CommandServerThread(ServerSocketService host) {
        super();
        this.host = host;
        stopRequested = false;
    }

    /**
     * Takes the full message: two prefix bytes, one command byte, then a payload. Anything shorter
     * than three bytes is dropped with no reply.
     */
    private void handleCommand(Socket client, byte[] cmd) {
        if(cmd.length < 3)
        {
            return;
        }
        // 前两个字节标识字节序，第三个字节为命令号
        if(cmd[0] == (byte) 0x00 && cmd[1] == (byte) 0xff)
        {
            // Prefix 00 FF selects big-endian (0) and FF 00 selects little-endian (1). Any other
            // prefix leaves host.endian at whatever an earlier command set. For example, 00 FF B2
            // 01 02 gives endian 0, command B2 and payload {01, 02}.
            host.endian = 0;
            Logger.debug(TAG, "big endian");
        }
        else if(cmd[0] == (byte) 0xff && cmd[1] == (byte) 0x00)
        {
            host.endian = 1;
            Logger.debug(TAG, "little endian");
        }
        byte cmdId = cmd[2];
        // The payload is everything after the command byte. It may be empty, so each case checks
        // its own length.
        byte[] data = Arrays.copyOfRange(cmd, 3, cmd.length);
        switch (cmdId) {
        // Replies with one byte giving how many of 20 mail slots are free; for example, 7 stored
        // mail files give 13.
        case (byte) 0xEF:
        {
        	try{
        		OutputStream os = client.getOutputStream();
        		int mailCount = MailBox.countMailFiles();
        		if(mailCount > 20)
        		{
        			Logger.debug(TAG, "error!!!   mail counts bigger than 20.....");
        		}
        		os.write(new byte[]{(byte) (20 - mailCount)});
        		os.flush();
        		// Closing the socket's stream also closes the socket. This is the only command
        		// that writes a reply.
        		os.close();
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
            break;
        }
        case (byte) 0xA0:
        {
            host.handleMailMessage(data);
            break;
        }
        case (byte) 0xA1:
        {
            host.handleEntitlementData(data);
            break;
        }
        case (byte) 0xA2:
        {
            host.handleOperatorData(data);
            break;
        }
        case (byte) 0xB0:
        {
            host.handleScreenMessage(data);
            break;
        }
        case (byte) 0xB1:
        {
            host.handleUserPrivacy(data);
            break;
        }
        case (byte) 0xA9:
		{
			Intent action = new Intent("actWorkingPeriod");
			Logger.debug(TAG, "反馈工作时段设置结果长度" + data.length);
			if (data.length < 1) 
			{
				Logger.debug(TAG, "act working period data length < 1");
				break;
			}
			// A first payload byte of 1 is forwarded as the result. Any other first byte means the
			// code is in the second byte: {0, 6} forwards 6, while {0} alone sends nothing.
			if (data[0] == 1) 
			{
				action.putExtra("keyActWorkingPeriodResult", data[0]);
			} 
			else 
			{
				if (data.length < 2)
				{
					Logger.debug(TAG, "act working period data length < 2");
					break;
				}
				action.putExtra("keyActWorkingPeriodResult", data[1]);
			}
			host.sendBroadcast(action);
			break;
		}
        case (byte) 0xAB:
        {
            // Needs exactly one payload byte; an empty or longer payload is only logged.
            if(data.length == 1)
            {
                Intent action = new Intent("actOverdueInform");
                action.putExtra("keyActOverdueInformResult", data[0]);
                host.sendBroadcast(action);
            }
            else
            {
                Logger.debug(TAG, "overdue act data结果有错！");
            }
            break;
        }
        case (byte) 0xA5:
        {
            Intent action = new Intent("actPinAvailability");
            Logger.debug(TAG, "pin码启用反馈长度" + data.length);
            if (data.length < 1) {
                Logger.debug(TAG, "pin start act data length < 1");
                break;
            }
            // Uses the same layout as the working-period reply: 1 in the first byte, or a code in
            // the second byte.
            if (data[0] == 1) {
                action.putExtra("keyActPinAvailability", data[0]);
            } else {
                if (data.length < 2) {
                    Logger.debug(TAG, "pin start act data length < 2");
                    break;
                }
                action.putExtra("keyActPinAvailability", data[1]);
            }
            host.sendBroadcast(action);
            break;
        }
        case (byte) 0xA4:
        {
            Intent action = new Intent("actNewPinValue");
            Logger.debug(TAG,"pin码修改反馈长度" + data.length);
            if (data.length < 1) {
                Logger.debug(TAG, "pin modify act data length < 1");
                break;
            }
            // Same success-or-code layout again. For example, {0, 3} forwards 3 as the PIN change
            // result.
            if (data[0] == 1) {
                action.putExtra("keyActNewPinValue", data[0]);
            } else {
                if (data.length < 2) {
                    Logger.debug(TAG, "pin modify act data length < 2");
                    break;
                }
                action.putExtra("keyActNewPinValue", data[1]);
            }
            host.sendBroadcast(action);
            break;
        }
        case (byte) 0xE4:
		{
			// Forwards the first byte as the PIN state; an empty payload sends nothing.
			if (data.length < 1) {
				break;
			}
			Intent action = new Intent("actGetPinState");
			action.putExtra("keyActGetPinStateResult", data[0]);
			host.sendBroadcast(action);
			break;
		}
        case (byte) 0xB2:
        {
        	if (data.length < 2) {
        		break;
        	}
        	Intent action = new Intent("getCertificate");
			// ByteUtils.bytesToShort combines the two payload bytes into PLAY_ID, using
			// host.endian as set by this message's prefix or an earlier one. The D0, E6, D8, E7
			// and D5 cases repeat this.
			action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[0],
					data[1], host.endian));
			host.sendBroadcast(action);
            break;
        }
        case (byte) 0xA7:
		{
        		// This payload starts with a flag byte that must be 0, and PLAY_ID follows in
        		// bytes 1 and 2. Any other payload sends nothing.
        		if (data.length >= 3 && data[0] == 0) 
        		{
					Intent action = new Intent("getCertificateError");
					action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[1],
							data[2], host.endian));
					host.sendBroadcast(action);
				}
			break;
		}
        case (byte) 0xD0:
        {
        	if (data.length < 2) {
        		break;
        	}
        	Intent action = new Intent("popClearScreen");
			action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[0],
					data[1], host.endian));
			host.sendBroadcast(action);
            break;
        }
        case (byte) 0xE6:
		{
        	if (data.length < 2) {
        		break;
        	}
        	Intent action = new Intent("caInactive");
			action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[0],
					data[1], host.endian));
			host.sendBroadcast(action);
			break;
        }
        case (byte) 0xD8:
        {
        	if (data.length < 2) {
        		break;
        	}
        	Intent action = new Intent("popNoSuchEntitlement");
			action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[0],
					data[1], host.endian));
			host.sendBroadcast(action);
			break;
        }
        case (byte) 0xE7:
		{
        		if (data.length < 2) {
        			break;
        		}
        		Intent action = new Intent("actActiveError");
				action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[0],
						data[1], host.endian));
				host.sendBroadcast(action);
				break;
		}
        case (byte) 0xD5:
		{
        	if (data.length < 2) {
        		break;
        	}
        	Intent action = new Intent("caForbidden");
			action.putExtra("PLAY_ID", ByteUtils.bytesToShort(data[0],
					data[1], host.endian));
			host.sendBroadcast(action);
			break;
		}
        // Unknown commands are ignored, and the connection is closed without a reply.
        default:
        {
            break;
        }
        }
    }

    public void quit() {
        // Set before the socket is closed, so the loop sees the flag and exits after accept()
        // fails.
        stopRequested = true;
        this.interrupt();
        // accept() does not return on an interrupt; closing the socket ends it.
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // Fixed port; ServerWakeupThread connects to the same one. If binding fails, the
            // thread ends at once and no command is ever handled.
            server = new ServerSocket(9999);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("ServerSocketService", "server socket did not create");
            return;
        }
        while (!stopRequested) {
            Socket client = null;
            try {
                // Connections are served one at a time on this thread, so a slow sender delays
                // every later one.
                client = server.accept();
                // Only the box sends commands; a connection from elsewhere is closed unread.
                if (!client.getInetAddress().equals(InetAddress.getByName(DeviceInfo.host()))) {
                    continue;
                }
                InputStream is = client.getInputStream();
                byte[] cmd = ServerSocketService.readStream(is);
                // The client is passed in only so the 0xEF case can write its reply.
                handleCommand(client, cmd);
                if (is != null) {
                    is.close();
                }
                client.close();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every connection, including rejected ones and ones that throw, so no
                // client socket is left open.
                try {
                    if (client != null) {
                        client.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after quit(), which may already have closed the socket.
        try {
            server.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "********ServerSocketService is quiting");

    }

}
