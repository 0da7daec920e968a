package com.galnelor.milord.eventBus;

/**
 * Posted when the stored user has changed: after a login, a login-info refresh or a profile
 * edit. It carries no data of its own.
 */
public class UserInfoModify {
}
