package com.pelvolio.util;

/**
 * Description:url常量
 */
public class UrlConstants {

    //积分商店
    public static String shopIndexUrl = DebugConfig.toServer("http://shop.audioapp.example/index.do");

    //积分纪录
    public static String integralHistoryUrl = DebugConfig.toServer("http://shop.audioapp.example/integral/historyList.do");

    //用户协议
    public static String protocolUrl = DebugConfig.toServer("http://m.audioapp.example/protocol.html");

    //车联网用户协议
    public static String userAgreementUrl = DebugConfig.toServer("http://m.audioapp.example/location/userAgreement.html");

    //内容举报
    public static String accusationUrl = DebugConfig.toServer("http://m.audioapp.example/share/accusation.html?");

    //隐私协议(车联网)
    public static String privacyProtocolUrl = DebugConfig.toServer("http://m.audioapp.example/location/priProtocol.html");
    //域名白名单
    public static final String[] trustedDomains = {"audioapp.example",
            "audioapp-cn.example",
            "audioapp-net.example",
            "listenhub.example",
            "listenapp.example",
            "carradio.example",
            "carradio-cn.example",
            "autoaudio.example",
            "audiostore.example",
            "tunes-cn.example",
            "tunes.example",
            "videoportal.example"
    };
}
