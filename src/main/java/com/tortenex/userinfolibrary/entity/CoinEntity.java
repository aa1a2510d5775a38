package com.tortenex.userinfolibrary.entity;

/**
 * Reply to the coin request of IApiService; no caller reads it yet.
 */
public class CoinEntity {
}
