/*
 * Serializable holder of an operator's table values and the byte width of each value field.
 */
package com.player.user;

import java.io.Serializable;

public class OperatorDetail implements Serializable {

    byte kind;//运营商项表数据的字段值大小（单位为byte）
    short values[];//运营商项表数据值
}
