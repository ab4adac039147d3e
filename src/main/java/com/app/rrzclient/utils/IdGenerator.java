/*
 * Produces ascending long IDs. The current millisecond is shifted left 20 bits and combined with a
 * fixed 2048 bit (1024 << 1) and a rolling counter. nextId serializes callers and retries whenever
 * the clock yields an ID smaller than the previous one.
 */
package com.app.rrzclient.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdGenerator
{

    private final static Logger logger = LoggerFactory.getLogger(IdGenerator.class);

    private static AtomicLong     sequence = new AtomicLong(0);
    // 最后一个ID
    private static long     lastId   = 0;

    private static long nextRawId() {
        // The counter runs upward from 0. When it reaches 4096 it is reset to 1, and that call's
        // ID carries only the time and the fixed bit. Every other call ORs in the current counter
        // value, then increments it.
        long id;
        // 得到当前的毫秒数作为高位
        if (sequence.compareAndSet(4096, 1)) {
            id = (System.currentTimeMillis() << 20) | (1024 << 1);
            lastId = id;
            return id;
        }
        // 否则得到当前sequence的值作为ID的低位，并将sequence值+1
        id = (System.currentTimeMillis() << 20) | (1024 << 1) | sequence.getAndIncrement();
        lastId = id;
        return id;
    }


    // 每毫秒大约4096个id
    public static synchronized long nextId() {
        long last = lastId;
        long id = nextRawId();
        // A clock that stepped backwards gives an ID below lastId. The loop sleeps 1 ms and
        // retries until time catches up; an interrupt is only logged and the loop keeps waiting.
        while (id < last) {
            // if time back, new id less than old
            try {
                Thread.sleep(1);
                id = nextRawId();
            } catch (InterruptedException e) {
                logger.error("Exception occurred.", e);
            }
        }
        // A negative ID means the shifted timestamp reached the sign bit.
        if (id < 0) {
            throw new Error("The generated id exceed Long.MAX_VALUE: " + Long.MAX_VALUE);
        } else {
            return id;
        }
    }

}
