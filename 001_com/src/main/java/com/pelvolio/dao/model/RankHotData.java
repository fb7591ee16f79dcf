/*
 * Holds seven Strings (type, id, albumName, pic, followedNum, name, comeFrom) and a List of Host,
 * each with a plain getter and setter. Every value, numeric-looking ones included, is kept as
 * text, and nothing is checked or converted.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class RankHotData implements Serializable {
    private String type;
    private String id;
    private String albumName;
    private String pic;
    /**
     * Text here, whereas OperateData holds followedNum as a long. Comparing "900" and "1200" as
     * Strings puts "1200" first, so parse the values before ranking by them.
     */
    private String followedNum;
    private String name;
    private String comeFrom;
    /**
     * A List here, while OperateData exposes hosts as a public Host array; it is null until set.
     */
    private List<Host> host;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(String followedNum) {
        this.followedNum = followedNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public List<Host> getHost() {
        return host;
    }

    public void setHost(List<Host> host) {
        this.host = host;
    }
}
