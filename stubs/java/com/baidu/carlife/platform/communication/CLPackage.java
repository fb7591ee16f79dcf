// Stand-in for the Baidu CarLife platform SDK's CLPackage, not served: one packet between the app
// and CarLife, written with Java object streams. type 1 = request, 2 = response; dataType 0 = JSON
// text, 1 = binary.
package com.baidu.carlife.platform.communication;

import java.io.Serializable;
import java.nio.charset.Charset;

public class CLPackage implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int MAX_DATA = 1024 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public int type;
    public int service;
    public long dataId;
    private int dataType;
    private byte[] data;
    private int len;

    /**
     * A package whose buffer holds the largest data, reused for every response.
     */
    public static CLPackage getLargestPackage() {
        CLPackage pkg = new CLPackage();
        pkg.data = new byte[MAX_DATA];
        return pkg;
    }

    public int getDataType() {
        return dataType;
    }

    public void setData(String text) throws IllegalArgumentException {
        if (text == null) {
            throw new IllegalArgumentException("null data");
        }
        byte[] bytes = text.getBytes(UTF8);
        setBytes(bytes, bytes.length);
        dataType = 0;
    }

    public void setData(byte[] bytes, int length) throws IllegalArgumentException {
        if (bytes == null || length < 0 || length > bytes.length) {
            throw new IllegalArgumentException("bad data length " + length);
        }
        setBytes(bytes, length);
        dataType = 1;
    }

    private void setBytes(byte[] bytes, int length) {
        if (length > MAX_DATA) {
            throw new IllegalArgumentException("data too large: " + length);
        }
        if (data == null || data.length < length) {
            data = new byte[length];
        }
        System.arraycopy(bytes, 0, data, 0, length);
        len = length;
    }

    public String getDataInString() {
        return data == null ? null : new String(data, 0, len, UTF8);
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        out.writeInt(type);
        out.writeInt(service);
        out.writeLong(dataId);
        out.writeInt(dataType);
        out.writeInt(len);
        out.write(data == null ? new byte[0] : data, 0, len);
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException {
        type = in.readInt();
        service = in.readInt();
        dataId = in.readLong();
        dataType = in.readInt();
        len = in.readInt();
        if (len < 0 || len > MAX_DATA) {
            throw new java.io.IOException("bad package length " + len);
        }
        data = new byte[len];
        in.readFully(data);
    }

    @Override
    public String toString() {
        return "CLPackage{type=" + type + ", service=" + service + ", dataId=" + dataId + ", len=" + len + "}";
    }
}
