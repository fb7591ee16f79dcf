/*
 * Translates between Data objects and the SSPProtocol wire strings. parseRequestData looks the
 * incoming function id up in Func, decodes the first data string against that type string, and
 * stores the values in requestParams. The two parseResponseData overloads build replies: from a
 * Func1 plus loose values, or from a Data holding a list header and items. getMsg and
 * getProtocolStr turn a protocol handle into text and wrap it with createData under APPID.
 */
package com.neusoft.ssp.link.koalafmsdk;

import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DataParser {
    public static final String APPID = "KAOLA";

    /**
     * Builds one protocol value per item with getParams1, collects them in an array, appends that
     * array to the headers, and serializes everything under getParams. If there are no items,
     * getEmptyMsg builds the text by hand.
     */
    public static String parseResponseData(Data data) {
        LogUtil.e("parseResponseData() " + data.toString());
        SSPProtocol sspProtocol = SSPProtocol.getInstance();
        Handle array = sspProtocol.sspDataNewArrayType();
        Handle programData;
        String datastr;
        if (data != null && data.protocolEnd != null && data.protocolEnd.length > 0) {
            for (Object programtab : data.protocolEnd) {
                programData = sspProtocol.sspDataNewBaseType("(" + data.func1.getParams1() + ")",
                        (Object[]) programtab);
                sspProtocol.dataAddArrayType(array, programData);
            }
            List<Object> protocolHeaders = data.protocolHeaders;
            // Adds to the Data's own header list, so parsing the same Data twice would append a
            // second array.
            protocolHeaders.add(array);
            programData = sspProtocol.sspDataNewBaseType("(" + data.func1.getParams() + ")", protocolHeaders.toArray());
            LogUtil.e("parseRequestData-------------------------");
            datastr = getMsg(programData, data.func1.name());
        } else {
            datastr = getEmptyMsg(data);
        }
        return datastr;

    }

    /**
     * A one-letter type string is used bare, e.g. "i", and a longer one is wrapped, e.g. "(issi)".
     * A null type string, as for heartbeat, or a failed serialization sends the function name with
     * no data strings. A null func returns null.
     */
    public static String parseResponseData(Func1 func, Object... objs) {
        String[] datas = null;
        String funcParams = null;
        if (func != null && func.getParams() != null) {
            if (func.getParams().length() == 1) {
                funcParams = func.getParams();
            } else if (func.getParams().length() > 1) {
                funcParams = "(" + func.getParams() + ")";
            }
            String datastr = getProtocolStr(funcParams, objs);
            if (datastr == null) {
                LogUtil.e("getProtocolStr Exception!");
            } else {
                datas = new String[]{datastr};
            }
        }
        if (datas == null) {
            datas = new String[0];
        }
        return func == null ? null : com.neusoft.parse.DataParser.createData(0, APPID, func.name(), datas);
    }

    /**
     * Func.valueOf throws for an id that matches no constant, and that is rethrown as a bare
     * IllegalArgumentException. A function with no type string leaves requestParams untouched.
     */
    public static void parseRequestData(Data data) throws Exception {
        LogUtil.e("parseRequestData() " + data.toString());
        SSPProtocol sspProtocol = SSPProtocol.getInstance();
        if (data != null && data.datas != null && data.datas.length > 0) {

            String funcParams = null;
            try {
                funcParams = Func.valueOf(data.funcID).getParams();
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException();
            }
            if (funcParams != null && !"".equals(funcParams)) {

                // Cleared before decoding, so a failed translation leaves it null, and the
                // DataKoalaRequest handlers then log and drop the request.
                data.requestParams = null;
                String programData = data.datas[0];
                if (funcParams.length() > 1) {
                    funcParams = "(" + funcParams + ")";
                }
                Handle iter;
                Object[] baseDatas;
                iter = sspProtocol.sspTrans(programData);
                if (iter != null && iter.getAddress() != 0) {
                    baseDatas = sspProtocol.sspDataGetBaseType(iter, funcParams);
                    data.requestParams = baseDatas;
                }
                sspProtocol.sspDataRelease(iter);
            }
        }
    }

    /**
     * Writes the reply text directly. Each Integer header becomes an "i" entry and each String a
     * "s" entry, other types are skipped, and an empty array closes the list. For headers [5, 0]
     * the result is two "i" entries followed by {"D":1,"T":"a","V":[]}.
     */
    public static String getEmptyMsg(Data data) {
        StringBuilder sp = new StringBuilder();
        sp.append("{\"D\":1,\"T\":\"(" + data.func1.getParams() + ")\",\"V\":[");
        for (Object object : data.protocolHeaders) {
            if (object instanceof Integer) {
                sp.append("{\"D\":0,\"T\":\"i\",\"V\":" + object + "},");
            } else if (object instanceof String) {
                sp.append("{\"D\":0,\"T\":\"s\",\"V\":\"" + object + "\"},");
            }
        }
        sp.append("{\"D\":1,\"T\":\"a\",\"V\":[]}]}");
        return com.neusoft.parse.DataParser.createData(0,
                APPID, data.func1.name(), new String[]{sp.toString()});
    }

    /**
     * getStr is found with getDeclaredMethod and made accessible. On any reflection failure the
     * result is null.
     */
    public static String getMsg(Handle handle, String funcid) {
        String[] data;
        String datastr = null;
        try {
            SSPProtocol sp = SSPProtocol.getInstance();
            Method method = sp.getClass().getDeclaredMethod("getStr", new Class[]{Handle.class});
            method.setAccessible(true);
            datastr = (String) method.invoke(sp, handle);
            sp.sspDataRelease(handle);
            data = new String[]{datastr};
            datastr = com.neusoft.parse.DataParser.createData(0, APPID, funcid, data);
        } catch (NoSuchMethodException |
                IllegalAccessException |
                IllegalArgumentException |
                InvocationTargetException ignored) {
        }
        return datastr;
    }

    /**
     * The handle is released after the lookup whether or not it succeeded, and the result is null
     * on failure.
     */
    private static String getProtocolStr(String funcParams, Object... objs) {
        SSPProtocol sp = SSPProtocol.getInstance();
        Handle handle = sp.sspDataNewBaseType(funcParams, objs);
        String resultStr = null;
        try {
            Method method = sp.getClass().getDeclaredMethod("getStr", new Class[]{Handle.class});
            method.setAccessible(true);
            resultStr = (String) method.invoke(sp, handle);
        } catch (NoSuchMethodException |
                IllegalAccessException |
                IllegalArgumentException |
                InvocationTargetException ignored) {
        }
        sp.sspDataRelease(handle);
        return resultStr;
    }
}
