/*
 * Opens one TCP connection to a fixed server address and port, then exchanges text over it. Call
 * connection() first, because it creates the socket, writer and input stream that sendMsg, readMsg
 * and close all use. Errors are swallowed, so a failed connect shows only as a false return and a
 * failed read only as an empty string.
 */
package com.lanriro.chargingpile.util;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.util.EncodingUtils;

public class SocketClient {

    private static final String SERVER_IP = "203.0.113.10";
    private static final int SERVER_PORT = 9501;
    private Socket socket;
    private PrintWriter mPrintWriter;
    private InputStream mInputStream;

    /**
     * Returns true only if the address lookup, the socket connect and both stream setups all
     * succeed; any exception leaves it false.
     */
    public boolean connection()
    {
        boolean bRet = false;
        try
        {
            InetAddress ia = InetAddress.getByName(SERVER_IP); 
            socket = new Socket(ia, SERVER_PORT);
            mPrintWriter = new PrintWriter(socket.getOutputStream(), true);
            mInputStream = socket.getInputStream();
            bRet = true;
        }
        catch (Exception e)
        {
        }

        return bRet;
    }

    public void sendMsg(String msg)
    {
        mPrintWriter.print(msg);
        mPrintWriter.flush();
    }

    public String readMsg()
    {
        String msgString = "";

        try
        {
            // Makes a single read of at most 1024 bytes, so a longer reply arrives across several
            // calls; at end of stream read returns -1 and the empty string is returned.
            byte[] buffer = new byte[1024];
            int len = mInputStream.read(buffer);
            // only decode the bytes actually received
            if (len > 0)
            {
                msgString = EncodingUtils.getString(buffer, 0, len, "utf-8");
            }
        }
        catch (Exception e)
        {
        }

        return msgString;
    }

    public void close()
    {
        try
        {
            socket.close();
        }
        catch (Exception e)
        {
        }
    }
}
