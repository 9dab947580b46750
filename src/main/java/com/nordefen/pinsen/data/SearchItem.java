package com.nordefen.pinsen.data;

/**
 * 活动列表项（HuoDongReq.getStatus），页面暂未读取其字段
 */
public class SearchItem {
}
