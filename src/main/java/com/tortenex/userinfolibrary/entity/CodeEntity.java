package com.tortenex.userinfolibrary.entity;

/**
 * Reply to a verify code request. The code itself only reaches the phone, so nothing is read here.
 */
public class CodeEntity {
}
