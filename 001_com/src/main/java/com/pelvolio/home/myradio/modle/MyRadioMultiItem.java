/*
 * One row of a multi-type list. The type passed to the constructor tells the adapter which layout
 * to use. Only the payload that matches it (subscription data, a section title or a recommended
 * album) is expected to be set. The class does not check that the payload fits the type, so every
 * getter may return null.
 */
package com.pelvolio.home.myradio.modle;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;

public class MyRadioMultiItem implements MultiItemEntity {

    /**
     * Set only by the constructor and read only through getItemType, so a row's type never changes
     * after creation.
     */
    private int itemType;

    public MyRadioMultiItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    private MyRadioSubscribeItemData subscribeItemData;

    private MySubscriptionTitle subscriptionTitle;

    public MyRadioSubscribeItemData getSubscribeItemData() {
        return subscribeItemData;
    }

    public void setSubscribeItemData(MyRadioSubscribeItemData myRadioSubscribeItemData) {
        this.subscribeItemData = myRadioSubscribeItemData;
    }

    public MySubscriptionTitle getSubscriptionTitle() {
        return subscriptionTitle;
    }

    public void setSubscriptionTitle(MySubscriptionTitle mySubscriptionTitle) {
        this.subscriptionTitle = mySubscriptionTitle;
    }
    private GuessLikeShowItem guessLikeShowItem;
    public GuessLikeShowItem getGuessLikeShowItem() {
        return guessLikeShowItem;
    }

    public void setGuessLikeShowItem(GuessLikeShowItem guessLikeShowItem) {
        this.guessLikeShowItem = guessLikeShowItem;
    }



}
