package com.alnevo.android;

/**
 * User
 * The user that a UserManager holds
 */
public class User {
}
