package com.pelvolio.sdk.json;

import java.util.List;

/**
 * radio/playlist 的返回
 */
public class RadioPlayListJson {
    public List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    /** One playlist entry: the same fields as an album's audio list entry. */
    public static class ResultEntity extends AlbumPlayListJson.ResultEntity.ListEntity {
    }
}
