package com.pelvolio.net.data;

/*数据板块电台数据的实体类*/
public class RadioData {
    /**
     * An unset type is 0, which the codes below read as a live programme.
     */
    public String id;//电台id
    public String title;//电台标题
    public long num;//电台单集数量
    public String imageUrl;//电台图片
    public String radioId;//所属的节目id
    public String description;//所属的节目的描述，可以用于电台页面的描述
    public int type;//所属节目的类型：0：直播节目，1：点播节目，2：直播单集，3：点播单集，4：声之课
    public int listeningPeople;//收听人数
}
