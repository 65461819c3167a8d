/*
 * Holds a manager id, empty by default, and a new User; clone makes a shallow copy that shares
 * that User.
 */
package com.alnevo.android;

public class UserManager implements Cloneable {

	
	public String managerId = "";
	public User user;
	
	public UserManager() {
		user = new User();
	}

	@Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
