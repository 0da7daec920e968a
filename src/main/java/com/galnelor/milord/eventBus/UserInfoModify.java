package com.galnelor.milord.eventBus;

/**
 * Empty event type that carries no data of its own.
 */
public class UserInfoModify {
}
