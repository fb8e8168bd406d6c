package com.renrelio.hx;

/**
 * 机器人用户
 */
public class RobotUser extends User {
}
