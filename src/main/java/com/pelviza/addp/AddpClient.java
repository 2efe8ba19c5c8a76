package com.pelviza.addp;

import com.pelviza.addp.data.AddpUdpSocket;
import com.pelviza.addp.data.Message;
import com.pelviza.addp.utils.Globals;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * {@code <b>Usage Example</b>
 * AddpClient client = new AddpClient();
 * client.searchForDevices();
 * Map&lt;String, AddpDevice&gt; devices = client.getDevices();
 * 
 * if (devices != null) {
 *     for (Map.Entry&lt;String, AddpDevice&gt; entry : devices.entrySet()) {
 *          MacAddress mac = entry.getValue().getMAC();
 * 
 *          System.out.println("***Device with MAC: " + mac.toString());
 *          System.out.print(entry.getValue().toString());
 *     }
 * } else {
 *      System.out.println("No devices found.");
 * }
 * }
 * </pre>
 */
public class AddpClient {
    private Worker worker = null;
    // The timeout is a timeout since last reply
    private int queryTimeout = Globals.QUERY_TIMEOUT;
    private final AddpUdpSocket _sock = new AddpUdpSocket();

    private Map<String, AddpDevice> _devices;

    /**
     * Get the length of time the library will wait for a device to respond to a request.
     * @return Currently configured search time.
     */
    public int getWaitTimeInSeconds() {
        return this.queryTimeout;
    }

    /**
     * Set the period for which this library will wait for device responses.
     *
     * Any time a reply packet is received the library will use this time as an offset from the time of receipt to determine when to stop listening.
     *
     * For instance once the library receives a Search Reply, it will continue to wait for an additional duration matching the value passed in here.
     * @param seconds Time in seconds the library will wait for a device to send a response packet.
     */
    public void setWaitTimeInSeconds(int seconds) {
        this.queryTimeout = seconds;
    }

    /**
     * The library sends a search for each magic cookie that is found in this list.
     * @return Current magic cookie list.
     */
    public static List<MagicCookie> getMagicCookieList() {
        return Globals.COOKIES;
    }

