package cn.m4399.login.union.api;

import cn.m4399.login.union.main.LoginErrorCodes;

/**
 * Error codes of logging in with phone number.
 */
public final class Code extends LoginErrorCodes {
}
