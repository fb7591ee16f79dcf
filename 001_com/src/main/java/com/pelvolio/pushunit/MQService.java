/*
 * Keeps one MQTT connection for push messages and reports its progress through a static state
 * value. Binding with the init action and a broker address sets the broker and connects. A
 * RESET_MQTT broadcast connects again with the current address. Each connect drops any earlier
 * connection, builds a new client with a stored client id, and on success subscribes the topic
 * list that updateTopics last set; if updateTopics runs while connected, it subscribes at once.
 */
package com.pelvolio.pushunit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DebugConfig;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.fusesource.mqtt.client.Tracer;
import org.fusesource.mqtt.codec.MQTTFrame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQService extends Service {
    /**
     * Listens for the reset action while the service lives; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private class ResetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.pelvolio.pushunit.RESET_MQTT".equals(intent.getAction())) {
                try {
                    connectMqtt();
                } catch (URISyntaxException e) {
                    logger.error("ServiceReceiver URISyntaxException error");
                    e.printStackTrace();
                }
            }
        }

        public IntentFilter createFilter() {
            IntentFilter ret = new IntentFilter();
            ret.addAction("com.pelvolio.pushunit.RESET_MQTT");
            return ret;
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(MQService.class);

    /**
     * Static, so an address given on bind stays in effect for later connects, including those
     * started by the reset broadcast.
     */
    private static String brokerUrl = "tcp://203.0.113.10:1883";
    // 0: 服务已销毁, 1: 未连接, 2: 已连接, 3: 已订阅
    private static int connectionState = 0;


    protected String appVersion;
    private ResetReceiver resetReceiver;

    protected MQTT mqttClient;

    private CallbackConnection connection;
    private Topic[] topics;

    @Override
    public IBinder onBind(Intent intent) {

        if (intent != null && "mqservice.init.com".equals(intent.getAction())) {
            String pushAddress = intent.getStringExtra("key_broker");
            if (!TextUtils.isEmpty(pushAddress)) {
                try {
                    brokerUrl = "tcp://" + pushAddress;
                    connectMqtt();
                } catch (URISyntaxException e) {
                    logger.error("init URISyntaxException error");
                    e.printStackTrace();
                }
            }

        }
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resetReceiver = new ResetReceiver();
        registerReceiver(resetReceiver, resetReceiver.createFilter());

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        connectionState = 1;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resetReceiver);
        connectionState = 0;
    }

    /**
     * Returns a client id kept in private preferences named after this class, so reconnects and
     * restarts reuse it. On the first call a random UUID has its four hyphens removed, leaving 32
     * hex digits, and the first 23 are kept and saved. MQTT 3.1, the version set in connectMqtt,
     * limits client ids to 23 characters.
     */
    private String getClientId() {
        SharedPreferences sp = getSharedPreferences(this.getClass().getSimpleName(), MODE_PRIVATE);
        String ret = null;
        if (sp.getString("client_id", null) == null) {
            ret = UUID.randomUUID().toString().replace("-", "").substring(0, 23);
            sp.edit().putString("client_id", ret).commit();
            logger.info("new uuid {}", ret);
        } else {
            ret = sp.getString("client_id", null);
            logger.info("load uuid {}", ret);
        }
        return ret;
    }

    private void connectMqtt() throws URISyntaxException {
        // Drops the previous connection first, so a reset does not leave it open beside the new
        // one with the same client id.
        if (connection != null) {
            connection.disconnect(null);
        }
        mqttClient = new MQTT();
        mqttClient.setHost(DebugConfig.toServer(brokerUrl));
        mqttClient.setClientId(getClientId());
        // 是否清空 Session,设置为false表示服务器会保留客户端的连接记录（订阅Topic、QoS)，客户端重连之后能获取到服务器在客户端断线期间推送的消息，设置为true表示每次连接到服务器都以一个全新的身份连接
        mqttClient.setCleanSession(false);
        // 客户端和服务器之间的连接心跳时间间隔,超过这个时长没有交互，客户端或者服务器会断开连接
        mqttClient.setKeepAlive((short) 60);
        // The reconnect settings below give delays in milliseconds of 10, 20, 40 and so on,
        // doubling after each failure up to 30000, with at most 10 connect attempts.
        mqttClient.setVersion("3.1");

        // 最大尝试次数
        mqttClient.setConnectAttemptsMax(10L);
        // 重连间隔时间，每重连失败一次，间隔就会增加一次，从ReconnectDelay开始，最大到ReconnectDelayMax
        mqttClient.setReconnectDelay(10L);
        // 重连间隔最大时间
        mqttClient.setReconnectDelayMax(30000L);
        // 重连间隔时间增加倍数
        mqttClient.setReconnectBackOffMultiplier(2);

        // 日志
        mqttClient.setTracer(new Tracer() {
            @Override
            public void onReceive(MQTTFrame frame) {
                logger.info("recv: {}", frame);
            }

            @Override
            public void onSend(MQTTFrame frame) {
                logger.info("send: {}", frame);
            }

            @Override
            public void debug(String message, Object... args) {
                logger.info("debug: {},{}", message, args);
            }
        });

        // The listener receives events on the connection, while the callback passed to connect
        // reports the result of connecting.
        connection = mqttClient.callbackConnection();
        connection.listener(new Listener() {
            public void onConnected() {
                logger.info("====mqtt connected=====");
            }

            public void onDisconnected() {
                logger.info("====mqtt disconnected=====");
                connectionState = 1;
            }

            public void onPublish(UTF8Buffer topic, Buffer payload, Runnable onComplete) {
                // Decodes the payload with the platform default charset; the text is only logged
                // and an event is counted.
                String s = new String(payload.toByteArray());
                logger.info("=============receive msg================: {}", s);
                //统计
                StatisticsManager2.getInstance(MQService.this).logEventWithId("101011",
                        "101011", "", "", "2");

                // Tells the connection the message has been handled so it can finish acknowledging
                // it.
                onComplete.run();
            }

            @Override
            public void onFailure(Throwable value) {
                logger.info("===========connect failure===========");
                connection.disconnect(null);
                connectionState = 1;
            }
        });

        connection.connect(new Callback<Void>() {
            @Override
            public void onFailure(Throwable value) {
                logger.info("============连接失败：{} ============" + value.getLocalizedMessage());
                connectionState = 1;
            }

            public void onSuccess(Void v) {
                connectionState = 2;
                logger.info("============已连接============");

                // Subscribes whatever updateTopics last stored; if it has not run yet, nothing is
                // subscribed now, and a later updateTopics call subscribes because the state is
                // then 2.
                subscribeTopics();
            }

        });
    }

    /**
     * Does nothing while topics or connection is null. On success the state becomes 3; on failure
     * the connection is disconnected and the state is set to 2.
     */
    private void subscribeTopics() {
        if (topics != null) {
            if (connection != null) {
                connection.subscribe(topics, new Callback<byte[]>() {
                    @Override
                    public void onFailure(Throwable value) {
                        logger.info("========订阅失败=======");
                        connection.disconnect(null);
                        connectionState = 2;
                    }

                    public void onSuccess(byte[] qoses) {
                        logger.info("========订阅成功=======");
                        connectionState = 3;
                    }

                });
            }
        }

    }

    /**
     * Reads the static state, so it answers even with no service running: 0 before the first
     * onCreate and after onDestroy.
     */
    public static int getStatus() {
        return connectionState;
    }

    /**
     * Asks a running service to connect again (see ResetReceiver).
     */
    public static void sendResetMQTTBroadcast(Context context) {
        context.sendBroadcast(new Intent("com.pelvolio.pushunit.RESET_MQTT"));
    }

    /**
     * Returned by every bind, init or not, so a local client can reach the service instance and
     * call updateTopics.
     */
    public class LocalBinder extends Binder {
        MQService getService() {
            return MQService.this;
        }
    }

    /**
     * Builds the topic list as appKey first, then the tags in iteration order, then "broadcast",
     * all at QoS 2, exactly once. Tags {a, b} give four topics: appKey, a, b, broadcast; an empty
     * set gives just appKey and broadcast.
     */
    public void updateTopics(Context context, String appKey, Set<String> appTags, KaolaPushInterface.TagAliasCallback callback) {

        Topic[] mopics = new Topic[appTags.size() + 2];

        mopics[0] = new Topic(appKey, QoS.EXACTLY_ONCE);
        Iterator<String> tagIterator = appTags.iterator();
        for (int i = 0; i < appTags.size(); i++) {
            if (tagIterator.hasNext()) {
                mopics[i + 1] = new Topic(tagIterator.next(), QoS.EXACTLY_ONCE);
            }
        }
        mopics[mopics.length - 1] = new Topic("broadcast", QoS.EXACTLY_ONCE);

        // Replaces the stored list, so the next successful connect subscribes these topics.
        this.topics = mopics;

        // Subscribes now in state 2 or 3. Otherwise the list is kept and subscribed in the connect
        // success callback.
        if (connectionState == 2 || connectionState == 3) {
            subscribeTopics();
        }

        logger.info("mopics {}", Arrays.toString(mopics));
    }

}
