/*
 * Wrapper whose single field, a TicketVo, carries the avatar and nickname.
 */
package com.telderix.bolt.domain.model;

/**
 * 店铺账号信息
 */
public class TelderixUserInfo {
    private TicketVo ticketVo;

    public TicketVo getTicketVo() {
        return ticketVo;
    }
}