    /**
     * Sends a device discovery packet (ADDP Search) to all listening devices using Globals.BROADCAST_PORT
     * @return True if the search ran without error
     * @see #searchForDevicesAsync(com.pelviza.addp.DeviceFoundListener)
     * This is a synchronous call.
     */
    public boolean searchForDevices() {
        if (!workerIdle()) {
            return false;
        }
        this._devices = new Hashtable<>();

        try {
            InetAddress address = Globals.BROADCAST_IP;

            if (!this._sock.open()) {
                return false;
            }

            for (int i = 0; i < Globals.COOKIES.size(); i++) {
                Message m = Message.newSearch(Globals.COOKIES.get(i), new MacAddress("FF:FF:FF:FF:FF:FF"));
                byte[] data = m.getBytes();

                this._sock.send(
                        data,
                        data.length,
                        address,
                        Globals.BROADCAST_PORT);
            }

            // The deadline is measured from the last packet received, not from the start of the
            // search. With a 5 second timeout, a reply at 4.9 s extends listening to 9.9 s.
            long end = (System.currentTimeMillis() + (queryTimeout * 1000));

            // Polls every 100 ms rather than blocking, so the loop can notice when the deadline
            // passes even if no packet ever arrives.
            while (System.currentTimeMillis() < end) {
                if (this._sock.available()) {
                    byte[] data = this._sock.receive();
                    if (data != null) {
                        Message received = Message.parse(data);
                        AddpDevice dev = new AddpDevice(received);
                        // Keyed by MAC text, so a device answering several cookies keeps only its
                        // last reply.
                        this._devices.put(dev.getMAC().toString(), dev);
                    }
                    // Any packet that is available resets the deadline, even when receive returned
                    // null.
                    end = (System.currentTimeMillis() + (queryTimeout * 1000));
                } else {
                    Thread.sleep(100);
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            return false;
        } finally {
            // Runs on every exit path, including the early return when open fails. The socket is
            // shared with the async worker and with sendAndReceive, so it must not stay open
            // between calls.
            this._sock.close();
        }

        return true;
    }

    /**
     * Sends a device discovery packet (ADDP Search) to all listening devices using Globals.BROADCAST_PORT
     * @param listener Callback to tell when a new device is found and when the search is completed
     * @return If the search was able to start.
     * @see #searchForDevices
     * This is a non-block asynchronous call.  You must supply a class to this function.  This object must implement the DeviceFoundListener interface.
     */
    public boolean searchForDevicesAsync(DeviceFoundListener listener) {
        boolean retCode = false;

        if (listener != null) {
            // The socket is shared, so a new search waits up to twice the timeout for the previous
            // worker to finish. This avoids two threads opening and closing the same socket.
            if (this.worker != null) {
                try {
                    this.worker.join(queryTimeout * 2000);
                } catch (InterruptedException e) {
                    // An interruption is treated like a timeout
                }
                // If the previous worker is still running, no new search starts and false is
                // returned.
                if (this.worker.getState() != Thread.State.TERMINATED) {
                    // This thread didn't die yet.
                    return retCode;
                }
            }
            // The map is replaced before the worker starts, so getDevices never returns entries
            // from an earlier search.
            this._devices = new Hashtable<>();

            // The Worker constructor starts the thread itself; no separate start call is needed.
            this.worker = new Worker(listener);
            retCode = true;
        }

        return retCode;
    }

    /**
     * In the abstract, this is a hash table of ADDP devices found when calling searchForDevices().  This list is created via a network scan (hence the name).
     * @return Hash-table of Devices on the network (AddpDevice) indexed by their MAC address (AddpDevice.getMAC().toString() to be exact)
     * When searchForDevices() is called, this list is cleared and refilled with new devices.
     */
    public Map<String, AddpDevice> getDevices() {
        // Returns null until a search has been run.
        return this._devices;
    }

    /**
     * Waits up to twice the timeout for a running async worker, since the socket is shared. A
     * call from the worker itself (its listener) does not wait for itself.
     * @return True if no worker is using the socket.
     */
    private boolean workerIdle() {
        if (this.worker != null && this.worker != Thread.currentThread() && this.worker.isAlive()) {
            try {
                this.worker.join(queryTimeout * 2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return !this.worker.isAlive();
        }
        return true;
    }

    /**
     * Asks the device to reboot.
     * @param device The target device to reboot
     * @return Error reported by the device, or NO_RESPONSE if no request or reply was available
     */
    public AddpDevice.AddpError rebootDevice(AddpDevice device, String password) {
        Message m = Message.rebootDevice(device.getMagicCookie(), device.getMAC(), password);

        AddpDevice.AddpError e;
        // A null message means the request could not be built; it is reported as NO_RESPONSE the
        // same as a timeout.
        if (m == null) {
            e = AddpDevice.AddpError.NO_RESPONSE;
        } else {
            byte[] data = m.getBytes();

            m = sendAndReceive(data);

            if (m == null) {
                e = AddpDevice.AddpError.NO_RESPONSE;
            } else {
                // The reply is wrapped as a device only to read its error code field.
                AddpDevice dev = new AddpDevice(m);

                e = dev.getError();
            }
        }

        return e;
    }

    public AddpDevice.AddpError setDHCP(AddpDevice device, boolean toOn, String password) {
        Message m = Message.setDHCP(device.getMagicCookie(), device.getMAC(), toOn, password);

        AddpDevice.AddpError e;
        if (m == null) {
            e = AddpDevice.AddpError.NO_RESPONSE;
        } else {
            byte[] data = m.getBytes();

            m = sendAndReceive(data);

            if (m == null) {
                e = AddpDevice.AddpError.NO_RESPONSE;
            } else {
                AddpDevice dev = new AddpDevice(m);

                e = dev.getError();
            }
        }

        return e;
    }

    public AddpDevice.AddpError setNetwork(AddpDevice device, Inet4Address IP, Inet4Address subnet, Inet4Address gateway, String password) {
        Message m = Message.setNetwork(device.getMagicCookie(), device.getMAC(), IP, subnet, gateway, password);

        AddpDevice.AddpError e;
        if (m == null) {
            e = AddpDevice.AddpError.NO_RESPONSE;
        } else {
            byte[] data = m.getBytes();

            m = sendAndReceive(data);

            if (m == null) {
                e = AddpDevice.AddpError.NO_RESPONSE;
            } else {
                AddpDevice dev = new AddpDevice(m);

                e = dev.getError();
            }
        }

        return e;
    }

    /**
     * Broadcasts one request and returns the first non-null packet received, parsed. Returns null
     * on timeout, on socket open failure or on any exception. The reply is not matched against the
     * target MAC.
     */
    private Message sendAndReceive(byte[] data) {
        if (!workerIdle()) {
            return null;
        }
        try {
            InetAddress addr = Globals.BROADCAST_IP;

            if (!this._sock.open()) {
                return null;
            }

            this._sock.send(
                    data,
                    data.length,
                    addr,
                    Globals.BROADCAST_PORT);

            long end = (System.currentTimeMillis() + (queryTimeout * 1000));
            // Waits up to available timeout.
            while (end > System.currentTimeMillis()) {
                if (this._sock.available()) {
                    byte[] bs = this._sock.receive();
                    if (bs != null) {
                        // The first packet received is taken as the answer.
                        return Message.parse(bs);
                    }
                    // Reached only when receive returned null; the deadline is then reset as for a
                    // real packet.
                    end = (System.currentTimeMillis() + (queryTimeout * 1000));
                } else {
                    Thread.sleep(100);
                }
            }
        }
        catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        } finally {
            this._sock.close();
        }

        return null;
    }

    /**
     * Background version of searchForDevices. It reports each reply to the listener and always
     * ends with onSearchComplete.
     */
    private class Worker extends Thread {
        private DeviceFoundListener listener = null;

        /**
         * Constructor for searching for devices.
         * @param listener
         */
        public Worker(DeviceFoundListener listener) {
            super();
            this.setName("Device hunter");
            this.listener = listener;
            this.start();
        }

        /**
         * Executed when the thread is started.
         * Searches the network for devices using ADDP.
         */
        @Override
        public void run() {
            super.run();

            try {
                InetAddress address = Globals.BROADCAST_IP;
                // The result of open is ignored here. If the socket fails to open, the send throws
                // and the finally block still reports completion.
                _sock.open();

                for (int i = 0; i < Globals.COOKIES.size(); i++) {
                    Message m = Message.newSearch(Globals.COOKIES.get(i), new MacAddress("FF:FF:FF:FF:FF:FF"));
                    byte[] data = m.getBytes();

                    _sock.send(
                            data,
                            data.length,
                            address,
                            Globals.BROADCAST_PORT);
                }

                // Despite its name, this holds the end deadline, reset after each received packet.
                long start = (System.currentTimeMillis() + (queryTimeout * 1000));

                while (start > System.currentTimeMillis()) {
                    if (_sock.available()) {
                        byte[] data = _sock.receive();
                        if (data != null) {
                            Message received = Message.parse(data);

                            AddpDevice dev = new AddpDevice(received);
                            // Stored before the listener is told, so getDevices already contains
                            // the device inside onFound.
                            _devices.put(dev.getMAC().toString(), dev);
                            listener.onFound(dev.getMAC().toString(), dev);
                        }
                        start = (System.currentTimeMillis() + (queryTimeout * 1000));
                    } else {
                        Thread.sleep(100);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // onSearchComplete is called exactly once per worker, after the socket closes,
                // whether the search succeeded or failed.
                _sock.close();
                listener.onSearchComplete();
            }
        }
    }
}
