/*
 * Nine distinct int codes, 1 to 9, so each can key its own switch case.
 */
package com.belledor.downloadmanager.service;

public interface IPCConstant {

    int SET_PROPERTY = 1;
    int START = 2;
    int UPDATE = 3;
    int COMPLETED = 4;
    int RESUME = 5;
    int STOP = 6;
    int FAILED = 7;
    int ADD_URL = 8;
    int ADD_LIST = 9;
}
