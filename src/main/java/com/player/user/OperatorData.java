package com.player.user;

import java.io.Serializable;

/**
 * 运营商信息类
 */

public class OperatorData implements Serializable {

    /**
     * The class is Serializable so an ArrayList of these can be sent in an Intent and read by
     * OperatorReceiver. Every field type must be serializable too.
     */
    String name; // 运营商名称
    String operatorId; // 运营商ID
    int systemNumber; // 运营商系统号
    OperatorDetail detail; // 运营商数据
}
