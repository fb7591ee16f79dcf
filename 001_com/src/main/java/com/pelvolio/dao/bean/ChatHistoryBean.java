/*
 * Holds one chat history record: content, id, send time and source, all as public fields.
 */
package com.pelvolio.dao.bean;

public class ChatHistoryBean {

    /**
     * id : 主键
     */
    public String content;
    public long id;
    public String sendTime;
    public String source;

}
