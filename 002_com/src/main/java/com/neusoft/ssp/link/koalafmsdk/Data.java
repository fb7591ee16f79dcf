/*
 * Holds one request received from gk: the app, function and flow IDs plus the raw string fields,
 * which parse() hands to DataParser. isFunc matches the function ID against a Func constant by
 * name, and on a match records that constant and, if one exists, the Func1 constant of the same
 * name. For the reply, setHeaderEnd puts the return code and any extra items into the header list
 * and sets the trailing array.
 */
package com.neusoft.ssp.link.koalafmsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

//接收自从gk来的请求内容
public class Data {
    String appID;//应用ID号
    String funcID;//功能ID号
    int flowID;//流水ID号
    public Object[] requestParams;//解析后的请求内容

    String[] datas;//以字符串形式定义数据内容

    Func func;//功能模块接口
    Func1 func1;//功能模块接口

    int retCode;//返回码
    /**
     * 协议头中的项
     * 先是返回码，然后是各功能需要的其他项（如总数量、当前列表长度）
     * 所以定义了个可变字段来装返回内容。
     * */
    List<Object> protocolHeaders = new ArrayList<Object>();
    /**
     * 协议尾部，跟在协议头部项后面的
     * */
    Object[] protocolEnd;

    public Data(String appID, String funcID, int flowID, String[] datas) {
        this.appID = appID;
        this.funcID = funcID;
        this.flowID = flowID;
        this.datas = datas;
    }

    /**
     * Any exception from DataParser is logged and swallowed, so the caller goes on with whatever
     * state the parser left behind.
     */
    void parse() {
        try {
            DataParser.parseRequestData(this);
        } catch (Exception e) {
            LogUtil.e("request data parse exception!", e);
        }
    }

    /**
     * Appends to protocolHeaders without clearing it, so call it once per object. Example:
     * setHeaderEnd(list, 0, 50, 20) gives headers [0, 50, 20] and end list. Calling it with no
     * extra headers passes an empty array, not null.
     */
    public void setHeaderEnd(Object[] ends, int retCode, Object... headers) {
        this.protocolEnd = ends;
        this.protocolHeaders.add(retCode);
        if (headers != null) {
            Collections.addAll(protocolHeaders, headers);
        }
    }

    /**
     * 功能描述: 判断收到的功能ID和枚举中的是否一致<br>
     */
    boolean isFunc(Func fun) {
        LogUtil.e("isFunc() funcName:"+fun.name()+" funcID:"+funcID);
        if (fun.name().equals(funcID)) {
            func = fun;
            try {
                // valueOf throws IllegalArgumentException when Func1 has no constant of this name;
                // it is caught, func1 keeps its earlier value, and the match still returns true.
                this.func1 = Func1.valueOf(fun.name());
            } catch (IllegalArgumentException e) {
                LogUtil.e("func1 has not " + fun.name(), e);
            }
            if (func1 != null) {
                LogUtil.e(func1.toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Same name comparison as isFunc, but without setting func or func1.
     */
    boolean isFuncName(Func fun) {
        return fun.name().equals(funcID);
    }

    @Override
    public String toString() {
        return "Data{" +
                "appID='" + appID + '\'' +
                ", funcID='" + funcID + '\'' +
                ", flowID=" + flowID +
                ", datas=" + Arrays.toString(datas) +
                ", requestParams=" + Arrays.toString(requestParams) +
                ", func=" + func +
                ", func1=" + func1 +
                ", retCode=" + retCode +
                ", protocolHeaders=" + protocolHeaders +
                ", protocolEnd=" + Arrays.toString(protocolEnd) +
                '}';
    }
}
