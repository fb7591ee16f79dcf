package com.pelvolio.dao.model;

public class CommonRadioAlbum extends CommonRadioBase {

    private String desc;            // 简介
    private String currentProgramTitle; // 电台当前在播节目标题
    private long hot;               // 热度
    private String comeFrom;        // 内容来源
    private String utime;           // 更新时间
    private long comeFromId;        // 内容来源id
    private String rvalue;           // 编排ID
    private int adType;

    /**
     * Starts at 1 rather than 0, so an object whose data never sets it reads 1.
     */
    private int inDirectTraffic = 1;

    /**
     * 广告标识(0: 广告类型) (1:直接类型)
     */
    private String label;           //广告标识

    /**
     * 广告上报标识(false: 不需要上报) (true:需要上报)
     */
    private boolean isAdReport;     //广告上报标识

    public long getComeFromId() {
        return comeFromId;
    }

    public void setComeFromId(long comeFromId) {
        this.comeFromId = comeFromId;
    }

    public boolean isAdReport() {
        return isAdReport;
    }

    public void setAdReport(boolean adReport) {
        isAdReport = adReport;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getRvalue() {
        return rvalue;
    }

    public void setRvalue(String rvalue) {
        this.rvalue = rvalue;
    }

    /**
     * 获取更新时间
     *
     * @return 更新时间
     */
    public String getUtime() {
        return utime;
    }

    /**
     * 设置更新时间
     *
     * @param utime 更新时间
     */
    public void setUtime(String utime) {
        this.utime = utime;
    }

    /**
     * 获取热度
     *
     * @return 热度
     */
    public long getHot() {
        return hot;
    }

    /**
     * 设置热度
     *
     * @param hot 热度
     */
    public void setHot(long hot) {
        this.hot = hot;
    }

    /**
     * 获取内容来源
     *
     * @return 内容来源
     */
    public String getComeFrom() {
        return comeFrom;
    }

    /**
     * 设置内容来源
     *
     * @param comeFrom 内容来源
     */
    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    /**
     * 获取电台简介
     *
     * @return 电台简介
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置电台简介
     *
     * @param desc 电台简介
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取电台当前在播节目标题
     *
     * @return 电台当前在播节目标题
     */
    public String getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    /**
     * 设置电台当前在播节目标题
     *
     * @param currentProgramTitle 电台当前在播节目标题
     */
    public void setCurrentProgramTitle(String currentProgramTitle) {
        this.currentProgramTitle = currentProgramTitle;
    }

    public int getInDirectTraffic() {
        return inDirectTraffic;
    }

    public void setInDirectTraffic(int inDirectTraffic) {
        this.inDirectTraffic = inDirectTraffic;
    }

    /**
     * Declared among the methods but is an ordinary instance field; an int that defaults to 0.
     */
    private int hasCopyright;

    public int getHasCopyright() {
        return hasCopyright;
    }

    public void setHasCopyright(int hasCopyright) {
        this.hasCopyright = hasCopyright;
    }

    /**
     * An int flag here, defaulting to 0 when the data leaves it out.
     */
    private int isOnline;

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Defaults to 0 when never set.
     */
    private int adPosition;

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }
}
