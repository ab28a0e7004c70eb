/*
 * One-shot thread that connects to port 9999 on the device's own address and sends three bytes.
 * This makes a server thread blocked in accept() return, so it can check its stop flag.
 */
package com.player.user;

import android.content.Context;

import java.io.OutputStream;
import java.net.Socket;

class ServerWakeupThread extends Thread {

    final ServerSocketService host;

    private Context context;

    public ServerWakeupThread(ServerSocketService host, Context context) {
        super();
        this.host = host;
        this.context = context;
    }

    @Override
    public void run() {
        String serverIP = host.getLocalIpAddress(context.getApplicationContext());
        try {
            // Any failure, such as the listener already being closed, is only printed.
            Socket client = new Socket(serverIP, 9999);
            // The first byte is set to 0xFF; the other two stay 0.
            byte[] cmd = new byte[3];
            cmd[0] = (byte) 0xFF;
            OutputStream os = client.getOutputStream();
            os.write(cmd);
            os.flush();
            os.close();
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
