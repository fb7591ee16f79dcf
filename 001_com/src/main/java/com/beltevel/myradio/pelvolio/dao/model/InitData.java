/*
 * Holds the startup settings as one object built from four nested parts: on/off feature flags,
 * share and like counts, share text strings, and a live background picture. Each part is a
 * non-static inner class, so an instance can only be created through an existing InitData, as
 * initData.new Switches(). The outer object keeps one reference per part, each null until its
 * setter is called, so callers must check for null before reading a part. The toString methods of
 * the parts feed into the outer toString for logging.
 */
package com.beltevel.myradio.pelvolio.dao.model;

public class InitData {
    /**
     * Every flag is a primitive boolean, so a flag that was never set reads as false rather than
     * as missing.
     */
    public class Switches {

        private boolean idfaAD;

        public boolean isKaolaPush()
{
return kaolaPush;
}

public void setKaolaPush(boolean kaolaPush)
{
this.kaolaPush =kaolaPush;
}

private boolean kaolaPush;
        // 启动页
        public boolean isIdfaAD()
{
return idfaAD;
}

public void setIdfaAD(boolean idfaAD)
{
this.idfaAD =idfaAD;
}

/**
 * Because the field name itself starts with set, its JavaBean setter comes out as setSetBanner and
 * its getter as isSetBanner.
 */
private boolean setBanner;

        // 定播首页
        public boolean isSetBanner()
{
return setBanner;
}

public void setSetBanner(boolean setBanner)
{
this.setBanner =setBanner;
}

private boolean playerShareTips;

        // 播放页提示分享开关
        public boolean isPlayerShareTips()
{
return playerShareTips;
}

public void setPlayerShareTips(boolean playerShareTips)
{
this.playerShareTips =playerShareTips;
}

private boolean playerShareFlow;

        // 播放页分享流程开关
        public boolean isPlayerShareFlow()
{
return playerShareFlow;
}

public void setPlayerShareFlow(boolean playerShareFlow)
{
this.playerShareFlow =playerShareFlow;
}

private boolean playerLikeFlow;

        // 播放页喜欢流程开关
        public boolean isPlayerLikeFlow()
{
return playerLikeFlow;
}

public void setPlayerLikeFlow(boolean playerLikeFlow)
{
this.playerLikeFlow =playerLikeFlow;
}

@Override
        public String toString()
{
return "Switches"+" [idfaAD="+idfaAD+", setBanner="+setBanner+", playerShareTips="+ playerShareTips+
                    ", playerShareFlow="+playerShareFlow+", playerLikeFlow="+playerLikeFlow+
                    ", shareReport="+shareReport+", liveEntry="+liveEntry+", kaolaPush="+kaolaPush
                    +"]";
        }

        private boolean shareReport;

        public boolean isShareReport()
{
return shareReport;
}

public void setShareReport(boolean shareReport)
{
this.shareReport =shareReport;
}

// 首页直播入口：false不显示 true 显示
        private boolean liveEntry;

        public boolean isLiveEntry()
{
return liveEntry;
}

public void setLiveEntry(boolean liveEntry)
{
this.liveEntry =liveEntry;
}

// 用户直播入口
        private boolean userLive;

        public boolean isUserLive()
{
return userLive;
}

public void setUserLive(boolean userLive)
{
this.userLive =userLive;
}

}

 /**
  * Null until setSwitches is called; getSwitches hands back the same object, so changes made
  * through it are seen by every holder of this InitData.
  */
 private Switches switches;

  private CountShare countshare;

  public void setSwitches(Switches switches)
        {
        this.switches = switches;
        }

          public Switches getSwitches()
        {
        return this.switches;
        }

         public CountShare getCountshare()
        {
        return countshare;
        }

public void setCountshare(CountShare countshare)
        {
        this.countshare = countshare;
        }

/**
 * Both counts are int and read as 0 when never set.
 */
public class CountShare {
            /**分享次数 **/
            private int topicShare;

            public int getTopicShare()
        {
        return topicShare;
        }

        public void setTopicShare(int topicShare)
        {
        this.topicShare = topicShare;
        }

/**点赞次数 **/
        private int likeShare;

        public int getLikeShare()
        {
        return likeShare;
        }

        public void setLikeShare(int likeShare)
        {
        this.likeShare = likeShare;
        }

        @Override
        public String toString()
        {
        return "CountShare"+" [likeShare="+likeShare+", topicShare="+topicShare+"]";
        }
        }

private WordShare wordshare;

         public WordShare getWordshare()
        {
        return wordshare;
        }

public void setWordshare(WordShare wordshare)
        {
        this.wordshare = wordshare;
        }

public class WordShare {
            // 点赞微博内容
            private String playerLikeWeibo = "";

            public String getPlayerLikeWeibo()
        {
        return playerLikeWeibo;
        }

        public void setPlayerLikeWeibo(String playerLikeWeibo)
        {
        this.playerLikeWeibo = playerLikeWeibo;
        }

// 分享微博内容
        private String playerShareWeibo = "";

        public String getPlayerShareWeibo()
        {
        return playerShareWeibo;
        }

        public void setPlayerShareWeibo(String playerShareWeibo)
        {
        this.playerShareWeibo = playerShareWeibo;
        }

        @Override
        public String toString()
        {
        return "Wordshare"+" [playerLikeWeibo="+playerLikeWeibo+", playerShareWeibo="+playerShareWeibo+"]";
        }
        }

//直播pic
        private BgPic bgpic;
        public BgPic getBgpic()
{
return bgpic;
}

public void setBgpic(BgPic bgpic)
{
this.bgpic =bgpic;
}

public class BgPic{
            /**
             * Starts as an empty string, like the WordShare texts.
             */
            private String livepic="";

            public String getLivepic()
        {
        return livepic;
        }

public void setLivepic(String livepic)
        {
        this.livepic =livepic;
        }

}

@Override
public String toString()
        {
        // Joins the nested toString results; a part that was never set prints as null, and bgpic
        // is not part of the output.
        return"InitData"+" [switches="+switches+", countshare="+countshare+", wordshare="+wordshare+"]";
        }

}
