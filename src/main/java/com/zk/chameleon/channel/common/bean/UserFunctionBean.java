package com.zk.chameleon.channel.common.bean;

/**
 * 页面功能项（UiFunctionBean 的列表元素）。
 */
public class UserFunctionBean {
}
