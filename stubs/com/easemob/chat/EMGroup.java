// Stand-in for the Easemob chat service SDK (com.easemob), which needs the vendor's servers;
// written from this app's callers alone.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A chat group: members are chat user names, the owner first. */
public class EMGroup {
	private final String groupId, groupName, owner;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
