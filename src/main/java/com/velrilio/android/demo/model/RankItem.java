package com.velrilio.android.demo.model;

/**
 * Element type of the rank screens' local lists; they hold no entries of their own.
 */
public class RankItem {
}
