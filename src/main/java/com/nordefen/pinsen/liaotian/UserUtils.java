package com.nordefen.pinsen.liaotian;

import com.nordefen.pinsen.data.UserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天用的门店人员列表
 */
public class UserUtils {
	/** 门店全部人员（store.getmembers） */
	public static List<UserItem> mList = new ArrayList<UserItem>();
}
