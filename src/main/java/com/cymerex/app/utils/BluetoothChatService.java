/*
 * Connects to one Bluetooth device over an RFCOMM socket on a background thread. It reports state
 * changes, received bytes, sent bytes and the device name to the handler. The worker field acts as
 * a generation marker: connect and stop replace or clear it, and a thread that is no longer the
 * current worker neither publishes its socket nor resets the state. Shared fields are read and
 * written under the instance lock, while the blocking connect, read and write calls run outside
 * it.
 */
package com.cymerex.app.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙串口(SPP)连接设备。handler收到：1状态变化(arg1: 0未连接 2连接中 3已连接)，2读到数据(arg1长度, obj字节)，
 * 3已发送(obj字节)，4设备名(data的"device_name")
 */
public class BluetoothChatService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final Handler handler;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private OutputStream out;
    /**
     * Thread of the current connection, compared with Thread.currentThread() in run. It is null
     * when nothing is connecting or connected.
     */
    private Thread worker;
    private int state;

    public BluetoothChatService(Context context, Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * 最近一次连接的设备，断开后仍保留以便重连
     */
    public synchronized BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Only a real change is posted, so a second stop after a failed connection sends no duplicate
     * message.
     */
    private synchronized void setState(int state) {
        if (this.state != state) {
            this.state = state;
            handler.obtainMessage(1, state, -1).sendToTarget();
        }
    }

    public synchronized void connect(BluetoothDevice device, boolean secure) {
        // close clears worker, which marks any earlier thread as superseded, and it closes any
        // open socket, which ends that socket's blocking read.
        close();
        this.device = device;
        setState(2);
        worker = new Thread(() -> run(device, secure), "BluetoothChat");
        worker.start();
    }

    private void run(BluetoothDevice device, boolean secure) {
        Thread self = Thread.currentThread();
        BluetoothSocket s = null;
        try {
            s = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID) : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the link is connected or fails. This runs outside the lock, so
            // getState, write and stop are not held up meanwhile.
            s.connect();
            InputStream in = s.getInputStream();
            synchronized (this) {
                // connect or stop ran while this thread was connecting, so it returns without
                // touching shared fields or state.
                if (worker != self) {
                    return;
                }
                socket = s;
                out = s.getOutputStream();
                Message msg = handler.obtainMessage(4);
                Bundle bundle = new Bundle();
                bundle.putString("device_name", device.getName());
                msg.setData(bundle);
                msg.sendToTarget();
                // State 3 is set only after out, under the same lock, so write never sees state 3
                // while out is unset.
                setState(3);
            }
            byte[] buffer = new byte[1024];
            int n;
            // Ends when read returns a non-positive count, when a closed socket makes read throw,
            // or when this thread has been superseded.
            while ((n = in.read(buffer)) > 0 && worker == self) {
                // The buffer is reused by the next read, so each message gets its own copy of
                // exactly n bytes.
                handler.obtainMessage(2, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
            }
        } catch (IOException e) {
            L.e("蓝牙连接断开：" + e.getMessage());
        }
        synchronized (this) {
            // Only the current thread resets the state to 0; a superseded thread must not stop a
            // newer connection.
            if (worker == self) {
                stop();
            }
        }
    }

    public void write(String text) {
        OutputStream o;
        synchronized (this) {
            if (state != 3) {
                // Text sent while not connected is dropped and no message is posted.
                return;
            }
            // out is copied under the lock and used outside it, so a slow write does not hold the
            // lock. If stop runs in between, the socket is closed and the write ends in the catch
            // below.
            o = out;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try {
            o.write(bytes);
            handler.obtainMessage(3, -1, -1, bytes).sendToTarget();
        } catch (IOException e) {
            L.e("蓝牙发送失败：" + e.getMessage());
        }
    }

    public synchronized void stop() {
        close();
        setState(0);
    }

    /**
     * Callers hold the lock, since connect and stop are synchronized. device and state are left
     * for the caller to handle.
     */
    private void close() {
        worker = null;
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
