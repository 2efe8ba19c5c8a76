/*
 * Sends and receives UDP datagrams on every local IPv4 address of one kind at once. open binds one
 * socket per matching address and starts a listener thread for each, and send writes the same
 * packet out through all of them. The listeners copy each datagram they get into one shared queue,
 * which available and receive read without blocking. open must come before send or available,
 * which throw while no socket list exists; close clears the shared running flag, waits for the
 * listeners to notice it, then closes the sockets.
 */
package com.pelviza.addp.data;

import com.pelviza.addp.utils.Globals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AddpUdpSocket {

    /**
     * Per instance stop flag: close ends only this instance's listener loops, and open sets it
     * back to true.
     */
    private volatile boolean _running = true;
    /**
     * Null means not open: open fills it, close sets it back to null, and send and available test
     * for that.
     */
    private List<DatagramSocket> _sockets = null;
    private BlockingQueue<byte[]> _incoming;

    public AddpUdpSocket() {
        _incoming = new LinkedBlockingQueue<>();
    }

    public boolean open() {
        boolean ret = false;
        _sockets = new LinkedList<>();
        // A fresh queue on each open drops any datagrams left unread from before.
        _incoming = new LinkedBlockingQueue<>();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if (nis == null) {
                System.out.println("No network interfaces found.");
            } else {
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = nis.nextElement();
                    Enumeration<InetAddress> inetAddrs = ni.getInetAddresses();
                    while (inetAddrs.hasMoreElements()) {
                        InetAddress addr = inetAddrs.nextElement();
                        // Only IPv4 addresses get a socket: non-loopback ones, or only loopback ones when the
                        // search goes to a loopback address (Globals.BROADCAST_IP); an interface with none adds nothing.
                        if (addr.isLoopbackAddress() == Globals.BROADCAST_IP.isLoopbackAddress() && !(addr instanceof Inet6Address)) {
                            // Created unbound so that address reuse can be switched on before
                            // bind; port 0 lets the system pick a free local port.
                            DatagramSocket sock = new DatagramSocket(null);
                            sock.setReuseAddress(true);
                            sock.bind(new InetSocketAddress(addr, 0));
                            _sockets.add(sock);
                            // Set again here so that a listener started after an earlier close
                            // does not stop at once.
                            _running = true;
                            // Each listener thread runs until this instance's flag goes false.
                            new Thread(new SocketListener(sock), "AddpUDPSocket: " + addr.toString()).start();
                        }
                    }
                }
                // True once enumeration finishes, even when no address matched; send then writes
                // nothing and receive stays empty.
                ret = true;
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public void close() {
        if (_sockets != null) {
            /* If open was called, stop listener thread */
            _running = false;
            // Listeners wake at least every 100 ms from their receive timeout, so 500 ms lets each
            // see the cleared flag before its socket is closed.
            try {
                /* Wait for socket listeners to stop */
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            /* Disconnect from each socket */
            for (DatagramSocket sock : _sockets) {
                sock.disconnect();
                sock.close();
            }
            _sockets.clear();
            _sockets = null;
        }
    }

    public void send(byte[] data, int length, InetAddress addr, int port) throws Exception {
        if (_sockets == null) {
            throw new Exception("Error, must call open first.");
        }
        /* Send on each socket */
        for (DatagramSocket sock : _sockets) {
            // A target reachable from several local addresses gets one copy per socket.
            sock.send(new DatagramPacket(data, length, addr, port));
        }
    }

    /* Whether received data is waiting to be read */
    public boolean available() throws Exception {
        if (_sockets == null) {
            throw new Exception("Error, must call open first.");
        }
        return _incoming.size() > 0;
    }

    public byte[] receive() {
        // Checked first so that take does not wait on an empty queue; no data gives null rather
        // than blocking.
        if ((_incoming.size() == 0)) {
            return null;
        }
        try {
            return _incoming.take();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private class SocketListener implements Runnable {

        private final DatagramSocket _socket;

        public SocketListener(DatagramSocket socket) {
            _socket = socket;
        }

        @Override
        public void run() {
            // 7 KiB buffer; a longer datagram is cut to this size by the receive.
            byte[] inbuf = new byte[7 * 1024];
            DatagramPacket packet = new DatagramPacket(inbuf, inbuf.length);
            try {
                // The timeout makes receive return every 100 ms so that the loop rechecks the
                // running flag.
                _socket.setSoTimeout(100);
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            while (_running) {
                try {
                    try {
                        // A timeout is not a SocketException and falls to the outer catch; a
                        // closed socket ends the loop, and other socket errors retry.
                        _socket.receive(packet);
                    } catch (SocketException e) {
                        System.err.println("Socket error while trying to read from Datagram Socket");
                        e.printStackTrace();
                        if (_socket.isClosed()) {
                            break;
                        }
                        continue;
                    }
                    if (packet.getLength() != 0) {
                        int numBytes = packet.getLength();
                        // Copied out because the next receive reuses inbuf; empty datagrams are
                        // skipped.
                        byte[] rec = new byte[numBytes];
                        System.arraycopy(inbuf, 0, rec, 0, numBytes);
                        _incoming.put(rec);
                    }
                } catch (Throwable t) {
                    /* Do nothing */
                }
            }
        }
    }
}
