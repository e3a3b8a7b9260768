package com.velrilio.android.demo.model;

/**
 * A card of the news grid.
 */
public class NewsCard {
    /**
     * Public and mutable; the adapter binds it directly as the card's text.
     */
    public String title;

    public NewsCard(String title) {
        this.title = title;
    }
}
