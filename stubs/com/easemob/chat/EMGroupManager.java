// Stand-in for the Easemob chat service SDK (com.easemob), which needs the vendor's servers;
// written from this app's callers alone. Groups live in memory for the life of the process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private int lastId = 0;

	public static EMGroupManager getInstance() {
		return instance;
	}

	private String user() throws EaseMobException {
		String user = EMChatManager.getInstance().user;
		if (user == null) {
			throw new EaseMobException(-1021, "not signed in");
		}
		return user;
	}

	private EMGroup group(String groupId) throws EaseMobException {
		user();
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException(-1, "group not found: " + groupId);
		}
		return group;
	}

	/** The signed-in user owns the new group and is its first member. */
	public synchronized EMGroup createPublicGroup(String groupName, String desc,
			String[] members, boolean allowInvites) throws EaseMobException {
		// desc and allowInvites are ignored in this stub, so the group keeps no description; the
		// real SDK stores the description with the group.
		EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, user());
		groups.put(group.getGroupId(), group);
		if (members != null) {
			addUsersToGroup(group.getGroupId(), members);
		}
		return group;
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		return group(groupId);
	}

	/** The groups the signed-in user is a member of. */
	public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String user = user();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(user)) {
				list.add(group);
			}
		}
		return list;
	}

	public synchronized void addUsersToGroup(String groupId, String[] newmembers)
			throws EaseMobException {
		EMGroup group = group(groupId);
		synchronized (group) {
			for (String member : newmembers) {
				if (!group.members.contains(member)) {
					group.members.add(member);
				}
			}
		}
	}

	/** Only the owner may dissolve a group. */
	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		if (!group(groupId).getOwner().equals(user())) {
			throw new EaseMobException(-1021, "only the owner may dissolve the group");
		}
		groups.remove(groupId);
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		EMGroup group = group(groupId);
		synchronized (group) {
			group.members.remove(user());
		}
	}
}
