/*
 * Modbus TCP client that reads holding registers over one socket. connect opens the socket and
 * wraps its streams. Each getRegisterAsBytes call then sends a 7-byte MBAP header with a
 * function-0x03 request, and reads back the reply header and body. The transaction counter is
 * shared: a request carries the current value and each receive increments it, so requests and
 * replies must alternate strictly.
 */
package de.telranix.mod_tcp;

import de.telranix.tools.ByteConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MOD_TCPClient {
    private Socket m_Socket = new Socket();
    private BufferedInputStream m_BufInStream;
    private BufferedOutputStream m_BufOutStream;
    /**
     * Set by connect(String, int); the no-argument connect reuses it to reconnect.
     */
    private InetSocketAddress m_Address = null;
    private byte m_UnitID = 0;
    /**
     * Increments after each reply and wraps from 32767 to -32768; sendBytes writes it as two
     * big-endian bytes.
     */
    private short m_TransactionID = 0;
    
    public MOD_TCPClient() throws IOException {
    }
    
    public void connect(String Hostname, int Port) throws IOException {
        m_Address = new InetSocketAddress(Hostname, Port);
        this.connect();
    }
    
    public void connect() throws IOException {
        // Any connected socket is closed before a fresh one replaces it, so calling connect again
        // reconnects.
        if(m_Socket.isConnected()) {
            close();
        }
        m_Socket = new Socket();
        m_Socket.connect(m_Address);
        OutputStream os = m_Socket.getOutputStream();
        m_BufOutStream = new BufferedOutputStream(os);
        InputStream is = m_Socket.getInputStream();
        m_BufInStream = new BufferedInputStream(is);
    }
    
    public void close() throws IOException {
        m_Socket.close();
    }
    
    public void setUnitID(byte UnitID) {
        m_UnitID = UnitID;
    }
    
    public byte getUnitID() {
        return m_UnitID;
    }
    
    private void sendBytes(byte[] bytes) throws IOException {
        byte[] frame = new byte[7];
        //transaction field
        frame[0] = (byte)((m_TransactionID & 0xFF00) >> 8);
        frame[1] = (byte)(m_TransactionID & 0xFF);
        //protocol field
        frame[2] = 0x0;
        frame[3] = 0x0;
        //length field
        frame[4] = 0x0;
        // Length counts the unit identifier plus the PDU, and only the low byte is written, so the
        // PDU must stay under 255 bytes; the 5-byte read request gives 6.
        frame[5] = (byte)((bytes.length + 0x1) & 0xFF);
        //unit identifier
        frame[6] = (byte)(m_UnitID & 0xFF);
        //write bytes to stream
        m_BufOutStream.write(frame);
        m_BufOutStream.write(bytes);
        m_BufOutStream.flush();
    }
    
    private byte[] recvBytes() throws IOException {
        byte[] b = new byte[7];
        m_BufInStream.readNBytes(b, 0, b.length);
        short nr = ByteConverter.bitsToShort(b);
        if(m_TransactionID != nr) {
        }
        m_TransactionID++;
        // Subtracts the unit identifier from the length; only byte 5 is used, and the high length
        // byte is ignored.
        int length = (b[5] & 0xFF) - 1;
        if(length < 0) {
            throw new IOException("Invalid response length: " + (b[5] & 0xFF));
        }
        b = new byte[length];
        m_BufInStream.readNBytes(b, 0, b.length);
        return b;
    }
    
    public byte[] getRegisterAsBytes(short address, short count) throws IOException {
        //function
        byte[] frame = new byte[5];
        // Function 0x03 reads holding registers; address and count follow big-endian.
        frame[0] = 0x03;
        //address
        frame[1] = (byte)((address & 0xFF00) >> 8);
        frame[2] = (byte)(address & 0xFF);
        //quantity of register
        frame[3] = (byte)((count & 0xFF00) >> 8);
        frame[4] = (byte)(count & 0xFF);
        //send values
        sendBytes(frame);
        //recv bytes
        frame = recvBytes();
        if(frame.length < 2) {
            throw new IOException("Response too short: " + frame.length);
        }
        // The reply PDU is the function code, a byte count, then data; for example, 2 registers
        // give byte count 4 in a 6-byte frame.
        int byteCount = frame[1] & 0xFF;
        if(byteCount > frame.length - 2) {
            throw new IOException("Invalid byte count: " + byteCount);
        }
        byte[] result = new byte[byteCount];
        for(int i = 0; i < byteCount; i++) {
            result[i] = frame[i+2];
        }
        return result;
    }
    
    public float getRegisterAsFloat(short address) throws IOException {
        // Two 16-bit registers supply the four bytes of one big-endian float, which ByteConverter
        // returns as 0 when its magnitude is below 1e-5.
        return ByteConverter.bitsToFloat(getRegisterAsBytes(address, (short)2));
    }
}
