package com.taltelix.common.user;

/**
 * The user logged in to the planet plugin.
 */
public class User {
}
