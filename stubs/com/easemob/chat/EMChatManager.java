// Stand-in for the Easemob chat service SDK (com.easemob), which needs the vendor's servers;
// written from this app's callers alone. Accounts live in memory for the life of the process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** The signed-in user name, null before sign-in. */
	String user;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String user, String password)
			throws EaseMobException {
		if (accounts.containsKey(user)) {
			throw new EaseMobException(-1015, "user already exists: " + user);
		}
		accounts.put(user, password);
	}

	/**
	 * Signs in. A name registered here must give its password; a name not registered here is
	 * taken as an account made on the service by other means (the app never calls its regist).
	 */
	public synchronized void login(String user, String password) throws EaseMobException {
		if (user == null || user.length() == 0
				|| (accounts.containsKey(user) && !accounts.get(user).equals(password))) {
			throw new EaseMobException(-1005, "invalid user name or password");
		}
		this.user = user;
	}
}
