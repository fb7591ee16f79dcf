/*
 * A Serializable, Cloneable data holder for one list entry: id, name, type, picture, update and
 * follow counters, category, online and follow flags, host and audio lists. An exDatas map stores
 * extra values under free-form string keys. Serializing needs every Host, every AudioListItem and
 * every exDatas value to be Serializable, or writeObject throws NotSerializableException. clone
 * copies fields shallowly, so the copy shares the exDatas map and the two lists with the original.
 */
package com.pelvolio.dao.model;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataListItem implements Serializable, Cloneable {
      public static final String KEY_AREA_TAG = "areatag";
    /**
     * 关注
     */
    public static final long FOLLOWED = 1;
    /**
     * 未关注
     */
    public static final long UNFOLLOWED = 0;
    /**
     * 离线
     */
    public static final long IS_ONLINE_FALSE = 0;
    /**
     * 在线
     */
    public static final long IS_ONLINE_TRUE = 1;


    /**
     * Starts as an empty HashMap, which accepts null keys and null values. No setter replaces the
     * map itself.
     */
    private Map<String, Object> exDatas = new HashMap<>();



    private long id;

    private String name;

    private String type;

    private int sortType;

    private String pic;

    private String updateStatus;

    private String updateTime;

    private long newNum;

    private String newTitle;

    private long categoryId;

    private String categoryName;

    private String newDesc;

    /**
     * A long, like IS_ONLINE_TRUE and IS_ONLINE_FALSE, so it compares directly with those
     * constants.
     */
    private long isOnline;

    private String clockId;

	private long isFollowed;

	private String color;

	/**
	 * Starts as an empty list, but setHost can store null, which callers of getHost then receive.
	 */
	private List<Host> host = new ArrayList<>();

	/**
	 * Same rule as host: empty at first, but it can become null through setAudioList.
	 */
	private List<AudioListItem> audioList = new ArrayList<>();

	private long countNum;

	private long followedNum;

	private String radioDesc;

    private String webUrl;

	private String tag;

    private long updateNum ;

    /**
     * 新增关注数
     */
    private long incrementFollowedNum;

    /**
     * 分享地址
     */
    private String shareUrl;

    private long listenNum;

    private int hasCopyright;

    /**
     * 是否订阅专辑
     */
    private int isSubscribe;

    /**
     * Returns null for an absent key, for a key stored with null, and when the map is null;
     * callers cannot tell these cases apart.
     */
    public Object getExDatas(String key) {
        if (this.exDatas != null) {
            return this.exDatas.get(key);
        }
        return null;
    }

    /**
     * Putting the same key twice replaces the first value. When the map is null the call does
     * nothing.
     */
    public void setExDatas(String key, Object object) {
        if (this.exDatas != null) {
            this.exDatas.put(key, object);
        }
    }

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public long getNewNum() {
		return newNum;
	}

	public void setNewNum(long newNum) {
		this.newNum = newNum;
	}

	public String getNewTitle() {
		return newTitle;
	}

	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getNewDesc() {
		return newDesc;
	}

	public void setNewDesc(String newDesc) {
		this.newDesc = newDesc;
	}

	public String getClockId() {
		return clockId;
	}

	public void setClockId(String clockId) {
		this.clockId = clockId;
	}

	public long getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(long isFollowed) {
		this.isFollowed = isFollowed;
	}

	public List<Host> getHost() {
		return host;
	}

	public void setHost(List<Host> host) {
		this.host = host;
	}

	public List<AudioListItem> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<AudioListItem> audioList) {
		this.audioList = audioList;
	}

	public long getCountNum() {
		return countNum;
	}

	/**
	 * Takes an int although the field and getter are long. A count above 2147483647 therefore
	 * cannot be passed in, and the int widens to long on storing.
	 */
	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}

	public long getFollowedNum() {
		return followedNum;
	}

	public void setFollowedNum(long followedNum) {
		this.followedNum = followedNum;
	}

	public String getRadioDesc() {
		return radioDesc;
	}

	public void setRadioDesc(String radioDesc) {
		this.radioDesc = radioDesc;
	}

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(long isOnline) {
		this.isOnline = isOnline;
	}

    public void setUpdateNum(long updateNum) {
        this.updateNum = updateNum;
    }

    public long getUpdateNum() {
        return updateNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getIncrementFollowedNum() {
        return incrementFollowedNum;
    }

    public void setIncrementFollowedNum(long incrementFollowedNum) {
        this.incrementFollowedNum = incrementFollowedNum;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public long getListenNum() {
        return listenNum;
    }

    public void setListenNum(long listenNum) {
        this.listenNum = listenNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getHasCopyright() {
        return hasCopyright;
    }

    public void setHasCopyright(int hasCopyright) {
        this.hasCopyright = hasCopyright;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    /**
     * Prints exDatas and both lists through their own toString, so the text grows with their
     * contents. isSubscribe and hasCopyright appear in quotes even though they are ints.
     */
    @Override
    public String toString() {
        return "DataListItem{" +
                "exDatas=" + exDatas +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", sortType=" + sortType +
                ", pic='" + pic + '\'' +
                ", updateStatus='" + updateStatus + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", newNum=" + newNum +
                ", newTitle='" + newTitle + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", newDesc='" + newDesc + '\'' +
                ", isOnline=" + isOnline +
                ", clockId='" + clockId + '\'' +
                ", isFollowed=" + isFollowed +
                ", color='" + color + '\'' +
                ", host=" + host +
                ", audioList=" + audioList +
                ", countNum=" + countNum +
                ", followedNum=" + followedNum +
                ", listenNum=" + listenNum +
                ", radioDesc='" + radioDesc + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", tag='" + tag + '\'' +
                ", updateNum=" + updateNum +
                ", incrementFollowedNum=" + incrementFollowedNum +
                ", shareUrl='" + shareUrl + '\'' +
                ", isSubscribe='" + isSubscribe + '\'' +
                ", hasCopyright='" + hasCopyright + '\'' +
                '}';
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here and o is not null on
     * return. The catch exists only because Object.clone declares the checked exception.
     */
    @Override
    public DataListItem clone() {
        DataListItem o = null;
        try {
            // super.clone copies every field as is. Primitives and Strings are independent in the
            // copy, but exDatas, host and audioList point to the same objects, so adding to one of
            // them through the copy also changes the original.
            o = (DataListItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
